/*
 * Starts an upload of the database when connectivity returns, if the stored state says one is
 * needed. Each connectivity broadcast reads the 'uploadState' int in 'preferencesSystem', which
 * holds an UploadState ordinal. When that state is NEED and the active network is connected, the
 * state becomes IN_PROGRESS and a DbUploader is launched. Its listener writes DONE and unregisters
 * this receiver on success. On error it restores NEED, so the next connectivity change tries
 * again.
 */
package net.bravabex.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final SharedPreferences preferencesSystem = context.getSharedPreferences("preferencesSystem", Context.MODE_PRIVATE);
        // A missing key gives -1, which matches no ordinal, so no upload starts until something
        // stores NEED.
        final int state = preferencesSystem.getInt("uploadState", -1);
        if (state == DbUploader.UploadState.NEED.ordinal()) {
            // Only connectivity-change broadcasts that carry extras are acted on.
            if (intent.getExtras() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, and nothing happens
                // then.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // Written before execute, so a broadcast that arrives during the upload
                        // sees IN_PROGRESS and is ignored.
                        setUploadStatus(context, DbUploader.UploadState.IN_PROGRESS, preferencesSystem);
                        new DbUploader() {
                            {
                                // The instance initializer of the anonymous subclass sets the
                                // protected listener before execute runs.
                                this.uploadListener = new UploadListener() {
                                    @Override
                                    public void onSuccess() {
                                        // unregisterReceiver expects this receiver to have been
                                        // registered on this context with registerReceiver. After
                                        // this call, no more broadcasts reach it.
                                        context.unregisterReceiver(NetworkStateReceiver.this);
                                        setUploadStatus(context, UploadState.DONE, preferencesSystem);
                                    }

                                    @Override
                                    public void onError() {
                                        setUploadStatus(context, UploadState.NEED, preferencesSystem);
                                    }
                                };
                            }
                        }.execute(context);
                    }
                }
            }
        }

    }

    private void setUploadStatus(Context context, DbUploader.UploadState value, SharedPreferences preferencesSystem) {
        SharedPreferences.Editor editor = preferencesSystem.edit();
        editor.putInt("uploadState", value.ordinal());
        // commit writes synchronously, so the new state is saved before the method returns.
        editor.commit();
    }
}
