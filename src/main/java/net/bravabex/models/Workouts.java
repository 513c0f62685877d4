/*
 * Collects one workout's id, date, time, finished value, comment, note and name, together with
 * lists of Measures and Sets. Unlike Exercises it is not Parcelable, and only date and finished
 * can change after construction.
 */
package net.bravabex.models;

import java.util.ArrayList;

public class Workouts {

    private long id;
    private long date;
    private long time;
    private int finished;
    private String comment;
    private String note;
    private String name;
    /**
     * Both lists start empty and are filled only through addMeasure and addSet. The getters return
     * these same lists, so changes made by callers reach this workout.
     */
    private ArrayList<Measures> listAllMeasures = new ArrayList<>();
    private ArrayList<Sets> listSets = new ArrayList<>();

    /**
     * The lists are not arguments here, so a new workout has no measures or sets until they are
     * added.
     */
    public Workouts(long id, long date, long time, int finished, String comment, String note, String name) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.finished = finished;
        this.comment = comment;
        this.note = note;
        this.name = name;
    }

    public long getId() {
        return id;
    }
    public long getDate() {
        return date;
    }
    public long getTime() {
        return time;
    }
    public int getFinished() {
        return finished;
    }
    public String getComment() {
        return comment;
    }
    public String getNote() {
        return note;
    }
    public String getName() {
        return name;
    }
    public ArrayList<Measures> getListAllMeasures() {
        return listAllMeasures;
    }
    public ArrayList<Sets> getListSets() {
        return listSets;
    }

    public void setDate(long date) {
        this.date = date;
    }
    public void setFinished(int finished) {
        this.finished = finished;
    }
    public void addMeasure(Measures m) {
        listAllMeasures.add(m);
    }
    public void addSet(Sets s) {
        listSets.add(s);
    }

}
