/*
 * Keeps what was logged on one calendar day, with workouts, measurements and notes sorted into
 * three lists by runtime type. The day, month and year are fixed at construction. The lists start
 * empty and grow only through add. The getters return the live lists, so a caller that changes
 * them changes the cell.
 */
package net.bravabex.view_models;

import java.util.ArrayList;
import java.util.List;

public class Cell {

    private List<Workout> listWorkouts;
    private List<Measurement> listMeasurements;
    private List<Note> listNotes;

    private int day;
    private int month;
    private int year;

    {
        listWorkouts = new ArrayList<>();
        listMeasurements = new ArrayList<>();
        listNotes = new ArrayList<>();
    }

    public Cell(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public List<Workout> getListWorkouts() {
        return listWorkouts;
    }

    public List<Measurement> getListMeasurements() {
        return listMeasurements;
    }

    public List<Note> getListNotes() {
        return listNotes;
    }


    /**
     * An object of any other type, and null, matches no branch and is dropped without error.
     */
    public void add(Object object){

        if(object instanceof Workout)
            listWorkouts.add((Workout) object);
        else if(object instanceof Measurement)
            listMeasurements.add((Measurement) object);
        else if(object instanceof Note)
            listNotes.add((Note) object);
    }

}
