/*
 * Holds a title string set once at construction.
 */
package net.bravabex.view_models;

public class Separator
{
    private String title;

    public Separator(String string)	{
        title = string;
    }

    public String getTitle() {
        return title;
    }
}
