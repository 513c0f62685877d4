/*
 * Generates the ORMLite table config file ormlite_mapping.txt for the listed database model
 * classes, as a standalone main rather than from inside the app. OrmLiteConfigUtil's
 * writeConfigFile reads the ORMLite annotations of each listed class and writes a table entry for
 * it.
 */
package net.bravabex.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

import net.bravabex.db.models.BodyMeasureDb;
import net.bravabex.db.models.ComplexDb;
import net.bravabex.db.models.ComplexExerciseDb;
import net.bravabex.db.models.ExerciseDb;
import net.bravabex.db.models.ExerciseMeasureDb;
import net.bravabex.db.models.ExerciseNoMappingDb;
import net.bravabex.db.models.GroupDb;
import net.bravabex.db.models.MeasureDb;
import net.bravabex.db.models.MeasurementBodyMeasureDb;
import net.bravabex.db.models.MeasurementDb;
import net.bravabex.db.models.NoteDb;
import net.bravabex.db.models.NotepadDb;
import net.bravabex.db.models.ProgramDb;
import net.bravabex.db.models.ProgramPayableDb;
import net.bravabex.db.models.SetDb;
import net.bravabex.db.models.SetMeasureDb;
import net.bravabex.db.models.TrainingDayDb;
import net.bravabex.db.models.TrainingDayExerciseDb;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.db.models.WorkoutExerciseDb;

public class ORMLiteConfigUtils extends OrmLiteConfigUtil {

    /**
     * Only the classes listed here get an entry in the generated file, so a new model class must
     * be added here and the tool run again.
     */
    private static final Class<?>[] classes = new Class[]{
            BodyMeasureDb.class,
            ComplexDb.class,
            ComplexExerciseDb.class,
            ExerciseDb.class,
            ExerciseMeasureDb.class,
            GroupDb.class,
            MeasureDb.class,
            MeasurementDb.class,
            MeasurementBodyMeasureDb.class,
            NoteDb.class,
            NotepadDb.class,
            ProgramDb.class,
            SetDb.class,
			SetMeasureDb.class,
			WorkoutDb.class,
            WorkoutExerciseDb.class,
            ProgramPayableDb.class,
            TrainingDayDb.class,
            TrainingDayExerciseDb.class,
            ExerciseNoMappingDb.class
    };

    /**
     * A failure while reading the annotations or writing the file is printed, and the program
     * still ends normally.
     */
    public static void main(String[] args) {
        try {
            writeConfigFile("ormlite_mapping.txt", classes);
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }
}
