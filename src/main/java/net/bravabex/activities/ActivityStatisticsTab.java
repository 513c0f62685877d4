/*
 * Shows statistics in two tabs, exercises and body measures, each hosting ActivityStatistics as an
 * embedded activity. A LocalActivityManager created in onCreate hosts these child activities. Each
 * lifecycle callback forwards its event to the manager, so the tabs resume, pause, stop and are
 * destroyed with this screen. Each tab's content is an intent carrying a Statistics value under
 * "exercisesBodymeasures".
 */
package net.bravabex.activities;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.StaticGB;

public class ActivityStatisticsTab extends ActivityAdGB {
	private LocalActivityManager localActivityManager;
	private final static String tabExercises = "tabExercises";
	private final static String tabBodymeasures = "tabBodymeasures";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_tab);
		
		TextView headerStatistics = (TextView) findViewById(R.id.header_statistics);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerStatistics);
		
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Created before setup because TabHost needs it to run intent-based tab content;
		// dispatchCreate passes it the saved state so the embedded activities can restore.
		localActivityManager = new LocalActivityManager(this, false);
		localActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(localActivityManager);
		
		createNewTabSpec(tabHost, tabExercises, R.string.statistics_tab_exercises, Statistics.EXERCISES);
		createNewTabSpec(tabHost, tabBodymeasures, R.string.statistics_tab_bodymeasures, Statistics.BODYMEASURES);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Children resume after this activity; on pause, stop and destroy they are notified before
	    // the superclass call.
	    localActivityManager.dispatchResume();
	}
	
	@Override
	public void onPause() {
		// isFinishing tells the manager whether the child activities are going away for good.
		localActivityManager.dispatchPause(isFinishing());
		super.onPause();
	}
	
	@Override
	public void onStop() {
		localActivityManager.dispatchStop();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	private void createNewTabSpec(TabHost tabHost, String tag, int id, Statistics statistics) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		// The indicator is a custom view inflated from tab_indicator, whose android title TextView
		// receives the label string.
		View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.tab_indicator, null);
		TextView title = (TextView) view.findViewById(android.R.id.title); 
		title.setText(getResources().getString(id));
		tabSpec.setIndicator(view);
		tabSpec.setContent(loadStatistics(statistics));
		tabHost.addTab(tabSpec);
	}
	
	private Intent loadStatistics(final Statistics statistics) {
	    final Intent intent = new Intent(this, ActivityStatistics.class);
	    // The Statistics value is the only difference between the two tabs' intents.
	    intent.putExtra("exercisesBodymeasures", statistics);
	    return intent;
	}

}
