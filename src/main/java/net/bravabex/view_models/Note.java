package net.bravabex.view_models;

/**
 * A dated calendar note.
 */
public class Note {

    private long id;
    private long date;
    private String note;

    /**
     * A new note, id 0, so saving it creates a row.
     */
    public Note(long date, String note) {
        this.date = date;
        this.note = note;
    }

    /**
     * For a stored note: a nonzero id marks an existing row rather than a new one.
     */
    public Note(long id, long date, String note) {
        this(date, note);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

}
