/*
 * Runs the subscription purchase in a fixed order. onCreate picks the sku from the remote config,
 * builds the list and the buy button, and starts billing setup only when a sku exists. A
 * successful setup queries the inventory for that sku, and the answer fills the footer price. The
 * buy button launches the purchase flow. Its result reaches the helper through onActivityResult
 * and ends in onIabPurchaseFinished, which logs the purchase, verifies it, records the
 * subscription and opens home. iabHelper, billingSuccess, inventory and preloader carry the state
 * between these callbacks, and onDestroy disposes the helper.
 */
package net.bravabex.activities.interstitial;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.activities.ActivityHome;
import net.bravabex.adapters.AdapterInterstitial;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.analytics.PurchaseEvent;
import net.bravabex.billing.BillingManager;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.billing.google_utils.IabResult;
import net.bravabex.billing.google_utils.Inventory;
import net.bravabex.billing.google_utils.Purchase;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.remote_config.FirebaseRemoteConfigManager;
import net.bravabex.ui.Dialogs;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.ui.view.recycler_view.AdapterItemType;
import net.bravabex.ui.view.recycler_view.ListenerType;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.view_models.InterstitialCard;
import net.bravabex.view_models.SubscriptionButton;

/**
 * Subscription offer shown once the questionnaire has built a program (extra
 * is_from_generate_result): a header with a close button, cards with what the subscription gives,
 * a footer with the store price of the offered subscription and a button that buys it. The offered
 * subscription is the highlighted enabled button of the remote config, else its first enabled
 * one. Closing, or a verified purchase, goes home.
 */
public class ActivityInterstitial extends ActivityBase implements IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener {

    private final List<AdapterItem> items = new ArrayList<>();
    private AdapterInterstitial adapter;
    /**
     * Created only when a subscription is offered; cleared in onDestroy, and null-checked by the
     * callers that can run without it.
     */
    private IabHelper iabHelper;
    /**
     * Set by the inventory callback, even after a failed query; it stays null if a purchase
     * finishes before that callback arrives.
     */
    private Inventory inventory;
    /**
     * Becomes true only on successful setup; the buy button refuses to launch a purchase until
     * then.
     */
    private boolean billingSuccess;
    private String sku;
    /**
     * Shown when a purchase starts and cancelled first thing in onIabPurchaseFinished.
     */
    private Dialog preloader;
    private boolean isFromGenerateResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        // Decides in close() whether leaving goes home or just finishes.
        isFromGenerateResult = getIntent().getBooleanExtra("is_from_generate_result", false);
        EventSenderHelper.sendInterstitialShowEvent();

        sku = getOfferedSku(FirebaseRemoteConfigManager.getSubsButtons());
        initRecycler();
        initBuyButton();

