/*
 * Collects the user's height on questionnaire step six and hands the updated questionnaire model
 * to the result screen. The main picker shows either centimetres (120 to 220) or feet (4 to 8).
 * The minor picker shows inches (0 to 11) and is visible only in the feet-and-inches mode. The
 * starting unit comes from the weight answered earlier, and the toggle switch rebuilds the main
 * picker on every change. On the footer click, the picker values are formatted into a string such
 * as "170 cm" or "5,7 ft&in" and stored on the model. The model is then persisted and passed on to
 * ActivityGenerateResult.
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

public class ActivityQuestionnaireStepSix extends ActivityQuestionnaireBase {

    /**
     * Holds centimetres or whole feet depending on the unit switch; its range and labels are
     * replaced each time the unit changes.
     */
    private NumberPickerView pickerHeightMain;
    /**
     * Inches part of a feet-and-inches height; its range is set once and only its visibility
     * changes with the unit.
     */
    private NumberPickerView pickerHeightMinor;
    private ToggleSwitch unitSwitch;

    /**
     * Becomes true after the first main-picker setup; initFtAndInHeightPicker reads it only to
     * choose the order in which it sets labels and range.
     */
    private boolean isInited = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questionnaire_step_six);
        initToolbar();
        initViews();
    }

    @Override
    protected int currentStepNumber() {
        return 6;
    }

    private void initViews() {
        pickerHeightMain = (NumberPickerView) findViewById(R.id.picker_height_main);
        pickerHeightMinor = (NumberPickerView) findViewById(R.id.picker_height_minor);
        // The inch picker is configured before the unit is known because its range is the same in
        // both modes; metric mode merely hides it.
        initHeightMinorPicker();

        unitSwitch = (ToggleSwitch) findViewById(R.id.unit_switcher);
        // The starting unit follows the weight answer already stored in the model, so a weight
        // given in kilograms opens the height picker in centimetres.
        if (isMetricSystem()) {
            initMetricPicker();
            unitSwitch.setCheckedPosition(CM_SWITCH_INDEX);
        } else {
            initAmericanPicker();
            unitSwitch.setCheckedPosition(FT_IN_SWITCH_INDEX);
        }
        // Each toggle re-runs the full setup, so the main picker jumps back to its default (170 or
        // 5) while the inch picker keeps whatever it held.
        unitSwitch.setOnChangeListener(new ToggleSwitch.OnChangeListener() {
            @Override
            public void onToggleSwitchChanged(int position) {
                if (position == CM_SWITCH_INDEX) {
                    initMetricPicker();
                } else {
                    initAmericanPicker();
                }
            }
        });

        ((TextView) findViewById(R.id.footer_text)).setText(R.string.next);
        findViewById(R.id.footer_layuot).setOnClickListener(new FooterOnClickListener());
    }

    private void initMetricPicker() {
        initCmHeightPicker();
        pickerHeightMinor.setVisibility(View.GONE);
        // The empty hint removes the feet mark that initAmericanPicker may have put on the main
        // picker.
        pickerHeightMain.setHintText("");
    }

    private void initAmericanPicker() {
        initFtAndInHeightPicker();
        pickerHeightMinor.setVisibility(View.VISIBLE);
        pickerHeightMain.setHintText("'");
    }

    private void initCmHeightPicker() {
        int mainHeightMinValue = 120;
        int mainHeightMaxValue = 220;
        int mainHeightCurrentValue = 170;
        // Labels are built from the same min and max as the numeric range, so each position shows
        // its own centimetre value.
        pickerHeightMain.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(mainHeightMinValue, mainHeightMaxValue));
        pickerHeightMain.setMinValue(mainHeightMinValue);
        pickerHeightMain.setMaxValue(mainHeightMaxValue);
        pickerHeightMain.setValue(mainHeightCurrentValue);

        isInited = true;
    }

    private void initFtAndInHeightPicker() {
        int mainHeightMinValue = 4;
        int mainHeightMaxValue = 8;
        int mainHeightCurrentValue = 5;
        // Once the picker has been set up, the new range is applied before the new labels; on the
        // very first setup the labels go in first, as in initCmHeightPicker.
        if (isInited) {
            pickerHeightMain.setMinValue(mainHeightMinValue);
            pickerHeightMain.setMaxValue(mainHeightMaxValue);
            pickerHeightMain.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(mainHeightMinValue, mainHeightMaxValue));
            pickerHeightMain.setValue(mainHeightCurrentValue);
        } else {
            pickerHeightMain.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(mainHeightMinValue, mainHeightMaxValue));
            pickerHeightMain.setMinValue(mainHeightMinValue);
            pickerHeightMain.setMaxValue(mainHeightMaxValue);
            pickerHeightMain.setValue(mainHeightCurrentValue);
        }
        isInited = true;
    }

    private void initHeightMinorPicker() {
        // Inches run 0..11, twelve entries, with 5 preselected.
        int minorHeightMinValue = 0;
        int minorHeightMaxValue = 11;
        int minorHeightCurrentValue = 5;
        pickerHeightMinor.setDisplayedValues(NumberPickerViewUtils.obtainStringArrayFromRange(minorHeightMinValue, minorHeightMaxValue));
        pickerHeightMinor.setMinValue(minorHeightMinValue);
        pickerHeightMinor.setMaxValue(minorHeightMaxValue);
        pickerHeightMinor.setValue(minorHeightCurrentValue);

        // Inch mark shown beside the minor picker's value.
        pickerHeightMinor.setHintText("\"");
    }

    /**
     * Reads the switch position rather than picker visibility to decide the format, e.g. main 5
     * and minor 7 in ft&in mode give "5,7 ft&in", while main 170 in cm mode gives "170 cm" and the
     * minor value is ignored.
     */
    private String obtainHeightString() {
        StringBuilder result = new StringBuilder();
        result.append(pickerHeightMain.getValue());

        String unit = " cm";
        if (unitSwitch.getCheckedPosition() == FT_IN_SWITCH_INDEX) {
            result.append(",").append(pickerHeightMinor.getValue());
            unit = " ft&in";
        }
        result.append(unit);

        return result.toString();
    }

    /**
     * Expects the intent to carry the model with a weight already set; metric is chosen whenever
     * that weight text contains the localized kilogram label.
     */
    private boolean isMetricSystem() {
        QuestionnaireModel model = getIntent().getParcelableExtra("questionnaire_model");
        return model.getWeight().contains(getString(R.string.questionnaire_kg));
    }

    /**
     * Finishes the step: sends the "next" analytics event, writes the formatted height into the
     * model taken from this screen's intent, saves it, and opens the result screen.
     */
    private class FooterOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            EventSenderHelper.sendQuestionnaireActionNextEvent(ActivityQuestionnaireStepSix.this);
            QuestionnaireModel model = getIntent().getParcelableExtra("questionnaire_model");
            model.setHeight(obtainHeightString());
            // The model is saved through finishQuestionnaire before the result screen starts, and
            // the same model is then attached to the new intent.
            preferencesSystem.finishQuestionnaire(model);

            Intent intent = new Intent(ActivityQuestionnaireStepSix.this, ActivityGenerateResult.class);
            intent.putExtra("questionnaire_model", model);
            startActivity(intent);
        }
    }

    /**
     * Identifier of this questionnaire screen.
     */
    @Override
    public String name() {
        return "YOUR_HEIGHT";
    }

    /**
     * Positions of the two options in the toggle switch: 0 selects centimetres, 1 selects feet and
     * inches.
     */
    private static final int CM_SWITCH_INDEX = 0;
    private static final int FT_IN_SWITCH_INDEX = 1;
}
