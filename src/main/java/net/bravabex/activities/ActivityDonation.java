/*
 * Presents donation benefits as swipeable pages with a circle indicator and starts in-app
 * purchases from a footer button. onCreate builds or restores the pages, wires the button, then
 * sets up billing through BillingManager, which checks donations with a DonationCheckListener
 * while a preloader shows. The IabHelper created there is shared by the purchase button and
 * onActivityResult and is disposed in onDestroy. An intent extra can lock the drawer and turn off
 * the ad shown on finish.
 */
package net.bravabex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.adapters.view_pager.AdapterViewPager;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.listeners.DonationCheckListener;
import net.bravabex.billing.listeners.DonationPurchaseFinishedListener;
import net.bravabex.fragments.FragmentDonationInfo;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.UiUtils;

public class ActivityDonation extends ActivityDrawerBase {

    /**
     * Created in initBilling and set back to null in onDestroy; purchase launches and result
     * handling both go through it.
     */
    private IabHelper iabHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With lock_drawer set, the screen opens with the drawer locked and without the ad on
        // finish.
        boolean lock = getIntent().getBooleanExtra("lock_drawer", false);
        if (lock) {
            showAd = false;
        }

        super.onCreate(savedInstanceState);
        initWidgets(R.layout.activity_donation, R.string.toolbar_title_personalized_program, R.id.drawer_item_personalized_program);

        List<Fragment> fragments;
        // After recreation the FragmentManager already holds the restored pages, so they are
        // reused instead of adding nine new ones.
        if (savedInstanceState == null) {
            fragments = getNewFragments();
        } else {
            fragments = getRestoredFragments();
        }

        addFragments(fragments);
        initDonateButton();
        initBilling();

        if (lock) {
            lockDrawer();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the helper after disposal makes onActivityResult skip it from then on.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results the helper consumes stop here; other results reach super only while a helper
        // exists.
        if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void initBilling() {
        // The preloader is not cancelled here; it is handed to DonationCheckListener together with
        // the helper.
        Dialog preloader = Dialogs.showPreloader(this);
        iabHelper = BillingManager.initHelper(this);
        DonationCheckListener listener = new DonationCheckListener(iabHelper, this, preloader);
        BillingManager.setupBilling(iabHelper, listener);
    }

    private void addFragments(List<Fragment> fragments) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps every page alive off screen: nine pages give a limit of eight, so swiping back
        // never recreates them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());
        for(Fragment fragment : fragments) {
            adapter.addFragment(fragment);
        }

        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator_donations);
        indicator.setViewPager(viewPager);
    }

    private List<Fragment> getRestoredFragments() {
        FragmentManager fm = getSupportFragmentManager();

        List<Fragment> fragmentList = fm.getFragments();

        return fragmentList;
    }

    /**
     * Nine pages, each pairing one icon with one info string, in the order they are swiped.
     */
    private List<Fragment> getNewFragments() {
        List<Fragment> fragmentList = new ArrayList<>();

        FragmentDonationInfo fragment1 = new FragmentDonationInfo();
        fragment1.setImageResource(R.drawable.ic_no_ad_green_yellow_100dp);
        fragment1.setInfoResource(R.string.donation_info_1);
        fragmentList.add(fragment1);

        FragmentDonationInfo fragment2 = new FragmentDonationInfo();
        fragment2.setImageResource(R.drawable.ic_calendar_green_yellow_100dp);
        fragment2.setInfoResource(R.string.donation_info_2);
        fragmentList.add(fragment2);

        FragmentDonationInfo fragment3 = new FragmentDonationInfo();
        fragment3.setImageResource(R.drawable.ic_sets_green_yellow_100dp);
        fragment3.setInfoResource(R.string.donation_info_3);
        fragmentList.add(fragment3);

        FragmentDonationInfo fragment4 = new FragmentDonationInfo();
        fragment4.setImageResource(R.drawable.ic_design_green_yellow_100dp);
        fragment4.setInfoResource(R.string.donation_info_4);
        fragmentList.add(fragment4);

        FragmentDonationInfo fragment5 = new FragmentDonationInfo();
        fragment5.setImageResource(R.drawable.ic_image_green_yellow_100dp);
        fragment5.setInfoResource(R.string.donation_info_5);
        fragmentList.add(fragment5);

        FragmentDonationInfo fragment6 = new FragmentDonationInfo();
        fragment6.setImageResource(R.drawable.ic_export_green_yellow_100dp);
        fragment6.setInfoResource(R.string.donation_info_6);
        fragmentList.add(fragment6);

        FragmentDonationInfo fragment7 = new FragmentDonationInfo();
        fragment7.setImageResource(R.drawable.ic_power_green_yellow_100dp);
        fragment7.setInfoResource(R.string.donation_info_7);
        fragmentList.add(fragment7);

        FragmentDonationInfo fragment8 = new FragmentDonationInfo();
        fragment8.setImageResource(R.drawable.ic_muscle_green_yellow_100dp);
        fragment8.setInfoResource(R.string.donation_info_8);
        fragmentList.add(fragment8);

        FragmentDonationInfo fragment9 = new FragmentDonationInfo();
        fragment9.setImageResource(R.drawable.ic_burn_green_yellow_100dp);
        fragment9.setInfoResource(R.string.donation_info_9);
        fragmentList.add(fragment9);

        return fragmentList;
    }

    private void initDonateButton() {
        LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footer_layuot);
        UiUtils.initFooterButton(footerLayout, R.drawable.ic_wallet_giftcard_white_24dp, R.string.footer_button_donate);

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog preloader = Dialogs.showPreloader(ActivityDonation.this);
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_donate);
                View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int id = radioGroup.indexOfChild(radioButton);
                // The checked button's position among the group's children, plus one, picks the
                // SKU: the third button (index 2) buys SKU_DONATIONS[3]. With no button checked,
                // findViewById(-1) returns null, indexOfChild gives -1, and entry 0 is chosen.
                String currentSKU = BillingManager.SKU_DONATIONS[id + 1];

                DonationPurchaseFinishedListener listener = new DonationPurchaseFinishedListener(ActivityDonation.this, preloader);
                // Request code 1 comes back through onActivityResult to handleActivityResult; the
                // listener receives the preloader shown above.
                iabHelper.launchPurchaseFlow(ActivityDonation.this, currentSKU, 1, listener, "bravabex");
            }
        });
    }
}
