/*
 * Lets the user pick one of four donation amounts, buys it through in-app billing, and on success
 * saves a flag in shared preferences and clears the interstitial ad. On its first start the
 * activity sets up the billing helper and then queries owned items. If a donation item is already
 * owned, the activity checks its payload, saves the flag and closes. The button handler maps the
 * spinner position to a SKU and launches the purchase; its callback checks the payload and the SKU
 * before saving. The helper created in onStart must exist before the button or activity results
 * are handled, and onDestroy disposes it.
 */
package net.bravabex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import net.bravabex.AdController;
import net.bravabex.AdSingleton;
import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.adapters.CenterSpinnerAdapter;
import net.bravabex.billing.IabHelper;
import net.bravabex.billing.IabResult;
import net.bravabex.billing.Inventory;
import net.bravabex.billing.Purchase;

public class ActivityDonations extends ActivityGB {

	private static final String				SKU_DONATIONS_3							= "bravabex.donations.3";

	private static final String				SKU_DONATIONS_5							= "bravabex.donations.5";

	private static final String				SKU_DONATIONS_10						= "bravabex.donations.10";

	private static final String				SKU_DONATIONS_15						= "bravabex.donations.15";

	/**
	 * The order must match the spinner labels built in onCreate, because okButton indexes this
	 * array by the selected position; for example, position 2 ("10 $") picks
	 * bravabex.donations.10.
	 */
	private static final String[]			SKU_DONATIONS							= { SKU_DONATIONS_3,
																					SKU_DONATIONS_5,
																					SKU_DONATIONS_10,
																					SKU_DONATIONS_15 };
	private static final String				BASE64_PUBLIC_KEY						= "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * Passed to launchPurchaseFlow so that handleActivityResult can recognise the billing reply.
	 */
	private static final int				REQUEST_BILLING							= 1;
	/**
	 * Makes setup run only once per instance, although onStart runs again each time the activity
	 * comes back to the foreground.
	 */
	private boolean							firstStart								= true;
	private IabHelper						iabHelper;
	/**
	 * Attached to each purchase request and compared with the returned purchase in
	 * verifyDeveloperPayload.
	 */
	private final String					payload									= "bravabex";
	private Spinner							spinnerDonationsSize;
	private SharedPreferences				preferencesSystem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donations);
		setDialogBackground(R.id.layoutDialogDonations);
		preferencesSystem = getSharedPreferences("preferencesSystem", MODE_PRIVATE);
		TextView headerDonations = (TextView) findViewById(R.id.header_donations);
		StaticGB.setFontHeaderFooter(getApplicationContext(), headerDonations);
		spinnerDonationsSize = (Spinner) findViewById(R.id.spinnerDonationsSize);
		String[] arraySizes = { "3 $", "5 $", "10 $", "15 $" };																															// заменить на getStringArray
		CenterSpinnerAdapter adapterSizes = new CenterSpinnerAdapter(this, R.layout.spinners, Arrays.asList(arraySizes));
		adapterSizes.setDropDownViewResource(R.layout.spinners_listitem);
		spinnerDonationsSize.setAdapter(adapterSizes);
		Button butDonation = (Button) findViewById(R.id.butDonation);
		StaticGB.setFontHeaderFooter(getApplicationContext(), butDonation);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (firstStart) {
			StaticGB.showProgressBar(this);
			iabHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
			iabHelper.enableDebugLogging(false);
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {
					// Without a working helper no purchase can be made, so the screen reports the
					// error and closes.
					if (!result.isSuccess()) {
						StaticGB.hideProgressBar();
						toast(R.string.donations_init_billing_error);
						finish();
					} else {
						iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								if (!result.isFailure()) {
									boolean hasPurchase = false;
									// The first owned SKU found ends the loop and closes the
									// activity whether or not its payload matches, so later SKUs
									// are never examined.
									for (int i = 0; i < SKU_DONATIONS.length; i++) {
										if (inventory.hasPurchase(SKU_DONATIONS[i])) {
											hasPurchase = true;
											Purchase purchase = inventory.getPurchase(SKU_DONATIONS[i]);
											if (purchase != null && verifyDeveloperPayload(purchase)) {
												saveFlag();
												StaticGB.hideProgressBar();
												toast(R.string.donations_made_donat);
												setResult(RESULT_OK);
											} else {
												StaticGB.hideProgressBar();
												toast(R.string.donations_verify_error);
											}
											finish();
											break;
										}
									}
									// With no owned donation, the screen stays open so the user
									// can choose an amount.
									if (!hasPurchase) {
										StaticGB.hideProgressBar();
									}
								} else {
									StaticGB.hideProgressBar();
									toast(R.string.donations_query_error);
									finish();
								}
							}
						});

					}
				}
			});
			// Set as soon as the asynchronous setup is started, not when it finishes.
			firstStart = false;
		}
	}

	/**
	 * Uses iabHelper created in onStart; the spinner position indexes SKU_DONATIONS directly.
	 */
	public void okButton(View v) {
		StaticGB.showProgressBar(this);
		int position = spinnerDonationsSize.getSelectedItemPosition();
		String currentSKU = SKU_DONATIONS[position];
		iabHelper.launchPurchaseFlow(this, currentSKU, REQUEST_BILLING, new IabHelper.OnIabPurchaseFinishedListener() {

			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// A failed purchase only hides the progress bar and shows no message.
				if (result.isFailure()) {
					StaticGB.hideProgressBar();
				} else if (!verifyDeveloperPayload(purchase)) {
					StaticGB.hideProgressBar();
					toast(R.string.donations_verify_error);
				} else if (checkDonations(purchase)) {
					saveFlag();
					StaticGB.hideProgressBar();
					toast(R.string.donations_successfully);
					setResult(RESULT_OK);
					finish();
				} else {
					StaticGB.hideProgressBar();
					toast(R.string.donations_check_donat_error);
				}
			}
		}, payload);
	}

	private boolean verifyDeveloperPayload(Purchase purchase) {
		String developerPayload = purchase.getDeveloperPayload();
		// Calling equals on the constant gives false when the purchase carries a null payload.
		return payload.equals(developerPayload);
	}

	private boolean checkDonations(Purchase purchase) {
		boolean result = false;
		String boughtSKU = purchase.getSku();
		// A null SKU skips the scan and yields false.
		if (boughtSKU != null) {
			for (int i = 0; i < SKU_DONATIONS.length; i++) {
				if (SKU_DONATIONS[i].equals(boughtSKU)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void saveFlag() {
		SharedPreferences.Editor editor = preferencesSystem.edit();
		editor.putInt("functionality", 1);
		// commit writes synchronously, so the flag is stored before the ad is cleared and the
		// activity finishes.
		editor.commit();
		hideAd();
	}

	private void hideAd() {
		AdController adController = AdSingleton.getInterstitialAd();
		adController.nullAd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Replies the helper does not own go to the default handling.
		if (!iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onDestroy() {
		// iabHelper is created only in onStart, so it can still be null here.
		if (iabHelper != null) {
			iabHelper.dispose();
		}
		super.onDestroy();
	}
}
