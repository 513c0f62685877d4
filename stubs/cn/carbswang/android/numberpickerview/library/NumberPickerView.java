/* Stand-in for the NumberPickerView library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Picks an int between min and max. The label of value v is displayedValues[v - min] (the number
 * itself when there is no such label), drawn with the hint text after it. A vertical drag or fling
 * moves the value by one (up for the next value, down for the previous one); a tap above or below
 * the middle does the same.
 */
public class NumberPickerView extends View {

    private static final int TEXT_SIZE_SP = 24;
    private static final int HINT_SIZE_SP = 16;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private String hintText;
    private float downY;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(TEXT_SIZE_SP));
        hintPaint.setColor(TEXT_COLOR);
        hintPaint.setTextSize(sp(HINT_SIZE_SP));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /**
     * Keeps value inside min..max; while the bounds are being changed and min is still above max,
     * the value is kept as given.
     */
    public void setValue(int value) {
        if (minValue <= maxValue) {
            // Out-of-range values are clamped here, where the library's setValue throws.
            value = Math.max(minValue, Math.min(maxValue, value));
        }
        this.value = value;
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        requestLayout();
        invalidate();
    }

    private String label(int value) {
        int index = value - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = textPaint.measureText(label(maxValue));
        if (displayedValues != null) {
            for (String displayedValue : displayedValues) {
                textWidth = Math.max(textWidth, textPaint.measureText(displayedValue));
            }
        }
        float hintWidth = hintText == null ? 0 : hintPaint.measureText(hintText);
        // Room for the label centred with the hint on both sides, and three rows of height.
        int width = (int) Math.ceil(textWidth + 2 * hintWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(3 * textPaint.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = label(value);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Only the picked value is drawn; the library also shows the values next to it above and
        // below.
        canvas.drawText(text, centerX, baseline, textPaint);
        if (hintText != null && hintText.length() > 0) {
            canvas.drawText(hintText, centerX + textPaint.measureText(text) / 2f, baseline, hintPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // A drag or fling moves by exactly one value, where the library scrolls its
                    // wheel by the distance and speed.
                    setValue(dy < 0 ? value + 1 : value - 1);
                } else {
                    setValue(event.getY() < getHeight() / 2f ? value - 1 : value + 1);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }
}
