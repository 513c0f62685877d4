/*
 * Shows a month calendar of workouts, measurements and notes, with the selected day's events in
 * three lists below it. Events are loaded from the database into listCells, one Cells object per
 * day that has events. The same list is handed to CaldroidGBFragment, which draws the month grid
 * from it. Selecting a day copies that day's events into listW, listM and listN and sizes each
 * list to fit; long-pressing a day offers to add an event. updateCalendar rebuilds the cells from
 * the database and reselects the day kept in StaticGB.selectedCell.
 */
package net.bravabex.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.bravabex.CaldroidGBAdapter;
import net.bravabex.CaldroidGBFragment;
import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.MeasurementsAdapter;
import net.bravabex.adapters.NotesAdapter;
import net.bravabex.adapters.WorkoutsAdapter;
import net.bravabex.models.Bodymeasures;
import net.bravabex.models.Cells;
import net.bravabex.models.Measurements;
import net.bravabex.models.Notes;
import net.bravabex.models.Workouts;

public class ActivityCalendar extends ActivityGB {

    private DBAdapter dbAdapter;
    private CaldroidGBFragment caldroidFragment;
    private LinearLayout layoutW, layoutM, layoutN;
    private ListView listViewW, listViewM, listViewN;
    private WorkoutsAdapter adapterW;
    private MeasurementsAdapter adapterM;
    private NotesAdapter adapterN;
    /**
     * Backing lists of the three adapters; showHideInfo and the delete paths mutate them in place,
     * because the adapters keep these exact list objects.
     */
    private ArrayList<Object> listW = new ArrayList<>();
    private ArrayList<Object> listM = new ArrayList<>();
    private ArrayList<Notes> listN = new ArrayList<>();
    /**
     * The day last passed to onSelectDate; findAndDelete* and addEditNoteDialog use it to find the
     * cell whose events are on screen.
     */
    private Calendar calendar;
    /**
     * One Cells per day with at least one event; the fragment holds the same reference, so
     * updateCalendar clears and refills it rather than assigning a new list.
     */
    private ArrayList<Cells> listCells;
    /**
     * Lets the first onResume skip the rebuild, since onCreate has just built the cells.
     */
    private boolean firstStart = true;
    /**
     * The grid cell view currently drawn with the selected border, reset when another day is
     * picked.
     */
    private View selectedView;
    private static final String STATE_CALENDAR = "calendar";
    private static final String STATE_SELECTED_CELL = "selectedSell";
    /**
     * Request code matched in onActivityResult for the measurement editor.
     */
    private static final int REQUEST_ADD_EDIT_MEASUREMENTS = 1;

    /**
     * Picks which of a cell's three event lists showHideInfo copies out.
     */
    private enum Event {
        WORKOUT,
        MEASUREMENT,
        NOTE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout is
        // inflated with it.
        StaticGB.setLocale(this, null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);
        // Clears the day kept in the static field from an earlier screen; onRestoreInstanceState
        // puts it back after a recreation.
        StaticGB.selectedCell = null;

        dbAdapter = DataBaseGB.getDBAdapter(this);
        final SharedPreferences preferencesSystem = getSharedPreferences("preferencesSystem", MODE_PRIVATE);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        final TextView headerCalendar = (TextView) findViewById(R.id.header_calendar);
        StaticGB.setFontHeaderFooter(getApplicationContext(), headerCalendar);

        // Cells are built before the fragment gets them, so the first drawn month already shows
        // event markers.
        listCells = new ArrayList<>();
        updateListCells();

        caldroidFragment = new CaldroidGBFragment();
        caldroidFragment.setListCells(listCells);

        // After a recreation the fragment restores its own month and state from the bundle key
        // written in onSaveInstanceState; otherwise it opens at the current month.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, STATE_CALENDAR);

        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0 while Caldroid expects 1 to 12, so the third month,
            // stored as 2, is passed as 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.CaldroidDefault_Custom);
            caldroidFragment.setArguments(args);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.layoutCalendar, caldroidFragment);
        t.commit();

