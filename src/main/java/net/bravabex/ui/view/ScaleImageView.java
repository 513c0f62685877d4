package net.bravabex.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view whose picture is fitted to the view and can be zoomed in with a pinch, up to
 * MAX_SCALE times. A tap without a pinch still reaches the click listener.
 */
public class ScaleImageView extends AppCompatImageView {

    /**
     * Largest zoom over the fitted size. The smallest is 1, the fitted size itself.
     */
    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom over the fitted picture: 1 is the fitted size.
     */
    private float scale = 1f;
    /**
     * Set once a pinch happens during the current touch, so lifting the fingers is not a click.
     */
    private boolean scaledInGesture;

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setImageMatrix only takes effect with the MATRIX scale type. Any other type lays the
        // picture out itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is cut so the zoom stays between the fitted size and MAX_SCALE.
                float newScale = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
                // The factor is recomputed from the clamped zoom. Example: scale 3.5 and a pinch
                // factor of 1.5 give newScale 4 and an applied factor of about 1.14, so the zoom
                // ends at exactly 4.
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling around the focus point can pull an edge inside the view. The shift is
                // therefore taken after the scale.
                keepInside();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the fields of this class exist.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size refits the picture and drops any zoom.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new touch starts as a possible click.
            scaledInGesture = false;
        }
        // The detector is fed every event, including the first, so it can follow the whole pinch.
        scaleDetector.onTouchEvent(event);
        // A second finger counts as a pinch even before the detector reports one.
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            scaledInGesture = true;
            // A pinch must not be taken over by a scrolling parent such as a ViewPager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (scaledInGesture) {
            // The view still sees the gesture end as a cancel, so it drops its pressed state
            // without a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the whole picture centered in the view and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        scale = 1f;
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // The identity matrix is used without a drawable, without a view size, or for a
            // drawable such as a color, which reports -1 as its size.
            matrix.reset();
        } else {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    /**
     * Moves the zoomed picture so it is centered along a side where it is smaller than the view
     * and leaves no empty margin along a side where it is larger.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(getShift(rect.left, rect.right, getWidth()),
                getShift(rect.top, rect.bottom, getHeight()));
    }

    private float getShift(float start, float end, int viewSize) {
        float shift = 0f;
        if (end - start <= viewSize) {
            // Example: a picture from 20 to 220 in a 400 view is 200 wide. The shift is (400 -
            // 200) / 2 - 20 = 80, which moves it to 100..300.
            shift = (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            // A larger picture with a gap before its start is moved back to the view's edge.
            shift = -start;
        } else if (end < viewSize) {
            // A larger picture ending short of the view's far edge is moved forward to meet it.
            shift = viewSize - end;
        }
        return shift;
    }
}
