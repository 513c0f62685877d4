/*
 * Reference-book entry for one exercise: its article id, type, name, reference id, parent muscle
 * group and the system ids of its measures.
 */
package net.bravabex.view_models;

import java.util.ArrayList;
import java.util.List;

public class ExerciseRefBook {

    private String _name;

    private int _refId;
    private int _articleId = 0;
    private int _type;
    private List<Integer> _measuresSysIds;

    private GroupRefBook _parent;


    /**
     * Copies the measure ids into a new list, so later changes to the caller's list do not reach
     * this entry. A null list makes addAll throw NullPointerException.
     */
    public ExerciseRefBook(int articleId, int type, String name, int refId, GroupRefBook parent, List<Integer> measuresSysIds) {
        _measuresSysIds = new ArrayList<Integer>();

        _articleId = articleId;
        _refId = refId;
        _name = name;
        _type = type;
        _parent = parent;
        _measuresSysIds.addAll(measuresSysIds);
    }

    /**
     * Returns the parent group given at construction.
     */
    public GroupRefBook getMuscleGroup() {
        return _parent;
    }

    public int getType() {

        return _type;
    }

    public int getArticleId() {

        return _articleId;
    }

    public int getRefId() {

        return _refId;
    }

    public String getName() {

        return _name;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this entry.
     */
    public List<Integer> getMeasuresSysIds() {
        return _measuresSysIds;
    }

}
