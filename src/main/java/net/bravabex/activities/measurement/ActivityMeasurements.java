/*
 * Lists every saved measurement, sorted with the date comparator, with a month header inserted
 * before each run of entries from the same year and month. The items list is handed to the adapter
 * once and refilled in place on each resume after photo counts are refreshed. Row clicks open
 * ActivityMeasurementAdd for editing, and a popup menu offers edit, copy, delete and share.
 * Deleting removes the measurement's photo folder and database row, then rebuilds the list. A
 * floating button starts a new, empty measurement.
 */
package net.bravabex.activities.measurement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityDrawerBase;
import net.bravabex.adapters.measurement.AdapterMeasurement;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.db.daox.MeasurementService;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.ui.view.recycler_view.decorations.DividerItemDecoration;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.DateFormatter;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.ShareUtils;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Measurement;
import net.bravabex.view_models.Separator;

import pl.tajchert.nammu.Nammu;

public class ActivityMeasurements extends ActivityDrawerBase {

    /**
     * The same instance is passed to the adapter, so updateItems mutates it rather than
     * reassigning it, and the adapter sees the new contents.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private AdapterMeasurement adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidgets(R.layout.activity_measurements, R.string.toolbar_title_measurements,
                R.id.drawer_item_measurements);
        initRecycler();
        initFAB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMeasurementsPhotosCount();
        // Rebuilding on every resume makes changes saved in ActivityMeasurementAdd appear when the
        // user returns.
        updateItems();
    }

    public void updateItems() {
        if (!items.isEmpty())
            items.clear();
        items.addAll(getListMeasurements());
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private List<AdapterItem> getListMeasurements() {
        List<AdapterItem> items = new ArrayList<>();
        MeasurementService measurementService = new MeasurementService(getHelper());
        List<Measurement> listMeasurements = measurementService.findAll();
        // Sorting must come before addSeparators, which only emits one header per run of adjacent
        // entries sharing a month.
        Collections.sort(listMeasurements, ComparatorFabric.getMeasurementByDate());
        List<Object> list = new ArrayList<>();
        list.addAll(listMeasurements);
        addSeparators(list);
        for (Object object : list) {
            // View type 1 marks measurement rows and 0 marks separator headers.
            if (object instanceof Measurement)
                items.add(new AdapterItem(object, 1));
            else
                items.add(new AdapterItem(object, 0));
        }
        return items;
    }

    private void refreshMeasurementsPhotosCount() {
        // Skipped without storage permission; the counts then stay as stored.
        if (Nammu.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            MeasurementService measurementService = new MeasurementService(getHelper());
            measurementService.refreshPhotosCount();
        }
    }

    private void addSeparators(List<Object> list) {
        // The -1 sentinels guarantee a header before the first entry. For entries dated March,
        // March, February the loop inserts a March header at 0, skips to the second March entry,
        // then inserts a February header before the last one, giving header, M, M, header, M.
        int yearTemp = -1, monthTemp = -1;
        for (int i = 0; i < list.size(); i++) {
            Measurement measurement = (Measurement) list.get(i);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(measurement.getDate());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            if (year != yearTemp || month != monthTemp) {
                Separator separator = new Separator(DateFormatter.formatDateForSeparator(calendar));
                // After inserting at i the measurement moves to i+1, so the extra increment plus
                // the loop's own lands on the next measurement. list.size() is re-read each pass
                // because the list grows.
                list.add(i, separator);
                yearTemp = year;
                monthTemp = month;
                i++;
            }
        }
    }

    private void initRecycler() {
        final RecyclerViewGB recyclerView = (RecyclerViewGB) findViewById(R.id.recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this);
        recyclerView.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setEmptyView(UiUtils.getEmptyView(this,
                R.drawable.ic_empty_state_measurement_green_yellow_130dp, R.string.empty_measurements));
        adapter = new AdapterMeasurement(items);
        // AdapterMeasurement interprets the key; here key 0 opens the tapped measurement for
        // editing and key 1 shows the popup menu.
        adapter.setOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_MEASUREMENTS_ADAPTER_MEASUREMENT");
                // Maps the clicked row view back to its entry in items to get the Measurement.
                Measurement measurement = (Measurement) SystemUtils.getObjectByView(recyclerView, v, items);
                loadActivityMeasurementAdd(measurement, false);
            }
        });
        adapter.setOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiUtils.showPopup(ActivityMeasurements.this, v, R.menu.popup_measurement, new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean result = false;
                        // The row view is read from the clicked view's tag and resolved when a
                        // menu item is picked.
                        final Measurement measurement = (Measurement) SystemUtils.getObjectByView(recyclerView, (View) v.getTag(), items);
                        switch (item.getItemId()) {
                            case R.id.popup_item_edit:
                                loadActivityMeasurementAdd(measurement, false);
                                result = true;
                                break;
                            case R.id.popup_item_copy:
                                loadActivityMeasurementAdd(measurement, true);
                                result = true;
                                break;
                            case R.id.popup_item_delete:
                                Dialogs.showMessageDialog(ActivityMeasurements.this,
                                        DateFormatter.formatDateFull(measurement.getDate()),
                                        getString(R.string.dialog_message_delete_measurement),
                                        getString(R.string.dialog_button_delete),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The photo folder is deleted before the database
                                                // row, and the list is rebuilt so the row and any
                                                // now-empty month header disappear.
                                                FileUtils.deleteDir(FileUtils.getMeasurementFolder(measurement.getFolderName()));
                                                MeasurementService measurementService = new MeasurementService(getHelper());
                                                measurementService.delete(measurement);
                                                updateItems();
                                            }
                                        }
                                );
                                result = true;
                                break;
                            case R.id.popup_item_share:
                                BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
                                List<BodyMeasure> listBodyMeasures = bodyMeasureService.findBodyMeasuresByMeasurementId(measurement.getId());
                                // Sharing is allowed only when the measurement has body measures;
                                // they are loaded onto it before ShareUtils builds the share.
                                if (!listBodyMeasures.isEmpty()) {
                                    setListBodyMeasures(measurement);
                                    ShareUtils.shareMeasurement(ActivityMeasurements.this, measurement);
                                } else
                                    UiUtils.showSnack(ActivityMeasurements.this, R.string.message_no_results_for_share);
                                result = true;
                                break;
                        }
                        return result;
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadActivityMeasurementAdd(Measurement measurement, boolean copy) {
        // Body measures are attached to the original before copying, so the object sent to the
        // editor carries them.
        setListBodyMeasures(measurement);
        Measurement newMeasurement = new Measurement(measurement);
        if (copy) {
            // A copy gets id -1 and the current time; editing keeps the original id and date.
            newMeasurement.setId(-1L);
            newMeasurement.setDate(System.currentTimeMillis());
        }
        Intent intent = new Intent(this, ActivityMeasurementAdd.class);
        intent.putExtra("measurement", newMeasurement);
        startActivity(intent);
    }

    private void setListBodyMeasures(Measurement measurement) {
        BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
        List<BodyMeasure> listBodyMeasures = bodyMeasureService.findBodyMeasuresByMeasurementId(measurement.getId());
        measurement.addBodyMeasures(listBodyMeasures);
    }

    private void initFAB() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floating_action_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsSender.get().logEvent("SCR_MEASUREMENTS_MEASUREMENT_ADD");
                Intent intent = new Intent(ActivityMeasurements.this, ActivityMeasurementAdd.class);
                // An empty Measurement tells the editor to start from scratch.
                intent.putExtra("measurement", new Measurement());
                startActivity(intent);

            }
        });
    }
}
