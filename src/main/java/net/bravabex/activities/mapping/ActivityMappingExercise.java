package net.bravabex.activities.mapping;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.ExerciseService;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.TrainingDay;

/**
 * Maps the exercises of a program to the user's own exercises. The program is read from the
 * application buffer, where its days hold the exercises prepared for mapping (id 0, so saving
 * them creates new exercises). One row per reference-book exercise of the program: choosing one
 * of the user's exercises makes every day of the program use that exercise, leaving "new
 * exercise" keeps the program's exercise as a new one. On confirmation the mapped program is put
 * back into the buffer and the screen returns RESULT_OK; the caller saves it.
 */
public class ActivityMappingExercise extends ActivityBase {

    /**
     * Read from the buffer in onCreate. mapExercises replaces exercises in its days' own lists,
     * then puts it back into the buffer.
     */
    private ProgramPayable program;

    /**
     * Position 0 is the "new exercise" entry and the rest are sorted by name. Every spinner's
     * adapter shares this list, so a spinner position is an index into it.
     */
    private List<Exercise> userExercises;

    /**
     * One exercise per reference-book id, in the order of the days and of the exercises within a
     * day.
     */
    private List<Exercise> programExercises;
    /**
     * Null on first start. After recreation it holds one saved position per entry of
     * programExercises, in the same order.
     */
    private List<Integer> listPositions;

    /**
     * mapExercises finds the row for any day's exercise by its reference id. Every reference id of
     * the program gets a spinner in initSpinners, so the lookup always finds one.
     */
    private Map<Integer, Spinner> spinnersByRefId = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity(R.layout.activity_exercise_mapping, R.string.toolbar_title_mapping_exercise);

        // The program must be read before initProgramExercises, and saved positions must be read
        // before initSpinners uses them.
        program = ApplicationGB.getInstance().getProgramPayableFromBuffer();
        initUserExercises();
        initProgramExercises();

        if (savedInstanceState != null) {
            listPositions = savedInstanceState.getIntegerArrayList("spinners_mapping_positions");
        }

        initSpinners();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This reuses the OK action under the "compare" title.
        menu.findItem(R.id.toolbar_action_ok)
                .setTitle(R.string.toolbar_action_compare).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.toolbar_action_ok:
                AnalyticsSender.get().logEvent("SCR_MAPPING_EXERCISE_TOOLBAR_OK");
                mapExercises();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // One spinner position per program exercise, in programExercises order; positions index
        // into userExercises, which are read and sorted the same way on recreation.
        ArrayList<Integer> listPositions = new ArrayList<>();

        for (Exercise programExercise : programExercises) {
            Spinner spinner = spinnersByRefId.get(programExercise.getRefId());
            listPositions.add(spinner.getSelectedItemPosition());
        }

