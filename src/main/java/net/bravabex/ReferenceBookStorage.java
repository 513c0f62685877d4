/*
 * Loads a reference book of muscle groups and their exercises from a string array resource. The
 * data is kept as lists, plus maps keyed by group id and exercise ref id. readResource must run
 * before the getters are useful; until then the lists are empty and lookups return null. Parsing
 * fills the exercise list and both maps as side effects while it builds the groups.
 */
package net.bravabex;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.view_models.ExerciseRefBook;
import net.bravabex.view_models.GroupRefBook;

public class ReferenceBookStorage {
    private List<ExerciseRefBook> _allExercises = new ArrayList<>();
    private List<GroupRefBook> _groups = new ArrayList<>();

    private Map<Integer, ExerciseRefBook> _exByRefId = new HashMap<>();
    private Map<Integer, GroupRefBook> _groupsById = new HashMap<>();

    /**
     * The collections are cleared first because parsing appends to _allExercises and the maps;
     * without this a second call would duplicate every exercise.
     */
    public void readResource(Context context) {
        _allExercises.clear();
        _exByRefId.clear();
        _groupsById.clear();

        _groups = readReferenceBook(context);
    }

    /**
     * Returns the internal list itself, and a later readResource clears and refills this same
     * list.
     */
    public final List<ExerciseRefBook> getAllExercises() {
        return _allExercises;
    }

    public final List<GroupRefBook> getAllGroups() {
        return _groups;
    }

    public final GroupRefBook getGroupById(int id) {
        return _groupsById.get(id);
    }

    public final ExerciseRefBook getExerciseByRefId(int refId) {
        return _exByRefId.get(refId);
    }

    private List<GroupRefBook> readReferenceBook(Context context) {
        String[] arrayMusclesExercises = context.getResources().getStringArray(R.array.array_muscles_exercises);

        // List muscle groups and exercise
        List<GroupRefBook> groups = new ArrayList<>(arrayMusclesExercises.length);
        // Each item has the form "groupId:name;exercises"; a malformed item throws and stops the
        // whole load.
        for (String itemGroup : arrayMusclesExercises) {
            String[] itemParts = itemGroup.split(";");
            GroupRefBook group = parseToGroup(itemParts[0]);
            List<ExerciseRefBook> exercises = parseToExerciseList(itemParts[1], group);
            group.setExercises(exercises);

            groups.add(group);
            // A duplicate group id replaces the earlier map entry, while both groups stay in the
            // list.
            _groupsById.put(group.getId(), group);
        }

        return groups;
    }

    private GroupRefBook parseToGroup(String str) {
        // in `str` - "ID_group:group_name"
        String[] parts = str.split(":");

        int muscleId = Integer.parseInt(parts[0]);
        String name = parts[1];
        GroupRefBook group = new GroupRefBook(muscleId, name);

        return group;
    }

    private List<ExerciseRefBook> parseToExerciseList(String str, GroupRefBook parent) {
        String[] exStrs = str.split(",");

        List<ExerciseRefBook> exs = new ArrayList<>(exStrs.length);
        for (String s : exStrs) {
            String[] exParts = s.split(":");

            // Each exercise is read from a string such as "a12:1:Press:40:1#2", which gives
            // articleId 12 (the first character is dropped), type 1, name Press, refId 40 and
            // measure ids [1, 2].
            int articleId = Integer.parseInt(exParts[0].substring(1));
            int type = Integer.parseInt(exParts[1]);
            String exName = exParts[2];
            int refId = Integer.parseInt(exParts[3]);
            String[] meSysIds = exParts[4].split("#");

            List<Integer> exMeasuresSysIds = new ArrayList<>();
            for (String meSysId : meSysIds) {
                exMeasuresSysIds.add(Integer.parseInt(meSysId));
            }
            ExerciseRefBook ex = new ExerciseRefBook(articleId, type, exName, refId, parent, exMeasuresSysIds);
            exs.add(ex);
            _allExercises.add(ex);
            // With duplicate refIds only the last exercise stays in the map, though every one is
            // in the lists.
            _exByRefId.put(ex.getRefId(), ex);
        }

        return exs;
    }
}
