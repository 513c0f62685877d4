/*
 * Shared base for the numbered questionnaire screens: it sets the status bar colour, reports back
 * presses and builds a toolbar that reads "step N of M". Each subclass supplies N through
 * currentStepNumber. It must call initToolbar after setContentView, because initToolbar looks up
 * the toolbar view. M depends on whether the user is new and on the static isFullVersion flag,
 * which step one writes and later steps read.
 */
package net.bravabex.activities.questionnaire;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.utils.UiUtils;

public abstract class ActivityQuestionnaireBase extends ActivityBase implements Named {

    protected static final int MAX_QUESTIONS_FOR_OLD_USER = 6;
    protected static final int MAX_QUESTIONS_FOR_NEW_USER = 4;

    // flag is needed because we can have different number of questions of new user
    protected static boolean isFullVersion = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
    }

    private void setStatusBarColor() {
        UiUtils.setStatusBarColor(this, R.color.questionnaire_status_bar_color);
    }

    @Override
    protected boolean isNeedToSetOrientation() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventSenderHelper.sendQuestionnaireActionBackPressedEvent(this);
    }

    protected abstract int currentStepNumber();

    protected void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(obtainToolbarText());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow sends its own event and then calls onBackPressed, so one arrow tap also
        // produces the back-pressed event.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventSenderHelper.sendQuestionnaireActionArrowBackPressedEvent(ActivityQuestionnaireBase.this);
                onBackPressed();
            }
        });
    }

    /**
     * Example: at step 4 for a new user on the short questionnaire, this joins the two localized
     * words with the numbers as "<step> 4 <of> 4".
     */
    protected String obtainToolbarText() {
        int maxStepsNumber = getMaxQuestionsForUser();
        return getString(R.string.questionnaire_toolbar_step)
                + " " + currentStepNumber() + " "
                + getString(R.string.questionnaire_toolbar_of)
                + " " + maxStepsNumber;
    }

    /**
     * New users get 4 questions unless the full version was requested, in which case they get 6;
     * returning users always get 6.
     */
    protected int getMaxQuestionsForUser() {
        return isNewUser() ? (isFullVersion ? MAX_QUESTIONS_FOR_OLD_USER : MAX_QUESTIONS_FOR_NEW_USER) : MAX_QUESTIONS_FOR_OLD_USER;
    }

    protected boolean isNewUser() {
        return SingleSystemPreferences.getInstance().isNewUserInSubscriptionVersion();
    }
}
