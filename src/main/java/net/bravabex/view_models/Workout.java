/*
 * Models a single workout session: when it happened, how long it lasted, its finished state,
 * texts, color, the complex it belongs to and its exercises. It is passed between components as a
 * Parcelable and built from database rows through buildFromWorkoutDb and buildFromWorkoutDbList,
 * which leave the exercise list empty. Exercises are added afterwards through addExercise or
 * addExercises. No constructor reassigns the list field, so getListExercises always returns the
 * same live, modifiable list.
 */
package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.db.models.WorkoutDb;
import net.bravabex.db.models.WorkoutDb.FinishedState;

public class Workout implements Parcelable {

    private long id;
    private long date;
    private long duration;
    private FinishedState finished;
    private String comment;
    private String note;
    private String name;
    private long complexId;
    private int color;
    private List<Exercise> listExercises = new ArrayList<Exercise>();

    /**
     * A new workout is dated now, in milliseconds since the epoch, with an empty name and comment
     * and state STARTED, while id stays 0 and note stays null.
     */
    public Workout() {
        this.date = System.currentTimeMillis();
        this.name = "";
        this.comment = "";
        this.finished = FinishedState.STARTED;
    }

    public Workout(long id, long date, long duration, long complexId, FinishedState finished, String comment, String name) {
        this.id = id;
        this.date = date;
        this.duration = duration;
        this.complexId = complexId;
        this.finished = finished;
        this.comment = comment;
        this.name = name;
    }

    /**
     * Same as the constructor above but without an id, which stays 0; both leave the note null.
     */
    public Workout(long date, long duration, long complexId, FinishedState finished,String comment, String name) {
        this.date = date;
        this.duration = duration;
        this.complexId = complexId;
        this.finished = finished;
        this.comment = comment;
        this.name = name;
    }

    public void addExercise(Exercise exercise) {
        listExercises.add(exercise);
    }

    /**
     * Replaces the current exercises with the given list's elements, keeping the same list object.
     * The argument must be non-null, because addAll throws NullPointerException on null.
     */
    public void addExercises(List<Exercise> listExercise) {
        listExercises.clear();
        listExercises.addAll(listExercise);
    }

    public List<Exercise> getListExercises() {
        return listExercises;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one to one:
        // id, date, duration, state, comment, note, name, complexId, color, exercises.
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeLong(duration);
        // finished is sent as its ordinal, so it must be non-null, and FinishedState must have the
        // same constant order where the parcel is read.
        dest.writeInt(finished.ordinal());
        dest.writeString(comment);
        dest.writeString(note);
        dest.writeString(name);
        dest.writeLong(complexId);
        dest.writeInt(color);
        dest.writeTypedList(listExercises);
    }

    private Workout(Parcel source) {
        id = source.readLong();
        date = source.readLong();
        duration = source.readLong();
        finished = FinishedState.values()[source.readInt()];
        comment = source.readString();
        note = source.readString();
        name = source.readString();
        complexId = source.readLong();
        color = source.readInt();
        // Reads the exercises into the list the field initializer created, rebuilding each element
        // through Exercise.CREATOR.
        source.readTypedList(listExercises, Exercise.CREATOR);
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

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public FinishedState getFinished() {
        return finished;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNote() {
        return note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFinished(FinishedState finished) {
        this.finished = finished;
    }

    public long getComplexId() {
        return complexId;
    }

    public void setComplexId(long complexId) {
        this.complexId = complexId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The id and the exercises are not copied, so the new workout has id 0 and an empty exercise
     * list.
     */
    public Workout(Workout workout)
    {
        date = workout.getDate();
        duration = workout.getDuration();
        finished = workout.getFinished();
        comment = workout.getComment();
        note = workout.getNote();
        name = workout.getName();
        complexId = workout.getComplexId();
        color = workout.getColor();
    }

    public Workout(long id, long date, long duration, long complexId, FinishedState finished, String comment, String note, String name) {
        this(id, date, duration, complexId, finished,comment, name);
        this.note = note;
    }

    //region DB model conversions

    public static Workout buildFromWorkoutDb(WorkoutDb workoutDb)
    {
        // The database time value becomes the duration and the note becomes an empty string; color
        // stays 0 and no exercises are loaded.
        Workout workout = new Workout(workoutDb.getId(),
                workoutDb.getDate(),
                workoutDb.getTime(),
                workoutDb.getComplexId(),
                workoutDb.getFinished(),
                workoutDb.getComment(),
                "",
                workoutDb.getName());
        return workout;
    }

    /**
     * Converts each row in order, so the result has the same size and order as the input; an empty
     * input gives an empty list.
     */
    public static List<Workout> buildFromWorkoutDbList(List<WorkoutDb> workoutDbList)
    {
        List<Workout> woList = new ArrayList<Workout>(workoutDbList.size());
        for (WorkoutDb workoutDb : workoutDbList) {
            Workout workout = buildFromWorkoutDb(workoutDb);
            woList.add(workout);
        }
        return woList;
    }


    //endregion

}
