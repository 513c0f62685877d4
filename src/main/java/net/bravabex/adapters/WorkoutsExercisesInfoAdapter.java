/*
 * Turns a mixed list of Exercises and Workouts items into list rows. getView reuses or inflates
 * the row layout and caches its views in a ViewHolder. It then builds a TableLayout with a header
 * row of set numbers and one row per measure, where each cell holds that measure's value in a set.
 * An optional sum column and workload block follow, then the numbered set comments and the item's
 * note. The sum and workload flags are fixed by the constructor, and colours and paddings are read
 * from resources on each helper call.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Exercises;
import net.bravabex.models.Measures;
import net.bravabex.models.Sets;
import net.bravabex.models.Workouts;

/**
 * <p>
 * The list view adapter to show workouts or exercises information.
 * </p>
 *
 */
public class WorkoutsExercisesInfoAdapter extends ArrayAdapter<Object> {

    /**
     * Layout inflated into a new wrapper LinearLayout whenever no recycled view is supplied; it is
     * also handed to the ArrayAdapter superclass.
     */
    private int resourceId;
    /**
     * When true, checkSum adds a Σ column after the last set, holding each measure's total over
     * all sets.
     */
    private boolean sum;
    /**
     * When true, a "V" block showing StaticGB.calculateWorkload of the sets is placed after the
     * table.
     */
    private boolean workload;

    public WorkoutsExercisesInfoAdapter(Context context, int resourceId,
                                        List<Object> list, boolean sum, boolean workload) {
        super(context, resourceId, list);
        this.resourceId = resourceId;
        this.sum = sum;
        this.workload = workload;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout row;
        ViewHolder holder;
        // The layout is inflated into a fresh LinearLayout, so every row this adapter returns is a
        // LinearLayout and the cast in the recycled branch holds.
        if (convertView == null) {
            row = new LinearLayout(this.getContext());
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceId, row);

            holder = new ViewHolder();
            holder.combiSetExercisesInfo = (TextView) row.findViewById(R.id.combiSetExercisesInfo);
            StaticGB.setFontListItemSeparator(getContext(), holder.combiSetExercisesInfo);
            holder.nameExerciseWorkoutsDateWorkoutExercisesInfo = (TextView) row.findViewById(R.id.nameExerciseWorkoutsDateWorkoutExercisesInfo);
            StaticGB.setFontListItemSeparator(getContext(), holder.nameExerciseWorkoutsDateWorkoutExercisesInfo);
            holder.separator = row.findViewById(R.id.info_separator);
            holder.layoutSetsWorkoutsExercisesInfo = (LinearLayout) row.findViewById(R.id.layoutSetsWorkoutsExercisesInfo);
            holder.comments = (TextView) row.findViewById(R.id.commentsSets);
            holder.note = (TextView) row.findViewById(R.id.noteExercises);
            row.setTag(holder);
        } else {
            row = (LinearLayout) convertView;
            holder = (ViewHolder) row.getTag();
            // A recycled row still holds the previous item's table and workload block, which are
            // built dynamically; without this they would pile up under the new content.
            holder.layoutSetsWorkoutsExercisesInfo.removeAllViews();
        }

        Object object = this.getItem(position);
        String noteEx;
        ArrayList<Sets> listSets;
        // Any item that is not an Exercises is cast to Workouts; only exercises carry the
        // combined-set number, which is shown when it is above zero.
        if (object instanceof Exercises) {
            int combi = ((Exercises) object).getSet();
            if (combi > 0) {
                holder.combiSetExercisesInfo.setText(String.valueOf(combi));
                holder.combiSetExercisesInfo.setVisibility(View.VISIBLE);
            } else {
                holder.combiSetExercisesInfo.setVisibility(View.GONE);
            }
            holder.nameExerciseWorkoutsDateWorkoutExercisesInfo.setText(((Exercises) object).getName());
            listSets = ((Exercises) object).getListSets();
            noteEx = ((Exercises) object).getNote();
        } else {
            holder.nameExerciseWorkoutsDateWorkoutExercisesInfo.setText(StaticGB.dateToString(((Workouts) object).getDate(), getContext()));
            listSets = ((Workouts) object).getListSets();
            noteEx = ((Workouts) object).getNote();
        }

