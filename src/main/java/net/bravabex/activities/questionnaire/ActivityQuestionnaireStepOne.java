/*
 * Fitness level step and start of the questionnaire chain: each of the three cards starts step two
 * with a fresh model holding its level key. It also reads from its intent whether the full
 * questionnaire was requested and stores that in the shared static flag. That flag sets the step
 * count in every later toolbar and the branch taken after the age step.
 */
package net.bravabex.activities.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.EventSenderHelper;

public class ActivityQuestionnaireStepOne extends ActivityQuestionnaireBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initToolbar, since the toolbar text already depends on it; a missing extra
        // means the short version.
        isFullVersion = getIntent().getBooleanExtra("is_full_version_of_questionnaire", false);

        setContentView(R.layout.activity_questionnaire_step_one);
        initToolbar();
        initViews();
    }

    @Override
    protected int currentStepNumber() {
        return 1;
    }

    private void initViews() {
        findViewById(R.id.beginner_card_view).setOnClickListener(new OnCardClickListener("NOVICE"));
        findViewById(R.id.intermediate_card_view).setOnClickListener(new OnCardClickListener("MIDDLE"));
        findViewById(R.id.advanced_card_view).setOnClickListener(new OnCardClickListener("PROFESSIONAL"));
    }

    @Override
    public String name() {
        return "FITNESS_LEVEL";
    }

    private class OnCardClickListener implements View.OnClickListener {

        private String fitnessLevel;

        /**
         * @param fitnessLevel fitness level key: "NOVICE", "MIDDLE", "PROFESSIONAL"
         */
        OnCardClickListener(String fitnessLevel) {
            this.fitnessLevel = fitnessLevel;
        }

        @Override
        public void onClick(View view) {
            EventSenderHelper.sendQuestionnaireClickActionEvent(ActivityQuestionnaireStepOne.this, fitnessLevel);
            AnalyticsSender.get().logEvent("ONB_Whats_your_fitness_level");

            Intent intent = new Intent(ActivityQuestionnaireStepOne.this, ActivityQuestionnaireStepTwo.class);
            // A new model on each click, so answers from an earlier pass through the questionnaire
            // are not carried over.
            QuestionnaireModel model = new QuestionnaireModel();
            model.setFitnessLevel(fitnessLevel);
            intent.putExtra("questionnaire_model", model);
            startActivity(intent);
        }
    }
}
