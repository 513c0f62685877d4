/* Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served by Maven
   Central; Drive is a remote service that cannot be had here): only the members this app calls,
   written from its callers. Drive files are kept in a folder on this device
   (<files dir>/drive-standin), folders as subdirectories. */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a file or folder of the stand-in by its path relative to the stand-in's folder ("" is the
 * root folder).
 */
public class DriveId implements Parcelable {

    private static final String PREFIX = "DriveId:";

    /**
     * Holds a readable relative path instead of the library's encoded id, and there is no equals,
     * so two DriveIds of one path are unequal.
     */
    private final String path;

    DriveId(String path) {
        this.path = path;
    }

    /**
     * Reads a string made by encodeToString; anything else throws IllegalArgumentException.
     */
    public static DriveId decodeFromString(String s) {
        if (s == null || !s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Invalid DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    public String encodeToString() {
        return PREFIX + path;
    }

    public DriveFile asDriveFile() {
        return new StandInResource(this);
    }

    public DriveFolder asDriveFolder() {
        return new StandInResource(this);
    }

    String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
