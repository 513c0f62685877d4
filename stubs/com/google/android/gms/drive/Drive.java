/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;

/**
 * Entry point: the API to add to a GoogleApiClient, its file scope and the DriveApi.
 */
public final class Drive {

    /**
     * Key under which the served GoogleApiClient keeps the stand-in's client.
     */
    static final Api.zzc<StandInDriveClient> CLIENT_KEY = new Api.zzc<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Drive.API",
            new Api.zza<StandInDriveClient, Api.ApiOptions.NoOptions>() {
                @Override
                public StandInDriveClient zza(Context context, Looper looper, zzf clientSettings,
                                              Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                              GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
                    // The settings, options and callbacks are ignored, so the scopes grant nothing
                    // here; the library's Drive client uses them to connect through Play services.
                    return new StandInDriveClient(context, looper);
                }
            }, CLIENT_KEY);

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new StandInDriveApi();

    private Drive() {
    }
}
