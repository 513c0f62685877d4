/*
 * Pairs an id and a name with a flag telling whether the entry is a program. The id and flag are
 * fixed, and only the name has a setter.
 */
package net.bravabex.models;

public class Programs {

    private long id;
    private String name;
    private boolean isProgram;

    public Programs(long id, String name, boolean isProgram) {
        this.id = id;
        this.name = name;
        this.isProgram = isProgram;
    }

    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public boolean isProgram() {
        return isProgram;
    }

    public void setName(String name) {
        this.name = name;
    }
}
