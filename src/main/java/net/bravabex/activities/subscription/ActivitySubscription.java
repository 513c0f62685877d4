/*
 * Shows a subscription paywall: a pager of five image pages that advances on a two-second timer
 * while the title and description fade to match, plus three buttons filled from remotely
 * configured subscription models. onCreate builds the views and starts billing setup.
 * onIabSetupFinished then queries the inventory for the model SKUs, and onQueryInventoryFinished
 * puts the prices on the buttons. A button click launches the purchase flow, and
 * onIabPurchaseFinished logs analytics and then opens the shop for the passed program or finishes.
 * The SKU chosen on click is kept in boughtedSku until the result arrives, and the preloader
 * opened on click is cancelled on the failure paths.
 */
package net.bravabex.activities.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.bravabex.R;
import net.bravabex.activities.facebook.FacebookTrackingPurchasesActivity;
import net.bravabex.adapters.view_pager.AdapterViewPager;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.analytics.PurchaseEvent;
import net.bravabex.analytics.proxyes.SubtruckEventSender;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.fragments.subscription.FragmentSubscription;
import net.bravabex.remote_config.FirebaseRemoteConfigManager;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.ProgramPayable;
import net.bravabex.view_models.SubscriptionButton;
import net.bravabex.views.SubscriptionButtonView;

