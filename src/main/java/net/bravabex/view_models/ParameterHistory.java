package net.bravabex.view_models;

/**
 * One summary row of a history screen: an icon (drawable resource id), a title and a value, e.g.
 * the comment, duration or workload of a workout.
 */
public class ParameterHistory {
    private int icon;
    private String title;
    private String value;

    /**
     * No setters, so a changed value needs a new ParameterHistory.
     */
    public ParameterHistory(int icon, String title, String value) {
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