        // With no sku there is no billing at all, and initBuyButton hides the button.
        if (sku != null) {
            iabHelper = BillingManager.initHelper(this);
            BillingManager.setupBilling(iabHelper, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (iabHelper != null) {
            // Disposing releases the helper's connection to the store; the field is then cleared
            // so later null checks see it as gone.
            iabHelper.dispose();
            iabHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        EventSenderHelper.sendInterstitialCloseEvent("BACK_BUTTON");
        close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper consumes the result of its own purchase request; every other result goes to
        // the base class.
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // On failure billingSuccess stays false, so a later buy tap shows the
        // message_billing_init_null snack.
        if (result.isSuccess()) {
            billingSuccess = true;
            List<String> skus = new ArrayList<>();
            skus.add(sku);
            // The first argument asks for sku details as well, which the price footer needs.
            iabHelper.queryInventoryAsync(true, skus, this);
        } else {
            UiUtils.showSnack(this, R.string.message_billing_init_error);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Kept regardless of the result, so onIabPurchaseFinished can look up details whenever a
        // non-null inventory came back.
        this.inventory = inventory;
        if (!result.isFailure()) {
            SkuDetails details = inventory.getSkuDetails(sku);
            if (details != null) {
                // On failure, or with no details for the sku, the footer keeps its empty text.
                setFooterPrice(getPriceText(details));
            }
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Dialogs.cancelPreloader(preloader);
        // Only a user cancel is reported; any other failure just closes the preloader and leaves
        // the screen as it is.
        if (result.isFailure()) {
            // user cancelled the purchase dialog
            if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                PurchaseEvent event = PurchaseEvent.createCanceledPurchaseEvent(sku,
                        PurchaseEvent.Source.INTERSTITIAL);
                EventSenderHelper.sendPurchaseEvent(event);
                EventSenderHelper.sendAnyPurchasePopupClosedEvent();
            }
        } else if (BillingManager.verifyPurchasePayload(purchase)) {
            // The completion event needs the price from the inventory. If the query has not
            // answered or lacks this sku, no event is sent, but the subscription is still recorded
            // and home is opened.
            SkuDetails details = inventory != null ? inventory.getSkuDetails(purchase.getSku()) : null;
            if (details != null) {
                PurchaseEvent event = new PurchaseEvent(purchase.getSku(), details.getPrice(),
                        details.getPriceCurrencyCode(), PurchaseEvent.Source.INTERSTITIAL,
                        PurchaseEvent.Status.COMPLETED);
                EventSenderHelper.sendPurchaseEvent(event);
                EventSenderHelper.sendAnyPurchaseSuccessEvent();
            }

            BillingManager.subscriptionDone(this);
            loadHome();
        } else {
            // An unverified purchase is not recorded, and the user stays on this screen.
            UiUtils.showSnack(this, R.string.message_shop_program_verify_error);
        }
    }

    /**
     * Returns null when the remote config enables no subscription button.
     */
    private String getOfferedSku(List<SubscriptionButton> buttons) {
        // A highlighted enabled button wins at once; otherwise the first enabled one is used. For
        // example, [A disabled and highlighted, B enabled, C enabled and highlighted] gives C, and
        // [B enabled, D enabled] gives B; disabled buttons never count.
        String offered = null;
        for (SubscriptionButton button : buttons) {
            if (button.isEnabled()) {
                if (button.isHighlighted()) {
                    return button.getSku();
                }
                if (offered == null) {
                    offered = button.getSku();
                }
            }
        }
        return offered;
    }

    private void initRecycler() {
        // The order matters: the header gets the close listener, and setFooterPrice relies on the
        // footer being the last item.
        items.add(new AdapterItem<>(null, AdapterItemType.HEADER));
        items.add(new AdapterItem<>(new InterstitialCard(R.drawable.ic_muscle_green_yellow_100dp,
                R.string.interstitial_card_title_programs, R.string.interstitial_card_info_programs),
                AdapterItemType.ITEM));
        items.add(new AdapterItem<>(new InterstitialCard(R.drawable.ic_calendar_green_yellow_100dp,
                R.string.interstitial_card_title_personalized, R.string.interstitial_card_info_personalized),
                AdapterItemType.ITEM));
        items.add(new AdapterItem<>(new InterstitialCard(R.drawable.ic_sets_green_yellow_100dp,
                R.string.interstitial_card_title_functions, R.string.interstitial_card_info_functions),
                AdapterItemType.ITEM));
        items.add(new AdapterItem<>(new InterstitialCard(R.drawable.ic_no_ad_green_yellow_100dp,
                R.string.interstitial_card_title_no_ads, R.string.interstitial_card_info_no_ads),
                AdapterItemType.ITEM));
        // The price is filled in once the store has answered.
        items.add(new AdapterItem<>("", AdapterItemType.FOOTER));

        adapter = new AdapterInterstitial(items);
        // The header's click is the close button of the offer.
        adapter.setOnClickListener(ListenerType.HEADER, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventSenderHelper.sendInterstitialCloseEvent("CLOSE_BUTTON");
                close();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initBuyButton() {
        View buttonBuy = findViewById(R.id.buy_subscription);
        // Without a sku the button is hidden, but it keeps its listener.
        buttonBuy.setVisibility(sku != null ? View.VISIBLE : View.GONE);
        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: the network first, then billing readiness; a tap before setup
                // has succeeded lands in the last branch.
                if (!SystemUtils.isNetworkAvailable(ActivityInterstitial.this)) {
                    UiUtils.showSnack(ActivityInterstitial.this, R.string.message_network_is_not_available);
                } else if (iabHelper != null && billingSuccess) {
                    PurchaseEvent event = PurchaseEvent.createClickedPurchaseEvent(sku,
                            PurchaseEvent.Source.INTERSTITIAL);
                    EventSenderHelper.sendPurchaseEvent(event);
                    EventSenderHelper.sendAnyPurchaseButtonClickedEvent();

                    // Stored in the field so the purchase callback can cancel it.
                    preloader = Dialogs.showPreloader(ActivityInterstitial.this);
                    iabHelper.launchSubscriptionPurchaseFlow(ActivityInterstitial.this, sku,
                            BillingManager.REQUEST_BILLING_SUBSCRIPTION, ActivityInterstitial.this,
                            BillingManager.PAYLOAD);
                } else {
                    UiUtils.showSnack(ActivityInterstitial.this, R.string.message_billing_init_null);
                }
            }
        });
    }

    /**
     * For example "7 days free, then $4.99/month", or "$4.99/month" without a trial.
     */
    private String getPriceText(SkuDetails details) {
        String period = SkuDetails.subscriptionPurchaseEstimatedPeriodToString(details.getSubsPeriod(), getResources());
        String price = details.getPrice() + "/" + period;
        if (details.isWithTrial()) {
            // The trial period is read as seconds and truncated to whole days, for example 604800
            // gives 7 and 863999 gives 9.
            long trialDays = TimeUnit.SECONDS.toDays(details.getTrialPeriod());
            return getString(R.string.interstitial_price_with_trial, trialDays, price);
        }
        return price;
    }

    private void setFooterPrice(String priceText) {
        // The footer is always the last item; it is replaced rather than edited, and only its
        // position is redrawn.
        int position = items.size() - 1;
        items.set(position, new AdapterItem<>(priceText, AdapterItemType.FOOTER));
        adapter.notifyItemChanged(position);
    }

    /**
     * From the questionnaire home is opened as it is after the questionnaire without this offer:
     * with a cleared back stack, scrolled to the programs that suit the user.
     */
    private void close() {
        // From any other entry point the offer simply finishes, returning to the screen below it.
        if (isFromGenerateResult) {
            loadHome();
        } else {
            finish();
        }
    }

    private void loadHome() {
        Intent intent = new Intent(this, ActivityHome.class);
        // NEW_TASK with CLEAR_TASK empties the task, so back from home cannot return to this offer
        // or the screens before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Asks home to scroll to the programs marked as suitable for the user.
        intent.putExtra("is_need_to_scroll_to_suitable_for_me_programs", true);
        SystemUtils.loadActivity(this, intent);
    }
}
