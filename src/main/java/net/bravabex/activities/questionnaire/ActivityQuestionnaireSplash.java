/*
 * First onboarding screen: it gates the app behind GDPR consent, then a one-time language choice,
 * then reveals a button that starts the questionnaire. Each onResume re-checks consent, so
 * returning from the policy screen or from a pause reopens the consent dialog until the user
 * agrees or remote config skips it. onPause dismisses both dialogs so neither stays attached to a
 * paused window, and onResume rebuilds whichever one is needed. Once consent and language are
 * settled, a user who already finished the questionnaire is sent straight home.
 */
package net.bravabex.activities.questionnaire;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.constants.Prefs;
import net.bravabex.remote_config.FirebaseRemoteConfigManager;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;

import pl.droidsonroids.gif.GifTextureView;
import pl.droidsonroids.gif.InputSource;

public class ActivityQuestionnaireSplash extends ActivityBase implements Named {

    /**
     * Duration in seconds passed to the footer fade-in.
     */
    private static final int FADE_IN_FOOTER_DURATION_SEC = 3;
    private View footerButtonLayout;
    /**
     * Kept in a field so onPause can dismiss it.
     */
    private AlertDialog dialogGDPR;
    /**
     * Kept in a field so onPause can dismiss it, and so the item click can close it.
     */
    private AlertDialog dialogLanguage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_splash);

        EventSenderHelper.sendFirstOpenEventIfNeeded();
        prepareLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Remote config can bypass the dialog entirely; otherwise the stored agreement decides.
        if (FirebaseRemoteConfigManager.isSkipGDPR() || preferencesSystem.isUserAgreeGDPR()) {
            handleNoGdprFlow();
        } else {
            showGDPRDialog();
        }
    }

    @Override
    protected void onPause() {
        if (dialogGDPR != null) dialogGDPR.dismiss();
        if (dialogLanguage != null) dialogLanguage.dismiss();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until agreement is stored. This also holds when remote config skipped
        // the dialog but the user never agreed.
        if (preferencesSystem.isUserAgreeGDPR()) super.onBackPressed();
    }

    @Override
    public String name() {
        return "SPLASH";
    }

    @Override
    protected boolean isNeedToSetOrientation() {
        return false;
    }

    private void prepareLayout() {
        footerButtonLayout = findViewById(R.id.footer_layuot);
        // Hidden until handleNoGdprFlow fades it in, so Get started cannot be pressed before
        // consent and language are settled.
        footerButtonLayout.setVisibility(View.INVISIBLE);
        footerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventSenderHelper.sendQuestionnaireClickActionEvent(ActivityQuestionnaireSplash.this, "GET_STARTED");
                AnalyticsSender.get().logEvent("ONB_Get_Started");
                SystemUtils.loadActivity(ActivityQuestionnaireSplash.this, ActivityQuestionnaireStepOne.class);
            }
        });
        ((TextView) findViewById(R.id.footer_text)).setText(R.string.questionnaire_splash_get_started);
        initGifImage();
    }

    private void initGifImage() {
        GifTextureView gif = (GifTextureView) findViewById(R.id.gif_image_view);
        gif.setInputSource(new InputSource.ResourcesSource(getResources(), R.raw.splash_screen_gif));
    }

    private void showSelectLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.prefs_language_dialog_title))
                .setSingleChoiceItems(R.array.language, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        preferencesSystem.setSelectLanguage(true);

                        String[] languagesValues = getResources().getStringArray(R.array.language_values);
                        preferencesDefault.setString(Prefs.LANGUAGE_V2, languagesValues[id]);

                        SystemUtils.setLocale(ActivityQuestionnaireSplash.this);
                        dialogLanguage.dismiss();

                        // The app restarts so the new locale applies everywhere. The language flag
                        // is saved first, so after the restart handleNoGdprFlow skips this dialog.
                        SystemUtils.restartApp(ActivityQuestionnaireSplash.this);
                    }

                });
        dialogLanguage = builder.create();
        // Neither back nor an outside touch closes it; picking a language is the only way out.
        dialogLanguage.setCancelable(false);
        dialogLanguage.setCanceledOnTouchOutside(false);
        dialogLanguage.show();
    }

    /**
     * On first run this shows the language dialog; otherwise it sends the session start event,
     * shows the info text and fades the footer in over three seconds.
     */
    private void handleNoGdprFlow() {
        if (!preferencesSystem.getSelectLanguage()) {
            showSelectLanguageDialog();
        } else {
            EventSenderHelper.sendSessionStartEvent();
            findViewById(R.id.info_text).setVisibility(View.VISIBLE);
            UiUtils.fadeInAnimation(footerButtonLayout, FADE_IN_FOOTER_DURATION_SEC);
        }

        // Runs after either branch, so a user who finished the questionnaire goes home with the
        // back stack cleared.
        if (preferencesSystem.isQuestionnaireFinished()) {
            SystemUtils.loadHomeActivityWithClearingBackstack(this);
        }
    }

    private void showGDPRDialog() {
        dialogGDPR = Dialogs.showGDPRDialog(this,
                // on agree
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventSenderHelper.sendDGPRAgreed();
                        AnalyticsSender.get().logEvent("gdpr_accept_clicked");
                        // Agreement is saved before the flow continues, so the next onResume takes
                        // the path without the dialog.
                        preferencesSystem.setUserAgreeGDPR(true);
                        dialog.dismiss();
                        handleNoGdprFlow();
                    }
                },
                // on view policy
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsSender.get().logEvent("gdpr_view_policy_clicked");
                        // Agreement is not saved here, so coming back from the policy runs
                        // onResume again and the dialog reappears.
                        dialog.dismiss();
                        SystemUtils.loadPrivatePolicyActivity(ActivityQuestionnaireSplash.this, true);
                    }
                });
    }
}
