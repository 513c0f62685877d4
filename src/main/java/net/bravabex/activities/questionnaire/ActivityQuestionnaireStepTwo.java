/*
 * Questionnaire step two lets the user pick a fitness goal from six cards, each bound to a fixed
 * goal code. A click reports the code to analytics and writes it into the questionnaire model
 * taken from this screen's intent. It then opens step three with the model attached under the same
 * extra key. Every card shares the one listener class and differs only by the code it carries.
 */
package net.bravabex.activities.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.EventSenderHelper;

public class ActivityQuestionnaireStepTwo extends ActivityQuestionnaireBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionnaire_step_two);
        initToolbar();
        initViews();
    }

    @Override
    protected int currentStepNumber() {
        return 2;
    }

    private void initViews() {
        // View id to goal code pairs; the string is exactly what setFitnessGoal receives and what
        // the analytics event reports.
        initCard(R.id.fitness_goal_conditioning, "PREPARE");
        initCard(R.id.fitness_goal_mass_gain, "GAIN_MUSCLE_MASS");
        initCard(R.id.fitness_goal_weight_loss, "WEIGHT_LOSE");
        initCard(R.id.fitness_goal_increase_streight, "STRENGTH");
        initCard(R.id.fitness_goal_body_correction, "CORRECTION");
        initCard(R.id.fitness_goal_muscle_tone, "TONE");
    }

    /**
     * Looks up the card view by id and gives it a listener bound to that card's goal code.
     */
    private void initCard(@IdRes int cardId, String fitnessGoal) {
        View levelLayout = findViewById(cardId);
        OnCardClickListener onClickListener = new OnCardClickListener(fitnessGoal);
        levelLayout.setOnClickListener(onClickListener);
    }

    /**
     * Carries one goal code, so the six cards need only one listener class.
     */
    private class OnCardClickListener implements View.OnClickListener {

        private String fitnessGoal;

        OnCardClickListener(String fitnessGoal) {
            this.fitnessGoal = fitnessGoal;
        }

        @Override
        public void onClick(View view) {
            EventSenderHelper.sendQuestionnaireClickActionEvent(ActivityQuestionnaireStepTwo.this, fitnessGoal);
            AnalyticsSender.get().logEvent("ONB_whats_your_fitness_goal");
            Intent intent = new Intent(ActivityQuestionnaireStepTwo.this, ActivityQuestionnaireStepThree.class);
            // Reads the model passed by step one, sets the goal, and forwards it; the other
            // answers the model carries pass through unchanged.
            QuestionnaireModel model = getIntent().getParcelableExtra("questionnaire_model");
            model.setFitnessGoal(fitnessGoal);
            intent.putExtra("questionnaire_model", model);
            startActivity(intent);
        }
    }

    @Override
    public String name() {
        return "FITNESS_GOAL";
    }
}
