/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzp;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * The client the served GoogleApiClient builds for Drive.API. Connecting needs no remote service:
 * it makes sure the local folder exists and reports success at once.
 */
final class StandInDriveClient implements Api.zzb {

    static final String ROOT_FOLDER_NAME = "drive-standin";

    private final Context context;
    private final Handler handler;
    private boolean connected;

    /**
     * looper is the GoogleApiClient's: connection results must be reported on its thread.
     */
    StandInDriveClient(Context context, Looper looper) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = new Handler(looper);
    }

    /**
     * Returns the connected stand-in client of apiClient; like the real API, a call before the
     * connection is made throws IllegalStateException.
     */
    static StandInDriveClient get(GoogleApiClient apiClient) {
        StandInDriveClient client = apiClient.zza(Drive.CLIENT_KEY);
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return client;
    }

    static File getRootFolder(Context context) {
        return new File(context.getFilesDir(), ROOT_FOLDER_NAME);
    }

    Context getContext() {
        return context;
    }

    /**
     * The file or folder a DriveId names, inside the stand-in's folder.
     */
    File getFile(DriveId driveId) {
        String path = driveId.getPath();
        return path.isEmpty() ? getRootFolder(context) : new File(getRootFolder(context), path);
    }

    /**
     * The DriveId of a file or folder inside the stand-in's folder.
     */
    DriveId getDriveId(File file) {
        return new DriveId(StandInFiles.relativePath(getRootFolder(context), file));
    }

    @Override
    public void zza(final GoogleApiClient.zza connectionProgressCallbacks) {
        File root = getRootFolder(context);
        connected = root.isDirectory() || root.mkdirs();
        final ConnectionResult result = new ConnectionResult(connected
                ? ConnectionResult.SUCCESS : ConnectionResult.INTERNAL_ERROR);
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectionProgressCallbacks.zza(result);
            }
        });
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void zza(zzp accountAccessor, Set<Scope> scopes) {
        // No remote service to bind: the scopes need no grant for a local folder.
    }

    @Override
    public boolean zzmE() {
        // Does not require sign-in.
        return false;
    }

    @Override
    public boolean zznb() {
        // Provides no sign-in intent.
        return false;
    }

    @Override
    public Intent zznc() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append("Drive stand-in folder: ").println(getRootFolder(context));
    }

    @Override
    public IBinder zzoT() {
        return null;
    }
}
