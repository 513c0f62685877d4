/*
 * Groups an exercise and a note with every measure and set recorded for it, and carries them as a
 * Parcelable. Each instance owns its two lists: the four-argument constructor and the add methods
 * copy elements into them rather than keeping the caller's lists.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkoutHistory implements Parcelable
{

    private Exercise exercise;
    private String note;
    private List<Measure> listAllMeasures = new ArrayList<Measure>();
    private List<Set> listSets = new ArrayList<Set>();

    public WorkoutHistory(Exercise exercise, String note) {
        this.exercise = exercise;
        this.note = note;
        listAllMeasures = new ArrayList<Measure>();
        listSets = new ArrayList<Set>();
    }

    public WorkoutHistory(Exercise exercise, String note, List<Measure> listAllMeasures, List<Set> listSets) {
        this(exercise, note);
        this.listAllMeasures.addAll(listAllMeasures);
        this.listSets.addAll(listSets);
    }

    public Exercise getExercise() {
        return exercise;
    }

    public String getNote() {
        return note;
    }

    public List<Measure> getListAllMeasures() {
        return listAllMeasures;
    }

    public List<Set> getListSets() {
        return listSets;
    }

    /**
     * Appends without clearing, so calling it twice with the same list stores each measure twice;
     * addAllToListSets behaves the same way for sets.
     */
    public void addListAllMeasures(List<Measure> listAllMeasures) {
        this.listAllMeasures.addAll(listAllMeasures);
    }

    public void addAllToListSets(Collection<Set> listSets) {
        this.listSets.addAll(listSets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the exercise's class name before its contents, which is why the
        // read side needs a class loader to find its CREATOR. The two lists follow in the order
        // the Parcel constructor reads them.
        dest.writeParcelable(exercise, 1);
        dest.writeString(note);
        dest.writeTypedList(listAllMeasures);
        dest.writeTypedList(listSets);
    }

    private WorkoutHistory(Parcel source) {
        // Uses this class's loader to resolve the Exercise class named in the parcel, then fills
        // the lists the field initializers created.
        exercise = (Exercise) source.readParcelable(getClass().getClassLoader());
        note = source.readString();
        source.readTypedList(listAllMeasures, Measure.CREATOR);
        source.readTypedList(listSets, Set.CREATOR);
    }

    public static final Creator<WorkoutHistory> CREATOR = new Creator<WorkoutHistory>() {
        @Override
        public WorkoutHistory createFromParcel(Parcel source) {
            return new WorkoutHistory(source);
        }

        @Override
        public WorkoutHistory[] newArray(int size) {
            return new WorkoutHistory[size];
        }
    };
}
