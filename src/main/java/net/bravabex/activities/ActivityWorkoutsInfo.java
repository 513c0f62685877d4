/*
 * Shows the exercises of one workout, chosen by the "idWorkouts" extra, under a header holding the
 * "dateWorkouts" date, with an optional total workload line. Loading runs once, on the first
 * onStart, on a background thread that fills the list shared with the adapter. The adapter, empty
 * view and workload are set afterwards on the UI thread, so the ListView sees the list only once
 * it is filled. StaticGB.setLocale is applied in onCreate, on configuration changes and in
 * onDestroy.
 */
package net.bravabex.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.WorkoutsExercisesInfoAdapter;

public class ActivityWorkoutsInfo extends ActivityGB{
	
	private WorkoutsExercisesInfoAdapter adapter;
	
	private ListView listView;
	
	private ArrayList<Object> list;
	
	/**
	 * Stops later onStart calls, such as returning from another screen, from loading again and
	 * appending duplicate rows to the list.
	 */
	private boolean firstStart = true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		StaticGB.setLocale(this, null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercises_workouts_info);
	    
	    // Missing extras default to 0.
	    long dateWo = getIntent().getLongExtra("dateWorkouts", 0);
	    TextView headerHistory = (TextView) findViewById(R.id.header_history);
	    StaticGB.setFontHeaderFooter(getApplicationContext(), headerHistory);
        headerHistory.setText(dateToString(dateWo));
        
        list = new ArrayList<Object>();
	    adapter = getWorkoutsExercisesInfoAdapter(list);
	    
	    listView = (ListView) findViewById(R.id.listViewExercisesWorkoutsInfo);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		if (firstStart){
			StaticGB.showProgressBar(this);
			// load the workout data off the UI thread, then fill the list on it
			new Thread(new Runnable(){
	        	@Override
	        	public void run(){
	        		long idWo = getIntent().getLongExtra("idWorkouts", 0);
	        		StaticGB.getDataWorkouts(idWo, list, getApplicationContext());
	        		// View changes and hiding the progress bar must run on the UI thread, so they
	        		// are posted back once loading finishes.
	        		runOnUiThread(new Runnable(){
	                    @Override
	                    public void run(){
	            		    listView.setAdapter(adapter);
	    	        		listView.setEmptyView(getEmptyWoEx(R.id.listViewInfo_empty, false));
	    	        		setTotalWorkload();
	    	        		StaticGB.hideProgressBar();
	                    }
	                });
	        	}
	        }).start();
	        firstStart = false;
		}
	}
	
	/**
	 * The workload line is shown only when the history workload preference is on (the default is
	 * true) and the list has entries. Otherwise the view stays as the layout defines it.
	 */
	private void setTotalWorkload(){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean workload = preferences.getBoolean(getResources().getString(R.string.preferences_history_workload_key), true);
		if (workload)
			if (!list.isEmpty()){
				TextView w = (TextView) findViewById(R.id.workload);
				w.setText(getString(R.string.workload)+StaticGB.getTotalWorkload(list));
				w.setVisibility(View.VISIBLE);
			}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(StaticGB.setLocale(this, newConfig));
	}

	@Override
	protected void onDestroy(){
		StaticGB.setLocale(this, null);
		super.onDestroy();
	}
}
