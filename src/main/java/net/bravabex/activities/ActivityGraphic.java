/*
 * Draws one full-screen chart from X values (Long) and Y values (Float) passed as serializable
 * intent extras, along with flags for an empty list, point labels and a trend line, each
 * defaulting to true. StaticGB.createGraphic prepares the view, and StaticGB.drawSeries then plots
 * the series. The locale is applied before super.onCreate, on each configuration change, and on
 * destroy.
 */
package net.bravabex.activities;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.androidplot.xy.XYSeries;

import java.util.ArrayList;

import net.bravabex.MultitouchGraphic;
import net.bravabex.R;
import net.bravabex.StaticGB;

public class ActivityGraphic extends ActivityGB {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The locale is set before super.onCreate and setContentView, so the layout's strings
		// inflate in that locale.
		StaticGB.setLocale(this, null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphic);

		MultitouchGraphic graphic = (MultitouchGraphic) findViewById(R.id.graphicGraphic);
		// The series starts as null and is passed unchanged to drawSeries.
		XYSeries series = null;

		// Get X and Y series
		@SuppressWarnings("unchecked")
		ArrayList<Long> seriesX = (ArrayList<Long>) getIntent().getSerializableExtra(EXTRA_SERIES_X);
		@SuppressWarnings("unchecked")
		ArrayList<Float> seriesY = (ArrayList<Float>) getIntent().getSerializableExtra(EXTRA_SERIES_Y);
		final boolean isListEmpty = getIntent().getBooleanExtra(EXTRA_IS_LIST_EMPTY, true);
		final boolean labels = getIntent().getBooleanExtra(EXTRA_LABELS, true);
		final boolean trend = getIntent().getBooleanExtra(EXTRA_TREND, true);

		// Create graphic
		StaticGB.createGraphic(graphic, this);
		graphic.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		StaticGB.drawSeries(graphic, seriesX, seriesY, series, this, isListEmpty, labels, trend);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// The configuration that setLocale returns is what the framework receives, so the chosen
		// locale survives rotation and other changes.
		super.onConfigurationChanged(StaticGB.setLocale(this, config));
	}

	@Override
	protected void onDestroy() {
		StaticGB.setLocale(this, null);
		super.onDestroy();
	}
}