        // The table, workload and comments are built only when the item has sets; otherwise the
        // else branch hides them and uses transparent separators.
        if (!listSets.isEmpty()) {
            holder.combiSetExercisesInfo.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listview_separator));
            holder.nameExerciseWorkoutsDateWorkoutExercisesInfo.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listview_separator));
            holder.layoutSetsWorkoutsExercisesInfo.setPadding(this.getPadding(), 0, this.getPadding(), this.getPadding());
            // table
            TableLayout table = new TableLayout(this.getContext());
            // rows
            TableRow row2;
            TableRow rowSets;

            // Both text sizes come from integer resources and are applied as sp units.
            float nus = getContext().getResources().getInteger(R.integer.number_set_sum_workload_size);
            float very_small = getContext().getResources().getInteger(R.integer.value_size);
            // first row with the set numbers
            rowSets = new TableRow(this.getContext());
            // Blank corner cell so the set numbers sit above the value columns, leaving the first
            // column for the measure labels.
            TextView txtView = new TextView(getContext());
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nus);
            rowSets.addView(txtView);
            // Header cells pass sepVertical as true, which adds one pixel of right padding to
            // each.
            for (int ins = 0; ins < listSets.size(); ins++) {
                txtView = this.rowView(
                        String.valueOf(listSets.get(ins).getNumber()),
                        getTextColor(), nus, false, true);
                rowSets.addView(txtView);
                // The Σ header is added only after the last set, and only when sums are enabled.
                if (checkSum(ins, listSets)) {
                    txtView = this.rowView("\u03a3", getTextSumWorkloadColor(),
                            nus, false, true);
                    rowSets.addView(txtView);
                }
            }
            table.addView(rowSets);

            ArrayList<Measures> listAllMeasures;
            if (object instanceof Exercises) {
                listAllMeasures = ((Exercises) object).getListAllMeasures();
            } else {
                listAllMeasures = ((Workouts) object).getListAllMeasures();
            }

            // One table row per measure: a "name (unit)" label, then one cell per set in list
            // order, then the total cell when sums are on.
            for (int ins = 0; ins < listAllMeasures.size(); ins++) {
                row2 = new TableRow(this.getContext());
                Measures measures = listAllMeasures.get(ins);
                txtView = new TextView(this.getContext());
                txtView.setText(measures.getName() + " (" + measures.getUnit() + ")");
                txtView.setTextColor(this.getTextColor());
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, very_small);
                txtView
                        .setBackgroundDrawable(this.getContext()
                                .getResources()
                                .getDrawable(R.drawable.history_drw));
                txtView.setPadding(0, 0, this.getPadding(), 0);
                row2.addView(txtView);
                // Total for this measure only; it restarts at zero for every measure row.
                BigDecimal sum = new BigDecimal("0");
                ArrayList<Measures> listMeasures;
                Measures m;
                BigDecimal num;
                for (int setsCount = 0; setsCount < listSets.size(); setsCount++) {
                    listMeasures = listSets.get(setsCount).getListMeasures();
                    // The set's measures are scanned for the same id. The first match adds a value
                    // cell and breaks; reaching the last entry with no match adds a "-" cell. For
                    // ids [3, 5], id 5 matches at index 1, while id 7 falls through to index 1 and
                    // gets "-".
                    for (int ins2 = 0; ins2 < listMeasures.size(); ins2++) {
                        m = listMeasures.get(ins2);
                        if (measures.getId() == m.getId()) {
                            txtView = this.rowView(m.getValue(),
                                    this.getTextColor(), very_small, true, false);
                            row2.addView(txtView);
                            num = new BigDecimal("0");
                            // A value that cannot be parsed counts as zero in the total, but its
                            // raw text is still shown in the cell.
                            try {
                                num = new BigDecimal(m.getValue());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            sum = sum.add(num);
                            break;
                        } else {
                            if (ins2 == (listMeasures.size() - 1)) {
                                txtView = this.emptyView(very_small);
                                row2.addView(txtView);
                            }
                        }
                    }
                    // After the last set's cell the running total is formatted through
                    // StaticGB.formatValue and appended.
                    if (checkSum(setsCount, listSets)) {
                        txtView = this.rowView(StaticGB.formatValue(sum.toString()), getTextSumWorkloadColor(), very_small, true, false);
                        row2.addView(txtView);
                    }
                }
                table.addView(row2);
                // A one-pixel separator row goes between measure rows but not after the last one.
                // Its span of set count plus two covers the label column, every set column and the
                // Σ column.
                if (ins != (listAllMeasures.size() - 1)) {
                    row2 = new TableRow(this.getContext());
                    TableRow.LayoutParams params = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT);
                    params.span = listSets.size() + 2;
                    row2.addView(this.separatorHorizontalView(), params);
                    table.addView(row2);
                }
            }

            holder.layoutSetsWorkoutsExercisesInfo.addView(table);
            // The workload block sits beside the table in the same container: a "V" header over
            // the formatted workload value.
            if (workload) {
                // show the workload
                LinearLayout layoutWorkload = new LinearLayout(getContext());
                layoutWorkload.setOrientation(LinearLayout.VERTICAL);
                setWorkloadParams(layoutWorkload);
                TextView tvVolume = rowView("V", getTextSumWorkloadColor(), nus, false, true);
                TextView tvWorkload = rowView(StaticGB.formatValue(StaticGB.calculateWorkload(listSets).toString()), getTextSumWorkloadColor(), very_small, true, false);
                setWorkloadParams(tvWorkload);
                layoutWorkload.addView(tvVolume);
                layoutWorkload.addView(tvWorkload);
                holder.layoutSetsWorkoutsExercisesInfo.addView(layoutWorkload);
            }

            Sets set;
            String comentario;
            String comentarios;
            // comments
            StringBuilder sListComments = new StringBuilder();
            // Each comment is numbered by its position in the list plus one, not by the set's own
            // number. If only the second and fourth sets have comments, the text is "2 - …" and "4
            // - …" on separate lines.
            for (int ins = 0; ins < listSets.size(); ins++) {
                set = listSets.get(ins);
                comentario = set.getComment();
                if (!StaticGB.isEmpty(comentario)) {
                    if (sListComments.length() > 0) {
                        sListComments.append("\n");
                    }
                    sListComments.append((ins + 1) + " - " + comentario);
                }
            }
            comentarios = sListComments.toString();
            if (comentarios.length() > 0) {
                holder.comments.setText(comentarios);
                // The bottom padding is left off when a note follows, so the comments and the note
                // read as one block.
                if (!StaticGB.isEmpty(noteEx)) {
                    holder.comments.setPadding(this.getPadding(), 0, this.getPadding(), 0);
                } else {
                    holder.comments.setPadding(this.getPadding(), 0, this.getPadding(), this.getSmallPadding());
                }
                holder.comments.setVisibility(View.VISIBLE);
            } else {
                holder.comments.setVisibility(View.GONE);
            }
        } else {
            // With no sets, the header separators turn transparent and the set container loses its
            // padding, leaving no empty gap.
            holder.combiSetExercisesInfo.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listview_separator_transparence));
            holder.nameExerciseWorkoutsDateWorkoutExercisesInfo.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listview_separator_transparence));
            holder.layoutSetsWorkoutsExercisesInfo.setPadding(0, 0, 0, 0);
            holder.comments.setVisibility(View.GONE);
        }

        if (!StaticGB.isEmpty(noteEx)) {
            // note
            holder.note.setText(noteEx);
            // When the table sits above, the note gets no top padding; when it stands alone it
            // gets small padding on both top and bottom.
            if (!listSets.isEmpty()) {
                holder.note.setPadding(this.getPadding(), 0, this.getPadding(), this.getSmallPadding());
            } else {
                holder.note.setPadding(this.getPadding(), this.getSmallPadding(), this.getPadding(), this.getSmallPadding());
            }
            holder.note.setVisibility(View.VISIBLE);
        } else {
            holder.note.setVisibility(View.GONE);
        }

        // The separator is hidden only when the row has neither sets nor a note, that is, when
        // only the header line is shown.
        if (listSets.isEmpty() && StaticGB.isEmpty(noteEx)) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }

        return row;
    }

    /**
     * True only for the last set index and only when sums are enabled; with three sets, only index
     * 2 passes.
     */
    private boolean checkSum(int ins, ArrayList<Sets> listSets) {
        return ins == (listSets.size() - 1) && sum;
    }

    /**
     * Wraps the width and matches the parent's height, so the workload column stretches to the
     * container's height.
     */
    private void setWorkloadParams(View layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
    }

    /**
     * A one-pixel-high view filled with the separator colour, used as a horizontal rule between
     * measure rows.
     */
    private TextView separatorHorizontalView() {
        TextView separator = new TextView(this.getContext());
        separator.setHeight(1);
        separator.setBackgroundColor(this.getSeparatorsColor());

        return separator;
    }

    /**
     * Placeholder cell for a set that lacks the measure. It uses the same background and size as
     * value cells so the columns stay aligned.
     */
    private TextView emptyView(float texto) {
        TextView txtView = new TextView(this.getContext());
        txtView.setGravity(Gravity.CENTER);
        txtView.setText("-");
        txtView.setTextColor(this.getTextColor());
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, texto);
        txtView.setBackgroundDrawable(this.getContext().getResources()
                .getDrawable(R.drawable.history_drw));

        return txtView;
    }

    /**
     * Centred cell with the given text, colour and sp size. setBackground applies the history
     * background used by value cells, and sepVertical widens the right padding by one pixel.
     */
    private TextView rowView(String texto, int color, float size, boolean setBackground, boolean sepVertical) {
        TextView txtView = new TextView(this.getContext());
        txtView.setGravity(Gravity.CENTER);
        txtView.setText(texto);
        txtView.setTextColor(color);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (setBackground) {
            txtView.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.history_drw));
        }
        int paddingRight = this.getPadding();
        if (sepVertical) {
            paddingRight++;
        }
        txtView.setPadding(this.getPadding(), 0, paddingRight, 0);

        return txtView;
    }

    private int getTextColor() {
        return getContext().getResources().getColor(R.color.history_text);
    }

    private int getTextSumWorkloadColor() {
        return getContext().getResources().getColor(R.color.history_text_sum_workload);
    }

    private int getSeparatorsColor() {
        return getContext().getResources().getColor(R.color.history_separators);
    }

    /**
     * getDimension returns pixels as a float; the cast drops the fraction.
     */
    private int getPadding() {
        return (int) getContext().getResources().getDimension(R.dimen.padding_history);
    }

    private int getSmallPadding() {
        return (int) this.getContext().getResources().getDimension(R.dimen.padding_history_small);
    }

    /**
     * Cached in the row's tag on first inflation so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView nameExerciseWorkoutsDateWorkoutExercisesInfo;
        public TextView combiSetExercisesInfo;
        public View separator;
        public LinearLayout layoutSetsWorkoutsExercisesInfo;
        public TextView comments;
        public TextView note;

    }

}
