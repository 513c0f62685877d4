/*
 * Reference-book muscle group with an id and a name, whose exercise list is attached after
 * construction.
 */
package net.bravabex.view_models;

import java.util.List;

public class GroupRefBook {
    private int _refId = 0;
    private String _name = "";

    /**
     * Null until setExercises is called. The list is stored by reference, not copied.
     */
    private List<ExerciseRefBook> _exercises = null;

    public GroupRefBook(int refId, String name) {
        _name = name;
        _refId = refId;
    }

    public void setExercises(List<ExerciseRefBook> exercises) {
        _exercises = exercises;
    }

    public String getName() {
        return _name;
    }
    /**
     * Boxes the int reference id into an Integer.
     */
    public Integer getId() { return _refId; }
    public final List<ExerciseRefBook> getExercises() {
        return _exercises;
    }
}
