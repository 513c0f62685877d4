package net.bravabex.activities.prefs.about;

import android.os.Bundle;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.constants.Extras;

/**
 * The privacy policy. Opened from the GDPR dialog it also offers the "agree" button, which records
 * the consent as the dialog does and goes back to the splash screen.
 */
public class ActivityPrivacyPolicy extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_privacy_policy, R.string.toolbar_title_privacy_policy);

        // Without the extra the value defaults to false, and the button stays hidden.
        boolean needToAgree = getIntent().getBooleanExtra(Extras.IS_GDPR_NEED_TO_AGREE_WITH_POLICY, false);
        View buttonAgree = findViewById(R.id.privacy_policy_agree);
        // Hidden when the user has agreed already and only reads the policy (from the settings).
        buttonAgree.setVisibility(needToAgree ? View.VISIBLE : View.GONE);
        buttonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventSenderHelper.sendDGPRAgreed();
                AnalyticsSender.get().logEvent("gdpr_accept_clicked");
                // The flag is stored before finish(), so the splash screen sees the consent when
                // it resumes.
                preferencesSystem.setUserAgreeGDPR(true);
                // The splash screen goes on with the language choice when it resumes.
                finish();
            }
        });
    }
}
