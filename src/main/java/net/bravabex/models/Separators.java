/*
 * Holds only a title string, fixed when the object is built.
 */
package net.bravabex.models;

public class Separators {

    private String title;

    public Separators(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
