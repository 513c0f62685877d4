/*
 * Holds a set's number, done value, comment and list of Measures, and can cross an Android Parcel
 * through CREATOR. The list goes out with writeTypedList and comes back through readTypedList
 * using Measures.CREATOR, at the same place in the field order.
 */
package net.bravabex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Sets implements Parcelable {

    private int number;
    private int done;
    private String comment;
    private ArrayList<Measures> listMeasures;

    /**
     * Stores the given list object itself, not a copy, so later changes made through the caller's
     * reference show up here too.
     */
    public Sets(int number, int done, String comment, ArrayList<Measures> list) {
        this.number = number;
        this.done = done;
        this.comment = comment;
        listMeasures = list;
    }

    public int getNumber() {
        return number;
    }
    public int getDone() {
        return done;
    }
    public String getComment() {
        return comment;
    }
    public ArrayList<Measures> getListMeasures() {
        return listMeasures;
    }

    public void setNumber(int number) {
        this.number = number;
    }
    public void setDone(int done) {
        this.done = done;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public void setListMeasures(ArrayList<Measures> l) {
        listMeasures = l;
    }

    private Sets(Parcel in) {
        this.number = in.readInt();
        this.done = in.readInt();
        this.comment = in.readString();
        // readTypedList fills an existing list, so a fresh one must be created first.
        this.listMeasures = new ArrayList<>();
        in.readTypedList(this.listMeasures, Measures.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.number);
        dest.writeInt(this.done);
        dest.writeString(this.comment);
        // The list is written last, after the three scalar fields, matching the read order in the
        // Parcel constructor.
        dest.writeTypedList(this.listMeasures);
    }

    public static final Parcelable.Creator<Sets> CREATOR = new Parcelable.Creator<Sets>() {
        public Sets createFromParcel(Parcel source) {
            return new Sets(source);
        }
        public Sets[] newArray(int size) {
            return new Sets[size];
        }
    };

}
