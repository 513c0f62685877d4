/*
 * Pairs an ExerciseBAAS with a number and a combiSet value given at construction. The fields are
 * set only in the constructor and are read back through getters.
 */
package net.bravabex.shop.baas;

public class ExerciseExtendedBAAS {

    private ExerciseBAAS _exerciseBAAS;
    private int _number;
    private int _combiSet;

    public ExerciseExtendedBAAS(ExerciseBAAS ex, int number, int combiSet) {

        _exerciseBAAS = ex;
        _number = number;
        _combiSet = combiSet;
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
