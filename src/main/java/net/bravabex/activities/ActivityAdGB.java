/*
 * Base for activities that offer an interstitial ad on finishing, through a controller shared via
 * AdSingleton.
 */
package net.bravabex.activities;

import android.os.Bundle;
import android.view.View;

import net.bravabex.AdController;
import net.bravabex.AdSingleton;

public abstract class ActivityAdGB extends ActivityGB{
	private AdController adController = AdSingleton.getInterstitialAd();
	protected boolean showAd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getIntExtra falls back to View.GONE, so the ad loads when the extra is absent or GONE;
		// any other value skips loading.
		if (getIntent().getIntExtra("visible", View.GONE) == View.GONE)
			adController.load();
	}
	
	@Override
	public void finish() {
		// Subclasses clear showAd to finish without the ad.
		if(showAd)
			adController.show(this, false);
		
		super.finish();
	}
	
	protected void showAd() {
		adController.show(this, true);
	}
	
	protected void saveCurrentTimeWorkout() {
		adController.saveTimeWorkout();
	}
}
