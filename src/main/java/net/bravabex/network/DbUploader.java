/*
 * Uploads the app's database file in the background. The whole file is read and Base64-encoded,
 * wrapped in a SOAP envelope, and sent in a POST request as XML. The result goes to an optional
 * listener: onSuccess only when the server answers 202 Accepted, and onError for any other status
 * or for an I/O failure. doInBackground calls these callbacks directly, so they run on the
 * background thread, not the main thread.
 */
package net.bravabex.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import net.bravabex.utils.FileUtils;

public class DbUploader extends AsyncTask<Context, Void, Void> {

    /**
     * Callers store the ordinal of these constants, so changing their order changes the meaning of
     * values already saved.
     */
    public enum UploadState {
        NEED,
        IN_PROGRESS,
        DONE
    }

    private static final String URL_TO_CONNECT = "http://uploads.example/Services/BravaBexStatisticServicePort";
    /**
     * SOAP 1.1 envelope whose single %s slot receives the Base64 text of the database.
     */
    private static final String MSG_TEMPLATE =
            "<?xml version = '1.0' encoding = 'UTF-8'?>" +
                    "<env:Envelope " +
                    "xmlns:env='http://schemas.xmlsoap.org/soap/envelope/' " +
                    "xmlns:ns1='BravaBexStatisticServiceType'>" +
                    "<env:Header/>" +
                    "<env:Body>" +
                    "<ns1:Database>%s</ns1:Database>" +
                    "</env:Body>" +
                    "</env:Envelope>";
    private static final String HTTP_METHOD = "POST";

    /**
     * Set this before execute. If it is left null, the upload still runs but its outcome is not
     * reported.
     */
    protected UploadListener uploadListener;

    @Override
    protected Void doInBackground(Context... params) {
        // Only the first Context is used. With none, nothing is sent and no callback fires.
        if (params.length > 0) {
            Context context = params[0];
            HttpURLConnection urlConnection = null;
            PrintWriter outputStreamWriter = null;
            try {
                urlConnection = createConnectedURLConnection();
                File db = FileUtils.getDbFile(context);
                String encodedMsg = readFile(db);

                outputStreamWriter = new PrintWriter(
                        new OutputStreamWriter(
                                urlConnection.getOutputStream()));

                // The encoded database is put into the envelope, and println adds a line separator
                // after it.
                outputStreamWriter.println(String.format(MSG_TEMPLATE, encodedMsg));
                outputStreamWriter.flush();

                // Reading the status code completes the request. Only 202 counts as success, so
                // even a 200 response goes to onError.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED) {
                    if (uploadListener != null) {
                        uploadListener.onSuccess();
                    }
                } else {
                    if (uploadListener != null) {
                        uploadListener.onError();
                    }
                }
            } catch (IOException err) {
                if (uploadListener != null) {
                    uploadListener.onError();
                }
            } finally {
                // Closing the PrintWriter also closes the connection's output stream beneath it.
                if (outputStreamWriter != null)
                    outputStreamWriter.close();
            }
        }
        return null;
    }

    /**
     * Request properties must be set before connect(), which is why the method, the output flag
     * and the content type all come before it.
     */
    private HttpURLConnection createConnectedURLConnection() throws IOException {
        HttpURLConnection urlConnection;
        URL url = new URL(URL_TO_CONNECT);
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(HTTP_METHOD);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        urlConnection.connect();
        return urlConnection;
    }

    /**
     * Reads the whole file into an array sized from its length. It returns the bytes
     * Base64-encoded with the DEFAULT flags, which put a line break every 76 characters.
     */
    private String readFile(File f) throws IOException {
        InputStream is = new FileInputStream(f);
        int size = (int) f.length();
        byte[] bytes;

        try {
            bytes = new byte[size];
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked for, so the loop repeats until the array is
            // full or the stream ends (-1). For example, a 10-byte file read as 6 and then 4 bytes
            // ends with offset at 10.
            while (offset < bytes.length) {
                numRead = is.read(bytes, offset, bytes.length - offset);
                if (numRead >= 0) {
                    offset += numRead;
                } else {
                    break;
                }
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + f.getName());
            }
        } finally {
            // Closed in finally so the stream is released even when the short-read exception is
            // thrown.
            is.close();
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public interface UploadListener {
        void onSuccess();

        void onError();
    }
}
