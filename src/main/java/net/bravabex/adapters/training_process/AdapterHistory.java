/*
 * Builds the rows of a training history list. Type 1 rows show one recorded exercise, taking one
 * of two forms. An ExerciseHistory is titled by its workout date. A WorkoutHistory is titled by
 * the exercise name and may carry a combi-set badge. Below the title, each row draws a table with
 * one column per set and one row per measure, plus an optional sum column and workload block, the
 * set comments and the exercise note. Type 2 rows show a parameter icon, title and value. Popup
 * menus on each row open statistics, another history screen, sharing or workout editing. These
 * handlers read showButtonEdit, workoutId and exerciseId when the user taps, so those setters
 * decide what the menus do.
 */
package net.bravabex.adapters.training_process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.activities.statistics.ActivityStatistics;
import net.bravabex.activities.training_process.history.ActivityHistoryExercise;
import net.bravabex.activities.workout.ActivityWorkout;
import net.bravabex.adapters.AdapterTypedBase;
import net.bravabex.db.ORMDBHelper;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.ShareUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ExerciseHistory;
import net.bravabex.view_models.Measure;
import net.bravabex.view_models.ParameterHistory;
import net.bravabex.view_models.Set;
import net.bravabex.view_models.Workout;
import net.bravabex.view_models.WorkoutHistory;

public class AdapterHistory extends AdapterTypedBase {
    /**
     * Label of the badge that heads the workload block.
     */
    private static final String SET_WORKLOAD = "V";
    /**
     * Greek capital sigma, used as the header of the sum column.
     */
    private static final String SET_SUM = "\u03A3";
    /**
     * En dash, shown in a cell when a set has no value for a measure.
     */
    private static final String EMPTY_VALUE = "\u2013";

    /**
     * When true, a sum column is added after the last set.
     */
    private boolean sum;
    /**
     * When true, a workload total is drawn beside the table.
     */
    private boolean workload;
    /**
     * Popup, sharing and navigation code casts this to Activity, so the adapter needs an Activity
     * context.
     */
    private Context context;
    private ORMDBHelper helper;
    /**
     * Passed to workout-history sharing.
     */
    private long workoutId;
    /**
     * Used when sharing exercise history, and to pick which exercise becomes current when a
     * workout is opened for editing.
     */
    private long exerciseId;
    private boolean showButtonEdit;

