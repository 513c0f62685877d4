/*
 * Draws each day cell of a Caldroid month grid: the day number, a marker for today or for days
 * with events, and up to three event pins. getView reuses a ViewHolder cached as the view tag and
 * styles the date text by whether the day belongs to this adapter's month. It then calls the
 * workout, measurement and note pin setters; each hides its pin first, then scans the shared Cell
 * list for one with the same day, month and year. A day with events that is not today gets the
 * passive marker after the pins are set, so it never replaces the active today marker.
 */
package net.bravabex.ui.view.caldroid;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.bravabex.R;
import net.bravabex.db.models.WorkoutDb;
import net.bravabex.view_models.Cell;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Note;
import net.bravabex.view_models.Workout;

public class AdapterCaldroidGB extends CaldroidGridAdapter {

    /**
     * Held by reference from the fragment, so changes to its contents show up on the next bind;
     * each pin setter scans it once per cell, so it must be non-null whenever getView runs.
     */
    private List<Cell> listCells;

    public AdapterCaldroidGB(Context context, int month, int year,
        Map<String, Object> caldroidData, Map<String, Object> extraData,
        List<Cell> listCells) {
        super(context, month, year, caldroidData, extraData);

        this.listCells = listCells;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cellView;
        ViewHolder holder;

        // Without a recycled view, the layout is inflated into a new LinearLayout and its children
        // are cached in a holder stored as the tag, so later binds skip findViewById.
        if (convertView == null) {
            cellView = new LinearLayout(context);
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(inflater);
            vi.inflate(R.layout.calendar_cell, cellView);

            holder = new ViewHolder();
            holder.cellCurrent = (ImageView) cellView.findViewById(R.id.cell_current);
            holder.cellDate = (TextView) cellView.findViewById(R.id.cell_date);
            holder.workoutPin = (ImageView) cellView.findViewById(R.id.workout_pin);
            holder.measurementPin = (ImageView) cellView.findViewById(R.id.measurement_pin);
            holder.notePin = (ImageView) cellView.findViewById(R.id.note_pin);
            cellView.setTag(holder);
        } else {
            cellView = (LinearLayout) convertView;
            holder = (ViewHolder) cellView.getTag();
        }

        DateTime dateTime = datetimeList.get(position);
        holder.cellDate.setText(String.valueOf(dateTime.getDay()));
        // Colour and typeface are reset on every bind because a recycled view may still carry the
        // grey, non-bold style of an adjacent-month day it showed before.
        holder.cellDate.setTextColor(ContextCompat.getColor(context, R.color.cell_date));
        holder.cellDate.setTypeface(Typeface.DEFAULT_BOLD);
        if (dateTime.getMonth() != month) {
            holder.cellDate.setTextColor(ContextCompat.getColor(context,
                R.color.cell_date_not_current_month));
            holder.cellDate.setTypeface(Typeface.DEFAULT);
        }

        // 'current day'
        if (dateTime.equals(getToday())) {
            holder.cellCurrent.setImageResource(R.drawable.ic_calendar_date_active_34x24dp);
            holder.cellCurrent.setVisibility(View.VISIBLE);
        } else {
            // Clearing the marker here matters for recycled views, which may still show the
            // previous day's today or event marker.
            holder.cellCurrent.setVisibility(View.INVISIBLE);
        }

        // pins for events
        boolean isWorkoutPin = setWorkoutPin(holder, dateTime);
        boolean isMeasurementPin = setMeasurementPin(holder, dateTime);
        boolean isNotePin = setNotePin(holder, dateTime);

        if ((isWorkoutPin || isMeasurementPin || isNotePin) && !dateTime.equals(getToday())) {
            holder.cellCurrent.setImageResource(R.drawable.ic_calendar_date_passive_34x24dp);
            holder.cellCurrent.setVisibility(View.VISIBLE);
        }
        return cellView;
    }

