/*
 * Read-only reference book entry for one exercise. It holds the entry's ids, name, type, parent
 * muscle group and the system ids of the measures it records. All values are set in the
 * constructor and only read afterwards.
 */
package net.bravabex.view_model;

import java.util.ArrayList;
import java.util.List;

public class ExerciseRefBook {
    private int _articleId = 0;
    private int _refId;
    private String _name;
    private int _type;
    private GroupRefBook _parent;
    private List<Integer> _measuresSysIds = new ArrayList<Integer>();

    public ExerciseRefBook(int articleId, int type, String name, int refId, GroupRefBook parent, List<Integer> measuresSysIds) {
        _articleId = articleId;
        _refId = refId;
        _name = name;
        _type = type;
        _parent = parent;
        // Copies the ids into this instance's own list; a null list throws here.
        _measuresSysIds.addAll(measuresSysIds);
    }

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

    public List<Integer> getMeasuresSysIds() {
        return _measuresSysIds;
    }
}
