/*
 * Reads one cached program by object id from the local datastore and takes its big image. It pins
 * the program again when an image is found. The bitmap, or null, and any exception go to the
 * listener on the UI thread.
 */
package net.bravabex.shop;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.parse.ParseQuery;

public class AsyncProgramPreviewImageDownloader
        extends AsyncTask<String, Void, Void> {
    public interface OnImageDownloadFinishedListener {
        void onDownloadImageFinished(Bitmap imageBig, Exception ex);
    }

    private Exception _ex = null;
    private OnImageDownloadFinishedListener _listener = null;
    private Bitmap _imageBig = null;

    public AsyncProgramPreviewImageDownloader(OnImageDownloadFinishedListener listener) {
        this._listener = listener;
    }

    @Override
    protected Void doInBackground(String... objectId) {
        try {//загружаем изображение
            ParseQuery<ProgramBAAS> queryImage = ParseQuery.getQuery(ProgramBAAS.class);
            queryImage.fromLocalDatastore();
            // Only the first id is used; a program that is not in the local datastore raises
            // ParseException, which is stored in _ex.
            ProgramBAAS program = queryImage.get(objectId[0]);
            _imageBig = program.getImageBig();
            //если нашли изображение, то сохраняем в локальное хранилище
            if (_imageBig != null) {
                // Nothing is pinned when no image comes back.
                program.pin();
            }
        } catch (Exception ex) {
            _ex = ex;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        if (_listener != null) {
            _listener.onDownloadImageFinished(_imageBig, _ex);
        }
    }
}
