/*
 * Background task that writes one ProgramPayable, with its nested data, into the local ORM
 * database through ProgramPayableService.upsertDeep. It hands the same object and any exception to
 * the listener on the UI thread.
 */
package net.bravabex.shop;

import android.os.AsyncTask;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.ProgramPayableService;
import net.bravabex.view_model.ProgramPayable;

public class AsyncProgramSaveToDB
        extends AsyncTask<ProgramPayable, Void, ProgramPayable> {
    public interface OnProgramPayableDBSaveFinishedListener {
        void onProgramPayableDBSaveFinished(ProgramPayable payable, Exception ex);
    }

    private OnProgramPayableDBSaveFinishedListener _listener = null;
    private ORMDBHelper _dbHelper = null;
    private Exception _ex = null;

    public AsyncProgramSaveToDB(ORMDBHelper dbHelper, OnProgramPayableDBSaveFinishedListener listener) {
        this._listener = listener;
        this._dbHelper = dbHelper;
    }

    /**
     * onPostExecute reads this field only when the task finishes, so the latest listener set is
     * the one called; null suppresses the callback.
     */
    public void setListener(OnProgramPayableDBSaveFinishedListener listener) {
        this._listener = listener;
    }

    @Override
    protected ProgramPayable doInBackground(ProgramPayable... programPayables) {
        // The input is returned even when the upsert fails, so the listener always gets the
        // payable and must check the exception to know whether it was saved.
        ProgramPayable program = programPayables[0];
        try {
            ProgramPayableService.upsertDeep(_dbHelper, programPayables[0]);
        } catch (Exception ex) {
            _ex = ex;
        }
        return program;
    }

    @Override
    protected void onPostExecute(ProgramPayable program) {
        if (_listener != null) {
            _listener.onProgramPayableDBSaveFinished(program, _ex);
        }
    }
}
