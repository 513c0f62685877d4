package net.bravabex.export;

/**
 * Kinds of data the export can write to a CSV file.
 */
public enum Export {
    /**
     * Перечисление для работы с выгрузкой тренировок
     */
    WORKOUTS,

    /**
     * Перечисление для работы с выгрузкой упражнений
     */
    EXERCISES,

    /**
     * Перечисление для работы с выгрузкой измерений тела
     */
    MEASUREMENTS
}
