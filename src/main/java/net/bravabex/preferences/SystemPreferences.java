package net.bravabex.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.bravabex.activities.questionnaire.QuestionnaireModel;

/**
 * Wrapper over a single private SharedPreferences file holding app-wide state: timers, stopwatch,
 * selected tabs and spinner positions, rating and sharing counters, questionnaire answers and
 * consent flags. Each getter supplies its own default for a missing key, so changing a default
 * changes behaviour for every user who never saved that key.
 */
public class SystemPreferences {

    /**
     * Renaming this file name or any key below orphans values already stored on devices; reads
     * would silently fall back to the getter defaults.
     */
    private static final String PREFERENCES_SYSTEM_FILENAME = "preferencesSystem";
    private static final String KEY_SYSTEM_FUNCTIONALITY = "functionality";
    private static final String KEY_FIRST_START = "firstStart";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_SPINNER_AGE = "spinnerAge";
    private static final String KEY_SPINNER_AIM = "spinnerAim";
    private static final String KEY_SPINNER_LEVEL = "spinnerLevel";
    private static final String KEY_SPINNER_SEX = "spinnerSex";
    private static final String KEY_SELECT_LANGUAGE = "selectLanguage";
    private static final String KEY_NEW_PROGRAMS_AVAILABLE = "isNewProgramsAvailable";
    private static final String KEY_IS_MEASUREMENT_CONFIRMED = "isMeasurementConfirmed";
    private static final String KEY_GOOGLE_DRIVE_ROOT_GB_FOLDER_ID = "googleDriveRootGBFolderId";
    private static final String KEY_GOOGLE_DRIVE_BACKUP_FOLDER_ID = "googleDriveBackupFolderId";

    private static final String KEY_CURRENT_EXERCISE_ID = "currentExerciseId";
    private static final String KEY_VERSION_BAAS = "versionBAAS";

    private static final String KEY_CALCULATOR_RM_REPS = "calculatorReps";
    private static final String KEY_CALCULATOR_RM_WEIGHT = "calculatorWeight";

    private static final String KEY_START_TIME_WORKOUT = "startTimeWorkout";

    private static final String KEY_STATISTICS_SPINNER_EXERCISE = "exerciseId";
    private static final String KEY_STATISTICS_SPINNER_MEASURE = "measureId";
    private static final String KEY_STATISTICS_SPINNER_BODYMEASURE = "bodymeasureId";

    private static final String KEY_STATISTICS_SPINNER_EXERCISE_PERIOD = "exercisePeriodSelection";
    private static final String KEY_STATISTICS_SPINNER_MEASUREMENT_PERIOD = "bodymeasurePeriodSelection";
    private static final String KEY_BARS_SELECTED_PERIOD = "barsSelectedPeriod";
    private static final String KEY_STATISTICS_SPINNER_RESULTS = "resultSelection";
    private static final String KEY_STATISTICS_SELECTED_TAB = "statisticsSelectedTab";
    private static final String KEY_TRAINING_PROCESS_SELECTED_TAB = "trainingProcessSelectedTab";
    private static final String KEY_EXERCISE_ADD_SELECTED_TAB = "exerciseAddSelectedTab";
    private static final String KEY_REFERENCE_BOOK_SELECTED_TAB = "tabSelection";

    private static final String KEY_TIME_TIMER_REST = "timeTimer";
    private static final String KEY_STOP_TIME_TIMER_REST = "stopTimeTimer";
    private static final String KEY_STOPWATCH_START_TIME = "stopwatchStartTime";
    private static final String KEY_STOPWATCH_PAUSE_TIME = "stopwatchPauseTime";
    private static final String KEY_STOPWATCH_DELTA_TIME = "stopwatchDeltaTime";
    private static final String KEY_STOPWATCH_SHOW_TIME = "stopwatchShowTime";

