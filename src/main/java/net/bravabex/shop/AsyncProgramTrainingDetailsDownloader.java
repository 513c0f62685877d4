/*
 * Completes a ProgramPayable with its full training content. First it reads the cached
 * ProgramBAAS, copies its small image and SKU onto the given payable, and clones the payable. It
 * then runs three network queries for the program: training days, day localizations in the current
 * language, and exercise-to-day links. Matching object ids join these into two maps keyed by the
 * same day instances, which are built into TrainingDay and Exercise view models on the clone. An
 * empty day list, a day without localization or a day without exercises throws; the listener then
 * gets null with the exception on the UI thread.
 */
package net.bravabex.shop;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.db.ORMDBHelper;
import net.bravabex.utils.LanguageUtils;
import net.bravabex.view_model.Exercise;
import net.bravabex.view_model.ProgramPayable;
import net.bravabex.view_model.TrainingDay;

public class AsyncProgramTrainingDetailsDownloader
        extends AsyncTask<ProgramPayable, Void, ProgramPayable> {
    public interface OnProgramDownloadFinishedListener {
        void onDownloadProgramPayableFinished(ProgramPayable program, Exception ex);
    }

    /**
     * Each Parse query below asks for up to this many rows; days, locales or exercise links beyond
     * it are not loaded.
     */
    public static final int PARSE_QUERY_OBJECTS_COUNT = 1000;//максимальное количество объектов в одном запросе

    private Exception _ex = null;
    private ORMDBHelper _helper = null;
    /**
     * Not set in doInBackground; setListener can replace it before completion, and onPostExecute
     * uses whatever is set then.
     */
    private OnProgramDownloadFinishedListener _listener;

    public AsyncProgramTrainingDetailsDownloader(ORMDBHelper helper,
                                                 OnProgramDownloadFinishedListener listener) {
        this._helper = helper;
        this._listener = listener;
    }

    public void setListener(OnProgramDownloadFinishedListener listener) {
        this._listener = listener;
    }

    @Override
    protected ProgramPayable doInBackground(ProgramPayable... programsPayable) {
        ProgramPayable result = null;
        try {
            //загружаем всю информацию о программе
            ProgramPayable programPayable = programsPayable[0];
            // The program must already be in the local datastore; otherwise ParseException ends
            // the task.
            ProgramBAAS programBAAS = queryLocalProgramBAAS(programPayable.getBAASId());
            //сохраняем малое изображение и SKU
            programPayable.setBitmap(programBAAS.getImageSmall());
            // The image and SKU are set on the caller's object before the clone is taken; the
            // training days are later set only on the clone.
            programPayable.setSku(programBAAS.getProductSKU());
            //клонируем программу
            ProgramPayable programClone = ProgramPayable.clone(programPayable);

            //запрашиваем дни тренировок
            List<TrainingDayBAAS> trainingDaysBAAS = queryRelatedTrainingDays(programBAAS);
            //локализуем дни тренировок
            List<TrainingDayLocaleBAAS> trainingDayLocales = queryRelatedTrainingLocalesBAAS(trainingDaysBAAS, programBAAS);
            //связываем дни тренировок с их локалями
            Map<TrainingDayBAAS, TrainingDayLocaleBAAS> dayLocalesMap =
                    associateTrainingLocales(trainingDaysBAAS, trainingDayLocales);

            //получаем все упражения для программы
            List<TrainingExerciseBAAS> trainingExerciseList = queryRelatedTrainingExerciseBAAS(programBAAS);
            //связываем упражнения с тренировочными днями
            Map<TrainingDayBAAS, List<ExerciseBAASExtended>> exercisesBAASMap =
                    associateTrainingExercises(trainingDaysBAAS, trainingExerciseList);

            //конвертируем все в модель представления
            result = buildGBVMModels(
                    programClone,
                    dayLocalesMap,
                    exercisesBAASMap);
        } catch (Exception ex) {
            // Any failure, including the RuntimeExceptions thrown by the helpers, leaves result
            // null.
            _ex = ex;
        }

        return result;
    }

    private ProgramBAAS queryLocalProgramBAAS(String id) throws ParseException {
        ParseQuery<ProgramBAAS> queryProgram = ParseQuery.getQuery(ProgramBAAS.class);
        queryProgram.fromLocalDatastore();
        ProgramBAAS programBAAS = queryProgram.get(id);
        return programBAAS;
    }

    private List<TrainingDayBAAS> queryRelatedTrainingDays(ProgramBAAS programBAAS) throws ParseException {
        //выгружаем связанные дни тренировок
        ParseQuery<TrainingDayBAAS> query = ParseQuery.getQuery(TrainingDayBAAS.class);
        // Unlike the program lookup, this query goes to the network rather than the local
        // datastore.
        query.whereEqualTo("programPointer", programBAAS);
        query.include("exerciseArray");
        //максимально возможное количество объектов
        query.setLimit(PARSE_QUERY_OBJECTS_COUNT);
        List<TrainingDayBAAS> trainingDaysBAAS = query.find();
        return trainingDaysBAAS;
    }

    private List<TrainingDayLocaleBAAS> queryRelatedTrainingLocalesBAAS(List<TrainingDayBAAS> trainingDays,
                                                                        ProgramBAAS programBAAS) throws ParseException {
        // An empty day list is treated as invalid content and thrown, which also stops the later
        // association steps.
        if (trainingDays.size() == 0) {
            throw new RuntimeException(
                    "Training day list is empty (because is not set in BAAS");
        }

        //запрашиваем все локали дней тренировок, которые относятся к данной программе
        //и данному языку пользователя
        ParseQuery<TrainingDayLocaleBAAS> query = ParseQuery.getQuery(TrainingDayLocaleBAAS.class);
        query.whereEqualTo("programPointer", programBAAS);
        // Locales are filtered by both program and user language, so a missing translation
        // surfaces in associateTrainingLocales.
        query.whereEqualTo("localeType",
                LanguageUtils.getLanguageForParse());
        //включаем указатель на день тренировки
        query.include("trainingDayPointer");
        //максимально возможное количество объектов
        query.setLimit(PARSE_QUERY_OBJECTS_COUNT);

        List<TrainingDayLocaleBAAS> result = query.find();
        return result;
    }

    /**
     * Nested scan that pairs each day with the locale whose day pointer has the same objectId. If
     * two locales point to one day, the later one overwrites the earlier. With days D1 and D2 and
     * only a locale for D1, D1 is mapped and D2 throws.
     */
    private Map<TrainingDayBAAS, TrainingDayLocaleBAAS> associateTrainingLocales(List<TrainingDayBAAS> days,
                                                                                 List<TrainingDayLocaleBAAS> locales) {
        Map<TrainingDayBAAS, TrainingDayLocaleBAAS> map = new HashMap<>();
        for (TrainingDayBAAS day : days) {
            boolean found = false;
            for (TrainingDayLocaleBAAS locale : locales) {
                TrainingDayBAAS fromLocale = (TrainingDayBAAS) locale
                        .get("trainingDayPointer");
                // Ids are compared because the pointer from the locale query and the day from the
                // day query are separate object instances.
                if (fromLocale.getObjectId().equals(day.getObjectId())) {
                    map.put(day, locale);
                    found = true;
                }
            }

            if (found == false) {
                throw new RuntimeException("Not all training days localized");
            }
        }

        return map;
    }

    /**
     * Fetches every exercise link of the program, with exercise and day pointers included so
     * getExercise and getTrainingDay need no further fetch.
     */
    private List<TrainingExerciseBAAS> queryRelatedTrainingExerciseBAAS(ProgramBAAS programBAAS) throws ParseException {
        ParseQuery<TrainingExerciseBAAS> query = ParseQuery.getQuery(TrainingExerciseBAAS.class);
        query.whereEqualTo("programPointer", programBAAS);
        query.include("exercisePointer");
        query.include("trainingDayPointer");
        //максимально возможное количество объектов
        query.setLimit(PARSE_QUERY_OBJECTS_COUNT);

        List<TrainingExerciseBAAS> result = query.find();
        return result;
    }

    /**
     * For each day, collects the links whose day pointer objectId matches, wrapping each exercise
     * with its number and combiSet, in query result order. Links pointing to days outside the list
     * are ignored, and a day with no links throws.
     */
    private Map<TrainingDayBAAS, List<ExerciseBAASExtended>> associateTrainingExercises(
            List<TrainingDayBAAS> days,
            List<TrainingExerciseBAAS> trainingExercises) {
        Map<TrainingDayBAAS, List<ExerciseBAASExtended>> map = new HashMap<>();

        for (TrainingDayBAAS day : days) {
            List<ExerciseBAASExtended> exList = new ArrayList<>();

            for (TrainingExerciseBAAS trainingExercise : trainingExercises) {
                TrainingDayBAAS dayPointer = trainingExercise.getTrainingDay();
                if (dayPointer.getObjectId().equals(day.getObjectId())) {
                    ExerciseBAAS exBAAS = trainingExercise.getExercise();
                    int number = trainingExercise.getNumberValue();
                    int combiSet = trainingExercise.getCombiSet();
                    ExerciseBAASExtended extended =
                            new ExerciseBAASExtended(exBAAS, number, combiSet);
                    exList.add(extended);
                }
            }

            if (exList.size() == 0) {
                throw new RuntimeException("TrainingDay doesn't have exercises");
            }

            map.put(day, exList);
        }

        return map;
    }

    //модифицируем ProgramPayable - добавляем все необходимые данные, чтобы в UI/БД
    // мы использовали одну и ту же модель
    private ProgramPayable buildGBVMModels(ProgramPayable programPayable,
                                           Map<TrainingDayBAAS, TrainingDayLocaleBAAS> dayLocalesMap,
                                           Map<TrainingDayBAAS, List<ExerciseBAASExtended>> exercisesBAASMap) {
        // Days are added in HashMap iteration order, not in the order of the day query.
        List<TrainingDay> trainingDays = new ArrayList<>(dayLocalesMap.size());

        for (Map.Entry<TrainingDayBAAS, TrainingDayLocaleBAAS> entry : dayLocalesMap.entrySet()) {
            TrainingDayBAAS dayBAAS = entry.getKey();
            TrainingDayLocaleBAAS localeBAAS = entry.getValue();
            TrainingDay day = TrainingDay.buildFromBAAS(dayBAAS, localeBAAS);

            // This lookup succeeds because both maps are keyed by the same TrainingDayBAAS
            // instances taken from trainingDaysBAAS.
            List<ExerciseBAASExtended> exerciseBAASList = exercisesBAASMap.get(dayBAAS);
            List<Exercise> exercises = buildExercisesList(exerciseBAASList);
            day.setExercisesNoMapping(exercises);

            trainingDays.add(day);
        }

        // Only the clone receives the days; it is the object returned to the listener.
        programPayable.setTrainingDays(trainingDays);
        return programPayable;
    }

    private List<Exercise> buildExercisesList(List<ExerciseBAASExtended> exerciseBAASList) {
        List<Exercise> exercises = Exercise.buildFromBAASList(exerciseBAASList, _helper);
        return exercises;
    }

    @Override
    protected void onPostExecute(ProgramPayable result) {
        // result is null whenever _ex is set.
        if (_listener != null) {
            _listener.onDownloadProgramPayableFinished(result, _ex);
        }
    }
}
