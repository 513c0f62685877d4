/*
 * Reference book muscle group with an id and a name. Its exercise list stays null until
 * setExercises stores the caller's list, which getExercises then returns as is.
 */
package net.bravabex.view_model;

import java.util.List;

public class GroupRefBook {
    private int _refId = 0;
    private String _name = "";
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

    public Integer getId() {
        return _refId;
    }

    public final List<ExerciseRefBook> getExercises() {
        return _exercises;
    }
}