        outState.putIntegerArrayList("spinners_mapping_positions", listPositions);
        super.onSaveInstanceState(outState);
    }

    /**
     * Left empty on purpose. Positions are read from the bundle in onCreate, before the spinners
     * are built.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // nothing to do here
    }

    private void initUserExercises() {
        ExerciseService exerciseService = new ExerciseService(getHelper());
        List<Exercise> listExercises = exerciseService.findAll();

        Collections.sort(listExercises, ComparatorFabric.getExerciseByName());

        // Inserted after sorting, so spinner position 0 always means "keep as a new exercise".
        listExercises.add(0, new Exercise(getString(R.string.exercise_mapping_spinner_new)));
        this.userExercises = listExercises;
    }

    private void initProgramExercises() {
        // These are copies, so sorting them leaves the order of the program's own days and
        // exercises unchanged.
        List<TrainingDay> days = new ArrayList<>(program.getTrainingDays());
        Collections.sort(days, ComparatorFabric.getTrainingDayByNumber());

        Map<Integer, Exercise> exercisesByRefId = new HashMap<>();
        List<Exercise> listExercises = new ArrayList<>();
        for (TrainingDay day : days) {
            List<Exercise> dayExercises = new ArrayList<>(day.getExercises());
            Collections.sort(dayExercises, ComparatorFabric.getExerciseByNumber());

            for (Exercise exercise : dayExercises) {
                // Exercises with the same reference id share one row, and the first one met keeps
                // it. For example, an exercise on days 1 and 3 gets one row, titled as on day 1.
                if (!exercisesByRefId.containsKey(exercise.getRefId())) {
                    exercisesByRefId.put(exercise.getRefId(), exercise);
                    listExercises.add(exercise);
                }
            }
        }

        this.programExercises = listExercises;
    }

    private void initSpinners() {
        ViewGroup containerSpinners = (ViewGroup) findViewById(R.id.container_mapping);

        for (int i = 0; i < programExercises.size(); i++) {
            Exercise programExercise = programExercises.get(i);

            int index;
            if (listPositions == null) { // then activity starts for the first time
                index = findUserExerciseIndex(programExercise);
            } else {
                index = listPositions.get(i);
            }

            View itemLayout = buildSpinnerGroup(programExercise, index);

            // hide divider for the last item
            if (i == programExercises.size() - 1) {
                itemLayout.findViewById(R.id.mapping_divider).setVisibility(View.GONE);
            }

            containerSpinners.addView(itemLayout);
        }
    }

    private View buildSpinnerGroup(Exercise programExercise, int index) {
        View itemLayout = UiUtils.getViewById(this, R.layout.item_mapping_spinner);
        TextView title = (TextView) itemLayout.findViewById(R.id.mapping_title);
        title.setText(programExercise.getName());

        Spinner spinner = (Spinner) itemLayout.findViewById(R.id.mapping_spinner);
        // All rows use the same userExercises list, so one position means the same exercise in
        // every row.
        ArrayAdapter<Exercise> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_normal,
                R.id.item_name_normal, userExercises);
        spinner.setAdapter(adapter);

        spinner.setSelection(index);
        spinnersByRefId.put(programExercise.getRefId(), spinner);
        return itemLayout;
    }

    /**
     * Preselects the user's exercise already linked to the same reference-book exercise, else the
     * first one with the same name (ignoring case); 0 ("new exercise") when there is neither.
     */
    private int findUserExerciseIndex(Exercise programExercise) {
        int refId = programExercise.getRefId();
        // The loop starts at 1 to skip the "new exercise" entry. A program exercise with reference
        // id 0 never matches by id and falls through to the name check.
        for (int index = 1; index < userExercises.size(); index++) {
            if (refId != 0 && userExercises.get(index).getRefId() == refId) {
                return index;
            }
        }

        for (int index = 1; index < userExercises.size(); index++) {
            if (userExercises.get(index).getName().equalsIgnoreCase(programExercise.getName())) {
                return index;
            }
        }

        return 0;
    }

    /**
     * Replaces each program exercise whose row has a user's exercise chosen by a copy of that
     * exercise (its id, name, texts, image, group and rest) that keeps the program's reference id,
     * number and combi-set. Saving the program then links the day to the user's exercise instead
     * of creating a new one.
     */
    private void mapExercises() {
        ExerciseService exerciseService = new ExerciseService(getHelper());
        // An exercise chosen in one row can replace exercises on several days. Caching means its
        // image is read from the database only once.
        Map<Long, byte[]> imagesById = new HashMap<>();

        for (TrainingDay day : program.getTrainingDays()) {
            List<Exercise> dayExercises = day.getExercises();
            // The loop uses an index because matching entries are replaced in place with set.
            for (int i = 0; i < dayExercises.size(); i++) {
                Exercise programExercise = dayExercises.get(i);
                Spinner spinner = spinnersByRefId.get(programExercise.getRefId());
                int position = spinner.getSelectedItemPosition();

                // Position 0 leaves the program's exercise as it is, so saving creates it as a new
                // exercise.
                if (position > 0) { // if user's exercise is selected
                    Exercise userExercise = userExercises.get(position);
                    long id = userExercise.getId();
                    // The list holds no images, and saving without one would erase the user's.
                    if (!imagesById.containsKey(id)) {
                        imagesById.put(id, exerciseService.getRawImageById(id));
                    }

                    // Each day gets its own object because each one takes that day's number and
                    // set.
                    Exercise mappedExercise = new Exercise(userExercise);
                    mappedExercise.setRawImage(imagesById.get(id));
                    mappedExercise.setRefId(programExercise.getRefId());
                    mappedExercise.setNumber(programExercise.getNumber());
                    mappedExercise.setSet(programExercise.getSet());
                    dayExercises.set(i, mappedExercise);
                }
            }
        }

        // The caller reads the mapped program from the buffer once it gets RESULT_OK, so the
        // buffer must be updated before finishing.
        ApplicationGB.getInstance().setProgramPayableToBuffer(program);
        setResult(RESULT_OK);
        finish();
    }
}
