/* Stand-in for the AndroidToggleSwitch library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of positions, one per label of the element's android:entries string array, with one
 * position checked. Clicking another position checks it and tells the listener.
 */
public class ToggleSwitch extends LinearLayout {

    /**
     * Fixed colours; the library takes them from layout attributes, which this stub ignores.
     */
    private static final int CHECKED_BACKGROUND = 0xFF424242;
    private static final int UNCHECKED_TEXT_COLOR = 0xFF424242;
    private static final int PADDING_DP = 8;

    private int checkedPosition;
    private OnChangeListener onChangeListener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = a.getTextArray(0);
        a.recycle();

        if (labels != null) {
            int padding = Math.round(PADDING_DP * getResources().getDisplayMetrics().density);
            for (int i = 0; i < labels.length; i++) {
                final int position = i;
                TextView button = new TextView(context);
                button.setText(labels[i]);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setPadding(padding, padding, padding, padding);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position != checkedPosition) {
                            setCheckedPosition(position);
                            if (onChangeListener != null) {
                                onChangeListener.onToggleSwitchChanged(position);
                            }
                        }
                    }
                });
                addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        setCheckedPosition(0);
    }

    /**
     * Checks position without telling the listener.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            boolean checked = i == checkedPosition;
            button.setSelected(checked);
            button.setBackgroundColor(checked ? CHECKED_BACKGROUND : Color.TRANSPARENT);
            button.setTextColor(checked ? Color.WHITE : UNCHECKED_TEXT_COLOR);
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {

        void onToggleSwitchChanged(int position);
    }
}
