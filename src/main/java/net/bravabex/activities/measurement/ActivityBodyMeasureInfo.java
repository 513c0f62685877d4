/*
 * Shows a read-only list of the measurements that use one body measure, which arrives as the
 * "bodymeasure" parcelable extra. onCreate reads the extra, titles the screen from it, and fills
 * the item list before the recycler is set up, so the adapter is built over the already-filled
 * list.
 */
package net.bravabex.activities.measurement;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.adapters.measurement.AdapterBodyMeasureInfo;
import net.bravabex.db.daox.BodyMeasureService;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.RecyclerViewGB;
import net.bravabex.utils.ComparatorFabric;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.BodyMeasure;
import net.bravabex.view_models.Measurement;

public class ActivityBodyMeasureInfo extends ActivityBase {

    private BodyMeasure bodyMeasure;
    /**
     * Filled once by updateItems before initRecycler passes this same list to the adapter.
     */
    private List<AdapterItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bodyMeasure = getIntent().getParcelableExtra("bodymeasure");
        String title = Formatter.formatBodyMeasureTitle(bodyMeasure);
        initActivity(R.layout.activity_list_info, title);

        TextView usageText = findViewById(R.id.usage_text);
        usageText.setText(R.string.list_info_bodymeasure);

        // Must run before initRecycler so the adapter is created over the filled list.
        updateItems();
        initRecycler();
    }

    private void initRecycler() {
        RecyclerViewGB recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        AdapterBodyMeasureInfo adapter = new AdapterBodyMeasureInfo(items);
        recyclerView.setAdapter(adapter);
    }

    private void updateItems() {
        items.addAll(getList());
    }

    private List<AdapterItem> getList() {
        BodyMeasureService bodyMeasureService = new BodyMeasureService(getHelper());
        // Usages are looked up by the measure's id, then sorted in place by date before conversion
        // to adapter items.
        List<Measurement> measurements = bodyMeasureService.findUsages(bodyMeasure.getId());
        Collections.sort(measurements, ComparatorFabric.getMeasurementByDate());
        return UiUtils.convertToAdapterItems(measurements);
    }
}
