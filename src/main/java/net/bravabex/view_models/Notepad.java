package net.bravabex.view_models;

/**
 * The text of the notepad screen.
 */
public class Notepad {

    private long id;
    private String note;

    /**
     * A new notepad, id 0, so saving it creates a row.
     */
    public Notepad(String note) {
        this.note = note;
    }

    /**
     * For a stored notepad: a nonzero id marks an existing row rather than a new one.
     */
    public Notepad(long id, String note) {
        this(note);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
