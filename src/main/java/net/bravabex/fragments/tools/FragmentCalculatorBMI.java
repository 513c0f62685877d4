/*
 * Inflates the BMI calculator layout and places an empty-state view from UiUtils.getEmptyView,
 * built with 0 as its second argument and the BMI empty text, inside the layout's empty container.
 */
package net.bravabex.fragments.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.bravabex.R;
import net.bravabex.fragments.FragmentBase;
import net.bravabex.utils.UiUtils;

public class FragmentCalculatorBMI extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calculator_bmi, container, false);

        FrameLayout emptyLayout = (FrameLayout) v.findViewById(R.id.container_calculator_bmi_empty);
        View empty = UiUtils.getEmptyView(getActivity(), 0, R.string.empty_calculator_bmi);
        emptyLayout.addView(empty);

        return v;
    }

}
