/*
 * Assembles a program's full training plan: the program is read from the local datastore, then its
 * training days, their current-language locales and its training exercises are fetched from the
 * server, matched to each day by objectId, and turned into TrainingDay and Exercise view models
 * attached to a copy of the ProgramPayable. Each step feeds the next inside doInBackground, and
 * any exception, including the RuntimeExceptions raised for missing data, makes the result null;
 * the result and the exception are then passed to the listener in onPostExecute.
 */
package net.bravabex.shop.asyncs;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.shop.baas.ExerciseBAAS;
import net.bravabex.shop.baas.ExerciseExtendedBAAS;
import net.bravabex.shop.baas.ProgramBAAS;
import net.bravabex.shop.baas.TrainingDayBAAS;
import net.bravabex.shop.baas.TrainingDayLocaleBAAS;
import net.bravabex.shop.baas.TrainingExerciseBAAS;
import net.bravabex.utils.LanguageUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.TrainingDay;

public class AsyncProgramTrainingDetailsDownloader extends AsyncTask<ProgramPayable, Void, ProgramPayable> {

    public interface OnProgramDownloadFinishedListener {
        void onDownloadProgramPayableFinished(ProgramPayable program, Exception ex);
    }

    /**
     * Passed to setLimit on each server query, so at most 1000 rows come back per query; rows
     * beyond that are not returned.
     */
    private static final int PARSE_QUERY_OBJECTS_COUNT = 1000; // max objects per query

    private Exception _ex = null;
    private OnProgramDownloadFinishedListener _listener;
    /**
     * Database helper handed to Exercise.buildFromBAASList when the exercise view models are
     * built.
     */
    private ORMDBHelper _helper = null;


    public AsyncProgramTrainingDetailsDownloader(ORMDBHelper helper, OnProgramDownloadFinishedListener listener) {
        _helper = helper;
        _listener = listener;
    }

    public void setListener(OnProgramDownloadFinishedListener listener){
        _listener = listener;
    }

    @Override
    protected ProgramPayable doInBackground(ProgramPayable... programs) {
        ProgramPayable payable;
        try {
            // program
            ProgramPayable programPayable = programs[0];
            ProgramBAAS programBAAS = queryLocalProgramBAAS(programPayable.getBAASId());
            // Bitmap and SKU are set on the caller's object before cloning, so both the caller's
            // ProgramPayable and the clone carry them, while training days end up only on the
            // clone.
            programPayable.setBitmap(programBAAS.getImageSmall());
            programPayable.setSku(programBAAS.getProductSKU());
            ProgramPayable programClone = ProgramPayable.clone(programPayable);

            // training days
            List<TrainingDayBAAS> trainingDaysBAAS = queryRelatedTrainingDays(programBAAS);

            // tr.day locales
            List<TrainingDayLocaleBAAS> trainingDayLocales = queryRelatedTrainingLocalesBAAS(trainingDaysBAAS, programBAAS);
            // Throws when some day has no matching locale, which aborts the whole load.
            Map<TrainingDayBAAS, TrainingDayLocaleBAAS> dayLocalesMap = associateTrainingLocales(trainingDaysBAAS, trainingDayLocales);

            // exercises
            List<TrainingExerciseBAAS> trainingExerciseList = queryRelatedTrainingExerciseBAAS(programBAAS);
            Map<TrainingDayBAAS, List<ExerciseExtendedBAAS>> exercisesBAASMap = associateTrainingExercises(trainingDaysBAAS, trainingExerciseList);

            //construct models:
            payable = buildGBVMModels(programClone, dayLocalesMap, exercisesBAASMap);
        }
        catch (Exception ex) {
            _ex = ex;
            // Any failure, including missing days, locales or exercises, yields a null result
            // delivered with the exception.
            payable = null;
        }

        return payable;
    }

    private ProgramBAAS queryLocalProgramBAAS(String id) throws ParseException {
        // get related program from local datastore
        ParseQuery<ProgramBAAS> queryProgram = ParseQuery.getQuery(ProgramBAAS.class);
        queryProgram.fromLocalDatastore();
        ProgramBAAS programBAAS = queryProgram.get(id);
        return programBAAS;
    }

    private List<TrainingDayBAAS> queryRelatedTrainingDays(ProgramBAAS programBAAS) throws ParseException {
        //download training days related to program
        ParseQuery<TrainingDayBAAS> query = ParseQuery.getQuery(TrainingDayBAAS.class);
        // Queried from the server rather than the local datastore, so this step needs a
        // connection.
        query.whereEqualTo("programPointer", programBAAS);
        query.include("exerciseArray");
        query.setLimit(PARSE_QUERY_OBJECTS_COUNT);

        List<TrainingDayBAAS> trainingDaysBAAS = query.find();
        return trainingDaysBAAS;
    }

    /**
     * Fails with a RuntimeException before querying when no training days were found, so a program
     * without days never reaches model building.
     */
    private List<TrainingDayLocaleBAAS> queryRelatedTrainingLocalesBAAS(List<TrainingDayBAAS> trainingDays, ProgramBAAS programBAAS) throws ParseException {
        //download training day locales of the program
        if (trainingDays.size() == 0)
            throw new RuntimeException("Training day list is empty (because is not set in BAAS");

        ParseQuery<TrainingDayLocaleBAAS> query = ParseQuery.getQuery(TrainingDayLocaleBAAS.class);
        query.whereEqualTo("programPointer", programBAAS);
        // Only locales in the current Parse language are fetched; a day localized only in other
        // languages counts as missing.
        query.whereEqualTo("localeType", LanguageUtils.getLanguageForParse());
        // The included day pointer is what associateTrainingLocales compares against.
        query.include("trainingDayPointer"); // to associate with training day
        query.setLimit(PARSE_QUERY_OBJECTS_COUNT);
        List<TrainingDayLocaleBAAS> result = query.find();
        return result;
    }

