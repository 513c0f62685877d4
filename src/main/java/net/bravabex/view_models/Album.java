package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable album (a MediaStore bucket) of the device's images: its bucket id, its name and the
 * path of its cover image.
 */
public class Album implements Parcelable {

    public String id;
    public String name;
    public String cover;

    public Album(String id, String name, String cover) {
        this.id = id;
        this.name = name;
        this.cover = cover;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private Album(Parcel source) {
        // Java evaluates arguments left to right, so the three reads take id, name and cover in
        // the order writeToParcel writes them.
        this(source.readString(), source.readString(), source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be matched in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
