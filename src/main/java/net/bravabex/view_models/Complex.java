package net.bravabex.view_models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable complex: a named template of exercises, optionally filed under a program and marked
 * with a colour (0 means none). The parcel carries every field, the exercises included.
 */
public class Complex implements Parcelable {

    private long id;
    private String name;
    private String comment;
    private int color;
    private Program program;
    private boolean checked;
    /**
     * Never reassigned: the copy constructor, addExercises and the parcel reads all fill this same
     * list, and getListExercises hands out the live list.
     */
    private List<Exercise> listExercises = new ArrayList<Exercise>();

    {
        // Comment stays empty unless the five-argument constructor or setComment replaces it.
        name = "";
        comment = "";
    }

    /**
     * A new complex, id 0, with no program and no exercises.
     */
    public Complex() {
    }

    public Complex(String name, Program program) {
        this.name = name;
        this.program = program;
    }

    public Complex(long id, String name, String comment, int color, Program program) {
        // Chained through (name, program), so comment and colour are set after them.
        this(name, program);
        this.id = id;
        this.comment = comment;
        this.color = color;
    }

    /**
     * Copy with the same id. The exercise list is a new list holding the same Exercise objects,
     * and the program is shared.
     */
    public Complex(Complex complex) {
        this(complex.getId(), complex.getName(), complex.getComment(), complex.getColor(),
                complex.getProgram());
        // Checked is not part of the constructor chain, so it is copied separately.
        this.checked = complex.isChecked();
        this.listExercises.addAll(complex.getListExercises());
    }

    public void addExercise(Exercise exercise) {
        listExercises.add(exercise);
    }

    /**
     * Replaces the existing exercises.
     */
    public void addExercises(List<Exercise> listExercise) {
        listExercises.clear();
        listExercises.addAll(listExercise);
    }

    public List<Exercise> getListExercises() {
        return listExercises;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads fields in the order writeToParcel writes them; any change must be made in both places.
     */
    private Complex(Parcel source) {
        id = source.readLong();
        name = source.readString();
        comment = source.readString();
        color = source.readInt();
        // Program's own class loader lets the parcel find the Program creator.
        program = source.readParcelable(Program.class.getClassLoader());
        // One byte stands for the boolean: 1 reads as true, any other value as false.
        checked = source.readByte() == 1;
        // The field initializer has already run, so the list exists and is empty for readTypedList
        // to fill.
        source.readTypedList(listExercises, Exercise.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(comment);
        dest.writeInt(color);
        // The program may be null; writeParcelable records that and readParcelable returns null.
        dest.writeParcelable(program, flags);
        dest.writeByte((byte) (checked ? 1 : 0));
        // The element count goes first, then each Exercise written by its own writeToParcel.
        dest.writeTypedList(listExercises);
    }

    public static final Parcelable.Creator<Complex> CREATOR = new Parcelable.Creator<Complex>() {
        @Override
        public Complex createFromParcel(Parcel source) {
            return new Complex(source);
        }

        @Override
        public Complex[] newArray(int size) {
            return new Complex[size];
        }
    };

}
