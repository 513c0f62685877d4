/*
 * Reads one program from the local datastore by objectId on a background thread, takes its large
 * image, and reports the bitmap or the caught exception to the listener on the UI thread.
 */
package net.bravabex.shop.asyncs;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.parse.ParseQuery;

import net.bravabex.shop.baas.ProgramBAAS;

public class AsyncProgramPreviewImageDownloader extends AsyncTask<String, Void, Void> {

    public interface OnImageDownloadFinishedListener {
        void onDownloadImageFinished(Bitmap bitmap, Exception ex);
    }

    private Exception _ex = null;
    private OnImageDownloadFinishedListener _listener = null;

    private Bitmap _imageBig = null;

    public AsyncProgramPreviewImageDownloader(OnImageDownloadFinishedListener listener) {
        _listener = listener;
    }

    @Override
    protected Void doInBackground(String... objectId) {
        try {
            // load big picture and pin the program if it was obtained
            ParseQuery<ProgramBAAS> query = ParseQuery.getQuery(ProgramBAAS.class);
            query.fromLocalDatastore();
            // Only the first objectId is used; if the program is not in the local datastore the
            // query throws and the listener gets a null bitmap with the exception.
            ProgramBAAS programBAAS = query.get(objectId[0]);
            _imageBig = programBAAS.getImageBig();
            // The program is pinned only when a large image came back.
            if (_imageBig != null) {
                programBAAS.pin();
            }

        } catch (Exception ex) {
            _ex = ex;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        if(_listener != null) {
            _listener.onDownloadImageFinished(_imageBig, _ex);
        }
    }
}
