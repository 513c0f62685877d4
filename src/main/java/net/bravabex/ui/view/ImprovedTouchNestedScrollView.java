/*
 * NestedScrollView that lets horizontal swipes pass to its children: it intercepts a touch stream
 * only when the base class would and the gesture has been judged vertical. Movement is summed per
 * axis from ACTION_DOWN, and the direction is fixed once either sum passes the touch slop.
 */
package net.bravabex.ui.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImprovedTouchNestedScrollView extends NestedScrollView {

    private static final int DIRECTION_NO_VALUE = -1;
    private static final int DIRECTION_VERTICAL = 0;
    private static final int DIRECTION_HORIZONTAL = 1;

    private final int mTouchSlop;

    private float mDistanceY;
    private float mDistanceX;

    private float mLastY;
    private float mLastX;

    /**
     * Direction of the current gesture; it is set at most once per gesture and reset on each
     * ACTION_DOWN.
     */
    private int mGestureDirection;

    public ImprovedTouchNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDistanceY = mDistanceX = 0f;
                mLastY = ev.getY();
                mLastX = ev.getX();
                mGestureDirection = DIRECTION_NO_VALUE;
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion adds up rather than
                // cancelling.
                mDistanceX += Math.abs(curX - mLastX);
                mDistanceY += Math.abs(curY - mLastY);
                mLastX = curX;
                mLastY = curY;
                break;
        }

        // The base call always runs first; shouldIntercept is reached only when that call returns
        // true, so the direction is judged only at those calls.
        return super.onInterceptTouchEvent(ev) && shouldIntercept();
    }

    // Only gestures recognized as vertical are intercepted
    private boolean shouldIntercept() {
        // Example with a slop of 8: moves of (3, 5) then (2, 6) give X 5 and Y 11, so the gesture
        // is vertical and stays so until the next ACTION_DOWN.
        if ((mDistanceY > mTouchSlop || mDistanceX > mTouchSlop)
                && mGestureDirection == DIRECTION_NO_VALUE) {
            if (Math.abs(mDistanceY) > Math.abs(mDistanceX)) {
                mGestureDirection = DIRECTION_VERTICAL;
            } else {
                mGestureDirection = DIRECTION_HORIZONTAL;
            }
        }
        return mGestureDirection == DIRECTION_VERTICAL;
    }
}
