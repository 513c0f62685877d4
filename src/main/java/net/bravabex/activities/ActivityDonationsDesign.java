/*
 * Screen for a design donation. It shows text chosen by StaticGB.checkFunctionality and keeps a
 * "design" boolean in the "preferencesSystem" preferences in step with a checkbox. The OK button
 * either runs an in-app purchase or opens ActivityDonations. The purchase path creates an
 * IabHelper, waits for setup, then launches the purchase flow; its callback checks the payload and
 * the SKU and, on success, saves the flag and closes the screen. onActivityResult passes results
 * to the helper, and onDestroy disposes it.
 */
package net.bravabex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.billing.IabHelper;
import net.bravabex.billing.IabResult;
import net.bravabex.billing.Purchase;

public class ActivityDonationsDesign extends ActivityGB {

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final String SKU_DONATIONS_DESIGN_5 = "bravabex.donations.design.5";
    private static final int REQUEST_BILLING = 1;
    /**
     * Sent with the purchase request and compared with the returned purchase in
     * verifyDeveloperPayload.
     */
    private final String payload = "bravabex";
    private IabHelper iabHelper;
    private SharedPreferences preferencesSystem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donations_design);

        preferencesSystem = getSharedPreferences("preferencesSystem", MODE_PRIVATE);

        TextView donationDesignContent = (TextView) findViewById(R.id.donationDesignContent);
        final String text;
        if (!StaticGB.checkFunctionality(preferencesSystem)) {
            text = getString(R.string.donation_design_content);
        }
        else {
            text = getString(R.string.donation_design_content_pay);
        }
        donationDesignContent.setText(text);

        CheckBox checkerDonationDesign = (CheckBox) findViewById(R.id.checkerDonationDesign);
        checkerDonationDesign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both checking and unchecking write the flag at once, so the box alone can set or
                // clear "design" without a purchase.
                saveFlag(isChecked);
            }
        });
    }

    public void okButton(View v) {
        if (StaticGB.checkFunctionality(preferencesSystem)) {
            StaticGB.showProgressBar(this);
            // A new helper is built on each tap of the purchase branch, and the field keeps the
            // latest one.
            iabHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
            iabHelper.enableDebugLogging(false);

            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        StaticGB.hideProgressBar();
                        toast(R.string.donations_init_billing_error);
                    }
                    else {
                        // Launched only after setup reports success; REQUEST_BILLING is the
                        // request code the helper matches in onActivityResult.
                        iabHelper.launchPurchaseFlow(ActivityDonationsDesign.this,
                                SKU_DONATIONS_DESIGN_5,
                                REQUEST_BILLING,
                                new IabHelper.OnIabPurchaseFinishedListener() {
                                    @Override
                                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                        // Branches are checked in order: result failure, payload
                                        // mismatch, then SKU; each branch hides the progress bar,
                                        // and only the last three show a toast.
                                        if (result.isFailure()) {
                                            StaticGB.hideProgressBar();
                                        }
                                        else if (!verifyDeveloperPayload(purchase)) {
                                            StaticGB.hideProgressBar();
                                            toast(R.string.donations_verify_error);
                                        }
                                        else if (checkDonations(purchase)) {
                                            // The flag is written before finish() so the next
                                            // screen reads the paid state.
                                            saveFlag(true);
                                            StaticGB.hideProgressBar();
                                            toast(R.string.donations_successfully);
                                            finish();
                                        }
                                        else {
                                            StaticGB.hideProgressBar();
                                            toast(R.string.donations_check_donat_error);
                                        }
                                    }
                                }, payload
                        );
                    }
                }
            });
        }
        else {
            // Reached when checkFunctionality is false; this screen is replaced by
            // ActivityDonations instead of starting a purchase.
            Intent intent = new Intent(this, ActivityDonations.class);
            startActivity(intent);
            finish();
        }
    }

    // проверка payload
    private boolean verifyDeveloperPayload(Purchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        // Calling equals on the constant gives false for a null payload instead of throwing.
        return payload.equals(developerPayload);
    }

    // проверка выбранной покупки
    private boolean checkDonations(Purchase purchase) {
        String boughtSKU = purchase.getSku();
        // A null SKU counts as a failed check.
        return (boughtSKU != null && boughtSKU.equals(SKU_DONATIONS_DESIGN_5));
    }

    private void saveFlag(boolean design) {
        SharedPreferences.Editor editor = preferencesSystem.edit();
        editor.putBoolean("design", design);
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper consumes results it recognises, and any other result goes to the default
        // handling.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The helper exists only after the purchase branch of okButton has run, so it may still be
        // null here.
        if (iabHelper != null) {
            iabHelper.dispose();
        }
        super.onDestroy();
    }
}
