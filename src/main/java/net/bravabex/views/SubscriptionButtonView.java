/*
 * Shows one subscription option as a compound view whose children come from an inflated layout.
 * addData applies the display model: highlight colour, sale badge and whether the view is shown.
 * addPurchaseInfo fills the trial, price and duration texts from billing SkuDetails. getSku reads
 * the model stored by addData, so addData must run first.
 */
package net.bravabex.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.bravabex.R;
import net.bravabex.billing.google_utils.SkuDetails;
import net.bravabex.view_models.SubscriptionButton;

public class SubscriptionButtonView extends FrameLayout {
    private TextView subscriptionDuration;
    private TextView trialDuration;
    private TextView price;
    private TextView saleText;
    private FrameLayout rootLayout;
    private SubscriptionButton model;

    public SubscriptionButtonView(@NonNull Context context) {
        super(context);
        init();
    }

    public SubscriptionButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscriptionButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the cached child views are set before any data method runs.
     */
    private void init() {
        inflate(getContext(), R.layout.subscription_button, this);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        subscriptionDuration = (TextView) findViewById(R.id.subscription_duration);
        trialDuration = (TextView) findViewById(R.id.trial_duration);
        price = (TextView) findViewById(R.id.price);
        saleText = (TextView) findViewById(R.id.sale_text);
    }

    public void addData(SubscriptionButton button) {
        model = button;
        // The colour is only ever set, never reset, so a non-highlighted model does not undo an
        // earlier highlight.
        if (model.isHighlighted()) {
            rootLayout.setBackgroundColor(getContext().getResources().getColor(R.color.questionnaire_button_color));
        }

        if (model.isSale()) {
            String text = "- " + model.getSaleValue() + "%";
            saleText.setText(text);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout stays the same
            // with or without a sale.
            saleText.setVisibility(INVISIBLE);
        }

        if (!model.isEnabled()) {
            // GONE hides the whole button and frees its space in the parent.
            setVisibility(GONE);
        }
    }

    public void addPurchaseInfo(SkuDetails details) {
        String text;
        if (details.isWithTrial()) {
            // The trial period is read as seconds and truncated to whole days, so 604800 shows as
            // 7.
            text = TimeUnit.SECONDS.toDays(details.getTrialPeriod()) + " " + getContext().getString(R.string.subscription_days_trial);
        } else {
            text = getContext().getString(R.string.subscription_try_it_now);
        }
        trialDuration.setText(text);
        // The same variable is reused for the price line, so it is cleared first.
        text = "";
        if (details.isWithTrial()) {
            text += getContext().getString(R.string.subscription_then) + " ";
        }
        text += details.getPrice() + "/" + SkuDetails.subscriptionPurchaseEstimatedPeriodToString(details.getSubsPeriod(), getResources());
        price.setText(text);
        text = SkuDetails.subscriptionDurationToString(details.getSubsPeriod(), getResources());
        subscriptionDuration.setText(text);
    }

    public String getSku() {
        return model.getSku();
    }
}
