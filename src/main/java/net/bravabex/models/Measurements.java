/*
 * Stores one measurement record as an id, a date held as a long and a comment. The id is fixed,
 * while the date and comment can be replaced through setters.
 */
package net.bravabex.models;

public class Measurements {

    private long id;
    private long date;
    private String comment;

    public Measurements(long id, long date, String comment) {
        this.id = id;
        this.date = date;
        this.comment = comment;
    }

    public long getId() {
        return id;
    }
    public long getDate() {
        return date;
    }
    public String getComment() {
        return comment;
    }

    public void setDate(long date) {
        this.date = date;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }

}
