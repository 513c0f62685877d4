package net.bravabex.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Exercise of the handbook under a muscle: its id, the drawable of its type (base, forming or
 * isolating) and its name; sent as a Parcelable with all its fields.
 */
public class Exers implements Parcelable {

    private int id;
    /**
     * Holds a drawable resource id, written to and read from the Parcel as a plain int.
     */
    private int type;
    private String name;

    public Exers(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return id;
    }
    public int getType() {
        return type;
    }
    public String getName() {
        return name;
    }

    /**
     * Reads fields in the order writeToParcel writes them; any change must be made on both sides.
     */
    private Exers(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        // readString gives null back when null was written, so a null name survives the round
        // trip.
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    /**
     * Android finds this field by reflection, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Parcelable.Creator<Exers> CREATOR = new Parcelable.Creator<Exers>() {
        public Exers createFromParcel(Parcel source) {
            return new Exers(source);
        }
        public Exers[] newArray(int size) {
            return new Exers[size];
        }
    };

}
