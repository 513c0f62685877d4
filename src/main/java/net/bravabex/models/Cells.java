/*
 * Groups the entries recorded for one calendar day, given as day, month and year, into separate
 * lists of workouts, measurements and notes.
 */
package net.bravabex.models;

import java.util.ArrayList;

public class Cells {

    private int day;
    private int month;
    private int year;
    private ArrayList<Object> listWorkouts = new ArrayList<>();
    private ArrayList<Object> listMeasurements = new ArrayList<>();
    private ArrayList<Notes> listNotes = new ArrayList<>();

    public Cells(int day, int month, int year) {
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

    /**
     * The live list is returned, so anything a caller adds to it changes this cell.
     */
    public ArrayList<Object> getListWorkouts() {
        return listWorkouts;
    }

    public ArrayList<Object> getListMeasurements() {
        return listMeasurements;
    }

    public ArrayList<Notes> getListNotes() {
        return listNotes;
    }

    /**
     * The entry goes into a list chosen by its runtime type. An object of any other type, or null,
     * matches no branch and is dropped without notice.
     */
    public void add(Object listItem) {
        if (listItem instanceof Workouts) {
            listWorkouts.add(listItem);
        } else if (listItem instanceof Measurements) {
            listMeasurements.add(listItem);
        } else if (listItem instanceof Notes) {
            listNotes.add((Notes) listItem);
        }
    }
}
