/*
 * Parse link row that ties an exercise to a program and a training day, with its order number and
 * combiSet.
 */
package net.bravabex.shop;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("TrainingExercise")
public class TrainingExerciseBAAS extends ParseObject {
    public static final String EXERCISE_POINTER_COLUMN = "exercisePointer";
    public static final String PROGRAM_POINTER_COLUMN = "programPointer";
    public static final String TRAININGDAY_POINTER_COLUMN = "trainingDayPointer";

    public ExerciseBAAS getExercise() {
        // The literal key matches EXERCISE_POINTER_COLUMN; the cast fails unless the pointed
        // object is an ExerciseBAAS.
        return (ExerciseBAAS)get("exercisePointer");
    }

    public TrainingDayBAAS getTrainingDay() {
        return (TrainingDayBAAS)get("trainingDayPointer");
    }

    public int getNumberValue() {
        return getInt("number");
    }

    public int getCombiSet() {
        return getInt("combiSet");
    }
}