    private static final String KEY_START_DATE_FOR_REVIEW = "startDateForReview";
    private static final String KEY_START_DATE_FOR_SHARE = "startDateForShare";
    private static final String KEY_START_DATE_FOR_INSTAGRAM = "startDateForInstagram";

    private static final String IS_USER_AGREE_GDPR = "IS_USER_AGREE_GDPR";
    private static final String IS_FIRST_SESSION_EVENT_SENT = "IS_FIRST_SESSION_EVENT_SENT";
    private static final String NEW_USER_IN_SUBSCRIPTION_VERSION = "new_user";
    private static final String QUESTIONNAIRE_MODEl = "questionnaire_model";
    private static final String IS_QUESTIONNAIRE_FINISHED = "is_questionnaire_finished";
    private static final String SESSION_NUMBER = "session_number";
    private static final String IS_WITH_SUBSCRIPTION = "is_with_subscription";
    private static final String RATE_US_SHOW_COUNT = "rate_us_show_count";
    private static final String IS_APP_RATED = "is_app_rated";
    private static final String FINISHED_MEASUREMENTS_AND_TRAINING_COUNT = "finished_measurements_and_training_count";

    private SharedPreferences preferences;

    public SystemPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREFERENCES_SYSTEM_FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Получение времени начала тренировки
     */

    public long getStartTimeWorkout() {
        return preferences.getLong(KEY_START_TIME_WORKOUT, 0);
    }

    /**
     * Сохранение времени старта тренировки
     *
     * @param startTimeWorkout время начала тренировки
     */

