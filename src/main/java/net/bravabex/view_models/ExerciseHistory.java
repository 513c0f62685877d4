/*
 * Record of one exercise within one past workout: the workout, its note, every measure of the
 * exercise and the sets logged. The lists are created once and only appended to. The constructors
 * and add methods copy elements into them rather than keeping the caller's lists. Reading from a
 * Parcel follows the write order of workout, note, measures and sets.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExerciseHistory implements Parcelable {

    private Workout workout;

    private String note;

    private List<Measure> listAllMeasures;  //All measures of the exercise
    private List<Set> listSets;

    {
        listAllMeasures = new ArrayList<>();
        listSets = new ArrayList<>();
    }

    /**
     * Both lists stay empty until addListAllMeasures and addAllToListSets fill them.
     */
    public ExerciseHistory(Workout workout, String note) {
        this.workout = workout;
        this.note = note;
    }

    /**
     * Copies the given elements into this object's own lists, so later changes to the caller's
     * lists do not show here.
     */
    public ExerciseHistory(Workout workout, String note, List<Measure> listAllMeasures, List<Set> listSets) {
        this(workout, note);
        this.listAllMeasures.addAll(listAllMeasures);
        this.listSets.addAll(listSets);
    }

    private ExerciseHistory(Parcel source) {
        // Rebuilt with this class's loader. A null workout that was written comes back as null.
        workout = source.readParcelable(this.getClass().getClassLoader());
        note = source.readString();
        source.readTypedList(listAllMeasures, Measure.CREATOR);
        source.readTypedList(listSets, Set.CREATOR);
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
     * Appends rather than replaces, so calling it twice with the same list duplicates the entries.
     */
    public void addListAllMeasures(List<Measure> listAllMeasures) {
        this.listAllMeasures.addAll(listAllMeasures);
    }

    public List<Set> getListSets() {
        return listSets;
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
        dest.writeParcelable(workout, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(note);
        dest.writeTypedList(listAllMeasures);
        dest.writeTypedList(listSets);
    }

    public static final Parcelable.Creator<ExerciseHistory> CREATOR = new Parcelable.Creator<ExerciseHistory>() {
        @Override
        public ExerciseHistory createFromParcel(Parcel source) {
            return new ExerciseHistory(source);
        }

        @Override
        public ExerciseHistory[] newArray(int size) {
            return new ExerciseHistory[size];
        }
    };


}
