/* Stand-in for the MaterialShowcaseView library (not served by Maven Central): only the members
   this app calls, written from its callers. */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen overlay laid over the activity's decor view: the mask colour with a hole around
 * the target, the content text and a dismiss button. Built with {@link Builder}.
 */
public class MaterialShowcaseView extends FrameLayout {

    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_RECTANGLE = 1;
    private static final int SHAPE_NONE = 2;

    private static final int TARGET_PADDING_DP = 8;
    private static final int TEXT_PADDING_DP = 24;

    private final TextView contentTextView;
    private final TextView dismissButton;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];

    private View target;
    private int shape = SHAPE_CIRCLE;
    private String showcaseId;
    private PrefsManager prefsManager;
    private IShowcaseListener listener;
    private IShowcaseListener sequenceListener;

    private MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        // Touches outside the dismiss button stay on the overlay.
        setClickable(true);
        maskPaint.setColor(0xDD000000);

        int textPadding = dp(TEXT_PADDING_DP);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(textPadding, textPadding, textPadding, textPadding);

        contentTextView = new TextView(context);
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setGravity(Gravity.CENTER);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(contentTextView);

        dismissButton = new TextView(context);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dismissButton.setGravity(Gravity.CENTER);
        dismissButton.setPadding(textPadding, textPadding / 2, textPadding, textPadding / 2);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        content.addView(dismissButton);

        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Adds the overlay to the activity's window. A single-use showcase that was already dismissed
     * is not shown again, and then this returns false. An overlay of the same id that is still
     * shown (the screen was resumed before it was dismissed) gives way to this one.
     */
    public boolean show(Activity activity) {
        if (prefsManager != null && prefsManager.hasFired()) {
            return false;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
            View child = decorView.getChildAt(i);
            if (showcaseId != null && child instanceof MaterialShowcaseView
                    && showcaseId.equals(((MaterialShowcaseView) child).showcaseId)) {
                decorView.removeViewAt(i);
            }
        }
        // The overlay is added and reported as displayed at once, with no fade-in or delay, unlike
        // the library, which by default fades it in.
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShowcaseDisplayed(this);
        }
        return true;
    }

    void setSequenceListener(IShowcaseListener sequenceListener) {
        this.sequenceListener = sequenceListener;
    }

    private void hide() {
        // It is removed at once, with no fade-out, unlike the library, which by default fades it
        // out before taking it off the window.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (prefsManager != null) {
            prefsManager.setFired();
        }
        if (listener != null) {
            listener.onShowcaseDismissed(this);
        }
        if (sequenceListener != null) {
            sequenceListener.onShowcaseDismissed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (target != null && shape != SHAPE_NONE && target.getWidth() > 0) {
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            float left = targetLocation[0] - ownLocation[0];
            float top = targetLocation[1] - ownLocation[1];
            float right = left + target.getWidth();
            float bottom = top + target.getHeight();
            int padding = dp(TARGET_PADDING_DP);
            if (shape == SHAPE_RECTANGLE) {
                maskPath.addRect(left - padding, top - padding, right + padding, bottom + padding,
                        Path.Direction.CW);
            } else {
                float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + padding;
                maskPath.addCircle((left + right) / 2f, (top + bottom) / 2f, radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(maskPath, maskPaint);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentTextView.setText(text);
            return this;
        }

        public Builder setDismissText(int resId) {
            showcaseView.dismissButton.setText(resId);
            return this;
        }

        public Builder setDismissTextColor(int color) {
            showcaseView.dismissButton.setTextColor(color);
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.maskPaint.setColor(colour);
            return this;
        }

        /**
         * Shows the showcase only once: its dismissal is stored under showcaseId.
         */
        public Builder singleUse(String showcaseId) {
            showcaseView.showcaseId = showcaseId;
            showcaseView.prefsManager = new PrefsManager(showcaseView.getContext(), showcaseId);
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.listener = listener;
            return this;
        }

        public Builder withRectangleShape() {
            showcaseView.shape = SHAPE_RECTANGLE;
            return this;
        }

        public Builder withoutShape() {
            showcaseView.shape = SHAPE_NONE;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
