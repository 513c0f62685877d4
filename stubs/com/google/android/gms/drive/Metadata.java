/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

/**
 * Metadata of a file or folder of the stand-in. The stand-in has no trash: a deleted resource is
 * gone (its metadata request fails with 1502), so an existing one is never trashed.
 */
public class Metadata {

    private final boolean trashed;

    Metadata(boolean trashed) {
        this.trashed = trashed;
    }

    public boolean isTrashed() {
        return trashed;
    }
}