    public AdapterHistory(List<AdapterItem> listItems, Context context, boolean sum, boolean workload, ORMDBHelper helper) {
        super(listItems);
        this.context = context;
        this.sum = sum;
        this.workload = workload;
        this.helper = helper;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        ViewHolder vh = null;
        // Type 1 is a history card and type 2 is a parameter line. Any other type returns null.
        if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
            vh = new ItemViewHolder(itemView);
        } else if (type == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parameter_multiline, parent, false);
            vh = new ItemParameterViewHolder(itemView);
        }
        return vh;
    }

    public class ItemViewHolder extends ViewHolder<Object> {
        private TextView itemCombiSet;
        private TextView itemName;
        private ImageView itemContext;
        private View divider;
        private LinearLayout layoutSets;
        private LinearLayout layoutCommentsSets;
        private ImageButton iconCommentsSets;
        private TextView commentsSets;
        private LinearLayout layoutNoteExercise;
        private ImageButton iconNoteExercise;
        private TextView noteExercise;

        public ItemViewHolder(View view) {
            super(view);
            itemCombiSet = (TextView) view.findViewById(R.id.item_combi_set);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemContext = (ImageView) view.findViewById(R.id.item_context);
            divider = view.findViewById(R.id.divider);
            layoutSets = (LinearLayout) view.findViewById(R.id.layout_sets);
            layoutCommentsSets = (LinearLayout) view.findViewById(R.id.layout_comments_sets);
            iconCommentsSets = (ImageButton) layoutCommentsSets.findViewById(R.id.history_icon);
            iconCommentsSets.setImageResource(R.drawable.ic_comment_text_green_24dp);
            commentsSets = (TextView) layoutCommentsSets.findViewById(R.id.history_text);
            layoutNoteExercise = (LinearLayout) view.findViewById(R.id.layout_note_exercise);
            iconNoteExercise = (ImageButton) layoutNoteExercise.findViewById(R.id.history_icon);
            iconNoteExercise.setImageResource(R.drawable.ic_tag_text_outline_green_24dp);
            noteExercise = (TextView) layoutNoteExercise.findViewById(R.id.history_text);
        }

        @Override
        public void fillData(Object item) {
            // Holders are recycled, so the table and workload views from the previous item are
            // removed before new ones are built.
            layoutSets.removeAllViews();

            List<Set> listSets;
            String exerciseNote;
            // Any item that is not an ExerciseHistory is cast to WorkoutHistory, so only these two
            // types may reach this holder.
            if (item instanceof ExerciseHistory) {
                final ExerciseHistory exerciseHistory = (ExerciseHistory) item;
                Workout workout = exerciseHistory.getWorkout();
                itemName.setText(DateFormatter.formatDateFull(workout.getDate()));
                listSets = exerciseHistory.getListSets();
                exerciseNote = exerciseHistory.getNote();
                initExerciseHistoryPopup(exerciseHistory, listSets);
            } else {
                final WorkoutHistory workoutHistory = (WorkoutHistory) item;
                Exercise exercise = workoutHistory.getExercise();
                int combiSet = exercise.getSet();
                // Only a positive combi-set number shows the badge. The background is mutated
                // before recoloring so other views that share the drawable keep their color.
                if (combiSet > 0) {
                    GradientDrawable shapeDrawable = (GradientDrawable) itemCombiSet.getBackground().mutate();
                    shapeDrawable.setColor(UiUtils.getCombiSetColor(combiSet, R.color.text_primary));
                    itemCombiSet.setText(String.valueOf(combiSet));
                    itemCombiSet.setVisibility(View.VISIBLE);
                } else {
                    itemCombiSet.setVisibility(View.GONE);
                }
                itemName.setText(exercise.getName());
                listSets = workoutHistory.getListSets();
                exerciseNote = workoutHistory.getNote();
                initWorkoutHistoryPopup(workoutHistory, listSets);
            }

            if (!listSets.isEmpty()) {
                int padding = context.getResources().getDimensionPixelOffset(R.dimen.history_padding);
                layoutSets.setPadding(padding, padding, padding, padding);

                // This call runs before the table is built because its result decides whether a
                // separator must follow the last measure row.
                StringBuilder sListComments = initCommentsSets(listSets);
                TableLayout table = new TableLayout(context);
                table.addView(initRowSets(listSets));

                List<Measure> listAllMeasures = getListAllMeasures(item);
                // This separator sits under the set-number header row.
                setSeparator(listSets, table);
                for (int i = 0; i < listAllMeasures.size(); i++) {
                    TableRow rowMeasureValues = new TableRow(context);
                    Measure measure = listAllMeasures.get(i);
                    TextView nameUnitMeasure = titleView(Formatter.formatMeasureTitle(measure));
                    rowMeasureValues.addView(nameUnitMeasure);
                    initRowsMeasureValues(listSets, measure, rowMeasureValues);
                    table.addView(rowMeasureValues);
                    // Every measure row except the last gets a separator beneath it. The last one
                    // gets a separator only when a comment block or a note follows. For example,
                    // with two measures and no comments or note, exactly one separator lies
                    // between the two measure rows.
                    if (i != listAllMeasures.size() - 1 || sListComments.length() > 0 || !exerciseNote.isEmpty()) {
                        setSeparator(listSets, table);
                    }
                }
                layoutSets.addView(table);

                // The workload block is added to layoutSets after the table, so it shows next to
                // the table rather than inside it.
                initWorkload(listSets);
            } else {
                // With no sets, no table is drawn. Padding and the comment block are cleared so a
                // recycled card shows no leftovers.
                layoutSets.setPadding(0, 0, 0, 0);
                layoutCommentsSets.setVisibility(View.GONE);
            }

            initNote(exerciseNote);
            // The divider is hidden only when the card has neither sets nor a note.
            initDivider(listSets, exerciseNote);
        }

        /**
         * The share entry needs at least one set. Otherwise a snackbar says there is nothing to
         * share.
         */
        private void initWorkoutHistoryPopup(final WorkoutHistory workoutHistory, final List<Set> listSets) {
            itemContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.showPopup(context, view, R.menu.popup_history_workout, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.popup_item_statistics:
                                    loadActivityStatistics(workoutHistory.getExercise());
                                    return true;
                                case R.id.popup_item_history:
                                    loadActivityHistory(workoutHistory.getExercise());
                                    return true;
                                case R.id.popup_item_share:
                                    if (!listSets.isEmpty()) {
                                        ShareUtils.shareWorkoutHistory((Activity) context, workoutHistory, helper, workoutId);
                                    } else {
                                        UiUtils.showSnack((Activity) context, R.string.message_no_results_for_share);
                                    }
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                }
            });
        }

        private void initExerciseHistoryPopup(final ExerciseHistory exerciseHistory, final List<Set> listSets) {
            itemContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu with an edit entry appears only after setShowButtonEdit(true). The
                    // flag is read on each tap.
                    final int menu = (showButtonEdit) ? R.menu.popup_history_exercise_with_edit : R.menu.popup_history_exercise;
                    UiUtils.showPopup(context, view, menu, new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.popup_item_edit:
                                    editWorkout(exerciseHistory.getWorkout());
                                    return true;
                                case R.id.popup_item_share:
                                    if (!listSets.isEmpty()) {
                                        ShareUtils.shareExerciseHistory((Activity) context, exerciseHistory, helper, exerciseId);
                                    } else {
                                        UiUtils.showSnack((Activity) context, R.string.message_no_results_for_share);
                                    }
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                }
            });
        }

        /**
         * Loads the workout's exercises through WorkoutService and marks the first one whose id
         * equals exerciseId as current. It then opens ActivityWorkout in EDIT mode with the
         * workout and its temporary copy.
         */
        private void editWorkout(Workout workout) {
            WorkoutService workoutService = new WorkoutService(helper);
            List<Exercise> listExercises = workoutService.findExercisesByWorkoutId(workout.getId(), true);
            for (Exercise exercise : listExercises) {
                if (exercise.getId() == exerciseId) {
                    exercise.setCurrent(true);
                    break;
                }
            }
            workout.addExercises(listExercises);
            Intent intent = new Intent(context, ActivityWorkout.class);
            intent.putExtra("workout", workout);
            intent.putExtra("workout_mode", ActivityWorkout.Mode.EDIT);
            intent.putExtra("temp_workout", workoutService.getTempWorkout(workout));
            long workoutId = ((Activity) context).getIntent().getLongExtra("workout_id", 0);
            // This is true only when the edited workout is the one whose id the hosting activity
            // received as "workout_id". A missing extra reads as 0.
            intent.putExtra("save_temp_workout_id", workout.getId() == workoutId);
            context.startActivity(intent);
        }

        /**
         * Opens exercise history with its edit button enabled. The hosting activity's intent must
         * carry a "workout" parcelable, or getId() fails on null.
         */
        private void loadActivityHistory(Exercise exercise) {
            Intent intent = new Intent(context, ActivityHistoryExercise.class);
            intent.putExtra("exercise", exercise);
            intent.putExtra("show_button_edit", true);
            Workout workout = ((Activity) context).getIntent().getParcelableExtra("workout");
            intent.putExtra("workout_id", workout.getId());
            context.startActivity(intent);
        }

        private void loadActivityStatistics(Exercise exercise) {
            Intent intent = new Intent(context, ActivityStatistics.class);
            intent.putExtra("exercise_id", exercise.getId());
            context.startActivity(intent);
        }

        /**
         * Joins the non-empty set comments as lines of the form "number - comment". For example,
         * set 1 "easy" and set 3 "failed" give "1 - easy\n3 - failed". The block is shown only
         * when the result is non-empty. Every set's comment must be non-null because isEmpty() is
         * called on it.
         */
        private StringBuilder initCommentsSets(List<Set> listSets) {
            StringBuilder sListComments = new StringBuilder();
            for (Set set : listSets) {
                String comment = set.getComment();
                if (!comment.isEmpty()) {
                    if (sListComments.length() > 0) {
                        sListComments.append("\n");
                    }
                    sListComments.append(set.getNumber()).append(" - ").append(comment);
                }
            }
            if (sListComments.length() > 0) {
                commentsSets.setText(sListComments);
                layoutCommentsSets.setVisibility(View.VISIBLE);
            } else {
                layoutCommentsSets.setVisibility(View.GONE);
            }
            return sListComments;
        }

        /**
         * The header row has a title cell, one orange badge per set number and, when sum is on, a
         * green sigma badge after the last set. This gives listSets.size() + 2 columns at most,
         * which matches the separator span.
         */
        private TableRow initRowSets(List<Set> listSets) {
            TableRow rowSets = new TableRow(context);
            rowSets.setGravity(Gravity.CENTER_VERTICAL);
            TextView header = headerView();
            rowSets.addView(header);
            for (int i = 0; i < listSets.size(); i++) {
                Set set = listSets.get(i);
                LinearLayout numberSet = setView(String.valueOf(set.getNumber()), R.color.app_base_orange);
                rowSets.addView(numberSet, getTableRowParams());
                if (checkSum(i, listSets)) {
                    LinearLayout sum = setView(SET_SUM, R.color.app_base_green);
                    rowSets.addView(sum, getTableRowParams());
                }
            }
            return rowSets;
        }

        private List<Measure> getListAllMeasures(Object item) {
            List<Measure> listAllMeasures;
            if (item instanceof ExerciseHistory) {
                ExerciseHistory exerciseHistory = (ExerciseHistory) item;
                listAllMeasures = exerciseHistory.getListAllMeasures();
            } else {
                WorkoutHistory workoutHistory = (WorkoutHistory) item;
                listAllMeasures = workoutHistory.getListAllMeasures();
            }
            return listAllMeasures;
        }

        /**
         * For each set, looks through that set's measures for one with the same id. A match adds
         * the value as a cell and adds it to the running total. Text that BigDecimal cannot parse
         * counts as 0. If the last measure of the set is checked without a match, a dash cell is
         * added instead. For example, searching id 7 in ids [3, 5] adds a dash at k = 1. When sum
         * is on, the total goes in after the last set: values "10" and "12.5" give 22.5, formatted
         * by Formatter.formatValue.
         */
        private void initRowsMeasureValues(List<Set> listSets, Measure measure, TableRow rowMeasureValues) {
            // BigDecimal is used so decimal values such as 12.5 add up without binary rounding
            // error.
            BigDecimal total = new BigDecimal("0");
            for (int j = 0; j < listSets.size(); j++) {
                Set set = listSets.get(j);
                List<Measure> listMeasures = set.getListMeasures();
                for (int k = 0; k < listMeasures.size(); k++) {
                    if (measure.getId() == listMeasures.get(k).getId()) {
                        String strValue = listMeasures.get(k).getValue();
                        TextView value = valueView(strValue);
                        rowMeasureValues.addView(value);
                        BigDecimal val;
                        try {
                            val = new BigDecimal(strValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                            val = new BigDecimal("0");
                        }
                        total = total.add(val);
                        break;
                    } else {
                        if (k == listMeasures.size() - 1) {
                            rowMeasureValues.addView(valueView(EMPTY_VALUE));
                        }
                    }
                }
                if (checkSum(j, listSets)) {
                    TextView sum = valueView(Formatter.formatValue(total.toString()));
                    rowMeasureValues.addView(sum);
                }
            }
        }

        private void initWorkload(List<Set> listSets) {
            if (workload) {
                LinearLayout layoutWorkload = new LinearLayout(context);
                layoutWorkload.setOrientation(LinearLayout.VERTICAL);
                layoutWorkload.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                LinearLayout workloadSymbol = setView(SET_WORKLOAD, R.color.app_base_green);
                // The total is computed by UiUtils.calculateWorkload over all sets of this card.
                BigDecimal total = UiUtils.calculateWorkload(listSets, helper, true);
                TextView workload = valueView(Formatter.formatValue(total.toString()));
                workload.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layoutWorkload.addView(workloadSymbol);
                layoutWorkload.addView(workload);
                layoutSets.addView(layoutWorkload);
            }
        }

        private void initNote(String exerciseNote) {
            if (!exerciseNote.isEmpty()) {
                noteExercise.setText(exerciseNote);
                layoutNoteExercise.setVisibility(View.VISIBLE);
            } else {
                layoutNoteExercise.setVisibility(View.GONE);
            }
        }

        private void initDivider(List<Set> listSets, String exerciseNote) {
            if (listSets.isEmpty() && exerciseNote.isEmpty()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds a fixed-size badge with the combi_set background tinted to colorId, wrapped in a
         * centered, padded vertical layout. mutate() keeps the tint from spreading to other views
         * that use the same drawable.
         */
        private LinearLayout setView(String value, int colorId) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(paramsLayout);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(getPadding(), getPadding(), getPadding(), getPadding());

            TextView set = new TextView(context);
            LinearLayout.LayoutParams paramsSet = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.history_set_size),
                    context.getResources().getDimensionPixelOffset(R.dimen.history_set_size));
            set.setLayoutParams(paramsSet);
            set.setGravity(Gravity.CENTER);
            set.setTextSize(getTextSizeSet());
            set.setTextColor(ContextCompat.getColor(context, R.color.history_set_text));
            set.setText(value);
            set.setBackgroundResource(R.drawable.combi_set);
            GradientDrawable shapeDrawable = (GradientDrawable) set.getBackground().mutate();
            shapeDrawable.setColor(ContextCompat.getColor(context, colorId));

            layout.addView(set);
            return layout;
        }

        private TextView headerView() {
            TextView header = new TextView(context);
            header.setText(R.string.history_header);
            header.setTextSize(getTextSizeMeasure());
            header.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
            header.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
            return header;
        }

        private TextView titleView(String value) {
            TextView title = new TextView(context);
            title.setText(value);
            title.setTextSize(getTextSize());
            title.setTextColor(getTextColor());
            title.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
            return title;
        }

        private TextView valueView(String v) {
            TextView value = new TextView(context);
            value.setGravity(Gravity.CENTER);
            value.setText(v);
            value.setTextSize(getTextSize());
            value.setTextColor(getTextColor());
            value.setPadding(getPadding(), getPadding(), getPadding(), getPadding());
            return value;
        }

        private int getTextColor() {
            return ContextCompat.getColor(context, R.color.text_primary);
        }

        /**
         * getDimension returns pixels, and setTextSize(float) reads its argument as sp. Dividing
         * by density turns the pixels back into the value given in the resources. For example, 24
         * px at density 1.5 gives 16.
         */
        private float getTextSize() {
            float density = getDensity();
            float size = context.getResources().getDimension(R.dimen.text_primary);
            return size / density;
        }

        private float getTextSizeMeasure() {
            float density = getDensity();
            float size = context.getResources().getDimension(R.dimen.history_measure);
            return size / density;
        }

        private float getTextSizeSet() {
            float density = getDensity();
            float size = context.getResources().getDimension(R.dimen.history_set);
            return size / density;
        }

        private float getDensity() {
            return context.getResources().getDisplayMetrics().density;
        }

        private TextView separatorHorizontalView() {
            TextView separator = new TextView(context);
            separator.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.divider));
            separator.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_on_grey));
            return separator;
        }

        /**
         * True only for the last set index, and only when sum is on. With three sets, that means j
         * == 2.
         */
        private boolean checkSum(int j, List<Set> listSets) {
            return j == listSets.size() - 1 && sum;
        }

        private void setSeparator(List<Set> listSets, TableLayout table) {
            TableRow rowSeparator = new TableRow(context);
            TableRow.LayoutParams params = getTableRowParams();
            params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.history_padding);
            // The separator spans the title column, every set column and one extra column for the
            // sum.
            params.span = listSets.size() + 2;
            rowSeparator.addView(separatorHorizontalView(), params);
            table.addView(rowSeparator);
        }

        private TableRow.LayoutParams getTableRowParams() {
            return new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        }

        private int getPadding() {
            return context.getResources().getDimensionPixelOffset(R.dimen.history_padding);
        }

    }

    public class ItemParameterViewHolder extends ViewHolder<ParameterHistory> {
        private ImageView itemIcon;
        private TextView itemTitle;
        private TextView itemValue;

        public ItemParameterViewHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.parameter_icon);
            itemTitle = (TextView) view.findViewById(R.id.parameter_title);
            itemValue = (TextView) view.findViewById(R.id.parameter_value);
            View itemContent = view.findViewById(R.id.parameter_content);
            // The cast requires the content view to sit directly in a FrameLayout. The right
            // margin comes from the application context's resources.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemContent.getLayoutParams();
            params.rightMargin = ApplicationGB.getContext().getResources().getDimensionPixelOffset(R.dimen.margin_16);
        }

        @Override
        public void fillData(ParameterHistory item) {
            itemIcon.setImageResource(item.getIcon());
            itemTitle.setText(item.getTitle());
            itemValue.setText(item.getValue());
        }

    }

    /**
     * Read each time an ExerciseHistory popup opens, so a change applies to the next tap.
     */
    public void setShowButtonEdit(boolean showButtonEdit) {
        this.showButtonEdit = showButtonEdit;
    }

    /**
     * Read when a WorkoutHistory share is chosen.
     */
    public void setWorkoutId(long workoutId) {
        this.workoutId = workoutId;
    }

    /**
     * Read when an ExerciseHistory share is chosen, and when a workout is opened for editing.
     */
    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }
}
