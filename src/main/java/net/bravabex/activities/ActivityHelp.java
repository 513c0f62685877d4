/*
 * Shows help as an expandable list of topic headers, each holding ordered description lines, all
 * built in onCreate from string resources and handed to AdapterHelp. The home topic depends on
 * SystemUtils.checkFunctionalityStatus: when it returns true, help_home_2 is left out and the
 * topic has three lines instead of four. The expand and collapse listeners store the new state in
 * the HelpHeader at that group position. These headers sit in the same list object the adapter was
 * given.
 */
package net.bravabex.activities;

import android.os.Bundle;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.AdapterHelp;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.HelpDescription;
import net.bravabex.view_models.HelpHeader;

public class ActivityHelp extends ActivityBase {

    /**
     * Element order matches the group positions in the list view, because this same list goes to
     * the adapter. setIndicator therefore indexes it by groupPosition.
     */
    private List<HelpHeader> listHeaders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_help, R.string.toolbar_title_help);

        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandable_list);
        // Double-brace initialization: each anonymous ArrayList subclass runs its add calls in an
        // instance initializer. getString resolves to the enclosing activity's method, because
        // ArrayList has none.
        listHeaders = new ArrayList<HelpHeader>() {{
            List<HelpDescription> listDescriptions;
            // Description ids are sequential and restart at 0 in each header. With functionality
            // on, the ids are 0,1,2 for help_home_1, help_home_3 and help_home_4. Otherwise they
            // are 0..3, with help_home_2 second.
            if (SystemUtils.checkFunctionalityStatus(preferencesSystem)) {
                listDescriptions = new ArrayList<HelpDescription>() {{
                    add(new HelpDescription(0, getString(R.string.help_home_1)));
                    add(new HelpDescription(1, getString(R.string.help_home_3)));
                    add(new HelpDescription(2, getString(R.string.help_home_4)));
                }};
            } else {
                listDescriptions = new ArrayList<HelpDescription>() {{
                    add(new HelpDescription(0, getString(R.string.help_home_1)));
                    add(new HelpDescription(1, getString(R.string.help_home_2)));
                    add(new HelpDescription(2, getString(R.string.help_home_3)));
                    add(new HelpDescription(3, getString(R.string.help_home_4)));
                }};
            }
            // Header ids run from 0 to 11 in display order, so they equal the group positions.
            add(new HelpHeader(0, getString(R.string.help_home_header), listDescriptions));
            add(new HelpHeader(1, getString(R.string.help_workout_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_workout_1)));
                add(new HelpDescription(1, getString(R.string.help_workout_2)));
                add(new HelpDescription(2, getString(R.string.help_workout_3)));
                add(new HelpDescription(3, getString(R.string.help_workout_4)));
                add(new HelpDescription(4, getString(R.string.help_workout_5)));
                add(new HelpDescription(5, getString(R.string.help_workout_6)));
                add(new HelpDescription(6, getString(R.string.help_workout_7)));
                add(new HelpDescription(7, getString(R.string.help_workout_8)));
                add(new HelpDescription(8, getString(R.string.help_workout_9)));
            }}));
            add(new HelpHeader(2, getString(R.string.help_plan_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_plan_1)));
            }}));
            add(new HelpHeader(3, getString(R.string.help_timer_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_timer_1)));
            }}));
            add(new HelpHeader(4, getString(R.string.help_combi_sets_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_combi_sets_1)));
                add(new HelpDescription(1, getString(R.string.help_combi_sets_2)));
            }}));
            add(new HelpHeader(5, getString(R.string.help_history_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_history_1)));
            }}));
            add(new HelpHeader(6, getString(R.string.help_measurements_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_measurements_1)));
            }}));
            add(new HelpHeader(7, getString(R.string.help_statistics_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_statistics_1)));
                add(new HelpDescription(1, getString(R.string.help_statistics_2)));
            }}));
            add(new HelpHeader(8, getString(R.string.help_backup_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_backup_1)));
            }}));
            add(new HelpHeader(9, getString(R.string.help_export_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_export_1)));
                add(new HelpDescription(1, getString(R.string.help_export_2)));
            }}));
            add(new HelpHeader(10, getString(R.string.help_ad_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_ad_1)));
            }}));
            add(new HelpHeader(11, getString(R.string.help_donation_header), new ArrayList<HelpDescription>() {{
                add(new HelpDescription(0, getString(R.string.help_donation_1)));
            }}));
        }};

        // The adapter receives listHeaders itself, so flags later changed by setIndicator sit in
        // the objects it holds.
        AdapterHelp adapter = new AdapterHelp(this, listHeaders);
        expandableListView.setAdapter(adapter);

        // handlers for indicators
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Records that the group is now expanded.
                setIndicator(groupPosition, true);
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Records that the group is now collapsed.
                setIndicator(groupPosition, false);
            }
        });
    }

    /**
     * groupPosition comes from the list view, so it falls within the 0 to 11 built above. A
     * position outside the list would make get throw.
     */
    private void setIndicator(int groupPosition, boolean isExpand) {
        HelpHeader helpHeader = listHeaders.get(groupPosition);
        helpHeader.setExpand(isExpand);
    }
}
