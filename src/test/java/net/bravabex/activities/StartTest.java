package net.bravabex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import net.bravabex.activities.questionnaire.ActivityQuestionnaireSplash;
import net.bravabex.activities.questionnaire.QuestionnaireModel;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsGdpr() {
        ActivityController<ActivityQuestionnaireSplash> controller =
                Robolectric.buildActivity(ActivityQuestionnaireSplash.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void returningUserGoesHome() {
        SingleSystemPreferences.getInstance().setUserAgreeGDPR(true);
        SingleSystemPreferences.getInstance().setSelectLanguage(true);
        SingleSystemPreferences.getInstance().finishQuestionnaire(new QuestionnaireModel());
        ActivityQuestionnaireSplash splash = Robolectric.buildActivity(ActivityQuestionnaireSplash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(net.bravabex.R.id.navigation_view));
    }
}
