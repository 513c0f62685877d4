/*
 * Holds one workout session for the screens: its id, date, duration, name, a FinishedState,
 * comment, note and the exercises done. It is built from stored WorkoutDb rows and passed between
 * Android components as a Parcel, which also carries each Exercise in its own Parcelable form. The
 * exercise list object belongs to the instance, and only its contents change.
 */
package net.bravabex.view_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.db.model.WorkoutDb;
import net.bravabex.db.model.WorkoutDb.FinishedState;

public class Workout implements Parcelable {

    private long id;
    private long date;
    private long duration;
    private String name = "";
    /**
     * New workouts start as STARTED; only the six- and seven-argument constructors, the Parcel
     * constructor and setFinished change it.
     */
    private FinishedState finished = FinishedState.STARTED;
    /**
     * Initialised here so every constructor, including the Parcel one, has a non-null list to add
     * to.
     */
    private List<Exercise> listExercises = new ArrayList<Exercise>();
    private String comment = "";
    private String note;

    public Workout() {
        // Stamps the creation time in milliseconds since the epoch; setDate can replace it.
        date = System.currentTimeMillis();
    }

    public Workout(long id, long date, long duration, FinishedState finished, String comment,
                   String name) {
        this.id = id;
        this.date = date;
        this.duration = duration;
        this.finished = finished;
        this.comment = comment;
        this.name = name;
    }

    public Workout(long id, long date, long duration, FinishedState finished, String comment,
                   String note, String name) {
        this(id, date, duration, finished, comment, name);
        this.note = note;
    }

    /**
     * Replaces the contents rather than appending. The clear runs first, so passing the list from
     * getListExercises leaves it empty.
     */
    public void addExercises(List<Exercise> listExercise) {
        listExercises.clear();
        listExercises.addAll(listExercise);
    }

    public List<Exercise> getListExercises() {
        return this.listExercises;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public long getDate() {
        return this.date;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public FinishedState getFinished() {
        return this.finished;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNote() {
        return this.note;
    }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFinished(FinishedState finished) {
        this.finished = finished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeLong(duration);
        // The state travels as its ordinal and is read back through FinishedState.values(), so
        // reordering that enum's constants changes what an already written parcel decodes to.
        dest.writeInt(finished.ordinal());
        dest.writeString(comment);
        dest.writeString(note);
        dest.writeString(name);
        // The count comes before the items so the reader knows how many to read; writeParcelable
        // also records each item's class so it can be recreated.
        dest.writeInt(listExercises.size());
        for (int i = 0; i < listExercises.size(); i++) {
            dest.writeParcelable(listExercises.get(i), Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
    }

    public static final Creator<Workout> CREATOR = new Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel source) {
            return new Workout(source);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };

    private Workout(Parcel source) {
        id = source.readLong();
        date = source.readLong();
        duration = source.readLong();
        finished = FinishedState.values()[source.readInt()];
        comment = source.readString();
        note = source.readString();
        name = source.readString();
        int countExercises = source.readInt();
        for (int i = 0; i < countExercises; i++) {
            // The class loader of Workout is passed so the Parcel can find the Exercise class;
            // each item is cast back to Exercise.
            listExercises.add((Exercise) source.readParcelable(getClass().getClassLoader()));
        }
    }

    /**
     * The note is passed as the empty string, and the row's getTime value becomes the duration.
     */
    public static Workout buildFromWorkoutDb(WorkoutDb workoutDb) {
        Workout workout = new Workout(workoutDb.getId(), workoutDb.getDate(), workoutDb.getTime(),
                workoutDb.getFinished(), workoutDb.getComment(), "", workoutDb.getName());
        return workout;
    }

    public static List<Workout> buildFromWorkoutDbList(List<WorkoutDb> workoutDbList) {
        List<Workout> woList = new ArrayList<Workout>(workoutDbList.size());
        for(WorkoutDb workoutDb : workoutDbList) {
            Workout workout = Workout.buildFromWorkoutDb(workoutDb);
            woList.add(workout);
        }
        return  woList;
    }
}
