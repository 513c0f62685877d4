/*
 * Age step: a wheel picker offers 12 to 80 years with 25 preselected, and Next stores the age in
 * the questionnaire model received from the launching intent. For a new user on the short
 * questionnaire this is the last question, so the model is saved as finished and the result screen
 * opens. Otherwise the model travels on to the weight step.
 */
package net.bravabex.activities.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.utils.NumberPickerViewUtils;

public class ActivityQuestionnaireStepFour extends ActivityQuestionnaireBase {

    private NumberPickerView agePicker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionnaire_step_four);
        initToolbar();
        initViews();
    }

    @Override
    protected int currentStepNumber() {
        return 4;
    }

    private void initViews() {
        int minValue = 12;
        int maxValue = 80;
        int currentValue = 25;

        agePicker = (NumberPickerView) findViewById(R.id.picker_age_main);
        // Labels are set before the range, the same order the weight picker uses on its first
        // set-up.
        agePicker.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(minValue, maxValue));
        agePicker.setMinValue(minValue);
        agePicker.setMaxValue(maxValue);
        agePicker.setValue(currentValue);
        agePicker.setHintText(getString(R.string.years));
        ((TextView) findViewById(R.id.footer_text)).setText(R.string.next);

        findViewById(R.id.footer_layuot).setOnClickListener(new FooterOnClickListener());
    }

    @Override
    public String name() {
        return "YOUR_AGE";
    }

    private class FooterOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            EventSenderHelper.sendQuestionnaireClickActionEvent(ActivityQuestionnaireStepFour.this, "NEXT");
            AnalyticsSender.get().logEvent("ONB_Age_Next");

            Class nextActivityClass = ActivityGenerateResult.class;
            // Requires the launching intent to carry the model under this key.
            QuestionnaireModel model = getIntent().getParcelableExtra("questionnaire_model");

            model.setAge(agePicker.getValue());

            // New user on the short version: the model is saved through finishQuestionnaire before
            // ActivityGenerateResult opens. Returning users, or anyone on the full version,
            // continue to step five without saving here.
            if (isNewUser() && !isFullVersion) {
                preferencesSystem.finishQuestionnaire(model);
            } else {
                nextActivityClass = ActivityQuestionnaireStepFive.class;
            }

            Intent intent = new Intent(ActivityQuestionnaireStepFour.this, nextActivityClass);
            intent.putExtra("questionnaire_model", model);
            startActivity(intent);
        }
    }
}
