/*
 * Questionnaire step three asks for the user's sex through two clickable cards, one carrying "M"
 * and one carrying "F". A click sends two analytics events and stores the card's code in the
 * questionnaire model read from this screen's intent. It then starts step four with that updated
 * model attached.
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

public class ActivityQuestionnaireStepThree extends ActivityQuestionnaireBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionnaire_step_three);
        initToolbar();
        initViews();
    }

    @Override
    protected int currentStepNumber() {
        return 3;
    }

    private void initViews() {
        // These codes are the exact values written into the model by setSex.
        initCard(R.id.sex_man, "M");
        initCard(R.id.sex_woman, "F");
    }

    /**
     * The second argument is the value later stored as the sex, despite its parameter name.
     */
    private void initCard(@IdRes int cardId, String fitnessGoal) {
        View levelLayout = findViewById(cardId);
        OnCardClickListener onClickListener = new OnCardClickListener(fitnessGoal);
        levelLayout.setOnClickListener(onClickListener);
    }

    /**
     * Holds one card's code so a single listener class serves both cards.
     */
    private class OnCardClickListener implements View.OnClickListener {

        private String sex;

        OnCardClickListener(String sex) {
            this.sex = sex;
        }

        @Override
        public void onClick(View view) {
            // The chosen code goes out in the click event, and a fixed event name is logged as
            // well.
            EventSenderHelper.sendQuestionnaireClickActionEvent(ActivityQuestionnaireStepThree.this, sex);
            AnalyticsSender.get().logEvent("ONB_You_are_man_woman");
            Intent intent = new Intent(ActivityQuestionnaireStepThree.this, ActivityQuestionnaireStepFour.class);
            // The model comes from this screen's intent on each click, is updated, and is
            // forwarded under the same extra key the later steps read.
            QuestionnaireModel model = getIntent().getParcelableExtra("questionnaire_model");
            model.setSex(sex);
            intent.putExtra("questionnaire_model", model);
            startActivity(intent);
        }
    }

    @Override
    public String name() {
        return "YOUR_SEX";
    }
}
