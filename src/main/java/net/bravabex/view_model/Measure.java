/*
 * Carries one measurement as a plain value object: ids, a name and unit, a string value, a checked
 * flag and an optional mapping name. Overlapping constructors chain into the (name, unit) form, so
 * every path sets name and unit before the other fields. Instances cross Android component
 * boundaries through writeToParcel and the private Parcel constructor, which must keep the same
 * field order. They are also built from stored SetMeasureDb rows, taking identity from the row's
 * MeasureDb and the value from the set row itself.
 */
package net.bravabex.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.db.model.MeasureDb;
import net.bravabex.db.model.SetMeasureDb;
import net.bravabex.utils.Formatter;

public class Measure implements Parcelable {

    private long id;
    private int sysId;
    /**
     * Defaults to empty strings so the no-argument constructor leaves name and unit non-null; the
     * chained constructors overwrite them with whatever they are given, null included.
     */
    private String name = "";
    private String unit = "";
    /**
     * Unlike name and unit, value and mappingName start as null.
     */
    private String value;
    private boolean checked;
    private String mappingName;

    public Measure() {
    }

    public Measure(long id, String name, String unit) {
        this(name, unit);
        this.id = id;
    }

    public Measure(long id, String name, String unit, int sysId) {
        this(id, name, unit);
        this.sysId = sysId;
    }

    public Measure(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public Measure(String name, String unit, int sysId) {
        this(name, unit);
        this.sysId = sysId;
    }

    public Measure(String name, String unit, int sysId, String mappingName) {
        this(name, unit);
        this.sysId = sysId;
        this.mappingName = mappingName;
    }

    public Measure(long id, int sysId, String name, String unit, String value,
                   boolean checked) {
        this(id, name, unit, sysId);
        this.value = value;
        this.checked = checked;
    }

    public Measure(long id, int sysId, String name, String unit, String value, String mappingName,
                   boolean checked) {
        this(id, name, unit, sysId);
        this.value = value;
        this.mappingName = mappingName;
        this.checked = checked;
    }

    public Measure(long id, String name, String unit, String value, int sysId) {
        this(id, name, unit);
        this.value = value;
        this.sysId = sysId;
    }

    public Measure(long id, String name, String unit, int sysId, boolean checked) {
        this(id, name, unit);
        this.sysId = sysId;
        this.checked = checked;
    }

    public int getSysId() {
        return sysId;
    }

    public void setSysId(int sysId) {
        this.sysId = sysId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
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
     * Only this setter runs the value through Formatter.formatValue; the constructors, the Parcel
     * constructor and buildFromMeasureDb store the string unchanged.
     */
    public void setValue(String value) {
        this.value = Formatter.formatValue(value);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(sysId);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeString(value);
        dest.writeString(mappingName);
        // The checked flag travels as one byte, 1 for true and 0 for false, and is read back by
        // comparing with 1.
        dest.writeByte((byte) (checked ? 1 : 0));

    }

    @Override
    public String toString() {
        // The display text is whatever Formatter.formatMeasureTitle builds from this instance.
        return Formatter.formatMeasureTitle(this);
    }

    public static final Creator<Measure> CREATOR = new Creator<Measure>() {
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
     * Java evaluates constructor arguments left to right, so the reads happen in exactly the order
     * writeToParcel wrote them: id, sysId, name, unit, value, mappingName, checked. Adding a field
     * means changing both methods and the seven-argument constructor together.
     */
    private Measure(Parcel source) {
        this(source.readLong(), source.readInt(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readByte() == 1);
    }

    /**
     * The sysId comes from MeasureDb while the value comes from the set row; checked stays false
     * and mappingName stays null.
     */
    public static Measure buildFromMeasureDb(SetMeasureDb setMeasureDb) {
        MeasureDb measureDb = setMeasureDb.getMeasure();
        Measure measure = new Measure(measureDb.getId(), measureDb.getName(), measureDb.getUnit(),
                setMeasureDb.getValue(), measureDb.getSysId());
        return measure;
    }

    /**
     * Keeps the input order and returns an empty list for an empty input; a null input list throws
     * NullPointerException.
     */
    public static List<Measure> buildFromMeasureDbList(List<SetMeasureDb> setMeasureDbs) {
        List<Measure> measures = new ArrayList<Measure>(setMeasureDbs.size());
        for(SetMeasureDb setMeasureDb : setMeasureDbs) {
            Measure measure = Measure.buildFromMeasureDb(setMeasureDb);
            measures.add(measure);
        }
        return measures;
    }
}
