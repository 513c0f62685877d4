/*
 * Drives the questionnaire screens under Robolectric and checks the answers each path stores. Each
 * test moves through the steps with tap, which clicks a view and takes the next screen of the
 * expected type. It fills the number pickers, then reads the JSON kept under the questionnaire key
 * in the system preferences. The paths differ in how the questionnaire is reached and in the
 * install state: a fresh install gets four steps, while an earlier-version user or a subscriber
 * gets six, with weight and height units on steps five and six. Each test ends by pressing the
 * result screen's button and checking which screen it starts.
 */
package net.bravabex.activities.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.interstitial.ActivityInterstitial;
import net.bravabex.billing.BillingManager;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static net.bravabex.Screens.choose;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.fromDrawer;
import static net.bravabex.Screens.home;
import static net.bravabex.Screens.launch;
import static net.bravabex.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the activities, views and main looper inside Robolectric's simulated Android framework on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    /**
     * A fresh install is a new user of the subscription version: four steps, and the answers are
     * stored at the fourth.
     */
    @Test
    public void firstTimeUserAnswersFourStepsAndThenGoesStraightHome() {
        ActivityQuestionnaireSplash splash = launch(ActivityQuestionnaireSplash.class, null);
        // The earlier-version test presets the GDPR and language flags; this run instead passes
        // through confirm and choose(0) before the splash comes up again.
        confirm();
        choose(0);
        ActivityQuestionnaireSplash restarted = next(splash, ActivityQuestionnaireSplash.class);

        // The footer view is what moves on from the splash, from the last filled step and from the
        // result screen alike.
        ActivityQuestionnaireStepOne one = tap(restarted, R.id.footer_layuot, ActivityQuestionnaireStepOne.class);
        // The toolbar title carries the step count, which is how the test tells the four-step flow
        // from the six-step one.
        assertEquals("Step 1 of 4", title(one));
        ActivityQuestionnaireStepFour four = stepsOneToThree(one, R.id.beginner_card_view,
                R.id.fitness_goal_mass_gain, R.id.sex_man);
        assertEquals("Step 4 of 4", title(four));
        // The age picker's value is stored as is, so 30 here becomes "age":30 in the JSON.
        picker(four, R.id.picker_age_main).setValue(30);
        ActivityGenerateResult result = tap(four, R.id.footer_layuot, ActivityGenerateResult.class);

        // With four steps the JSON holds only level, goal, sex and age, with no weight or height
        // keys, unlike the six-step runs.
        assertEquals("{\"fitnessLevel\":\"NOVICE\",\"fitnessGoal\":\"GAIN_MUSCLE_MASS\",\"sex\":\"M\",\"age\":30}",
                storedAnswers());
        // A free user is offered the subscription before home.
        Intent interstitial = startMyProgram(result);
        assertEquals(ActivityInterstitial.class.getName(), interstitial.getComponent().getClassName());
        // False is the default passed, so a missing extra fails just as a false one does.
        assertTrue(interstitial.getBooleanExtra("is_from_generate_result", false));

        // A second launch of the splash, now that answers are stored, must lead to home.
        ActivityQuestionnaireSplash nextLaunch = launch(ActivityQuestionnaireSplash.class, null);
        next(nextLaunch, ActivityHome.class);
    }

    /**
     * A user who installed before the subscription version answers all six steps. Switching the
     * weight unit starts that unit's picker again, so kg after lbs is the kg default until chosen.
     */
    @Test
    public void userOfAnEarlierVersionAnswersSixStepsInKgAndCm() {
        // These flags make this user look like one from before the subscription version who has
        // already agreed and chosen a language, so the splash is tapped right away.
        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        preferences.setNewUserInSubscriptionVersion(false);
        preferences.setUserAgreeGDPR(true);
        preferences.setSelectLanguage(true);
        ActivityQuestionnaireSplash splash = launch(ActivityQuestionnaireSplash.class, null);

        ActivityQuestionnaireStepOne one = tap(splash, R.id.footer_layuot, ActivityQuestionnaireStepOne.class);
        assertEquals("Step 1 of 6", title(one));
        ActivityQuestionnaireStepFour four = stepsOneToThree(one, R.id.advanced_card_view,
                R.id.fitness_goal_increase_streight, R.id.sex_woman);
        picker(four, R.id.picker_age_main).setValue(45);
        ActivityQuestionnaireStepFive five = tap(four, R.id.footer_layuot, ActivityQuestionnaireStepFive.class);
        // In the six-step flow, passing step four must not yet mark the questionnaire finished.
        assertFalse(preferences.isQuestionnaireFinished());

        NumberPickerView weight = picker(five, R.id.picker_weight_main);
        weight.setValue(62);
        // Position 1 of the unit switcher gives lbs and position 0 gives kg, as the stored units
        // and the 165 and 75 defaults across the tests show.
        unit(five, 1);
        unit(five, 0);
        assertEquals(75, weight.getValue());
        // The weight is set again after the unit round trip, and the minor picker adds the decimal
        // part: 62 and 3 are stored as "62,3kg".
        weight.setValue(62);
        picker(five, R.id.picker_weight_minor).setValue(3);
        ActivityQuestionnaireStepSix six = tap(five, R.id.footer_layuot, ActivityQuestionnaireStepSix.class);

        // With kg chosen, the height starts at 170 cm in a single picker and the minor picker
        // stays hidden.
        assertEquals(170, picker(six, R.id.picker_height_main).getValue());
        assertEquals(View.GONE, six.findViewById(R.id.picker_height_minor).getVisibility());
        picker(six, R.id.picker_height_main).setValue(168);
        ActivityGenerateResult result = tap(six, R.id.footer_layuot, ActivityGenerateResult.class);

        // Six-step answers add weight and height as display strings with their units, not as
        // numbers.
        assertEquals("{\"fitnessLevel\":\"PROFESSIONAL\",\"fitnessGoal\":\"STRENGTH\",\"sex\":\"F\",\"age\":45,"
                + "\"weight\":\"62,3kg\",\"height\":\"168 cm\"}", storedAnswers());
        assertEquals(ActivityInterstitial.class.getName(), startMyProgram(result).getComponent().getClassName());
    }

    /**
     * A subscriber takes the full questionnaire again from the drawer; pounds start the height in
     * feet and inches, and home opens on the suitable programs.
     */
    @Test
    public void subscriberAnswersTheFullVersionFromTheDrawerInLbsAndFtIn() {
        // Called on home before the drawer is used, so the questionnaire opened from it runs as
        // for a subscriber: six steps, and home after the result.
        ActivityHome home = home();
        BillingManager.subscriptionDone(home);

        ActivityQuestionnaireStepOne one = fromDrawer(home, R.id.drawer_item_personalized_program,
                ActivityQuestionnaireStepOne.class);
        assertEquals("Step 1 of 6", title(one));
        ActivityQuestionnaireStepFour four = stepsOneToThree(one, R.id.intermediate_card_view,
                R.id.fitness_goal_weight_loss, R.id.sex_man);
        picker(four, R.id.picker_age_main).setValue(52);
        ActivityQuestionnaireStepFive five = tap(four, R.id.footer_layuot, ActivityQuestionnaireStepFive.class);

        // lbs is chosen before any weight is set, so the picker opens at the lbs default of 165.
        unit(five, 1);
        NumberPickerView weight = picker(five, R.id.picker_weight_main);
        assertEquals(165, weight.getValue());
        weight.setValue(180);
        picker(five, R.id.picker_weight_minor).setValue(2);
        ActivityQuestionnaireStepSix six = tap(five, R.id.footer_layuot, ActivityQuestionnaireStepSix.class);

        // Choosing lbs on step five switches step six to feet and inches: the main picker starts
        // at 5 and the minor picker is shown.
        assertEquals(5, picker(six, R.id.picker_height_main).getValue());
        assertEquals(View.VISIBLE, six.findViewById(R.id.picker_height_minor).getVisibility());
        picker(six, R.id.picker_height_main).setValue(6);
        // A foot holds twelve inches.
        picker(six, R.id.picker_height_minor).setValue(11);
        assertEquals(11, picker(six, R.id.picker_height_minor).getValue());
        // Inches set to 1 with feet at 6 are stored as "6,1 ft&in".
        picker(six, R.id.picker_height_minor).setValue(1);
        ActivityGenerateResult result = tap(six, R.id.footer_layuot, ActivityGenerateResult.class);

        // Gson escapes the ampersand.
        assertEquals("{\"fitnessLevel\":\"MIDDLE\",\"fitnessGoal\":\"WEIGHT_LOSE\",\"sex\":\"M\",\"age\":52,"
                + "\"weight\":\"180,2lbs\",\"height\":\"6,1 ft\\u0026in\"}", storedAnswers());
        Intent intent = startMyProgram(result);
        assertEquals(ActivityHome.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_need_to_scroll_to_suitable_for_me_programs", false));
        // Masking the flags compares only these two bits, so other flags on the intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * On steps one to three, a tap on the chosen card or option alone moves on, with no footer
     * press; the three ids pick level, goal and sex.
     */
    private static ActivityQuestionnaireStepFour stepsOneToThree(ActivityQuestionnaireStepOne one,
                                                                int level, int goal, int sex) {
        ActivityQuestionnaireStepTwo two = tap(one, level, ActivityQuestionnaireStepTwo.class);
        ActivityQuestionnaireStepThree three = tap(two, goal, ActivityQuestionnaireStepThree.class);
        return tap(three, sex, ActivityQuestionnaireStepFour.class);
    }

    /**
     * The result shows its button after the fake generation of four seconds.
     */
    private static Intent startMyProgram(ActivityGenerateResult result) {
        View button = result.findViewById(R.id.footer_layuot);
        // idleFor advances the paused main looper's clock by four seconds and runs the delayed
        // work that reveals the button; without it the visibility check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Returns and consumes the intent the click started, or null if nothing was started.
        return shadowOf(result).getNextStartedActivity();
    }

    /**
     * The click on the view is expected to start the next step, which next then yields as the
     * given type.
     */
    private static <T extends Activity> T tap(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return next(from, type);
    }

    private static String title(Activity step) {
        return ((Toolbar) step.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static NumberPickerView picker(Activity step, int id) {
        return (NumberPickerView) step.findViewById(id);
    }

    /**
     * Clicks the child at that index in the unit switcher group.
     */
    private static void unit(Activity step, int position) {
        ((ViewGroup) step.findViewById(R.id.unit_switcher)).getChildAt(position).performClick();
    }

    /**
     * Reads the raw JSON the questionnaire writes; it is null when nothing was stored, which fails
     * the string comparisons.
     */
    private static String storedAnswers() {
        return net.bravabex.ApplicationGB.getContext()
                .getSharedPreferences("preferencesSystem", Context.MODE_PRIVATE)
                .getString("questionnaire_model", null);
    }
}
