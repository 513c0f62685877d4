/*
 * Pairs an id and a name with a flag telling whether the entry is a group. Only the name can
 * change after construction.
 */
package net.bravabex.models;

public class Groups {

    private long id;
    private String name;
    private boolean isGroup;

    public Groups(long id, String name, boolean isGroup) {
        this.id = id;
        this.name = name;
        this.isGroup = isGroup;
    }

    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public boolean isGroup() {
        return isGroup;
    }

    public void setName(String name) {
        this.name = name;
    }

}
