/*
 * One past performance of an exercise: the workout it was done in, its note, and the measures and
 * sets recorded. It is Parcelable so it can pass between components. The Parcel constructor reads
 * the workout, the note, the measure count and measures, then the set count and sets, matching
 * writeToParcel's order. Every constructor creates both lists, so they are never null.
 */
package net.bravabex.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExerciseHistory implements Parcelable{
    private Workout workout;// the workout on which the exercise was performed
    private String note;// note on the exercise
    private List<Measure> listAllMeasures;// the exercise results
    private List<Set> listSets;// exercise set

    public ExerciseHistory(Workout workout, String note ) {
        this.workout = workout;
        this.note = note;
        listAllMeasures = new ArrayList<>();
        listSets = new ArrayList<>();
    }

    /**
     * Copies the elements into this instance's own lists, so later changes to the caller's lists
     * do not show here; both arguments must be non-null.
     */
    public ExerciseHistory(Workout workout, String note, List<Measure> allMeasures, List<Set> sets) {
        this(workout, note);
        this.listAllMeasures.addAll(allMeasures);
        this.listSets.addAll(sets);
    }

    private ExerciseHistory(Parcel source) {
        this.workout = source.readParcelable(getClass().getClassLoader());
        this.note = source.readString();
        listAllMeasures = new ArrayList<>();
        listSets = new ArrayList<>();

        int countAllMeasures = source.readInt();
        for (int i = 0; i < countAllMeasures; i++) {
            this.listAllMeasures.add((Measure) source.readParcelable(getClass().getClassLoader()));
        }
        int countSets = source.readInt();
        for (int i = 0; i < countSets; i++) {
            this.listSets.add((Set) source.readParcelable(getClass().getClassLoader()));
        }
    }

    public Workout getWorkout() {
        return workout;
    }

    public String getNote() {
        return note;
    }

    public List<Measure> getListAllMeasures() {
        return listAllMeasures;
    }

    /**
     * Appends to the existing measures; unlike Exercise.addMeasures it does not clear them first.
     */
    public void addListAllMeasures(List<Measure> listAllMeasures) {
        this.listAllMeasures.addAll(listAllMeasures);
    }

    public List<Set> getListSets() {
        return listSets;
    }

    public void addAllToListSets(Collection<Set> sets) {
        this.listSets.addAll(sets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The workout goes first because the private constructor reads it first.
        parcel.writeParcelable(workout, 1);
        parcel.writeString(note);

        parcel.writeInt(listAllMeasures.size());
        for (int i = 0; i < listAllMeasures.size(); i++) {
            parcel.writeParcelable(listAllMeasures.get(i), 1);
        }

        parcel.writeInt(listSets.size());
        for (int i = 0; i < listSets.size(); i++) {
            parcel.writeParcelable(listSets.get(i), 1);
        }
    }

    public static final Parcelable.Creator<ExerciseHistory> CREATOR = new Creator<ExerciseHistory>() {
        @Override
        public ExerciseHistory createFromParcel(Parcel parcel) {
            return new ExerciseHistory(parcel);
        }

        @Override
        public ExerciseHistory[] newArray(int size) {
            return new ExerciseHistory[size];
        }
    };
}
