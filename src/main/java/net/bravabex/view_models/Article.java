package net.bravabex.view_models;

/**
 * One reference-book article: its id (the asset page name), an optional icon and its name. The
 * icon is a drawable resource id; 0 means no icon.
 */
public class Article {
    private int id;
    private int icon;
    private String name;

    public Article(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    /**
     * For an article without an icon, the icon is set to 0.
     */
    public Article(int id, String name) {
        this(id, 0, name);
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
