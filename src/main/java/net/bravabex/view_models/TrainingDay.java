/*
 * Models one day of a training program, built either from backend records or from a database row.
 * It holds two exercise lists, exercises and exercisesNoMapping, and the first can be regenerated
 * from the second.
 */
package net.bravabex.view_models;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.db.models.TrainingDayDb;
import net.bravabex.shop.baas.TrainingDayBAAS;
import net.bravabex.shop.baas.TrainingDayLocaleBAAS;

public class TrainingDay
{
    private long id;
    private String title;
    private Integer number;
    private List<Exercise> exercises;
    private List<Exercise> exercisesNoMapping;
    private boolean isStarted;

    public TrainingDay() {}

    /**
     * Only title and number are set here; id stays 0, isStarted false and both exercise lists null
     * until their setters are called.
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

    public static TrainingDay buildFromBAAS(TrainingDayBAAS dayBAAS, TrainingDayLocaleBAAS localeBAAS)
    {
        return new TrainingDay(dayBAAS, localeBAAS);
    }

    public void setExercisesNoMapping(List<Exercise> exercises)
    {exercisesNoMapping = exercises;}

    public List<Exercise> getExercisesNoMapping()
    {return exercisesNoMapping;}

    public void setExercises(List<Exercise> exercises)
    {
        this.exercises = exercises;
    }

    public final List<Exercise> getExercises()
    {
        return exercises;
    }

    public String getTitle()
    {return title;}

    public void setId(long id)
    {this.id = id;}

    public long getId()
    {return id;}

    public Integer getNumber()
    {return number;}

    public boolean isStarted()
    {return isStarted;}

    /**
     * Only id, title, number and the started flag are stored; neither exercise list is part of the
     * database model.
     */
    public TrainingDayDb getDBModel()
    {
        return new TrainingDayDb(id, title, number, isStarted);
    }

    public static TrainingDay buildFromDB(TrainingDayDb dayDB)
    {
        return new TrainingDay(dayDB);
    }

    /**
     * exercisesNoMapping must be set first, or the loop throws NullPointerException. This replaces
     * any previous exercises list with new Exercise copies, each with id 0; for example, three
     * source entries yield three copies with id 0.
     */
    public void prepareNonMappedExercisesForMapping()
    {
        exercises = new ArrayList<Exercise>(exercisesNoMapping.size());
        for (Exercise ex: exercisesNoMapping) {
            Exercise exForMapping = new Exercise(ex);
            exForMapping.setId(0);
            exercises.add(exForMapping);
        }
    }
}
