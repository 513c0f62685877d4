/*
 * One exercise slot within a training day. It points to an ExerciseBAAS and a TrainingDayBAAS, and
 * stores an order number and a combiSet value, the same pair ExerciseExtendedBAAS carries. The
 * pointer column names are constants for building queries.
 */
package net.bravabex.shop.baas;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("TrainingExercise")
public class TrainingExerciseBAAS extends ParseObject {

    public static final String PROGRAM_POINTER_COLUMN = "programPointer";
    public static final String EXERCISE_POINTER_COLUMN = "exercisePointer";
    public static final String TRAINING_DAY_POINTER_COLUMN = "trainingDayPointer";

    public TrainingExerciseBAAS() {
        super();
    }

    public ExerciseBAAS getExercise() {
        // The pointed object's own fields are available only if the query included it or it was
        // fetched.
        return (ExerciseBAAS)get(EXERCISE_POINTER_COLUMN);
    }

    public TrainingDayBAAS getTrainingDay() {
        return (TrainingDayBAAS)get(TRAINING_DAY_POINTER_COLUMN);
    }

    public int getNumberValue() {
        return getInt("number");
    }

    public int getCombiSet() {
        return getInt("combiSet");
    }


}
