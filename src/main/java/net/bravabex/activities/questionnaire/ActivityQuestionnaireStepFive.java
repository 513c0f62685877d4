/*
 * Weight step: two wheel pickers give a whole part and one decimal digit, and a toggle switches
 * between kilograms and pounds. Next writes the weight as text into the questionnaire model and
 * passes it on to step six. The model arrives in the launching intent under "questionnaire_model";
 * this screen adds the weight and forwards it. Switching units rebuilds the main picker with that
 * unit's range and resets it to its default, so a value picked in one unit is not converted to the
 * other.
 */
package net.bravabex.activities.questionnaire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import net.bravabex.R;
import net.bravabex.analytics.EventSenderHelper;
import net.bravabex.utils.NumberPickerViewUtils;

public class ActivityQuestionnaireStepFive extends ActivityQuestionnaireBase {

    /**
     * Position of kilograms in the unit toggle; every other position is treated as pounds.
     */
    private static final int KG_SWITCH_INDEX = 0;

    private NumberPickerView pickerWeightMain;
    private NumberPickerView pickerWeightMinor;
    /**
     * Read on Next to choose the unit suffix.
     */
    ToggleSwitch unitSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionnaire_step_five);
        initToolbar();
        initViews();
    }

    @Override
    protected int currentStepNumber() {
        return 5;
    }

    private void initViews() {
        pickerWeightMain = (NumberPickerView) findViewById(R.id.picker_weight_main);
        pickerWeightMinor = (NumberPickerView) findViewById(R.id.picker_weight_minor);
        initKgWeightPicker(true);
        pickerWeightMain.setHintText(".");
        initWeightMinorPicker();

        unitSwitch = (ToggleSwitch) findViewById(R.id.unit_switcher);
        unitSwitch.setCheckedPosition(KG_SWITCH_INDEX);
        unitSwitch.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
            @Override
            public void onToggleSwitchChanged(int position) {
                // Both branches also relabel the minor picker, whose 0..9 range stays the same for
                // both units.
                if (position == KG_SWITCH_INDEX) {
                    initKgWeightPicker(false);
                    pickerWeightMinor.setHintText(getString(R.string.questionnaire_kg));
                } else {
                    initLbsWeightPicker();
                    pickerWeightMinor.setHintText(getString(R.string.questionnaire_lbs));
                }
            }
        });
        ((TextView) findViewById(R.id.footer_text)).setText(R.string.next);

        findViewById(R.id.footer_layuot).setOnClickListener(new FooterOnClickListener());
    }

    /**
     * Kilogram range is 30..250 with 75 preselected. On the first call, labels are installed
     * before the range. When switching back from pounds (range 66..551), the range is narrowed
     * first and the labels are set second. Both paths end with the same range and labels.
     */
    private void initKgWeightPicker(boolean isFirstInit) {
        int mainWeightMinValue = 30;
        int mainWeightMaxValue = 250;
        int mainWeightCurrentValue = 75;

        if (isFirstInit) {
            pickerWeightMain.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(
                    mainWeightMinValue, mainWeightMaxValue));
            pickerWeightMain.setMinValue(mainWeightMinValue);
            pickerWeightMain.setMaxValue(mainWeightMaxValue);
        } else {
            pickerWeightMain.setMinValue(mainWeightMinValue);
            pickerWeightMain.setMaxValue(mainWeightMaxValue);
            pickerWeightMain.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(
                    mainWeightMinValue, mainWeightMaxValue));
        }

        pickerWeightMain.setValue(mainWeightCurrentValue);
    }

    /**
     * Pound range is 66..551 with 165 preselected; the minor picker is left untouched.
     */
    private void initLbsWeightPicker() {
        int mainWeightMinValue = 66;
        int mainWeightMaxValue = 551;
        int mainWeightCurrentValue = 165;

        pickerWeightMain.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(
                mainWeightMinValue, mainWeightMaxValue));
        pickerWeightMain.setMinValue(mainWeightMinValue);
        pickerWeightMain.setMaxValue(mainWeightMaxValue);
        pickerWeightMain.setValue(mainWeightCurrentValue);
    }

    /**
     * A single decimal digit from 0 to 9 with 5 preselected, so the screen opens at 75 and 5 in
     * kilograms.
     */
    private void initWeightMinorPicker() {
        int minorWeightMinValue = 0;
        int minorWeightMaxValue = 9;
        int minorWeightCurrentValue = 5;

        pickerWeightMinor.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(
                minorWeightMinValue, minorWeightMaxValue));
        pickerWeightMinor.setMinValue(minorWeightMinValue);
        pickerWeightMinor.setMaxValue(minorWeightMaxValue);
        pickerWeightMinor.setValue(minorWeightCurrentValue);
        pickerWeightMinor.setHintText(getString(R.string.questionnaire_kg));
    }

    /**
     * Example: main 75, minor 5 and kilograms selected give "75,5" followed by the kg string. The
     * comma is fixed rather than localized, and no space goes before the unit.
     */
    private String obtainWeightString() {
        StringBuilder result = new StringBuilder();
        result.append(pickerWeightMain.getValue());
        result.append(",");
        result.append(pickerWeightMinor.getValue());

        String unit = getString(R.string.questionnaire_lbs);
        if (unitSwitch.getCheckedPosition() == KG_SWITCH_INDEX) {
            unit = getString(R.string.questionnaire_kg);
        }
        result.append(unit);

        return result.toString();
    }

    @Override
    public String name() {
        return "YOUR_WEIGHT";
    }

    private class FooterOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            EventSenderHelper.sendQuestionnaireActionNextEvent(ActivityQuestionnaireStepFive.this);

            Intent intent = new Intent(ActivityQuestionnaireStepFive.this, ActivityQuestionnaireStepSix.class);

            // Requires the launching intent to carry the model. The updated model goes into the
            // next intent; this activity's own intent is not updated.
            QuestionnaireModel model = getIntent().getParcelableExtra("questionnaire_model");
            model.setWeight(obtainWeightString());

            intent.putExtra("questionnaire_model", model);
            startActivity(intent);
        }
    }
}