public class ActivitySubscription extends FacebookTrackingPurchasesActivity
        implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener{

    /**
     * Read when the activity object is constructed, before onCreate. The list order matters:
     * initButtons puts model 0 on the bottom button and model 2 on the top one.
     */
    private final List<SubscriptionButton> models = FirebaseRemoteConfigManager.getSubsButtons();

    /**
     * Static, so the auto-swipe position is shared by every instance of this activity in the
     * process and is not reset to zero when the screen is reopened.
     */
    private static int currentPage = 0;
    private static final int PAGE_CHANGE_DELAY_MILLIS = 2000;

    private int[] titleResIds;
    private int[] descriptionResIds;

    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    private TextView title;
    private TextView description;
    private SubscriptionButtonView buttonTop;
    private SubscriptionButtonView buttonMiddle;
    private SubscriptionButtonView buttonBottom;

    private Dialog preloader;
    private IabHelper iabHelper;
    private Inventory inventory;
    private boolean billingSuccess;
    /**
     * Empty until a subscription button is clicked. The click stores the SKU here so the cancel
     * and success analytics in onIabPurchaseFinished can name it.
     */
    private String boughtedSku = "";
    private ProgramPayable program;
    private List<View> emptyViews;

    /**
     * Written by dispatchTouchEvent on the UI thread and read by the Timer task on its own thread
     * to pause auto-swiping while the user drags.
     */
    private boolean isUserFingerOnScreen = false;

    public static final String SUBSCRIPTION_CLICKED = "clicked";
    public static final String SUBSCRIPTION_SUCCESS = "success";
    public static final String SUBSCRIPTION_DIALOG_CANCELED = "canceled";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSensorPortaitOrientation();

        // May be null. It decides whether a successful purchase opens the shop for this program or
        // just finishes the screen.
        program = getIntent().getParcelableExtra("program_payable");
        EventSenderHelper.sendSubscriptionScreenShowEvent();
        setContentView(R.layout.activity_subscription);
        UiUtils.setStatusBarColor(this, R.color.questionnaire_status_bar_color);

        initData();
        initViews(savedInstanceState);

        // The billing helper is created here and setup is started with this activity as listener,
        // so the result comes back in onIabSetupFinished.
        if (!billingSuccess) {
            iabHelper = BillingManager.initHelper(this);
            BillingManager.setupBilling(iabHelper, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume as well as in onCreate, so the sensor-portrait request is set
        // again whenever the screen returns.
        setSensorPortaitOrientation();
    }

    @Override
    protected void onDestroy() {
        // The helper is disposed only when the activity is really finishing, not when it is
        // destroyed for another reason, and the field is nulled so the later null checks see it as
        // gone.
        if (isFinishing()) {
            if (iabHelper != null) {
                iabHelper.dispose();
                iabHelper = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //Close subscription screen
        EventSenderHelper.sendSubscriptionCloseEvent("BACK_BUTTON");

        // Logs the back-button close to both analytics paths, then lets the default handling close
        // the screen.
        AnalyticsSender.get().logEvent("subscription_closed_back_button");

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (iabHelper != null) {
                // handleActivityResult reports whether the helper consumed the result. Only
                // results it did not consume are passed to the superclass again.
                if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
            // A null helper means billing was never set up or has been disposed, so the preloader
            // opened by the click is dismissed and the user is told.
            if (iabHelper == null) {
                Dialogs.cancelPreloader(preloader);
                UiUtils.showSnack(this, R.string.message_billing_init_null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Dialogs.cancelPreloader(preloader);
            // After any exception the preloader is always dismissed, but the post-purchase error
            // is shown only if the purchase screen returned RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                UiUtils.showSnack(this, R.string.message_shop_program_post_buy_error);
            }
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            billingSuccess = true;
            // Collects the SKU of every model, enabled or not, so the inventory query can return
            // details for any button.
            List<String> skues = new ArrayList<>();
            for (SubscriptionButton model : models) {
                skues.add(model.getSku());
            }
            // Passing true asks for SKU details as well as purchases, and the answer arrives in
            // onQueryInventoryFinished.
            iabHelper.queryInventoryAsync(true, skues, this);
        } else {
            billingSuccess = false;
            Dialogs.cancelPreloader(preloader);
            UiUtils.showSnack(this, R.string.message_billing_init_error);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // The inventory is stored before the result is checked, because onIabPurchaseFinished
        // later looks up the price of the bought SKU in it.
        this.inventory = inventory;
        // Prices are attached only when the query succeeds and the helper has not been disposed in
        // the meantime; otherwise the buttons keep the data from addData.
        if (!result.isFailure()) {
            if (iabHelper != null) {
                setButtonPurchaseInfo(buttonTop, inventory);
                setButtonPurchaseInfo(buttonMiddle, inventory);
                setButtonPurchaseInfo(buttonBottom, inventory);
            } else {
                Dialogs.cancelPreloader(preloader);
                UiUtils.showSnack(this, R.string.message_billing_init_null);
            }
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // Only failures whose message contains "1005" are logged as a cancelled dialog; every
        // failure dismisses the preloader.
        if (result.isFailure()) {
            // user cancelled the purchase dialog
            if (result.getMessage().contains("1005")) {
                PurchaseEvent event = PurchaseEvent.createCanceledPurchaseEvent(boughtedSku,
                        PurchaseEvent.Source.SUBSCRIPTION_VIEW);
                EventSenderHelper.sendPurchaseEvent(event);
                EventSenderHelper.sendAnyPurchasePopupClosedEvent();

                AnalyticsSender.get().logEvent("Subscription_Close");
                logSubscriptionEvent(SUBSCRIPTION_DIALOG_CANCELED, boughtedSku);
            }
            Dialogs.cancelPreloader(preloader);
        } else {
            // The purchase payload is checked first. A failed check leaves the user on this screen
            // with an error instead of unlocking the subscription.
            if (BillingManager.verifyPurchasePayload(info)) {
                // The analytics here need the price from SkuDetails, so they are skipped when the
                // inventory or the details are missing. subscriptionDone and the navigation below
                // still run.
                if (inventory != null) {
                    String sku = info.getSku();
                    SkuDetails skuDetails = inventory.getSkuDetails(sku);
                    if (skuDetails != null) {
                        PurchaseEvent event = new PurchaseEvent(sku, skuDetails.getPrice(), skuDetails.getPriceCurrencyCode(),
                                PurchaseEvent.Source.SUBSCRIPTION_VIEW, PurchaseEvent.Status.COMPLETED);
                        EventSenderHelper.sendPurchaseEvent(event);
                        EventSenderHelper.sendAnyPurchaseSuccessEvent();
                        HashMap<String, String> params = new HashMap<>(1);
                        params.put("Value", skuDetails.getPrice());
                        AnalyticsSender.get().logEvent("Subscription_success_payment", params);
                        logSubscriptionEvent(SUBSCRIPTION_SUCCESS, boughtedSku);
                        HashMap<String, String> paramsNew = new HashMap<>(1);
                        paramsNew.put("sku", sku);
                        // The event name gets a suffix from the subscription period via
                        // SkuDetails.subscriptionPurchaseEventDuration, with the SKU as a
                        // parameter.
                        AnalyticsSender.get().logEvent("sbs_sc_"+ SkuDetails.subscriptionPurchaseEventDuration(skuDetails.getSubsPeriod()), paramsNew);

                        SubtruckEventSender sender = new SubtruckEventSender(this);
                        sender.sendEvent(info, skuDetails);
                    }
                }

                BillingManager.subscriptionDone(this);
                if (program != null) {
                    SystemUtils.loadShopActivityOnSuccessSubscription(this, program);
                } else {
                    finish();
                }
            } else {
                Dialogs.cancelPreloader(preloader);
                UiUtils.showSnack(this, R.string.message_shop_program_verify_error);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a move marks the finger as down, so a plain tap with no movement never pauses the
        // auto-swipe. ACTION_UP clears the flag.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isUserFingerOnScreen = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isUserFingerOnScreen = false;
        }
        return super.dispatchTouchEvent(event);
    }

    private void setButtonPurchaseInfo(SubscriptionButtonView button, Inventory inventory) {
        // The button's SKU comes from the model given in addData. A button whose SKU is not in the
        // inventory keeps its previous content.
        SkuDetails skuDetails = inventory.getSkuDetails(button.getSku());
        if (skuDetails != null) {
            button.addPurchaseInfo(skuDetails);
        }
    }

    private void setSensorPortaitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    private void initData() {
        // Five entries each, indexed by pager position in onPageSelected. They must stay the same
        // length as the five pages built in getNewFragments.
        titleResIds = new int[] { R.string.subscription_title_1, R.string.subscription_title_2, R.string.subscription_title_3, R.string.subscription_title_4,
                R.string.subscription_title_5 };

        descriptionResIds = new int[] { R.string.subscription_description_1, R.string.subscription_description_2, R.string.subscription_description_3,
                R.string.subscription_description_4, R.string.subscription_description_5 };
    }

    private void initViews(Bundle savedInstanceState) {
        initViewPager(savedInstanceState);

        title = findViewById(R.id.subscription_title);
        description = findViewById(R.id.subscription_description);
        // The texts start at index 0 to match the first page, because onPageSelected fires only on
        // a later page change.
        title.setText(titleResIds[0]);
        description.setText(descriptionResIds[0]);

        View button = findViewById(R.id.close_view);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Close subscription screen
                EventSenderHelper.sendSubscriptionCloseEvent("CLOSE_BUTTON");
                EventSenderHelper.sendAnyPurchaseScreenClosedEvent();

                AnalyticsSender.get().logEvent("Subscription_Page_Close");

                finish();
            }
        });

        // Placeholders shown in place of missing buttons; initButtons hides as many as there are
        // missing enabled models.
        emptyViews = new ArrayList<>();
        emptyViews.add(findViewById(R.id.empty_button_1));
        emptyViews.add(findViewById(R.id.empty_button_2));

        initButtons();
    }

    private void initViewPager(Bundle savedInstanceState) {
        List<Fragment> fragments;

        if (savedInstanceState == null) {
            fragments = getNewFragments();
        } else {
            // After recreation the fragment manager has already restored the pages, so those
            // instances are reused instead of adding new duplicates.
            fragments = getRestoredFragments();
        }

        addFragments(fragments);
    }

    private void addFragments(List<Fragment> fragments) {
        // This holds the page count, not the last index. Using it as the offscreen limit keeps all
        // pages alive, and the swipe runnable wraps to 0 when currentPage reaches it.
        int lastElementIndex = fragments.size();

        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(lastElementIndex);

        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());

        for (Fragment fragment : fragments) {
            adapter.addFragment(fragment);
        }

        viewPager.setAdapter(adapter);

        indicator = findViewById(R.id.page_indicator_donations);
        indicator.setViewPager(viewPager);

        addAutoSwipeToViewPager(lastElementIndex);
    }

    private void addAutoSwipeToViewPager(final int lastElementIndex) {
        // The Handler is created on the UI thread during onCreate, so posting to it moves the
        // Timer's background tick onto the thread allowed to change the ViewPager.
        final Handler handler = new Handler();
        final Runnable swipeFragment = new Runnable() {
            public void run() {
                // Example with five pages: if currentPage is 4 it shows page 4 and becomes 5, and
                // the next tick resets it to 0 and shows page 0.
                if (currentPage == lastElementIndex) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        Timer swipeTimer = new Timer();
        // The first tick comes after 2000 ms and then every 2000 ms. A tick is skipped, not
        // delayed, while the finger is on the screen.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isUserFingerOnScreen) {
                    handler.post(swipeFragment);
                }
            }
        }, PAGE_CHANGE_DELAY_MILLIS, PAGE_CHANGE_DELAY_MILLIS);

        // The listener is set on the indicator, which receives the pager's page changes. It syncs
        // currentPage with manual swipes and swaps the texts for the selected page.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                //Do nothing
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                changeTextWithAnimation(title, titleResIds[position]);
                changeTextWithAnimation(description, descriptionResIds[position]);
            }
        });
    }

    private void changeTextWithAnimation(final TextView textView, @StringRes final int text) {
        // The alpha goes from 1 to 0 over 500 ms and then, in reverse repeat, back to 1, for one
        // second in total. The text is replaced at the repeat point, when the view is fully
        // transparent.
        AlphaAnimation anim = new AlphaAnimation(1f, 0.0f);
        anim.setDuration(500);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {
                textView.setText(getString(text));
            }
        });
        textView.startAnimation(anim);
    }

    private List<Fragment> getRestoredFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        return fragments;
    }

    private List<Fragment> getNewFragments() {
        List<Fragment> fragments = new ArrayList<>();

        FragmentSubscription fragmentDonation = new FragmentSubscription();
        fragmentDonation.setImageResource(R.drawable.photo_subscription_1);
        fragments.add(fragmentDonation);

        fragmentDonation = new FragmentSubscription();
        fragmentDonation.setImageResource(R.drawable.photo_subscription_2);
        fragments.add(fragmentDonation);

        fragmentDonation = new FragmentSubscription();
        fragmentDonation.setImageResource(R.drawable.photo_subscription_3);
        fragments.add(fragmentDonation);

        fragmentDonation = new FragmentSubscription();
        fragmentDonation.setImageResource(R.drawable.photo_subscription_4);
        fragments.add(fragmentDonation);

        fragmentDonation = new FragmentSubscription();
        fragmentDonation.setImageResource(R.drawable.photo_subscription_5);
        fragments.add(fragmentDonation);

        return fragments;
    }

    private void initButtons() {
        final int maxButtonsNumber = 3;
        buttonTop = findViewById(R.id.subscription_button_top);
        buttonMiddle = findViewById(R.id.subscription_button_middle);
        buttonBottom = findViewById(R.id.subscription_button_bottom);

        List<SubscriptionButtonView> subscriptionButtons = new ArrayList<>();
        subscriptionButtons.add(buttonTop);
        subscriptionButtons.add(buttonMiddle);
        subscriptionButtons.add(buttonBottom);

        // show empty view instead of absent buttons
        for (int i = 0; i < maxButtonsNumber - getActiveModelsCount(models); i++) {
            // Example: with 2 enabled models the loop runs 3 - 2 = 1 time and hides only the first
            // placeholder.
            emptyViews.get(i).setVisibility(View.INVISIBLE);
        }

        // add models info to buttons
        for (int i = 0; i < models.size(); i++) {
            // Models are assigned from the bottom up: index 0 goes to button 2 (bottom), index 1
            // to the middle one, index 2 to the top.
            subscriptionButtons.get(subscriptionButtons.size() - i - 1).addData(models.get(i));
        }

        // set onClickListeners
        buttonTop.setOnClickListener(new OnSubscriptionButtonClickListener());
        // Each button gets its own listener instance, but all of them act the same way and read
        // the SKU from the clicked view.
        buttonMiddle.setOnClickListener(new OnSubscriptionButtonClickListener());
        buttonBottom.setOnClickListener(new OnSubscriptionButtonClickListener());
    }

    private int getActiveModelsCount(List<SubscriptionButton> models) {
        int result = 0;
        for (SubscriptionButton model : models) {
            if (model.isEnabled()) {
                result++;
            }
        }

        return result;
    }

    private void logSubscriptionEvent(String subscriptionStatus, String sku){
        // Strips the prefixes to shorten the event name. For example, a SKU
        // bravabex.subscription.month would be logged as sbc_clicked_month.
        String partOfSku = sku.replace("bravabex.", "").replace("subscription.", "");
        AnalyticsSender.get().logEvent("sbc_"+ subscriptionStatus + "_" + partOfSku);
    }


    private class OnSubscriptionButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A purchase starts only after setup succeeded and while the helper exists. The SKU is
            // stored before launching, because the result callback names it through boughtedSku.
            if (iabHelper != null && billingSuccess) {
                boughtedSku = ((SubscriptionButtonView)v).getSku();

                PurchaseEvent event = PurchaseEvent.createClickedPurchaseEvent(boughtedSku,
                        PurchaseEvent.Source.SUBSCRIPTION_VIEW);
                EventSenderHelper.sendPurchaseEvent(event);
                EventSenderHelper.sendAnyPurchaseButtonClickedEvent();
                EventSenderHelper.sendAnySubscriptionButtonClickedEvent();

                logSubscriptionEvent(SUBSCRIPTION_CLICKED, boughtedSku);

                // This activity is passed both as the host and as the purchase listener, so the
                // result returns through onActivityResult and then onIabPurchaseFinished.
                iabHelper.launchSubscriptionPurchaseFlow(ActivitySubscription.this, boughtedSku,
                        3, ActivitySubscription.this, "bravabex");

            } else {
                UiUtils.showSnack(ActivitySubscription.this, R.string.message_billing_init_null);
            }

            // This check runs whatever happened above. The preloader is shown only with network
            // and billing ready, and the result callbacks are what dismiss it.
            boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(ActivitySubscription.this);
            if (isNetworkAvailable) {
                if (billingSuccess) {
                    preloader = Dialogs.showPreloader(ActivitySubscription.this);
                }
            } else {
                UiUtils.showSnack(ActivitySubscription.this, R.string.message_network_is_not_available);
            }
        }
    }
}
