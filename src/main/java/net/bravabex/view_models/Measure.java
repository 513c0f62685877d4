/*
 * Measure of an exercise, carrying its database id, system id, name, unit, current value, value
 * from the previous workout, a checked flag and a mapping name. Values set through setValue and
 * setPreviousWorkoutValue go through Formatter.formatValue, while constructors store the value as
 * given. Instances are built from SetMeasureDb rows, which pair the measure definition with a
 * recorded value, and they travel between screens as Parcelable. toString delegates to
 * Formatter.formatMeasureTitle.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.db.models.MeasureDb;
import net.bravabex.db.models.SetMeasureDb;
import net.bravabex.utils.Formatter;

public class Measure implements Parcelable {

    private long id;

    private int mSysId; // системный идентификатор измерения

    private String name;
    private String unit;
    private String value; // Значение измерения
    private String previousWorkoutValue; //Значение из предыдущей активной тренировки
    private boolean checked;

    /**
     * Set only by the constructors that take it. Measures built from database rows keep it null.
     */
    private String mappingName;

    {
        name = "";
        unit = "";
    }

    /**
     * Leaves id and sysId at zero and checked false.
     */
    public Measure() {
    }

    public Measure(long id, String name, String unit) {
        this(name, unit);
        this.id = id;
    }

    public Measure(long id, String name, String unit, int sysId) {
        this(id, name, unit);
        this.mSysId = sysId;
    }

    public Measure(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public Measure(String name, String unit, int sysId) {
        this(name, unit);
        this.mSysId = sysId;
    }

    public Measure(String name, String unit, int sysId, String mappingName) {
        this(name, unit);
        this.mSysId = sysId;
        this.mappingName = mappingName;
    }

    /**
     * Stores the value unformatted, unlike setValue.
     */
    public Measure(long id, int sysId, String name, String unit, String value, boolean checked) {
        this(id, name, unit, sysId);
        this.value = value;
        this.checked = checked;
    }

    public Measure(long id, int sysId, String name, String unit, String value, String mappingName, boolean checked) {
        this(id, name, unit, sysId);
        this.value = value;
        this.mappingName = mappingName;
        this.checked = checked;
    }

    /**
     * Constructor used by buildFromMeasureDb. The value is the one recorded in the set row, and it
     * is not formatted.
     */
    public Measure(long id, String name, String unit, String value, int sysId) {
        this(id, name, unit);
        this.value = value;
        this.mSysId = sysId;
    }

    public Measure(long id, String name, String unit, int sysId, boolean checked) {
        this(id, name, unit);
        this.mSysId = sysId;
        this.checked = checked;
    }

    public int getSysId() {
        return mSysId;
    }

    public void setSysId(int sysId) {
        this.mSysId = sysId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public String getPreviousWorkoutValue() {
        return previousWorkoutValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setUnit(String unit) {

        this.unit = unit;
    }

    /**
     * Normalizes the text through Formatter.formatValue before storing, so getValue can differ
     * from what was passed.
     */
    public void setValue(String value) {
        this.value = Formatter.formatValue(value);
    }

    /**
     * Formatted the same way as the current value, so the two can be compared or shown side by
     * side.
     */
    public void setPreviousWorkoutValue(String previousWorkoutValue) {
        this.previousWorkoutValue = Formatter.formatValue(previousWorkoutValue);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads the fields straight into constructor arguments. Java evaluates arguments left to
     * right, which gives the order id, sysId, name, unit, value, mappingName, checked.
     * previousWorkoutValue is not in the parcel, so it comes back null.
     */
    private Measure(Parcel source) {
        this(source.readLong(), source.readInt(), source.readString(), source.readString(), source.readString(), source.readString(), source.readByte() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here has to match the argument order of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(mSysId);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(value);
        dest.writeString(mappingName);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public String toString() {
        return Formatter.formatMeasureTitle(this);
    }

    public static final Parcelable.Creator<Measure> CREATOR = new Parcelable.Creator<Measure>() {
        @Override
        public Measure createFromParcel(Parcel source) {
            return new Measure(source);
        }

        @Override
        public Measure[] newArray(int size) {
            return new Measure[size];
        }
    };

    /**
     * Takes id, name, unit and sysId from the linked MeasureDb and the value from the set row.
     * mappingName stays null and checked stays false.
     */
    public static Measure buildFromMeasureDb(SetMeasureDb setMeasureDb) {

        MeasureDb measureDb = setMeasureDb.getMeasure();

        Measure measure = new Measure(
                measureDb.getId(),
                measureDb.getName(),
                measureDb.getUnit(),
                setMeasureDb.getValue(),
                measureDb.getSysId()
        );

        return measure;
    }

    /**
     * Converts each row in order, so the result has the same size and order as the input.
     */
    public static List<Measure> buildFromMeasureDbList(List<SetMeasureDb> setMeasureDbs) {

        List<Measure> measures = new ArrayList<>(setMeasureDbs.size());

        for (SetMeasureDb setMeasureDb : setMeasureDbs) {

            Measure measure = buildFromMeasureDb(setMeasureDb);

            measures.add(measure);
        }

        return measures;
    }
}
