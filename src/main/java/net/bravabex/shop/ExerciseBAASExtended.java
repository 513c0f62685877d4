/*
 * Pairs a fetched Parse exercise with its position number and combiSet value, so
 * Exercise.buildFromBAAS can build a view exercise from one argument.
 */
package net.bravabex.shop;

public class ExerciseBAASExtended {
    private ExerciseBAAS _exerciseBAAS;
    private int _number;
    private int _combiSet;

    public ExerciseBAASExtended(ExerciseBAAS ex, int number, int combiSet) {
        this._exerciseBAAS = ex;
        this._number = number;
        this._combiSet = combiSet;
    }

    public int getNumberValue() {
        return _number;
    }

    public int getCombiSet() {
        return _combiSet;
    }

    public ExerciseBAAS getExerciseBAAS() {
        return _exerciseBAAS;
    }
}
