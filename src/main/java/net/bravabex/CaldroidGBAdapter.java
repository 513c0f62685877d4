/*
 * Renders each day cell of a month grid for a Caldroid calendar. Each cell shows the day number in
 * a style that depends on its month, a border for today or the selected day, and up to three
 * marker pins driven by a shared list of Cells. getView reuses recycled views through a ViewHolder
 * tag, styles the cell, then calls the three pin setters. Each pin setter hides its pin and then
 * scans the whole list for entries on the same day, month and year. The selected day is read from
 * StaticGB.selectedCell, and every selected cell view drawn is appended to
 * StaticGB.listSelectedViewCopyMonth.
 */
package net.bravabex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import net.bravabex.models.Cells;
import net.bravabex.models.Notes;

public class CaldroidGBAdapter extends CaldroidGridAdapter {

    /**
     * Per-day data for the pins, held by reference as passed in, so later changes to the list show
     * up on the next getView; each pin setter scans it fully for every cell drawn.
     */
    private ArrayList<Cells> listCells;

    public CaldroidGBAdapter(Context context, int month, int year,
                             HashMap<String, Object> caldroidData,
                             HashMap<String, Object> extraData,
                             ArrayList<Cells> listCells) {

        super(context, month, year, caldroidData, extraData);
        this.listCells = listCells;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cellView = null;
        final ViewHolder viewHolder;

        // For reuse
        if (convertView == null) {
            cellView = new LinearLayout(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with cellView as root attaches the layout as a child of the new
            // LinearLayout, which becomes the cell view that is returned and recycled.
            inflater.inflate(R.layout.calendar_cell, cellView);

            viewHolder = new ViewHolder();
            viewHolder.cellDate = (TextView) cellView.findViewById(R.id.cellDate);
            viewHolder.workoutPin = (LinearLayout) cellView.findViewById(R.id.workoutPin);
            viewHolder.measurementPin = (LinearLayout) cellView.findViewById(R.id.measurementPin);
            viewHolder.notePin = (LinearLayout) cellView.findViewById(R.id.notePin);
            // The holder is stored as the tag so the reuse branch below can skip the findViewById
            // lookups.
            cellView.setTag(viewHolder);
        }
        else {
            cellView = (LinearLayout) convertView;
            viewHolder = (ViewHolder) cellView.getTag();
        }

        // Get dateTime of this cell
        DateTime dateTime = this.datetimeList.get(position);

        // Set color of the dates in previous / next month
        viewHolder.cellDate.setText("" + dateTime.getDay());
        // Color and typeface are reset on every call because a recycled view may still carry the
        // other-month style from its previous date.
        viewHolder.cellDate.setTextColor(context.getResources().getColor(R.color.cell_current_date));
        viewHolder.cellDate.setTypeface(Typeface.DEFAULT_BOLD); // default - bold

        // DateTime months run from 1 to 12, as does the inherited month field, so leading and
        // trailing days from neighbouring months get the lighter, non-bold style.
        if (dateTime.getMonth() != month) {
            viewHolder.cellDate.setTextColor(context.getResources().getColor(R.color.cell_not_current_month));
            viewHolder.cellDate.setTypeface(Typeface.DEFAULT); // in other months - not bold
        }

        // Today's border takes precedence over selection. The selected check adds 1 to
        // Calendar.MONTH because Calendar counts months from 0 while DateTime counts from 1, e.g.
        // March is 2 in Calendar and 3 in DateTime.
        if (dateTime.equals(getToday())) {
            cellView.setBackgroundResource(R.drawable.cell_border_today);
        }
        // выделенная ячейка, если она не сегодня
        else if (StaticGB.selectedCell != null
                && dateTime.getDay() == StaticGB.selectedCell.get(Calendar.DAY_OF_MONTH)
                && dateTime.getMonth() == StaticGB.selectedCell.get(Calendar.MONTH) + 1
                && dateTime.getYear() == StaticGB.selectedCell.get(Calendar.YEAR)) {
            cellView.setBackgroundResource(R.drawable.cell_border_selected);
            // An entry is added each time the selected cell is drawn, including redraws, and
            // nothing here removes entries.
            StaticGB.listSelectedViewCopyMonth.add(cellView); // запоминаем выделенную ячейку
        }
        else {
            // Set explicitly so a recycled view does not keep a today or selected border.
            cellView.setBackgroundResource(R.drawable.cell_border_unselected);
        }

        setWorkoutPin(viewHolder, dateTime);
        setMeasurementPin(viewHolder, dateTime);
        setNotePin(viewHolder, dateTime);

        return cellView;
    }

    /**
     * Hiding first clears the state left by a recycled view. The loop does not stop at the first
     * match, so if several Cells share a date the pin shows when any of them has a non-empty
     * workout list.
     */
    private void setWorkoutPin(ViewHolder holder, DateTime dateTime) {
        holder.workoutPin.setVisibility(View.GONE);
        for (int i=0; i<this.listCells.size(); i++) {
            Cells cell = this.listCells.get(i);
            if (dateTime.getDay() == cell.getDay()
                    && dateTime.getMonth() == cell.getMonth()
                    && dateTime.getYear() == cell.getYear()) {
                ArrayList<Object> listWorkouts = cell.getListWorkouts();
                if (!listWorkouts.isEmpty()) {
                    holder.workoutPin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same matching as setWorkoutPin, driven by each matching cell's measurement list.
     */
    private void setMeasurementPin(ViewHolder holder, DateTime dateTime) {
        holder.measurementPin.setVisibility(View.GONE);
        for (int i=0; i<this.listCells.size(); i++) {
            Cells cell = this.listCells.get(i);
            if (dateTime.getDay() == cell.getDay()
                    && dateTime.getMonth() == cell.getMonth()
                    && dateTime.getYear() == cell.getYear()) {
                ArrayList<Object> listMeasurements = cell.getListMeasurements();
                if (!listMeasurements.isEmpty()) {
                    holder.measurementPin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same matching as setWorkoutPin, driven by each matching cell's note list.
     */
    private void setNotePin(ViewHolder holder, DateTime dateTime) {
        holder.notePin.setVisibility(View.GONE);
        for (int i=0; i<this.listCells.size(); i++) {
            Cells cell = this.listCells.get(i);
            if (dateTime.getDay() == cell.getDay()
                    && dateTime.getMonth() == cell.getMonth()
                    && dateTime.getYear() == cell.getYear()) {
                ArrayList<Notes> listNotes = cell.getListNotes();
                if (!listNotes.isEmpty()) {
                    holder.notePin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Caches the cell's child views so recycled cells are updated without searching the view tree
     * again.
     */
    private static class ViewHolder {
        public TextView cellDate;
        public LinearLayout workoutPin;
        public LinearLayout measurementPin;
        public LinearLayout notePin;
    }
}
