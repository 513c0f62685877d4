package net.bravabex.view_models;

/**
 * One muscle group of the reference book: its group id, its icon (a drawable resource id, 0 means
 * no icon) and its name.
 */
public class Muscle {
    /**
     * A fixed holder with no setters; every value is set once in the constructor.
     */
    private int id;
    private int icon;
    private String name;

    public Muscle(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
