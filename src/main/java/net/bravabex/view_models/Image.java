package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable image of the device's gallery: its file name, its path and whether it is selected in
 * the picker.
 */
public class Image implements Parcelable {

    public String name;
    public String path;
    public boolean isSelected;

    /**
     * A new image starts unselected.
     */
    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private Image(Parcel source) {
        name = source.readString();
        path = source.readString();
        // Selection travels in the parcel, so a picker's marks survive being passed on. 1 means
        // selected.
        isSelected = source.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
