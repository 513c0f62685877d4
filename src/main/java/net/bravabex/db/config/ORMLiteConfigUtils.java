/*
 * Standalone generator, run through main outside the app, that writes ORMLite's table
 * configuration file for the listed entity classes. OrmLiteConfigUtil.writeConfigFile reads each
 * class's ORMLite annotations and writes the table mappings under the given file name. The app can
 * then load them instead of scanning annotations at runtime.
 */
package net.bravabex.db.config;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

import net.bravabex.db.model.BodyMeasureDb;
import net.bravabex.db.model.ComplexDb;
import net.bravabex.db.model.ComplexExerciseDb;
import net.bravabex.db.model.ExerciseDb;
import net.bravabex.db.model.ExerciseMeasureDb;
import net.bravabex.db.model.ExerciseNoMappingDb;
import net.bravabex.db.model.GroupDb;
import net.bravabex.db.model.MeasureDb;
import net.bravabex.db.model.MeasurementBodyMeasureDb;
import net.bravabex.db.model.MeasurementDb;
import net.bravabex.db.model.NoteDb;
import net.bravabex.db.model.NotepadDb;
import net.bravabex.db.model.ProgramDb;
import net.bravabex.db.model.ProgramPayableDb;
import net.bravabex.db.model.SetDb;
import net.bravabex.db.model.SetMeasureDb;
import net.bravabex.db.model.TrainingDayDb;
import net.bravabex.db.model.TrainingDayExerciseDb;
import net.bravabex.db.model.WorkoutDb;
import net.bravabex.db.model.WorkoutExerciseDb;

public class ORMLiteConfigUtils extends OrmLiteConfigUtil {

    /**
     * Every persisted entity has to be listed here. A new or changed class is missing from the
     * generated file until this program is run again.
     */
    private static final Class<?>[] classes = new Class[] {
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
     * Errors from reading the annotations or writing the file are printed rather than rethrown.
     */
    public static void main(String[] args) {
        try {
            writeConfigFile("ormlite_mapping.txt", classes);
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }
}
