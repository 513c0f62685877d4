/*
 * Groups the history of one exercise: the exercise, a note, every measure recorded and the sets
 * performed. The lists belong to the instance and are filled by copying the caller's elements, so
 * later changes to the caller's lists do not show up here. It is passed between components as a
 * Parcel in which the exercise, each measure and each set write themselves, with a count before
 * each list.
 */
package net.bravabex.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkoutHistory implements Parcelable {

    private Exercise exercise;
    private List<Set> listSets = new ArrayList<>();
    private List<Measure> listAllMeasures = new ArrayList<Measure>();
    private String note;
    
    public WorkoutHistory(Exercise exercise, String note) {
        this.exercise = exercise;
        this.note = note;
        // Reassigns both lists after the field initializers have run, so each instance starts from
        // two fresh empty lists.
        listAllMeasures = new ArrayList<Measure>();
        listSets = new ArrayList<Set>();
    }

    /**
     * Copies the elements into this instance's own lists; a null list argument throws
     * NullPointerException from addAll.
     */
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

    /**
     * Returns the live list, so a caller's edits change this history.
     */
    public List<Measure> getListAllMeasures() {
        return listAllMeasures;
    }

    public List<Set> getListSets() {
        return listSets;
    }

    /**
     * Appends without checking for duplicates.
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
        // The order is exercise, note, the measure count and measures, then the set count and
        // sets; the Parcel constructor reads in this same order.
        dest.writeParcelable(exercise, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(note);
        dest.writeInt(listAllMeasures.size());
        for (int i = 0; i < listAllMeasures.size(); i++) {
            dest.writeParcelable(listAllMeasures.get(i), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        dest.writeInt(listSets.size());
        for (int i = 0; i < listSets.size(); i++) {
            dest.writeParcelable(listSets.get(i), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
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

    private WorkoutHistory(Parcel source) {
        // Each count is read before its loop, so a parcel with zero measures or zero sets leaves
        // that list empty.
        exercise = source.readParcelable(getClass().getClassLoader());
        note = source.readString();
        int countAllMeasures = source.readInt();
        for (int i = 0; i < countAllMeasures; i++) {
            listAllMeasures.add((Measure) source.readParcelable(getClass().getClassLoader()));
        }
        int countSets = source.readInt();
        for (int i = 0; i < countSets; i++) {
            listSets.add((Set) source.readParcelable(getClass().getClassLoader()));
        }
    }

}
