/*
 * Represents one performed set of an exercise: its number, fix state, comment and the measures
 * recorded in it. Instances come from the database model through buildFromSetDb, which leaves the
 * measure list empty, or from a Parcel, where the measures travel with the set.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.SetDb.FixState;

public class Set implements Parcelable {
    private long id;
    private int number;
    private FixState fixState;
    private String comment;
    private List<Measure> listMeasures = new ArrayList<Measure>();

    public Set(int number, FixState fixState, String comment) {
        this.number = number;
        this.fixState = fixState;
        this.comment = comment;
    }

    public Set(FixState fixState) {
        this.fixState = fixState;
        this.comment = "";
    }

    public Set(long id, FixState fixState) {
        this(fixState);
        this.id = id;
    }

    public Set(int number, FixState fixState) {
        this(fixState);
        this.number = number;
    }

    /**
     * Keeps the caller's list itself rather than copying it, so later addMeasures calls clear and
     * refill that same list.
     */
    public Set(int number, FixState fixState, String comment, List<Measure> listMeasures) {
        this(number, fixState, comment);
        this.listMeasures = listMeasures;
    }

    public Set(long id, int number, FixState fixState, String comment) {
        this(number,fixState, comment);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public FixState getFixState() {
        return fixState;
    }

    public String getComment() {
        return comment;
    }

    public List<Measure> getListMeasures() {
        return listMeasures;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setFixState(FixState fixState) {
        this.fixState = fixState;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Replaces the contents in place instead of swapping the list, so references obtained from
     * getListMeasures see the new measures; a null argument just empties the list.
     */
    public void addMeasures(List<Measure> listMeasures) {
        this.listMeasures.clear();
        if (listMeasures != null)
            this.listMeasures.addAll(listMeasures);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fixState is written as its ordinal and must be non-null. The reader maps it back through
        // FixState.values(), so both sides need the same enum order.
        dest.writeLong(id);
        dest.writeInt(number);
        dest.writeInt(fixState.ordinal());
        dest.writeString(comment);
        dest.writeTypedList(listMeasures);
    }

    private Set(Parcel source) {
        // Java evaluates arguments left to right, so the reads follow the write order: id, number,
        // fix state, comment. The measures are then read into the list the field initializer
        // created.
        this(source.readLong(), source.readInt(), FixState.values()[source.readInt()], source.readString());
        source.readTypedList(listMeasures, Measure.CREATOR);
    }

    public static final Creator<Set> CREATOR = new Creator<Set>() {
        @Override
        public Set createFromParcel(Parcel source) {
            return new Set(source);
        }

        @Override
        public Set[] newArray(int size) {
            return new Set[size];
        }
    };

    //region DB model conversions

    public static Set buildFromSetDb(SetDb setDb)
    {
        // Measures are not loaded from setDb, so the returned set has an empty measure list.
        Set set = new Set(setDb.getId(), setDb.getNumber(), setDb.getFixState(), setDb.getComment());
        return set;
    }

    //endregion

}