    /**
     * Shows the workout pin for the first matching cell that has workouts; a matching cell with an
     * empty list is skipped and scanning goes on. If any workout is PLANNED, an outline icon is
     * used: filled and tinted when the planned workouts resolve to a custom colour, empty
     * otherwise. With no planned workouts, a training icon sits on a round background tinted from
     * all the day's workouts. Returns whether the pin was shown.
     */
    private boolean setWorkoutPin(ViewHolder holder, DateTime dateTime) {
        boolean isWorkoutPin = false;
        holder.workoutPin.setVisibility(View.GONE);
        for (Cell cell : listCells) {
            if (dateTime.getDay() == cell.getDay() &&
                dateTime.getMonth() == cell.getMonth() &&
                dateTime.getYear() == cell.getYear()) {
                List<Workout> listWorkouts = cell.getListWorkouts();
                if (listWorkouts.isEmpty()) {
                    continue;
                }
                List<Workout> listWorkoutsPlan = new ArrayList<>();
                for (Workout workout : listWorkouts) {
                    if (workout.getFinished() == WorkoutDb.FinishedState.PLANNED) {
                        listWorkoutsPlan.add(workout);
                    }
                }
                int defaultColor = ContextCompat.getColor(context, R.color.event_workout);
                if (!listWorkoutsPlan.isEmpty()) {
                    int color = getWorkoutPinColor(listWorkoutsPlan, defaultColor);
                    // A custom colour equal to the default event colour counts as no custom colour
                    // and gets the empty icon.
                    if (color != defaultColor) {
                        holder.workoutPin.setImageResource(R.drawable.ic_training_filled_12dp);
                        Drawable drawable = holder.workoutPin.getDrawable();
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        holder.workoutPin.setImageResource(R.drawable.ic_training_empty_12dp);
                    }
                    holder.workoutPin.setBackgroundResource(android.R.color.transparent);
                } else {
                    holder.workoutPin.setImageResource(R.drawable.ic_training_12dp);
                    holder.workoutPin.setBackgroundResource(R.drawable.event_workout);
                    // mutate() gives this cell its own copy of the background drawable's state, so
                    // setting its colour does not recolour other cells using the same resource.
                    GradientDrawable shapeDrawable = (GradientDrawable) holder.workoutPin.getBackground().mutate();
                    shapeDrawable.setColor(getWorkoutPinColor(listWorkouts, defaultColor));
                }
                holder.workoutPin.setVisibility(View.VISIBLE);
                isWorkoutPin = true;
                break;
            }
        }
        return isWorkoutPin;
    }

    /**
     * A colour of 0 means the workout has no custom colour. The default is replaced only when
     * exactly one workout in the list has a non-zero colour. For example, [0, red, 0] gives red,
     * [red, blue] gives the default, [0] gives the default, and an empty list gives the default.
     */
    private int getWorkoutPinColor(List<Workout> listWorkouts, int defaultColor) {
        if (listWorkouts.size() == 1) {
            int color = listWorkouts.get(0).getColor();
            if (color != 0) {
                defaultColor = color;
            }
        } else if (listWorkouts.size() > 1) {
            int countCustomWorkouts = 0;
            for (Workout workout : listWorkouts) {
                if (workout.getColor() != 0) {
                    countCustomWorkouts++;
                }
            }
            if (countCustomWorkouts == 1) {
                for (Workout workout : listWorkouts) {
                    if (workout.getColor() != 0) {
                        defaultColor = workout.getColor();
                        break;
                    }
                }
            }
        }
        return defaultColor;
    }

    /**
     * For the first matching cell with measurements, the pin shows a camera icon if any
     * measurement has photos, otherwise a measure icon. The loop sets the measure icon for each
     * photo-less entry and stops at the first with photos, so one photo anywhere wins.
     */
    private boolean setMeasurementPin(ViewHolder holder, DateTime dateTime) {
        boolean isMeasurementPin = false;
        holder.measurementPin.setVisibility(View.GONE);
        for (Cell cell : listCells) {
            if (dateTime.getDay() == cell.getDay() &&
                dateTime.getMonth() == cell.getMonth() &&
                dateTime.getYear() == cell.getYear()) {
                List<Measurement> listMeasurements = cell.getListMeasurements();
                if (listMeasurements.isEmpty()) {
                    continue;
                }
                for (Measurement measurement : listMeasurements) {
                    int photoCount = measurement.getPhotoCount();
                    if (photoCount > 0) {
                        holder.measurementPin.setImageResource(R.drawable.ic_camera_white_12dp);
                        break;
                    } else {
                        holder.measurementPin.setImageResource(R.drawable.ic_measure_12dp);
                    }
                }
                holder.measurementPin.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return isMeasurementPin;
    }

    /**
     * Shows the note pin when a matching cell has at least one note; empty note lists are skipped.
     */
    private boolean setNotePin(ViewHolder holder, DateTime dateTime) {
        boolean isNotePin = false;
        holder.notePin.setVisibility(View.GONE);
        for (Cell cell : listCells) {
            if (dateTime.getDay() == cell.getDay() &&
                dateTime.getMonth() == cell.getMonth() &&
                dateTime.getYear() == cell.getYear()) {
                List<Note> listNotes = cell.getListNotes();
                if (listNotes.isEmpty()) {
                    continue;
                }
                holder.notePin.setVisibility(View.VISIBLE);
                isNotePin = true;
                break;
            }
        }
        return isNotePin;
    }

    /**
     * Caches the child views of one inflated cell so a recycled cell can be rebound without
     * looking them up again.
     */
    private static class ViewHolder {
        public ImageView cellCurrent;
        public TextView cellDate;
        public ImageView workoutPin;
        public ImageView measurementPin;
        public ImageView notePin;
    }
}
