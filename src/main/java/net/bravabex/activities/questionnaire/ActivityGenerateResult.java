/*
 * Shows a "generating" animation for four seconds, then swaps it for the ready state and lets the
 * user leave the questionnaire. onCreate inflates the layout and wires the footer and GIF in
 * initViews before it schedules the delayed swap. That order matters because the delayed task
 * reads the footer and gif fields that initViews fills. The footer click picks the next screen
 * from the subscription flag and a remote config switch.
 */
package net.bravabex.activities.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.interstitial.ActivityInterstitial;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.remote_config.FirebaseRemoteConfigManager;
import net.bravabex.utils.SystemUtils;

import pl.droidsonroids.gif.GifTextureView;
import pl.droidsonroids.gif.InputSource;

public class ActivityGenerateResult extends ActivityQuestionnaireBase {

    /**
     * Animation shown while the result is generating; the timer hides it with GONE.
     */
    private GifTextureView gif;
    /**
     * Footer button; the timer makes it visible, so the start action is reachable only after the
     * delay.
     */
    private View footerButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generate_result);
        initViews();
        addFakeLoadingTimer();
    }

    @Override
    protected int currentStepNumber() {
        return 5;
    }

    private void initViews() {
        footerButton = findViewById(R.id.footer_layuot);
        footerButton.setOnClickListener(new FooterOnClickListener());
        ((TextView) findViewById(R.id.footer_text)).setText(R.string.start_my_program);
        initGifImage();
    }

    private void initGifImage() {
        gif = (GifTextureView) findViewById(R.id.gif_image_view);
        gif.setInputSource(new InputSource.ResourcesSource(getResources(), R.raw.generate_result_gif));
    }

    /**
     * The Handler is created on the thread that runs onCreate, so the runnable runs there after 4
     * seconds (4000 ms from TimeUnit). It shows the ready text, footer and result image, and
     * removes the gif and generating text with GONE so they no longer take layout space.
     */
    private void addFakeLoadingTimer() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                findViewById(R.id.program_ready).setVisibility(View.VISIBLE);
                footerButton.setVisibility(View.VISIBLE);
                findViewById(R.id.result_image).setVisibility(View.VISIBLE);

                gif.setVisibility(View.GONE);
                findViewById(R.id.generating_program_text).setVisibility(View.GONE);
            }
        }, TimeUnit.SECONDS.toMillis(4));
    }

    @Override
    public String name() {
        return "GENERATE_RESULT";
    }

    private class FooterOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            EventSenderHelper.sendQuestionnaireClickActionEvent(ActivityGenerateResult.this, "START_MY_PROGRAM");
            AnalyticsSender.get().logEvent("ONB_Start_my_program");

            Intent intent;
            Context context = ActivityGenerateResult.this;
            // Two routes: the interstitial, tagged with an extra that says it came from here, or
            // the home screen.
            if (isNeedToShowInterstitialActivity()) {
                intent = new Intent(ActivityGenerateResult.this, ActivityInterstitial.class);
                intent.putExtra("is_from_generate_result", true);
            } else {
                intent = new Intent(ActivityGenerateResult.this, ActivityHome.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task before home starts, so
                // pressing back from home cannot reopen the questionnaire screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("is_need_to_scroll_to_suitable_for_me_programs", true);
            }
            SystemUtils.loadActivity(context, intent);
        }

        /**
         * True only when the user has no subscription and the remote config switch is on; a
         * subscribed user always goes straight home.
         */
        private boolean isNeedToShowInterstitialActivity() {
            return !SingleSystemPreferences.getInstance().isSubscriptionEnabled() &&
                    FirebaseRemoteConfigManager.isShopInterstitialAfterQuestionnaire();
        }
    }
}
