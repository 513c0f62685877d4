package net.bravabex.ui.scroll_behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Hides the floating action button while the content scrolls down and shows it again when the
 * content scrolls up. Keeps the default behavior of the button, so it still moves above a
 * snackbar.
 */
public class ScrollFABBehavior extends FloatingActionButton.Behavior {

    public ScrollFABBehavior() {
        super();
    }

    /**
     * This signature lets the behavior be named in a layout attribute, which inflates it with
     * context and attributes.
     */
    public ScrollFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild, @NonNull View target,
                                       int axes, int type) {
        // Only vertical scrolls are accepted. Returning false for any other axis means
        // onNestedScroll is never called for it.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull FloatingActionButton child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);
        // A positive dyConsumed means the content moved down. A zero step changes nothing, so the
        // button keeps its state.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // The button is left INVISIBLE rather than GONE: CoordinatorLayout does not pass
            // nested scrolls to GONE children, so a GONE button would never be shown again.
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // Scrolling up shows a button that is hidden or invisible. show() makes it VISIBLE
            // again.
            child.show();
        }
    }
}
