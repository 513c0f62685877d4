/*
 * Saves one ProgramPayable through ProgramPayableService.upsertDeep on a background thread and
 * reports the program and any caught exception to the listener on the UI thread.
 */
package net.bravabex.shop.asyncs;

import android.os.AsyncTask;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.ProgramPayableService;
import net.bravabex.view_models.ProgramPayable;

public class AsyncProgramSaveToDB extends AsyncTask<ProgramPayable, Void, ProgramPayable> {

    public interface OnProgramPayableDBSaveFinishedListener {
        void onProgramPayableDBSaveFinished(ProgramPayable program, Exception ex);
    }

    private OnProgramPayableDBSaveFinishedListener _listener = null;
    private ORMDBHelper _dbHelper = null;
    private Exception _ex = null;

    public AsyncProgramSaveToDB(ORMDBHelper dbHelper, OnProgramPayableDBSaveFinishedListener listener) {
        _listener = listener;
        _dbHelper = dbHelper;
    }

    /**
     * Replacing the listener before completion redirects the callback; null suppresses it.
     */
    public void setListener(OnProgramPayableDBSaveFinishedListener listener) {
        _listener = listener;
    }

    @Override
    protected ProgramPayable doInBackground(ProgramPayable... programs) {
        ProgramPayable program = programs[0];

        try {
            ProgramPayableService.upsertDeep(_dbHelper, programs[0]);
        }
        catch (Exception ex) {
            _ex = ex;
        }

        // The program is returned even when the save failed, so the listener must check the
        // exception to tell success from failure.
        return program;
    }

    @Override
    protected void onPostExecute(ProgramPayable program) {
        if(_listener != null) {
            _listener.onProgramPayableDBSaveFinished(program, _ex);
        }
    }

}
