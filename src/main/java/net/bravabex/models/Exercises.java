/*
 * Holds one exercise with its text fields, a check flag, two int counters, and lists of measures
 * and sets, and can pass through an Android Parcel. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, because a parcel carries no field names.
 * CREATOR calls that constructor to rebuild an instance.
 */
package net.bravabex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Exercises implements Parcelable {

    private long id;
    private String name;
    private String comment;
    private String group;
    private boolean check;
    private int number;
    private String note;
    private int set;
    /**
     * Both lists start empty rather than null, so addMeasure and addSet work right after either
     * constructor. The getters hand out these same list objects, so callers that change them
     * change this exercise.
     */
    private ArrayList<Measures> listAllMeasures = new ArrayList<>();
    private ArrayList<Sets> listSets = new ArrayList<>();

    /**
     * The lists are not parameters here; fill them afterwards through addMeasure and addSet.
     */
    public Exercises(long id, String name, String comment, String group, boolean check, int number, String note, int set) {
        this.id = id;
        this.name = name;
        this.comment = comment;
        this.group = group;
        this.check = check;
        this.number = number;
        this.note = note;
        this.set = set;
    }

    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getComment() {
        return comment;
    }
    public String getGroup() {
        return group;
    }
    public boolean getCheck() {
        return check;
    }
    public int getNumber() {
        return number;
    }
    public String getNote() {
        return note;
    }
    public int getSet() {
        return set;
    }
    public ArrayList<Measures> getListAllMeasures() {
        return listAllMeasures;
    }
    public ArrayList<Sets> getListSets() {
        return listSets;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public void setCheck(boolean check) {
        this.check = check;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setSet(int set) {
        this.set = set;
    }

    public void addMeasure(Measures m) {
        listAllMeasures.add(m);
    }
    public void addSet(Sets s) {
        listSets.add(s);
    }

    private Exercises(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.comment = in.readString();
        this.group = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, so only a 1 reads back as
        // true.
        this.check = in.readByte() == 1;
        this.number = in.readInt();
        this.note = in.readString();
        this.set = in.readInt();
        // The set count written by writeToParcel comes first, so the loop knows how many
        // parcelables to read. listAllMeasures is never read, so a rebuilt exercise has it empty.
        int sizeSets = in.readInt();
        for (int i = 0; i < sizeSets; i++) {
            this.listSets.add(in.readParcelable(getClass().getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.comment);
        dest.writeString(this.group);
        dest.writeByte((byte) (this.check ? 1 : 0));
        dest.writeInt(this.number);
        dest.writeString(this.note);
        dest.writeInt(this.set);

        // Only the sets are written, preceded by their count: three sets give the int 3, then
        // three parcelables, matching the loop in the Parcel constructor.
        int sizeSets = this.listSets.size();
        dest.writeInt(sizeSets);
        for (int i = 0; i < sizeSets; i++) {
            dest.writeParcelable(listSets.get(i), 1);
        }
    }

    public static final Parcelable.Creator<Exercises> CREATOR = new Parcelable.Creator<Exercises>() {
        public Exercises createFromParcel(Parcel source) {
            return new Exercises(source);
        }

        public Exercises[] newArray(int size) {
            return new Exercises[size];
        }
    };

}
