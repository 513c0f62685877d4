/*
 * Represents one training day with its exercise lists. It is built either from a backend day plus
 * its locale entry or from a stored TrainingDayDb, and it is written back through getDBModel. It
 * holds two exercise lists: exercisesNoMapping as supplied, and exercises, which
 * prepareNonMappedExercisesForMapping rebuilds from the first.
 */
package net.bravabex.view_model;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.db.model.TrainingDayDb;
import net.bravabex.shop.TrainingDayBAAS;
import net.bravabex.shop.TrainingDayLocaleBAAS;

public class TrainingDay {
    private List<Exercise> exercises;
    private long id;
    private String title;
    private Integer number;
    private boolean isStarted;
    private List<Exercise> exercisesNoMapping;

    public TrainingDay() {

    }

    /**
     * Only title and number are set; id stays 0 and isStarted false, so getDBModel on such a day
     * yields id 0.
     */
    public TrainingDay(TrainingDayBAAS trainingDayBAAS, TrainingDayLocaleBAAS localeBAAS) {
        title = localeBAAS.getTitle();
        number = trainingDayBAAS.getNumber();
    }

    public TrainingDay(TrainingDayDb dayDB) {
        number = dayDB.getNumber();
        id = dayDB.getId();
        title = dayDB.getTitle();
        isStarted = dayDB.isStarted();
    }

    public static TrainingDay buildFromBAAS(TrainingDayBAAS dayBAAS,
                                      TrainingDayLocaleBAAS localeBAAS) {
        return new TrainingDay(dayBAAS, localeBAAS);
    }

    public void setExercisesNoMapping(List<Exercise> exercises) {
        exercisesNoMapping = exercises;
    }

    public List<Exercise> getExercisesNoMapping() {
        return exercisesNoMapping;
    }

    public void setExercises(List<Exercise> exercises) {
        this.exercises = exercises;
    }

    public final List<Exercise> getExercises() {
        return exercises;
    }

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Integer getNumber() {
        return number;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public TrainingDayDb getDBModel() {
        return new TrainingDayDb(id, title, number, isStarted);
    }

    public static TrainingDay buildFromDB(TrainingDayDb dayDB) {
        return new TrainingDay(dayDB);
    }

    /**
     * Requires setExercisesNoMapping to have been called with a non-null list, else
     * NullPointerException. Replaces exercises with a new list holding one Exercise built from
     * each entry by new Exercise(ex), each with its id set to 0.
     */
    public void prepareNonMappedExercisesForMapping() {
        exercises = new ArrayList<Exercise>(exercisesNoMapping.size());
        for(Exercise ex : exercisesNoMapping) {
            Exercise exForMapping = new Exercise(ex);
            exForMapping.setId(0);
            exercises.add(exForMapping);
        }
    }

}
