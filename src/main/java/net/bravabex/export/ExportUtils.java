/*
 * Exports workouts, exercises or body measurements as a CSV file in the export folder on external
 * storage. startExport first checks the functionality status through SystemUtils and the storage
 * write permission through Nammu, then export shows a preloader and builds and writes the file on
 * a background thread. Rows are collected as a list of String arrays by
 * getWorkoutsExercisesStrings or getMeasurementsStrings, where an empty array becomes a blank line
 * and leading empty strings push values into later columns. Numeric cells pass through
 * replaceSymbol so the decimal point becomes the separator chosen in preferences, and the CSV
 * column separator also comes from preferences.
 */
package net.bravabex.export;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.opencsv.CSVWriter;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.constants.Prefs;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.FilePathUtils;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.LanguageUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseHistory;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;
import net.bravabex.view_models.WorkoutHistory;

import org.apache.commons.io.output.FileWriterWithEncoding;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class ExportUtils {

    /**
     * Written into a set's cell when that set has no value for the measure, so values stay under
     * the set-number header they belong to.
     */
    private static final String EMPTY_VALUE = "–";

    /**
     * Метод запуска выгрузки
     *
     * @param activity           активити для показа диалогов
     * @param export             тип выгрузки
     * @param preferencesDefault настройки приложения
     * @param helper             вспомогательный класс работы с БД
     */
    public static void startExport(final Activity activity, final Export export,
                                   final DefaultPreferences preferencesDefault, final ORMDBHelper helper) {
        // When the functionality check fails nothing is exported and the subscription screen is
        // opened instead.
        if (SystemUtils.checkFunctionalityStatus(SingleSystemPreferences.getInstance())) {
            // With permission already granted the export starts at once; otherwise it starts from
            // the permission callback, and a refusal only shows a toast.
            if (Nammu.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                export(activity, export, preferencesDefault, helper);
            } else {
                Nammu.askForPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        export(activity, export, preferencesDefault, helper);
                    }

                    @Override
                    public void permissionRefused() {
                        UiUtils.showToast(activity, R.string.message_sd_access_denied);
                    }
                });
            }
        } else {
            SystemUtils.loadSubscriptionActivity(activity);
        }
    }

    /**
     * Непосредственно выгрузка данных
     *
     * @param activity           активити для показа диалогов
     * @param export             тип выгрузки
     * @param preferencesDefault настройки приложения
     * @param helper             вспомогательный класс работы с БД
     */
    private static void export(final Activity activity, final Export export,
                               final DefaultPreferences preferencesDefault, final ORMDBHelper helper) {

        // Logged once per export regardless of its type.
        AnalyticsSender.get().logEvent("SCR_SETTINGS_EXPORT");

        // Shown on the calling thread before the background work starts; the background thread
        // dismisses it through runOnUiThread at the end of run.
        final Dialog preloader = Dialogs.showPreloader(activity);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.createFolderIfNotExists(FileUtils.getExportFolder());
                // Checks the external storage root after trying to create the export folder; if it
                // is not writable only a toast with the folder path is shown and no file is
                // written.
                if (!Environment.getExternalStorageDirectory().canWrite()) {
                    UiUtils.showToast(activity, activity.getString(R.string.message_error_file_write_unable) + FilePathUtils.EXTERNAL_PATH_EXPORT_FOLDER);
                } else {
                    try {
                        final String name;
                        List<String[]> strings = null;
                        // Picks the file-name prefix and the row builder; workouts and exercises
                        // share one builder, which itself branches on the export type.
                        switch (export) {
                            case WORKOUTS:
                                name = activity.getString(R.string.export_workouts);
                                strings = getWorkoutsExercisesStrings(activity, export, preferencesDefault, helper);
                                break;
                            case EXERCISES:
                                name = activity.getString(R.string.export_exercises);
                                strings = getWorkoutsExercisesStrings(activity, export, preferencesDefault, helper);
                                break;
                            case MEASUREMENTS:
                                name = activity.getString(R.string.export_measurements);
                                strings = getMeasurementsStrings(preferencesDefault, helper);
                                break;
                            default:
                                name = null;
                                break;
                        }
                        // The file name is the export folder, the localized prefix, a date-time
                        // name for the current moment and the .csv extension.
                        String sdPath = FilePathUtils.EXTERNAL_PATH_EXPORT_FOLDER + name + FilePathUtils.getDateTimeName(System.currentTimeMillis()) + ".csv";
                        // Any file already at that path is removed before the new one is written.
                        FileUtils.deleteFileIfExists(FileUtils.getFileFromExternalStorage(sdPath));
                        // Only the first character of the stored separator is used, so this
                        // preference must hold a non-empty string for the writer to be built.
                        String separator = preferencesDefault.getString(Prefs.EXPORT_SEPARATOR, null);

                        final Writer writer;
                        // With Russian as the language the file is written in windows-1251;
                        // otherwise FileWriter uses the platform default charset.
                        if (LanguageUtils.isRusLanguage()) {
                            writer = new FileWriterWithEncoding(FileUtils.getFileFromExternalStorage(sdPath), "windows-1251");
                        } else {
                            writer = new FileWriter(FileUtils.getFileFromExternalStorage(sdPath));
                        }
                        CSVWriter csvWriter = new CSVWriter(writer, separator.charAt(0));
                        // Each array becomes one CSV record, and an empty array produces an empty
                        // line.
                        csvWriter.writeAll(strings);
                        // Closing the CSV writer also closes and flushes the underlying file
                        // writer.
                        csvWriter.close();

                        UiUtils.showSnack(activity, activity.getString(R.string.message_success_export) + FilePathUtils.EXTERNAL_PATH_EXPORT_FOLDER);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialogs.cancelPreloader(preloader);
                    }
                });
            }
        })).start();
    }

    /**
     * Сбор данных по тренировкам и упражнениям для выгрузки
     *
     * @param activity           активити для показа диалогов
     * @param export             тип выгрузки
     * @param preferencesDefault настройки приложения
     * @param helper             вспомогательный класс работы с БД
     * @return строки для выгрузки
     */
    private static List<String[]> getWorkoutsExercisesStrings(Activity activity, Export export,
                                                              DefaultPreferences preferencesDefault,
                                                              ORMDBHelper helper) {

        // Both preferences default to true: sum adds a total column after the last set, and
        // workload adds volume rows.
        boolean sum = preferencesDefault.getBoolean(Prefs.HISTORY_SUM, true);
        boolean workload = preferencesDefault.getBoolean(Prefs.HISTORY_WORKLOAD, true);
        List<String[]> strings = new ArrayList<>();
        String t;

        // Holds either Exercise or Workout objects so one loop can lay out both export types; each
        // item is told apart with instanceof.
        List<Object> listWoEx = new ArrayList<>();

        if (export == Export.EXERCISES) {
            listWoEx.addAll(getListExercises(helper));
        } else {
            listWoEx.addAll(getListWorkouts(helper));
        }

        for (int objectIndex = 0; objectIndex < listWoEx.size(); objectIndex++) {
            Object object = listWoEx.get(objectIndex);

            List<Object> listWoExHistories = new ArrayList<>();

            // An exercise block starts with its name and, if present, its comment, and its history
            // is each past workout that contains it.
            if (object instanceof Exercise) {
                Exercise exercise = (Exercise) object;

                strings.add(new String[]{exercise.getName()});

                String exerciseComment = exercise.getComment();
                if (!exerciseComment.isEmpty()) {
                    strings.add(new String[]{exerciseComment});
                }

                List<ExerciseHistory> listExerciseHistories = getExerciseData(helper, exercise);
                listWoExHistories.addAll(listExerciseHistories);

            } else {
                // A workout block starts with the full date, then optional name and comment, then
                // the duration for finished workouts only.
                Workout workout = (Workout) object;

                strings.add(new String[]{DateFormatter.formatDateFull(workout.getDate())});

                String workoutName = workout.getName();
                if (!workoutName.isEmpty()) {
                    strings.add(new String[]{workoutName});
                }

                String workoutComment = workout.getComment();
                if (!workoutComment.isEmpty()) {
                    strings.add(new String[]{workoutComment});
                }
                if (workout.getFinished() == WorkoutDb.FinishedState.FINISHED) { //если тренировка завершена - добавляем строчку со временем
                    strings.add(new String[]{DateFormatter.formatDuration(workout.getDuration())});
                }

                List<WorkoutHistory> listWorkoutHistories = getWorkoutData(helper, workout);
                listWoExHistories.addAll(listWorkoutHistories);

                // The workout's total volume row is computed from every exercise in it, with each
                // exercise given its own sets through addSets before UiUtils.getTotalWorkload is
                // called.
                if (workload && !listWoExHistories.isEmpty()) {
                    List<Exercise> exercises = new ArrayList<>();
                    for (WorkoutHistory workoutHistory : listWorkoutHistories) {
                        Exercise exercise = workoutHistory.getExercise();
                        exercise.addSets(workoutHistory.getListSets());
                        exercises.add(exercise);
                    }

                    t = UiUtils.getTotalWorkload(helper, exercises, true, true);
                    t = replaceSymbol(t, preferencesDefault);
                    strings.add(new String[]{t});
                }

            }

            // Separates the header rows from the first history block, only when there is at least
            // one history.
            if (!listWoExHistories.isEmpty()) {
                strings.add(new String[0]);
            }

            // Each history block puts its title in the second column (a workout date for an
            // exercise export, an exercise name for a workout export) and the set table from the
            // third column on.
            for (int historyIndex = 0; historyIndex < listWoExHistories.size(); historyIndex++) {
                Object objectHistory = listWoExHistories.get(historyIndex);

                List<Set> listSets;
                String exerciseNote;
                int combiSet;

                if (objectHistory instanceof ExerciseHistory) {
                    ExerciseHistory exerciseHistory = (ExerciseHistory) objectHistory;

                    Workout workout = exerciseHistory.getWorkout();
                    strings.add(new String[]{"", DateFormatter.formatDateFull(workout.getDate())});

                    listSets = exerciseHistory.getListSets();
                    exerciseNote = exerciseHistory.getNote();

                } else {
                    WorkoutHistory workoutHistory = (WorkoutHistory) objectHistory;

                    Exercise exercise = workoutHistory.getExercise();
                    strings.add(new String[]{"", exercise.getName()});

                    // A positive combi-set value adds a labelled row, e.g. value 2 gives the label
                    // followed by "2"; 0 or less adds nothing.
                    combiSet = exercise.getSet();
                    if (combiSet > 0) {
                        strings.add(new String[]{"", activity.getString(R.string.export_combi_set) + String.valueOf(combiSet)});
                    }

                    listSets = workoutHistory.getListSets();
                    exerciseNote = workoutHistory.getNote();

                }

                // Set-specific rows are written only when the history has sets; the note row below
                // is added either way.
                if (!listSets.isEmpty()) {
                    strings.add(initRowSets(listSets, sum, activity));

                    List<Measure> listAllMeasures = getListAllMeasures(objectHistory);

                    // One row per measure: two empty cells, the measure title, then one value per
                    // set in set order and, when sum is on, the total.
                    for (int i = 0; i < listAllMeasures.size(); i++) {
                        List<String> rowMeasureValues = new ArrayList<>();
                        rowMeasureValues.add("");
                        rowMeasureValues.add("");
                        Measure measure = listAllMeasures.get(i);
                        rowMeasureValues.add(Formatter.formatMeasureTitle(measure));
                        initRowsMeasureValues(listSets, measure, preferencesDefault, rowMeasureValues, sum);
                        strings.add(listToArray(rowMeasureValues));
                    }

                    initWorkload(helper, workload, listSets, preferencesDefault, strings);
                    initCommentsSets(listSets, strings);
                }

                initNote(exerciseNote, strings);

                // One blank line between history blocks and none after the last, so blocks do not
                // end in trailing blank lines.
                if (historyIndex != listWoExHistories.size() - 1) {
                    strings.add(new String[0]);
                }
            }

            // Two blank lines between top-level workouts or exercises and none after the last one.
            if (objectIndex != listWoEx.size() - 1) {
                strings.add(new String[0]);
                strings.add(new String[0]);
            }

        }
        return strings;
    }

    /**
     * Получение списка всех упражнений
     *
     * @param helper вспомогательный класс работы с БД
     * @return список упражнений
     */
    private static List<Exercise> getListExercises(ORMDBHelper helper) {
        // Loads every exercise and sorts it with the by-name comparator, giving the order of
        // blocks in the exercises export.
        ExerciseService exerciseService = new ExerciseService(helper);
        List<Exercise> listExercises = exerciseService.findAll();
        Collections.sort(listExercises, ComparatorFabric.getExerciseByName());
        return listExercises;
    }

    /**
     * Получение списка тренировок для выгрузки
     *
     * @param helper вспомогательный класс работы с БД
     * @return список тренировок
     */
    private static List<Workout> getListWorkouts(ORMDBHelper helper) {
        // Takes the workouts returned by findNotStartedWorkouts and sorts them with the
        // date-descending comparator.
        WorkoutService workoutService = new WorkoutService(helper);
        List<Workout> listWorkouts = workoutService.findNotStartedWorkouts();
        Collections.sort(listWorkouts, ComparatorFabric.getWorkoutByDateDESC());
        return listWorkouts;
    }

    /**
     * Получение списка всех подходов в указанной тренировке
     *
     * @param helper  вспомогательный класс работы с БД
     * @param workout тренировка, из которой получаем подходы
     * @return список упражнений с подходами
     */
    private static List<WorkoutHistory> getWorkoutData(ORMDBHelper helper, Workout workout) {
        // Sorts histories by exercise number and, within each, sorts the lists returned by
        // getListSets and getListAllMeasures in place; the export later calls the same getters, so
        // this order shows in the file when they return the stored lists.
        WorkoutService workoutService = new WorkoutService(helper);
        List<WorkoutHistory> listWorkoutHistories = workoutService.findWorkoutHistory(workout.getId());
        Collections.sort(listWorkoutHistories, ComparatorFabric.getWorkoutHistoryByExerciseNumberASC());
        for (WorkoutHistory workoutHistory : listWorkoutHistories) {
            List<Set> listSets = workoutHistory.getListSets();
            Collections.sort(listSets, ComparatorFabric.getSetByNumber());
            List<Measure> listMeasures = workoutHistory.getListAllMeasures();
            Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());
        }
        return listWorkoutHistories;
    }

    /**
     * Получение списка всех подходов для указанного упражнения
     *
     * @param helper   вспомогательный класс работы с БД
     * @param exercise упражнение, из которого получаем подходы
     * @return список подходов, отсортированый в обратном порядке (самые свежие тренировки выше)
     */
    private static List<ExerciseHistory> getExerciseData(ORMDBHelper helper, Exercise exercise) {
        // Same in-place sorting as getWorkoutData, but the histories are ordered with the
        // workout-date-descending comparator.
        ExerciseService exerciseService = new ExerciseService(helper);
        List<ExerciseHistory> listExerciseHistories = exerciseService.findExerciseHistory(exercise.getId());
        Collections.sort(listExerciseHistories, ComparatorFabric.getExerciseHistoryByWorkoutDateDESC());
        for (ExerciseHistory exerciseHistory : listExerciseHistories) {
            List<Set> listSets = exerciseHistory.getListSets();
            Collections.sort(listSets, ComparatorFabric.getSetByNumber());
            List<Measure> listMeasures = exerciseHistory.getListAllMeasures();
            Collections.sort(listMeasures, ComparatorFabric.getMeasureByName());
        }
        return listExerciseHistories;
    }

    /**
     * Заполнение первой строки в таблице для вывода записи
     *
     * @param listSets список подходов
     * @param sum      учет суммы
     * @param activity активити для доступа к ресурсам приложения
     * @return список подходов в одной строке
     */
    private static String[] initRowSets(List<Set> listSets, boolean sum, Activity activity) {
        // Three empty cells line up with the blank, title and measure-title columns of later rows;
        // e.g. sets numbered 1, 2, 3 with sum on give "", "", "", "1", "2", "3" and the sum label.
        List<String> rowSets = new ArrayList<>();
        rowSets.add("");
        rowSets.add("");
        rowSets.add("");
        for (int i = 0; i < listSets.size(); i++) {
            Set set = listSets.get(i);
            rowSets.add(String.valueOf(set.getNumber()) + "");
            if (checkSum(i, listSets, sum)) {
                rowSets.add(activity.getString(R.string.export_sum));
            }
        }
        return listToArray(rowSets);
    }

    /**
     * Проверка на учет суммы для генерации строки с суммарными значениями.
     *
     * @param index    индекс итерации цикла
     * @param listSets список подходов
     * @param sum      учет сумм
     * @return логическое значение учета сумм
     */
    private static boolean checkSum(int index, List<Set> listSets, boolean sum) {
        // True only at the final index and only when sum is enabled, e.g. index 2 of three sets,
        // so exactly one total cell is appended per row.
        return (index == listSets.size() - 1) && sum;
    }

    /**
     * Метод преобразования списка строк в массив строк
     *
     * @param list список строк
     * @return массив строк
     */
    private static String[] listToArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    /**
     * Получение списка всех измерений для выгрузки
     *
     * @param objectHistory объект WorkoutHistory или ExerciseHistory
     * @return список всех измерений
     */
    private static List<Measure> getListAllMeasures(Object objectHistory) {
        // Any object that is not an ExerciseHistory is cast to WorkoutHistory, so callers must
        // pass one of these two types.
        List<Measure> listAllMeasures;
        if (objectHistory instanceof ExerciseHistory) {
            ExerciseHistory exerciseHistory = (ExerciseHistory) objectHistory;
            listAllMeasures = exerciseHistory.getListAllMeasures();
        } else {
            WorkoutHistory workoutHistory = (WorkoutHistory) objectHistory;
            listAllMeasures = workoutHistory.getListAllMeasures();
        }
        return listAllMeasures;
    }

    /**
     * Основной метод для генерации значения сумм для записи в таблицу.
     *
     * @param listSets           список подходов
     * @param measure            измерение для выгрузки
     * @param preferencesDefault настройки приложения
     * @param rowMeasureValues   строка со значении измерений для выгрузки
     * @param sum                учет сумм
     */
    private static void initRowsMeasureValues(List<Set> listSets, Measure measure, DefaultPreferences preferencesDefault, List<String> rowMeasureValues, boolean sum) {
        // For each set, the set's measures are scanned for the measure's id; a match adds its
        // value and adds it to the total, and a scan that ends without a match adds EMPTY_VALUE.
        BigDecimal total = new BigDecimal("0");
        for (int j = 0; j < listSets.size(); j++) {
            Set set = listSets.get(j);
            List<Measure> listMeasures = set.getListMeasures();
            boolean addEmptyValue = true;
            for (int k = 0; k < listMeasures.size(); k++) {
                if (measure.getId() == listMeasures.get(k).getId()) {
                    addEmptyValue = false;
                    // The cell gets the value with its decimal point replaced, while the total
                    // parses the original string, so "10.5" and "12" give cells "10,5" and "12"
                    // with a comma separator and a total of 22.5.
                    String v = listMeasures.get(k).getValue();
                    v = replaceSymbol(v, preferencesDefault);
                    rowMeasureValues.add(v);
                    BigDecimal val;
                    try {
                        val = new BigDecimal(listMeasures.get(k).getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        val = new BigDecimal("0");
                    }
                    total = total.add(val);
                    break;
                } else if (k == listMeasures.size() - 1 && addEmptyValue) {
                    rowMeasureValues.add(EMPTY_VALUE);
                }
            }
            // After the last set the running total is formatted by Formatter.formatValue, given
            // the preferred decimal separator and appended as the final cell.
            if (checkSum(j, listSets, sum)) {
                String t = Formatter.formatValue(total.toString());
                t = replaceSymbol(t, preferencesDefault);
                rowMeasureValues.add(t);
            }
        }
    }

    /**
     * Расчет и добавление строки с объемом тренировки.
     *
     * @param helper             вспомогательный класс работы с БД
     * @param workload           учет объема тренировки
     * @param listSets           список подходов
     * @param preferencesDefault настройки приложения
     * @param strings            список строк с данными для выгрузки
     */
    private static void initWorkload(ORMDBHelper helper, boolean workload, List<Set> listSets, DefaultPreferences preferencesDefault, List<String[]> strings) {
        // Adds a row with "V = " followed by the volume from UiUtils.calculateWorkload in the
        // third column, only when workload export is enabled.
        if (workload) {
            BigDecimal total = UiUtils.calculateWorkload(listSets, helper, true);
            String t = Formatter.formatValue(total.toString());
            t = replaceSymbol(t, preferencesDefault);
            strings.add(new String[]{"", "", "V = " + t});
        }
    }

    /**
     * Заполнение и добавление строки с комментариями к подходам
     *
     * @param listSets список подходов
     * @param strings  список строк с данными для выгрузки
     */
    private static void initCommentsSets(List<Set> listSets, List<String[]> strings) {
        // Joins all non-empty set comments into one multi-line cell, each prefixed by the set's
        // 1-based position in the sorted list, e.g. comments on the first and third sets give "1 -
        // a" and "3 - c" on separate lines.
        StringBuilder sListComments = new StringBuilder();
        for (int i = 0; i < listSets.size(); i++) {
            Set set = listSets.get(i);
            String comment = set.getComment();
            if (!comment.isEmpty()) {
                if (sListComments.length() > 0) {
                    sListComments.append("\n");
                }
                sListComments.append(i + 1).append(" - ").append(comment);
            }
        }
        // No row is added when no set has a comment.
        if (sListComments.length() > 0) {
            strings.add(new String[]{"", "", sListComments.toString()});
        }
    }

    /**
     * Метод для добавления строки с примечанием
     *
     * @param exerciseNote примечание к упражнению
     * @param strings      список строк с данными для выгрузки
     */
    private static void initNote(String exerciseNote, List<String[]> strings) {
        // Placed in the third column, under the set table, only when the note is non-empty.
        if (!exerciseNote.isEmpty()) {
            strings.add(new String[]{"", "", exerciseNote});
        }
    }

    /**
     * Подготовка к выгрузке измерений тела
     *
     * @param preferencesDefault настройки приложения
     * @param helper             вспомогательный класс работы с БД
     * @return список строк для записи в файл выгрузки
     */
    private static List<String[]> getMeasurementsStrings(DefaultPreferences preferencesDefault, ORMDBHelper helper) {
        // Each measurement gets its date, an optional comment and a blank line, then one row per
        // body measure holding an empty cell, name, value with the preferred decimal separator,
        // and unit.
        List<String[]> strings = new ArrayList<>();
        MeasurementService measurementService = new MeasurementService(helper);
        List<Measurement> listMeasurements = measurementService.findAll();
        Collections.sort(listMeasurements, ComparatorFabric.getMeasurementByDate());
        for (int i = 0; i < listMeasurements.size(); i++) {
            Measurement measurement = listMeasurements.get(i);

            strings.add(new String[]{DateFormatter.formatDateFull(measurement.getDate())});

            String measurementComment = measurement.getComment();
            if (!measurementComment.isEmpty()) {
                strings.add(new String[]{measurementComment});
            }

            strings.add(new String[0]);

            // Body measures are loaded into the measurement before reading getListBodyMeasures,
            // which is then sorted by name.
            setListBodyMeasures(helper, measurement);

            List<BodyMeasure> listBodyMeasures = measurement.getListBodyMeasures();
            Collections.sort(listBodyMeasures, ComparatorFabric.getBodyMeasureByName());

            for (BodyMeasure bodyMeasure : listBodyMeasures) {
                String value = bodyMeasure.getValue();
                value = replaceSymbol(value, preferencesDefault);
                strings.add(new String[]{"", bodyMeasure.getName(), value, bodyMeasure.getUnit()});
            }

            // Two blank lines separate measurements, with none after the last.
            if (i != listMeasurements.size() - 1) {
                strings.add(new String[0]);
                strings.add(new String[0]);
            }

        }
        return strings;
    }

    /**
     * Заполнение списка измерений тела указанного объекта Measurement
     *
     * @param helper      вспомогательный класс работы с БД
     * @param measurement объект измерения
     */
    private static void setListBodyMeasures(ORMDBHelper helper, Measurement measurement) {
        BodyMeasureService bodyMeasureService = new BodyMeasureService(helper);
        // Adds the body measures found for this measurement's id to the measurement object through
        // addBodyMeasures.
        List<BodyMeasure> listBodyMeasures = bodyMeasureService.findBodyMeasuresByMeasurementId(measurement.getId());
        measurement.addBodyMeasures(listBodyMeasures);
    }

    /**
     * Вспомогательный метод для замены точки на выбранный десятичный разделитель в выгружаемом значении
     *
     * @param s                  выгружаемое значение
     * @param preferencesDefault настройки приложения
     * @return выгружаемое значение с десятичным разделителем
     */
    private static String replaceSymbol(String s, DefaultPreferences preferencesDefault) {
        // Replaces every '.' with the first character of the decimal separator preference, e.g.
        // "12.5" with "," gives "12,5"; that preference must hold a non-empty string.
        return s.replace('.', preferencesDefault.getString(Prefs.EXPORT_DECIMAL_SEPARATOR, null).charAt(0));
    }

}