        layoutW = (LinearLayout) findViewById(R.id.layoutW);
        layoutM = (LinearLayout) findViewById(R.id.layoutM);
        layoutN = (LinearLayout) findViewById(R.id.layoutN);
        listViewW = (ListView) findViewById(R.id.listViewW);
        listViewM = (ListView) findViewById(R.id.listViewM);
        listViewN = (ListView) findViewById(R.id.listViewN);

        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // view is null when onSelectDate is called from code (onCaldroidViewCreated,
                // updateCalendar); then highlighting is skipped and only the three lists are
                // refreshed.
                if (view != null) {
                    Calendar calSelected = getCalendarWithTime(date.getTime());
                    StaticGB.selectedCell = calSelected;
                    Calendar calToday = Calendar.getInstance();
                    // Today's cell keeps its own background; it is never given the selected border
                    // and never becomes selectedView.
                    boolean today =
                            calSelected.get(Calendar.DATE) == calToday.get(Calendar.DATE) &&
                                    calSelected.get(Calendar.MONTH) == calToday.get(Calendar.MONTH) &&
                                    calSelected.get(Calendar.YEAR) == calToday.get(Calendar.YEAR);
                    if (!today) view.setBackgroundResource(R.drawable.cell_border_selected);
                    if (selectedView != null && selectedView != view)
                        selectedView.setBackgroundResource(R.drawable.cell_border_unselected);
                    // Every other view held in the shared StaticGB list is reset to the unselected
                    // border, then the list is emptied so each is reset only once.
                    for (int i = 0; i < StaticGB.listSelectedViewCopyMonth.size(); i++) {
                        View selectedViewCopyMonth = StaticGB.listSelectedViewCopyMonth.get(i);
                        if (selectedViewCopyMonth != null && selectedViewCopyMonth != view)
                            selectedViewCopyMonth.setBackgroundResource(R.drawable.cell_border_unselected);
                    }
                    StaticGB.listSelectedViewCopyMonth.clear();
                    if (!today) selectedView = view;
                }
                // Stored for later deletes and note inserts, which look up the cell of this day.
                calendar = getCalendarWithTime(date.getTime());
                Cells cell = findCell(calendar);
                // A missing cell means the day has no events, so all three sections are hidden.
                if (cell != null) {
                    showHideInfo(cell, Event.WORKOUT, listW, adapterW, layoutW, listViewW);
                    showHideInfo(cell, Event.MEASUREMENT, listM, adapterM, layoutM, listViewM);
                    showHideInfo(cell, Event.NOTE, listN, adapterN, layoutN, listViewN);
                } else {
                    layoutW.setVisibility(View.GONE);
                    layoutM.setVisibility(View.GONE);
                    layoutN.setVisibility(View.GONE);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(final Date date, View view) {
                Calendar calSelected = getCalendarWithTime(date.getTime());
                Cells cell = findCell(calSelected);
                CharSequence[] items;
                // The note option is offered only when the day has no notes; otherwise the dialog
                // has two items, so index 2 cannot be chosen and a day gets at most one note from
                // here.
                if (cell == null || cell.getListNotes().isEmpty())
                    items = new CharSequence[]{getString(R.string.calendar_w), getString(R.string.calendar_m),
                            getString(R.string.calendar_n)};
                else
                    items = new CharSequence[]{getString(R.string.calendar_w), getString(R.string.calendar_m)};

                DialogsGB.alertDialogTypeII(ActivityCalendar.this, getString(R.string.calendar_add_event), items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {
                                switch (id) {
                                    case 0:
                                        // A new workout may start only when "finished" is 1; a
                                        // missing value reads as 0 and shows the toast instead.
                                        if (preferencesSystem.getInt("finished", 0) == 1)
                                            startWorkout(preferences, getString(R.string.workouts_but_add_workout), date);
                                        else
                                            toast(R.string.finish_current_workout);
                                        break;
                                    case 1: {
                                        Intent intent = new Intent(ActivityCalendar.this, ActivityMeasurementsAddEdit.class);
                                        // The tapped date goes to the editor, and its result comes
                                        // back through onActivityResult under
                                        // REQUEST_ADD_EDIT_MEASUREMENTS.
                                        intent.putExtra("dateCalendar", date);
                                        startActivityForResult(intent, REQUEST_ADD_EDIT_MEASUREMENTS);
                                        break;
                                    }
                                    case 2: {
                                        Calendar cal = setCalendarDate(date);
                                        // Id 0 marks the note as new, which makes
                                        // addEditNoteDialog insert a row rather than update one.
                                        addEditNoteDialog(new Notes(0, cal.getTimeInMillis(), ""));
                                        break;
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onCaldroidViewCreated() {
                // Once the grid exists, today is selected from code with a null view, so the lists
                // show today's events without a highlight.
                Calendar cal = Calendar.getInstance();
                onSelectDate(cal.getTime(), null);
            }
        });

        final LinearLayout layoutCalendar = (LinearLayout) findViewById(R.id.layoutCalendar);
        ViewTreeObserver viewTreeObserver = layoutCalendar.getViewTreeObserver();
        // Runs after the first layout pass, when the fragment view has a real height to read.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height;
                // Container height is the grid height plus the minimum list height, leaving room
                // below the month.
                height = caldroidFragment.getView().getHeight() + getListViewMinHeight();
                layoutCalendar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

                ViewTreeObserver viewTreeObserver = layoutCalendar.getViewTreeObserver();
                // Removed after one run; setting new layout params starts another layout pass,
                // which would call this again.
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            }
        });

        adapterW = new WorkoutsAdapter(this, listW);
        listViewW.setAdapter(adapterW);
        listViewW.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes listW directly, because listW is the list the adapter shows.
                infoDialogWorkout((Workouts) listW.get(pos), dbAdapter, preferencesSystem);
            }
        });
        listViewW.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // listW is passed so the dialog helper works on the same list the adapter shows.
                contextDialogWorkout((Workouts) listW.get(pos), dbAdapter, preferencesSystem, preferences,
                        listW, false, ActivityCalendar.this);
                return true;
            }
        });

        adapterM = new MeasurementsAdapter(this, listM);
        listViewM.setAdapter(adapterM);
        listViewM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes listM, the list behind adapterM.
                infoDialogMeasurement((Measurements) listM.get(pos), dbAdapter);
            }
        });
        listViewM.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                contextDialogMeasurement((Measurements) listM.get(pos), dbAdapter, listM, false,
                        ActivityCalendar.this, 1);
                return true;
            }
        });

        adapterN = new NotesAdapter(this, listN);
        listViewN.setAdapter(adapterN);
        listViewN.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Short tap only shows the note; editing and deleting go through the long-press
                // menu.
                infoDialogNote(listN.get(pos));
            }
        });
        listViewN.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                contextDialogNote(listN.get(pos));
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes rebuild the cells, so events changed on other screens show in the grid and
        // lists.
        if (!firstStart)
            updateCalendar();
        else
            firstStart = false;
    }

    /**
     * Reloads every event from the database, redraws all month grids, then reselects the stored
     * day, or today when none is stored, with a null view, so only the lists refresh.
     */
    private void updateCalendar() {
        listCells.clear();
        updateListCells();
        updateCaldroidAdapters();
        Calendar calendar;
        if (StaticGB.selectedCell != null)
            calendar = StaticGB.selectedCell;
        else
            calendar = Calendar.getInstance();
        caldroidFragment.getCaldroidListener().onSelectDate(calendar.getTime(), null);
    }

    /**
     * Обновляем массив событий
     */
    private void updateListCells() {
        // Each event kind is read into a temporary list and then spread over the day cells; the
        // order of the three kinds sets the order events are added to a cell.
        ArrayList<Object> listWorkouts = new ArrayList<>();
        updateListWorkouts(dbAdapter, listWorkouts);
        saveEventsInListCells(listWorkouts);

        ArrayList<Object> listMeasurements = new ArrayList<>();
        updateListMeasurements(listMeasurements);
        saveEventsInListCells(listMeasurements);

        ArrayList<Notes> listNotes = new ArrayList<>();
        updateListNotes(listNotes);
        saveEventsInListCells(listNotes);
    }

    /**
     * Обходим список событий и запускаем функцию сохранения события в дату.
     */
    private void saveEventsInListCells(ArrayList list) {
        // Only the date is taken from each object; any other type keeps date 0 and is still stored
        // in a cell.
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            long date = 0;
            if (object instanceof Workouts)
                date = ((Workouts) object).getDate();
            else if (object instanceof Measurements)
                date = ((Measurements) object).getDate();
            else if (object instanceof Notes)
                date = ((Notes) object).getDate();
            findCellAndSaveObject(date, object);
        }
    }

    /**
     * Ищем ячейку с заданной датой.
     * Если ячейка не найдена, то создаем новую ячейку и записываем новое событие.
     * Если ячейка найдена, то просто записываем событие.
     */
    private void findCellAndSaveObject(long date, Object object) {
        // The timestamp is turned into a day, a 1-based month and a year, so all events of one day
        // share one cell whatever their time of day.
        Calendar cal = getCalendarWithTime(date);
        Cells cell = findCell(cal);
        if (cell != null)
            cell.add(object);
        else {
            // The month is stored 1-based, the same way findCell compares it.
            Cells cell1 = new Cells(cal.get(Calendar.DATE), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
            cell1.add(object);
            listCells.add(cell1);
        }
    }

    /**
     * Copies one kind of event from the cell into the shown list, then sizes the section or hides
     * it when that kind is empty.
     */
    private void showHideInfo(Cells cell, Event event, ArrayList list,
                              ArrayAdapter adapter, LinearLayout layout, ListView listView) {
        ArrayList listTemp = null;
        switch (event) {
            case WORKOUT:
                listTemp = cell.getListWorkouts();
                break;
            case MEASUREMENT:
                listTemp = cell.getListMeasurements();
                break;
            case NOTE:
                listTemp = cell.getListNotes();
                break;
        }
        // addAll copies the element references, so the shown list and the cell list are separate
        // lists holding the same objects; removing an item must be done in both.
        list.clear();
        if (!listTemp.isEmpty()) {
            list.addAll(listTemp);
            // Only a non-empty list is measured, so getListViewHeight always sees at least one row
            // here.
            changeHeight(adapter, layout, listView);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the ListView a fixed height equal to all its rows, so every event shows without
     * scrolling inside the list.
     */
    private void changeHeight(ArrayAdapter adapter, LinearLayout layout, ListView listView) {
        // Called first, so the visible list draws the rows just copied in.
        adapter.notifyDataSetChanged();
        layout.setVisibility(View.VISIBLE);
        layout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.calendar_temp_height);
        listView.getLayoutParams().height = getListViewHeight(listView);
        layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Linear search on day, 1-based month and year; for example, day 5 of the third month matches
     * a cell storing 5, 3 and that year. Returns null when the day has no events.
     */
    private Cells findCell(Calendar cal) {
        Cells cells;
        for (int i = 0; i < listCells.size(); i++) {
            cells = listCells.get(i);
            if (cells.getDay() == cal.get(Calendar.DATE) &&
                    cells.getMonth() == cal.get(Calendar.MONTH) + 1 &&
                    cells.getYear() == cal.get(Calendar.YEAR))
                return cells;
        }
        return null;
    }

    /**
     * Removes the first workout with this id from the selected day's cell; there must be a cell
     * for calendar, which holds while its workouts are on screen.
     */
    private void findAndDeleteWorkout(long idWo) {
        adapterW.notifyDataSetChanged();
        Cells cell = findCell(calendar);
        ArrayList<Object> listWTemp = cell.getListWorkouts();
        for (int i = 0; i < listWTemp.size(); i++) {
            Workouts workout = (Workouts) listWTemp.get(i);
            if (idWo == workout.getId()) {
                listWTemp.remove(workout);
                break;
            }
        }
    }

    /**
     * Same as findAndDeleteWorkout, but for the selected cell's measurement list.
     */
    private void findAndDeleteMeasurement(long idMea) {
        adapterM.notifyDataSetChanged();
        Cells cell = findCell(calendar);
        ArrayList<Object> listMTemp = cell.getListMeasurements();
        for (int i = 0; i < listMTemp.size(); i++) {
            Measurements measurement = (Measurements) listMTemp.get(i);
            if (idMea == measurement.getId()) {
                listMTemp.remove(measurement);
                break;
            }
        }
    }

    /**
     * Same as findAndDeleteWorkout, but for the selected cell's note list.
     */
    private void findAndDeleteNote(long idNot) {
        adapterN.notifyDataSetChanged();
        Cells cell = findCell(calendar);
        ArrayList<Notes> listNTemp = cell.getListNotes();
        for (int i = 0; i < listNTemp.size(); i++) {
            Notes note = listNTemp.get(i);
            if (idNot == note.getId()) {
                listNTemp.remove(note);
                break;
            }
        }
    }

    /**
     * Sums each row measured with no size limit, adds a divider between each pair of rows and adds
     * the minimum height. For example, 3 rows of 100 px with 2 px dividers and a minimum of 20
     * give 300 + 4 + 20 = 324.
     */
    private int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row view is built for each item only to be measured; it is never attached.
            View view = adapter.getView(i, null, listView);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += view.getMeasuredHeight();
        }
        totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        totalHeight += getListViewMinHeight();
        return totalHeight;
    }

    /**
     * Updates the cell and then the section; listW must already lack the workout, since
     * deleteObject reads its size to decide whether to hide the section.
     */
    public void deleteWorkout(long idWo) {
        findAndDeleteWorkout(idWo);
        deleteObject(listW, layoutW, listViewW);
    }

    public void deleteMeasurement(long idMea) {
        findAndDeleteMeasurement(idMea);
        deleteObject(listM, layoutM, listViewM);
    }

    public void deleteNote(long idNot) {
        findAndDeleteNote(idNot);
        deleteObject(listN, layoutN, listViewN);
    }

    /**
     * An emptied section is hidden and the grids are redrawn so the day's marker can change;
     * otherwise the list is re-measured to its smaller height.
     */
    private void deleteObject(ArrayList list, LinearLayout layout, ListView listView) {
        if (list.isEmpty()) {
            layout.setVisibility(View.GONE);
            updateCaldroidAdapters();
        } else {
            listView.getLayoutParams().height = getListViewHeight(listView);
            layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    private void updateListNotes(ArrayList<Notes> listNotes) {
        Notes note;
        long idNot, dateNot;
        String noteNot;

        // Reads every row of the notes table; an empty table leaves the list unchanged, and the
        // cursor is closed in both cases.
        Cursor cursorNot = dbAdapter.getAllCursor("notes");
        if (cursorNot.moveToFirst()) {
            do {
                idNot = cursorNot.getLong(cursorNot.getColumnIndex("_id"));
                dateNot = cursorNot.getLong(cursorNot.getColumnIndex("_dates"));
                noteNot = cursorNot.getString(cursorNot.getColumnIndex("_note"));
                note = new Notes(idNot, dateNot, noteNot);
                listNotes.add(note);
            } while (cursorNot.moveToNext());
        }
        cursorNot.close();
    }

    private void contextDialogNote(final Notes note) {
        // Item 0 edits the note and item 1 asks to delete it; the note's date is the dialog title.
        CharSequence[] items = {getString(R.string.edit), getString(R.string.delete)};
        DialogsGB.alertDialogTypeII(this, dateToString(note.getDate(), false), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                switch (id) {
                    case 0:
                        addEditNoteDialog(note);
                        break;

                    case 1:
                        deleteDialogNote(note);
                        break;
                }
            }
        });
    }

    private void deleteDialogNote(final Notes note) {
        DialogsGB.alertDialogTypeIII(dialog_warning, this, dateToString(note.getDate(), false),
                getString(R.string.calendar_delete_note), getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        // The row is deleted first, then the note leaves the shown list, and
                        // deleteNote removes it from the day cell and hides the section if it is
                        // now empty.
                        dbAdapter.delete("notes", "_id=" + note.getId(), null);
                        listN.remove(listN.indexOf(note));
                        deleteNote(note.getId());
                    }
                });
    }

    private void addEditNoteDialog(final Notes note) {
        LinearLayout layoutNote = (LinearLayout) getLayoutInflater().inflate(R.layout.editor_string, null);
        final EditText editorNote = (EditText) layoutNote.findViewById(R.id.editorString);
        // The cursor goes to the end of the existing text, which is empty for a new note.
        editorNote.setText(note.getNote());
        editorNote.setSelection(editorNote.getText().length());
        DialogsGB.alertDialogTypeIV(this, StaticGB.dateToString(note.getDate(), this, false), layoutNote, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        long idNot;
                        note.setNote(editorNote.getText().toString());

                        idNot = note.getId();
                        // Id 0 means the note came from the long-press menu and has no row yet;
                        // the id returned by the insert is stored on the note.
                        if (idNot == 0) {
                            ContentValues valuesNot = new ContentValues();
                            valuesNot.put("_dates", note.getDate());
                            valuesNot.put("_note", note.getNote());
                            idNot = dbAdapter.insert("notes", null, valuesNot);
                            note.setId(idNot);

                            Calendar cal = getCalendarWithTime(note.getDate());
                            // The new note goes into the shown list only when its day is the
                            // selected day; listN is cleared first because the add option is
                            // offered only for days without notes.
                            if (cal.get(Calendar.DATE) == calendar.get(Calendar.DATE) &&
                                    cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                                    cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                                listN.clear();
                                listN.add(note);
                                changeHeight(adapterN, layoutN, listViewN);
                            }
                            // The note is also added to its day cell, and the grids are redrawn so
                            // that day shows a marker.
                            findCellAndSaveNote(note);

                        } else {
                            ContentValues valuesNot = new ContentValues();
                            // Only the text is updated; the note object is the same one held by
                            // listN and by the cell, so refreshing the adapter shows the new text.
                            valuesNot.put("_note", note.getNote());
                            dbAdapter.update("notes", valuesNot, "_id=" + idNot, null);
                            adapterN.notifyDataSetChanged();
                        }
                    }
                });
        showKeyboard();
    }

    private void findCellAndSaveNote(Notes note) {
        findCellAndSaveObject(note.getDate(), note);
        updateCaldroidAdapters();
    }

    private void updateCaldroidAdapters() {
        // The fragment can hold more than one grid adapter; each is notified, so every grid
        // redraws from the changed listCells.
        ArrayList<CaldroidGBAdapter> listAdapters = caldroidFragment.getListAdapters();
        for (int i = 0; i < listAdapters.size(); i++) {
            CaldroidGBAdapter adapter = listAdapters.get(i);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Extra height, in the units of the integer resource, added both under the calendar and to
     * each list height.
     */
    private int getListViewMinHeight() {
        return getResources().getInteger(R.integer.listview_min_height);
    }

    private void infoDialogNote(Notes note) {
        DialogsGB.alertDialogTypeVII(null, this,
                StaticGB.dateToString(note.getDate(), this, true), note.getNote());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The editor returns the measurement id (0 for a new one), date, comment and the list of
        // body measures.
        if (requestCode == REQUEST_ADD_EDIT_MEASUREMENTS && resultCode == RESULT_OK) {
            long idMea = intent.getLongExtra("idMeasurements", 0);
            long dateMea = intent.getLongExtra("dateMeasurements", 0);
            String commentMea = intent.getStringExtra("commentMeasurements");
            ArrayList<Bodymeasures> listBodymeasures = intent.getParcelableArrayListExtra("listBodymeasures");

            ContentValues valuesMea = new ContentValues();
            valuesMea.put("_dates", dateMea);
            valuesMea.put("_comments", commentMea);
            // An existing measurement keeps its row; its old body-measure rows are deleted and
            // written again from the returned list, so the result replaces the old values rather
            // than merging with them.
            if (idMea > 0) {
                dbAdapter.update("measurements", valuesMea, "_id=" + idMea, null);
                dbAdapter.delete("measurements_bodymeasures", "id_mea=" + idMea, null);
            } else {
                // A new measurement takes the id from the insert, so the body-measure rows below
                // link to it.
                idMea = dbAdapter.insert("measurements", null, valuesMea);
            }
            for (int i = 0; i < listBodymeasures.size(); i++) {
                Bodymeasures bodymeasure = listBodymeasures.get(i);
                ContentValues valuesMeaBo = new ContentValues();
                valuesMeaBo.put("id_mea", idMea);
                valuesMeaBo.put("id_bo", bodymeasure.getId());
                valuesMeaBo.put("_values", bodymeasure.getValue());
                dbAdapter.insert("measurements_bodymeasures", null, valuesMeaBo);
            }
        }
        // The calendar is rebuilt after every result, including a cancelled editor.
        updateCalendar();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Calendar is Serializable, so the selected day is stored as a whole; the fragment then
        // saves its own state under the key onCreate reads.
        savedInstanceState.putSerializable(STATE_SELECTED_CELL, StaticGB.selectedCell);
        super.onSaveInstanceState(savedInstanceState);
        caldroidFragment.saveStatesToKey(savedInstanceState, STATE_CALENDAR);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which cleared selectedCell, so the day is put back before the
        // rebuild reselects it.
        StaticGB.selectedCell = (Calendar) savedInstanceState.getSerializable(STATE_SELECTED_CELL);
        updateCalendar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The app locale is applied to the new configuration before it is passed up, so a
        // configuration change does not bring back the system language.
        newConfig = StaticGB.setLocale(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        StaticGB.setLocale(this, null);
        super.onDestroy();
    }
}