    public void setStartTimeWorkout(long startTimeWorkout) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_START_TIME_WORKOUT, startTimeWorkout);
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // the result is ignored here and in the other setters.
        editor.commit();
    }

    /**
     * Получение отсчитываемого значения времени таймера отдыха
     */

    public int getTimeTimerRest() {
        return preferences.getInt(KEY_TIME_TIMER_REST, 0);
    }
    /**
     * Сохранение отсчитываемого значения времени таймера отдыха
     *
     * @param startTime отсчитываемое значение времени таймера отдыха
     */

    public void setTimeTimerRest(int startTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_TIME_TIMER_REST, startTime);
        editor.commit();
    }

    /**
     * Получение времени остановки таймера отдыха
     */

    public long getStopTimeTimerRest() {
        return preferences.getLong(KEY_STOP_TIME_TIMER_REST, 0);
    }

    /**
     * Сохранение времени остановки таймера отдыха
     *
     * @param stopTime время остановки таймера отдыха
     */

    public void setStopTimeTimerRest(long stopTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STOP_TIME_TIMER_REST, stopTime);
        editor.commit();
    }

    /**
     * Получение текущей версии приложения
     */

    public int getVersionCode() {
        // Default 1 is returned when no version code was ever stored, so a first launch reads as
        // version 1 rather than 0.
        return preferences.getInt(KEY_VERSION_CODE, 1);
    }

    /**
     * Запись текущей версии кода
     * @param versionCode текущая версия кода
     */

    public void setVersionCode(int versionCode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_VERSION_CODE, versionCode);
        editor.commit();
    }

    /**
     * Получение даты первого запроса на размещение в инстаграм
     *
     * @return Дата первого запроса на размещение в инстаграм
     */
    public long getStartDateForInstagram() {
        return preferences.getLong(KEY_START_DATE_FOR_INSTAGRAM, 0);
    }

    /**
     * Сохранение даты первого запроса на размещение в инстаграм
     *
     * @param startDate Дата первого запроса на размещение в инстаграм
     */
    public void setStartDateForInstagram(long startDate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_START_DATE_FOR_INSTAGRAM, startDate);
        editor.commit();
    }

    /**
     * Получение даты первого запроса на шаринг
     *
     * @return Дата первого запроса на шаринг
     */
    public long getStartDateForShare() {
        return preferences.getLong(KEY_START_DATE_FOR_SHARE, 0);
    }

    /**
     * Сохранение первого запроса на шаринг
     *
     * @param startDateForShare Дата первого запроса на шаринг
     */
    public void setStartDateForShare(long startDateForShare) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_START_DATE_FOR_SHARE, startDateForShare);
        editor.commit();
    }

    /**
     * Получение даты первого запроса на оценку приложения
     *
     * @return Дата первого запроса на оценку приложения
     */
    public long getStartDateForReview() {
        return preferences.getLong(KEY_START_DATE_FOR_REVIEW, 0);
    }

    public void setStartDateForReview(long startDateForReview) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_START_DATE_FOR_REVIEW, startDateForReview);
        editor.commit();
    }

    /**
     * Получение времени старта секундомера
     */

    public long getStopWatchStartTime() {
        return preferences.getLong(KEY_STOPWATCH_START_TIME, 0);
    }

    /**
     * Сохранение времени запуска секундомера
     *
     * @param startTime время старта секундомера
     */

    public void setStopWatchStartTime(long startTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STOPWATCH_START_TIME, startTime);
        editor.commit();
    }

    /**
     * Получение времени паузы секундомера
     */

    public long getStopWatchPauseTime() {
        return preferences.getLong(KEY_STOPWATCH_PAUSE_TIME, 0);
    }

    /**
     * Сохранение времени паузы секундомера
     *
     * @param pauseTime время паузы секундомера
     */

    public void setStopWatchPauseTime(long pauseTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STOPWATCH_PAUSE_TIME, pauseTime);
        editor.commit();
    }

    /**
     * Получение дельты
     */

    public long getStopWatchDeltaTime() {
        return preferences.getLong(KEY_STOPWATCH_DELTA_TIME, 0);
    }

    /**
     * Сохранение дельты
     * @param startTime значение дельты секундомера
     */

    public void setStopWatchDeltaTime(long startTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STOPWATCH_DELTA_TIME, startTime);
        editor.commit();
    }

    /**
     * Получение времени показа секундомера
     */

    public long getStopWatchShowTime() {
        return preferences.getLong(KEY_STOPWATCH_SHOW_TIME, 0);
    }

    /**
     * Сохранение времени показа секундомера
     * @param showTime время показа
     */

    public void setStopWatchShowTime(long showTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STOPWATCH_SHOW_TIME, showTime);
        editor.commit();
    }

    /**
     * Получение флага первого старта
     */

    public boolean getFirstStart() {
        // Defaults to true: until setFirstStart(false) is stored, every launch is treated as the
        // first one.
        return preferences.getBoolean(KEY_FIRST_START, true);
    }

    /**
     * Сохранение флага первого старта
     *
     * @param firstStart флаг первого старта
     */

    public void setFirstStart(boolean firstStart) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_START, firstStart);
        editor.commit();
    }

    /**
     * Получение ид упражнения на экране статистики
     *
     * @return ид выбранного упражнения на экране статистики
     */

    public long getStatisticsSpinnerExerciseId() {
        return preferences.getLong(KEY_STATISTICS_SPINNER_EXERCISE, 0);
    }

    /**
     * Сохранение ид упражнения на экране статистики
     *
     * @param exerciseId - ид упражнения на экране статистики
     */

    public void setStatisticsSpinnerExerciseId(long exerciseId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STATISTICS_SPINNER_EXERCISE, exerciseId);
        editor.commit();
    }

    /**
     * Получение ид выбранного измерения на экране статистики
     *
     * @return ид выбранного измерения на экране статистики
     */

    public long getStatisticsSpinnerMeasureId() {
        return preferences.getLong(KEY_STATISTICS_SPINNER_MEASURE, 0);
    }

    /**
     * Сохранение ид выбранного измерения на экране статистики
     *
     * @param measureId - ид выбранного измерения на экране статистики
     */

    public void setStatisticsSpinnerMeasureId(long measureId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STATISTICS_SPINNER_MEASURE, measureId);
        editor.commit();
    }

    /**
     * Получение ид выбранного измерения тела на экране статистики
     *
     * @return ид выбранного измерения на экране статистики
     */

    public long getStatisticsSpinnerBodyMeasureId() {
        return preferences.getLong(KEY_STATISTICS_SPINNER_BODYMEASURE, 0);
    }

    /**
     * Сохранение ид выбранного измерения тела на экране статистики
     *
     * @param bodyMeasureId - ид выбранного измерения на экране статистики
     */

    public void setStatisticsSpinnerBodyMeasureId(long bodyMeasureId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_STATISTICS_SPINNER_BODYMEASURE, bodyMeasureId);
        editor.commit();
    }

    /**
     * Получение позиции спинера периода на экране статистики
     *
     * @return выбранный период
     */

    public int getStatisticsSpinnerExercisePeriodPos() {
        // Default spinner position 4 is used until the user picks a period; it must stay a valid
        // index of that spinner's items.
        return preferences.getInt(KEY_STATISTICS_SPINNER_EXERCISE_PERIOD, 4);
    }

    /**
     * Сохранение позиции спинера периода на экране статистики
     *
     * @param pos - позиция спинера периода
     */

    public void setStatisticsSpinnerExercisePeriodPos(int pos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_STATISTICS_SPINNER_EXERCISE_PERIOD, pos);
        editor.commit();
    }

    /**
     * Получение позиции спинера измерений на экране статистики
     *
     * @return позиция спинера периода
     */

    public int getStatisticsSpinnerMeasurementPeriodPos() {
        // Same default position 4 as the exercise period spinner.
        return preferences.getInt(KEY_STATISTICS_SPINNER_MEASUREMENT_PERIOD, 4);
    }

    /**
     * Сохранение позиции спинера измерений на экране статистики
     *
     * @param pos - позиция спинера измерений
     */

    public void setStatisticsSpinnerMeasurementPeriodPos(int pos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_STATISTICS_SPINNER_MEASUREMENT_PERIOD, pos);
        editor.commit();
    }

    /**
     * Получение позиции спинера результатов на экране статистики
     *
     * @return позиция спинера результатов
     */

    public int getStatisticsSpinnerResultPos() {
        return preferences.getInt(KEY_STATISTICS_SPINNER_RESULTS, 0);
    }

    /**
     * Сохранение позиции спинера результатов на экране статистики
     *
     * @param pos - позиция спинера результатов
     */

    public void setStatisticsSpinnerResultPos(int pos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_STATISTICS_SPINNER_RESULTS, pos);
        editor.commit();
    }

    /**
     * Получение номера открытого таба на экране статистики
     *
     * @return номер выбранного таба на экране статистики
     */

    public int getStatisticsSelectedTab() {
        return preferences.getInt(KEY_STATISTICS_SELECTED_TAB, 0);
    }

    /**
     * Сохранение номера открытого таба
     *
     * @param tabPos - номер таба на экране статистики
     */

    public void setStatisticsSelectedTab(int tabPos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_STATISTICS_SELECTED_TAB, tabPos);
        editor.commit();
    }

    /**
     * Получение номера открытого таба на экране тренировки
     *
     * @return номер выбранного таба на экране тренировки
     */

    public int getTrainingProcessSelectedTab() {
        return preferences.getInt(KEY_TRAINING_PROCESS_SELECTED_TAB, 0);
    }

    /**
     * Сохранение номера открытого таба на экране тренировки
     *
     * @param tabPos - номер таба на экране тренировки
     */

    public void setTrainingProcessSelectedTab(int tabPos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_TRAINING_PROCESS_SELECTED_TAB, tabPos);
        editor.commit();
    }

    /**
     * Получение таба, открытого после выбора упражнения в режиме добавления упражнения
     *
     * @return номер выбранного таба
     */

    public int getExerciseAddSelectedTab() {
        return preferences.getInt(KEY_EXERCISE_ADD_SELECTED_TAB, 0);
    }

    /**
     * Запись таба, открытого после выбора упражнения в режиме добавления упражнения
     *
     * @param tabPos - номер таба
     */

    public void setExerciseAddSelectedTab(int tabPos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_EXERCISE_ADD_SELECTED_TAB, tabPos);
        editor.commit();
    }

    /**
     * Получение номера открытого таба в справочнике
     *
     * @return номер выбранного таба
     */

    public int getReferenceBookSelectedTab() {
        return preferences.getInt(KEY_REFERENCE_BOOK_SELECTED_TAB, 0);
    }

    /**
     * Сохранение номера открытого таба в справочнике
     *
     * @param tabPos - номер таба
     */

    public void setReferenceBookSelectedTab(int tabPos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_REFERENCE_BOOK_SELECTED_TAB, tabPos);
        editor.commit();
    }

    /**
     * Сохранение значения статуса функциональности
     * @param txt - статус функциональности
     */

    public void setFunctionalityStatus(int txt) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SYSTEM_FUNCTIONALITY, txt);
        editor.commit();
    }
    public int getFunctionalityStatus() {
        // -1 is returned when no status has ever been stored, which lets callers tell "never set"
        // apart from any value written by setFunctionalityStatus.
        return preferences.getInt(KEY_SYSTEM_FUNCTIONALITY, -1);
    }

    public boolean isFunctionalityUnlock() {
        // Only the exact stored value 1 counts as unlocked; a missing key reads as -1 and any
        // other stored value also yields false.
        return preferences.getInt(KEY_SYSTEM_FUNCTIONALITY, -1) == 1;
    }

    /**
     * Получение количества повторений на калькуляторе 1ПМ
     *
     * @return количество повторений
     */

    public int getCalculatorRMReps() {
        // Defaults to 1 repetition so the calculator starts from a non-zero rep count.
        return preferences.getInt(KEY_CALCULATOR_RM_REPS, 1);
    }

    /**
     * Сохранение количества повторений на калькуляторе 1ПМ
     *
     * @param reps - количество повторений
     */

    public void setCalculatorRMReps(int reps) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_CALCULATOR_RM_REPS, reps);
        editor.commit();
    }

    /**
     * Получение веса на колькуляторе 1ПМ
     *
     * @return - вес
     */

    public float getCalculatorRMWeight() {
        // A 0 default cannot be told apart from a stored zero weight; containsCalculatorRMWeight
        // exists to make that distinction.
        return preferences.getFloat(KEY_CALCULATOR_RM_WEIGHT, 0);
    }

    /**
     * Сохранение веса упражнения на калькуляторе 1ПМ
     *
     * @param weight - вес
     */

    public void setCalculatorRMWeight(float weight) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(KEY_CALCULATOR_RM_WEIGHT, weight);
        editor.commit();
    }

    /**
     * Проверка на содержание веса на калькуляторе 1 ПМ
     *
     * @return - true если содержится, иначе false
     */

    public boolean containsCalculatorRMWeight() {
        // True only if a weight was stored at some point, even if it was 0.
        return preferences.contains(KEY_CALCULATOR_RM_WEIGHT);
    }

    /**
     * Получение идентификатора текущего выбранного упражнения
     *
     * @return - идентификатор текущего выбранного упражнения
     */
    public long getCurrentExerciseId() {
        return preferences.getLong(KEY_CURRENT_EXERCISE_ID, 0);
    }

    /**
     * Сохранение идентификтора текущего выбранного упражнения
     *
     * @param exerciseId - идентификатор текущего выбранного упражнения
     */
    public void setCurrentExerciseId(long exerciseId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_CURRENT_EXERCISE_ID, exerciseId);
        editor.commit();
    }

    /**
     * Получение версии бекенда
     *
     * @return - версия бекенда
     */
    public long getBAASVersion() {
        return preferences.getLong(KEY_VERSION_BAAS, 0L);
    }

    /**
     * Сохранение версии бекенда
     *
     * @param version - версия бекенда
     */
    public void setBAASVersion(long version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_VERSION_BAAS, version);
        editor.commit();
    }

    /**
     * Позиция возраста для анкеты пользователя
     *
     * @return - позиция возраста
     */
    public int getSpinnerAgePosition() {
        return preferences.getInt(KEY_SPINNER_AGE, 0);
    }

    /**
     * Сохранение позиции возраста для анкеты пользователя
     *
     * @param age - позиция возраста
     */

    public void setSpinnerAgePosition(int age) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SPINNER_AGE, age);
        editor.commit();
    }

    /**
     * Позиция цели для анкеты пользователя
     *
     * @return - позиция цели
     */
    public int getSpinnerAimPosition() {
        return preferences.getInt(KEY_SPINNER_AIM, 0);
    }

    /**
     * Сохранение позиции цели для анкеты пользователя
     *
     * @param aim - позиция цели
     */

    public void setSpinnerAimPosition(int aim) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SPINNER_AIM, aim);
        editor.commit();
    }

    /**
     * Позиция уровня подготовки для анкеты пользователя
     *
     * @return - позиция уровня подготовки
     */
    public int getSpinnerLevelPosition() {
        return preferences.getInt(KEY_SPINNER_LEVEL, 0);
    }

    /**
     * Сохранение позиции уровня подготовки для анкеты пользователя
     *
     * @param level - позиция уровня подготовки
     */

    public void setSpinnerLevelPosition(int level) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SPINNER_LEVEL, level);
        editor.commit();
    }

    /**
     * Позиция пола для анкеты пользователя
     *
     * @return - позиция пола
     */
    public int getSpinnerSexPosition() {
        return preferences.getInt(KEY_SPINNER_SEX, 0);
    }

    /**
     * Сохранение позиции пола для анкеты пользователя
     *
     * @param sex - позиция пола
     */

    public void setSpinnerSexPosition(int sex) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_SPINNER_SEX, sex);
        editor.commit();
    }

    /**
     * Получение статуса выбора языка
     *
     * @return - статус выбора языка
     */
    public boolean getSelectLanguage() {
        return preferences.getBoolean(KEY_SELECT_LANGUAGE, false);
    }

    /**
     * Сохранение статуса выбора языка
     */
    public void setSelectLanguage(boolean selectLanguage) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_SELECT_LANGUAGE, selectLanguage);
        editor.commit();
    }

    /**
     * Сохранение значения выбранного периода на экране статисики тренировок
     */
    public void setStatisticsWorkoutPeriod(int period) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_BARS_SELECTED_PERIOD, period);
        editor.commit();
    }

    /**
     * Получение выбранного периода для отображения статистики на экране тренировок
     *
     * @return выбранный период
     */
    public int getStatisticsSelectedWorkoutPeriod() {
        // Default period index is 1 here, unlike the statistics spinners, which default to 4.
        return preferences.getInt(KEY_BARS_SELECTED_PERIOD, 1);
    }

    public boolean isNewProgramsAvailable() {
        return preferences.getBoolean(KEY_NEW_PROGRAMS_AVAILABLE, false);
    }

    public void setNewProgramsAvailable(boolean newProgramsAvailable) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_NEW_PROGRAMS_AVAILABLE, newProgramsAvailable);
        editor.commit();
    }

    public boolean isMeasurementConfirmed() {
        return preferences.getBoolean(KEY_IS_MEASUREMENT_CONFIRMED, false);
    }

    public void setMeasurementConfirmed(boolean isMeasurementConfirmed) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_IS_MEASUREMENT_CONFIRMED, isMeasurementConfirmed);
        editor.commit();
    }

    public String getGoogleDriveRootGBFolderId() {
        // Returns an empty string, not null, when no folder id was stored; callers should check
        // for emptiness.
        return preferences.getString(KEY_GOOGLE_DRIVE_ROOT_GB_FOLDER_ID, "");
    }

    public void setGoogleDriveRootGBFolderId(String folderId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_GOOGLE_DRIVE_ROOT_GB_FOLDER_ID, folderId);
        editor.commit();
    }

    public String getGoogleDriveBackupFolderId() {
        // Same empty-string default as the root folder id.
        return preferences.getString(KEY_GOOGLE_DRIVE_BACKUP_FOLDER_ID, "");
    }

    public void setGoogleDriveBackupFolderId(String folderId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_GOOGLE_DRIVE_BACKUP_FOLDER_ID, folderId);
        editor.commit();
    }

    public boolean isNewUserInSubscriptionVersion() {
        return preferences.getBoolean(NEW_USER_IN_SUBSCRIPTION_VERSION, false);
    }

    @SuppressLint("ApplySharedPref")
    public void setNewUserInSubscriptionVersion(boolean isNewUser) {
        // The SuppressLint annotation only silences the lint hint to use apply(); commit() is kept
        // so the flag is on disk before this returns.
        preferences.edit().putBoolean(NEW_USER_IN_SUBSCRIPTION_VERSION, isNewUser).commit();
    }

    /**
     * @return true, если пользователь прошел опрос при первом запуске
     */
    public boolean isQuestionnaireFinished() {
        return preferences.getBoolean(IS_QUESTIONNAIRE_FINISHED, false);
    }

    @SuppressLint("ApplySharedPref")
    private void setQuestionnaireFinished() {
        // Private: it is only set through finishQuestionnaire, so the flag is never raised without
        // a model being saved alongside.
        preferences.edit().putBoolean(IS_QUESTIONNAIRE_FINISHED, true).commit();
    }

    /**
     * @return модель с ответами пользователя из опроса
     */
    public QuestionnaireModel getQuestionnaireModel() {
        Gson gson = new Gson();
        // The default "{}" makes Gson build an instance with default field values when nothing was
        // saved yet, so callers get an empty model instead of null before the questionnaire is
        // finished.
        String json = preferences.getString(QUESTIONNAIRE_MODEl, "{}");
        // Gson throws JsonSyntaxException if the stored string is not valid JSON for
        // QuestionnaireModel.
        return gson.fromJson(json, QuestionnaireModel.class);
    }

    /**
     * Сохранит модель с ответами пользователя из опроса
     * @param model модель с ответами пользователя
     */
    private void setQuestionnaireModel(QuestionnaireModel model) {
        Gson gson = new Gson();
        // Gson serialises a null model as the string "null", which fromJson later turns back into
        // null.
        String json = gson.toJson(model);
        // This write uses apply(), unlike the other setters that use commit(): it returns before
        // the value reaches disk, although later reads through this same SharedPreferences object
        // already see it.
        preferences.edit().putString(QUESTIONNAIRE_MODEl, json).apply();
    }

    /**
     * Сохраняет ответы из опроса и вызывает метод {@link #setQuestionnaireFinished()}
     * @param model модель с ответами пользователя
     */
    public void finishQuestionnaire(QuestionnaireModel model) {
        // The finished flag is committed synchronously before the model is written with apply(),
        // so a crash between the two can leave the flag true while the stored model is missing or
        // older; getQuestionnaireModel then falls back to "{}" and returns an empty model rather
        // than null.
        setQuestionnaireFinished();
        setQuestionnaireModel(model);
    }

    /**
     * Увеличивает счетчик с количеством активных сессий
     */
    @SuppressLint("ApplySharedPref")
    public void incrementSession() {
        // Read-increment-write is not atomic; two concurrent calls can read the same count and
        // both store count + 1, losing one increment. With no stored value the first call stores
        // 1.
        int sessionCount = getSessionNumber();
        preferences.edit().putInt(SESSION_NUMBER, ++sessionCount).commit();
    }

    /**
     * @return количество сессий
     */
    public int getSessionNumber() {
        return preferences.getInt(SESSION_NUMBER, 0);
    }

    /**
     * Устанавливает, оплачена ли подписка. true если оплачена
     */
    @SuppressLint("ApplySharedPref")
    public void setSubscriptionEnabled(boolean isWithSubscription) {
        // Committed synchronously so the subscription state is persisted before the caller goes
        // on.
        preferences.edit().putBoolean(IS_WITH_SUBSCRIPTION, isWithSubscription).commit();
    }

    public boolean isSubscriptionEnabled() {
        return preferences.getBoolean(IS_WITH_SUBSCRIPTION, false);
    }

    /**
     * Увеличить счетчик показа диалога с оценкой приложения
     */
    @SuppressLint("ApplySharedPref")
    public void incrementRateUsShowCounter() {
        // Same read-increment-write pattern as incrementSession: the first call stores 1, and
        // concurrent calls can lose an increment.
        int showsCount = getRateUsShowCount();
        preferences.edit().putInt(RATE_US_SHOW_COUNT, ++showsCount).commit();
    }

    /**
     * Получить количество показов диалога с оценкой приложения
     */
    public int getRateUsShowCount() {
        return preferences.getInt(RATE_US_SHOW_COUNT, 0);
    }

    /**
     * Устанавливает флаг, что пользователь оценил приложение
     */
    @SuppressLint("ApplySharedPref")
    public void setAppRated() {
        // There is no way to clear this flag through this class; once set, it stays true.
        preferences.edit().putBoolean(IS_APP_RATED, true).commit();
    }

    /**
     * Возвращает флаг, оценил ли пользователь приложение
     */
    public boolean isAppRated() {
        return preferences.getBoolean(IS_APP_RATED, false);
    }

    /**
     * Увеличить счетчик завершенных тренировок и снятых измерений
     */
    @SuppressLint("ApplySharedPref")
    public void incrementFinishedMeasurementsAndTrainingCount() {
        // Same read-increment-write pattern: the first call stores 1, and concurrent callers can
        // overwrite each other's increment.
        int finishedCount = getFinishedMeasurementsAndTrainingCount();
        preferences.edit().putInt(FINISHED_MEASUREMENTS_AND_TRAINING_COUNT, ++finishedCount).commit();
    }

    /**
     * Получить количество завершенных тренировок и снятых измерений
     */
    public int getFinishedMeasurementsAndTrainingCount() {
        return preferences.getInt(FINISHED_MEASUREMENTS_AND_TRAINING_COUNT, 0);
    }

    /**
     * Возвращает true, если согласие на обработку персональных данных дано
     */
    public boolean isUserAgreeGDPR() {
        return preferences.getBoolean(IS_USER_AGREE_GDPR, false);
    }

    /**
     * Устанавливает флаг, что пользователь дал согласие на обработку сроих пероснальных данных
     * @param isAgree true, если согласие дано
     */
    @SuppressLint("ApplySharedPref")
    public void setUserAgreeGDPR(boolean isAgree) {
        // Consent is committed synchronously so the stored choice is on disk before any processing
        // that depends on it.
        preferences.edit().putBoolean(IS_USER_AGREE_GDPR, isAgree).commit();
    }

    /**
     * @return true, если событие первой сессии было оправлено
     */
    public boolean isFirstSessionEventSent() {
        return preferences.getBoolean(IS_FIRST_SESSION_EVENT_SENT, false);
    }

    /**
     * Устанавливает флаг, что событие первой сессии отправленно
     */
    @SuppressLint("ApplySharedPref")
    public void setFirstSessionEventSent() {
        // One-way flag: once set it stays true, so the first-session event is reported at most
        // once per install.
        preferences.edit().putBoolean(IS_FIRST_SESSION_EVENT_SENT, true).commit();
    }

}
