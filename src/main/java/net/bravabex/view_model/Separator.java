/*
 * Holds one title string, set once in the constructor and read back.
 */
package net.bravabex.view_model;

public class Separator {

    private String title;

    public Separator(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
