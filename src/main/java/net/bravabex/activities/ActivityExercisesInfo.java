/*
 * Shows the history list for one exercise, whose id and name arrive as intent extras. onCreate
 * sets the header text and builds an empty list with its adapter. onStart, on its first call only,
 * fills that list on a background thread and attaches the adapter back on the UI thread. The
 * locale is applied before super.onCreate, again on each configuration change, and once more on
 * destroy.
 */
package net.bravabex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.WorkoutsExercisesInfoAdapter;

public class ActivityExercisesInfo extends ActivityGB {

	private ListView listView;
	private ArrayList<Object> list;
	private WorkoutsExercisesInfoAdapter adapter;
	/**
	 * Keeps the load from running again each time the activity returns to the foreground; it is
	 * cleared as soon as the thread starts, not when loading finishes.
	 */
	private boolean firstStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The locale is set before super.onCreate and setContentView, so the layout and its
		// strings inflate in that locale.
		StaticGB.setLocale(this, null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercises_workouts_info);

		// Get data from Intent
		final String nameEx = getIntent().getStringExtra(EXTRA_NAME_EXERCISES);

		// Header
		final TextView headerHistory = (TextView) findViewById(R.id.header_history);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerHistory);
		headerHistory.setText(nameEx);

		list = new ArrayList<Object>();
		// The adapter wraps the same list object that the background thread fills later; it is
		// attached to the ListView only in onStart.
		adapter = getWorkoutsExercisesInfoAdapter(list);
		listView = (ListView) findViewById(R.id.listViewExercisesWorkoutsInfo);
	}

	@Override
	protected void onStart() {

		super.onStart();
		if (firstStart) {
			StaticGB.showProgressBar(this);
			// Threading
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A missing id extra falls back to 0.
					final long idEx = getIntent().getLongExtra(EXTRA_ID_EXERCISES, 0);
					// Fills the shared list in place, off the UI thread, before the adapter is
					// attached.
					StaticGB.getDataExercises(idEx, list, getApplicationContext());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The adapter is attached only after the list is filled, so the
							// ListView reads complete data.
							listView.setAdapter(adapter);
							// Passing true selects the exercises wording for the empty text shown
							// when the list has no rows.
							listView.setEmptyView(getEmptyWoEx(R.id.listViewInfo_empty, true));
							StaticGB.hideProgressBar();
						}
					});
				}
			}).start();
			firstStart = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(StaticGB.setLocale(this, config));
	}

	@Override
	protected void onDestroy() {
		StaticGB.setLocale(this, null);
		super.onDestroy();
	}
}