    /**
     * For each day, scans all locales and keeps the one whose trainingDayPointer has the same
     * objectId; ids are compared, so a match does not depend on the pointer being the same object
     * as the queried day. If two locales point to the same day, the later one in the list wins.
     * Example: 3 days with locales for only 2 throws "Not all training days localized".
     */
    private Map<TrainingDayBAAS, TrainingDayLocaleBAAS> associateTrainingLocales(List<TrainingDayBAAS> days, List<TrainingDayLocaleBAAS> locales) {
        Map<TrainingDayBAAS, TrainingDayLocaleBAAS> map = new HashMap<>();
        for (TrainingDayBAAS day : days) {
            boolean found = false;
            for (TrainingDayLocaleBAAS locale : locales) {
                TrainingDayBAAS fromLocale = (TrainingDayBAAS)locale.get("trainingDayPointer");
                if (fromLocale.getObjectId().equals(day.getObjectId())) {
                    map.put(day, locale);
                    found = true;
                }
            }
            if (!found)
                throw new RuntimeException("Not all training days localized");
        }

        return map;
    }

    private List<TrainingExerciseBAAS> queryRelatedTrainingExerciseBAAS(ProgramBAAS programBAAS) throws ParseException {
        ParseQuery<TrainingExerciseBAAS> query = ParseQuery.getQuery(TrainingExerciseBAAS.class);
        query.whereEqualTo("programPointer", programBAAS);
        query.include("exercisePointer");
        query.include("trainingDayPointer"); //to define which training day contains exercise
        query.setLimit(PARSE_QUERY_OBJECTS_COUNT);

        List<TrainingExerciseBAAS> result = query.find();
        return result;
    }

    /**
     * Groups training exercises by day id, keeping the query order inside each day and wrapping
     * each with its number and combi-set value. Exercises pointing at a day outside the list are
     * dropped, and a day left with none throws, so 2 days where only one has exercises fails the
     * load.
     */
    private Map<TrainingDayBAAS, List<ExerciseExtendedBAAS>> associateTrainingExercises(List<TrainingDayBAAS> days, List<TrainingExerciseBAAS> trainingExercises) {
        Map<TrainingDayBAAS, List<ExerciseExtendedBAAS>> map = new HashMap<>();

        for (TrainingDayBAAS day : days) {
            List<ExerciseExtendedBAAS> exList = new ArrayList<>();
            for (TrainingExerciseBAAS trainingExercise : trainingExercises) {
                TrainingDayBAAS dayPointer = trainingExercise.getTrainingDay();
                if (dayPointer.getObjectId().equals(day.getObjectId())) {
                    ExerciseBAAS exBAAS = trainingExercise.getExercise();
                    int number = trainingExercise.getNumberValue();
                    int combiSet = trainingExercise.getCombiSet();
                    ExerciseExtendedBAAS extended = new ExerciseExtendedBAAS(exBAAS, number, combiSet);
                    exList.add(extended);
                }
            }
            if (exList.size() == 0)
                throw new RuntimeException("TrainingDay doesn't have exercises");

            map.put(day, exList);
        }

        return map;
    }

    private ProgramPayable buildGBVMModels(ProgramPayable programPayable, Map<TrainingDayBAAS, TrainingDayLocaleBAAS> dayLocalesMap, Map<TrainingDayBAAS, List<ExerciseExtendedBAAS>> exercisesBAASMap) {
        List<TrainingDay> trainingDays = new ArrayList<>(dayLocalesMap.size());

        // Days are added in the HashMap's iteration order, not in the order the server returned
        // them.
        for (Map.Entry<TrainingDayBAAS, TrainingDayLocaleBAAS> entry : dayLocalesMap.entrySet()) {
            TrainingDayBAAS dayBAAS = entry.getKey();
            TrainingDayLocaleBAAS localeBAAS = entry.getValue();
            TrainingDay day = TrainingDay.buildFromBAAS(dayBAAS, localeBAAS);

            // The lookup succeeds because both maps were keyed with the same day instances from
            // trainingDaysBAAS.
            List<ExerciseExtendedBAAS> exerciseBAASList = exercisesBAASMap.get(dayBAAS);

            List<Exercise> exercises = buildExercisesList(exerciseBAASList);
            day.setExercisesNoMapping(exercises);
            trainingDays.add(day);
        }
        programPayable.setTrainingDays(trainingDays);

        return programPayable;
    }

    private List<Exercise> buildExercisesList(List<ExerciseExtendedBAAS> exerciseBAASList) {
        // Conversion, including use of the helper, is done by Exercise.buildFromBAASList.
        List<Exercise> exercises = Exercise.buildFromBAASList(exerciseBAASList, _helper);
        return exercises;
    }

    @Override
    protected void onPostExecute(ProgramPayable result) {
        if(_listener != null) {
            // Runs on the UI thread; result is null whenever _ex is set.
            _listener.onDownloadProgramPayableFinished(result, _ex);
        }
    }
}
