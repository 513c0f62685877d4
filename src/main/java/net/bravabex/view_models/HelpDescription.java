/*
 * Moves one help entry between Android components as a Parcel: writeToParcel writes the id and
 * then the text, and CREATOR builds a new instance by reading them back through the private
 * constructor, in the same order.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable help entry: one description text of a help section, with its id inside that section.
 */
public class HelpDescription implements Parcelable {

    private int id;
    private String description;

    public HelpDescription(int id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private HelpDescription(Parcel source) {
        id = source.readInt();
        description = source.readString();
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(description);
    }

    /**
     * Android looks up this public static field by name when unparcelling; without it, reading a
     * HelpDescription fails.
     */
    public static final Creator<HelpDescription> CREATOR = new Creator<HelpDescription>() {
        @Override
        public HelpDescription createFromParcel(Parcel source) {
            return new HelpDescription(source);
        }

        @Override
        public HelpDescription[] newArray(int size) {
            // Slots start null; the Parcel fills them.
            return new HelpDescription[size];
        }
    };
}
