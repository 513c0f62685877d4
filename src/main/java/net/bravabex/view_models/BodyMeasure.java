package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable body measure (weight, waist ...) with its unit and, inside a measurement, its value.
 */
public class BodyMeasure implements Parcelable {

    private long id;
    private String name;
    private String unit;
    private String value;

    {
        // Runs before every constructor body, so name and unit start empty unless a constructor
        // replaces them, even with null. Value has no default and stays null.
        name = "";
        unit = "";
    }

    /**
     * A new body measure, id 0, so saving it creates a row. The value stays null.
     */
    public BodyMeasure() {
    }

    public BodyMeasure(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public BodyMeasure(long id, String name, String unit, String value) {
        // Chained through (name, unit), so those two are set first and then the id and the value.
        this(name, unit);
        this.id = id;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Java evaluates arguments left to right, so the reads happen in the order writeToParcel
     * writes: id, name, unit, value.
     */
    private BodyMeasure(Parcel source) {
        this(source.readLong(), source.readString(), source.readString(), source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Value may be null here; writeString and readString carry null through unchanged.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<BodyMeasure> CREATOR = new Parcelable.Creator<BodyMeasure>() {
        @Override
        public BodyMeasure createFromParcel(Parcel source) {
            return new BodyMeasure(source);
        }

        @Override
        public BodyMeasure[] newArray(int size) {
            return new BodyMeasure[size];
        }
    };

}
