package net.bravabex.ui.scroll_behavior;

import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;

import net.bravabex.ui.view.FloatingButtonGroup;

/**
 * Behavior of the buttons of a {@link FloatingButtonGroup}: scrolling the content down closes an
 * opened group. The buttons are shown again only through the group's menu button, whose own
 * {@link ScrollFABBehavior} hides and shows it on scroll.
 */
public class ScrollFBGBehavior extends FloatingActionButton.Behavior {

    private FloatingButtonGroup floatingButtonGroup;

    /**
     * The behavior is made in code with its group and has no layout constructor, so it cannot be
     * named in a layout attribute.
     */
    public ScrollFBGBehavior(FloatingButtonGroup floatingButtonGroup) {
        super();
        this.floatingButtonGroup = floatingButtonGroup;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild, @NonNull View target,
                                       int axes, int type) {
        // Only vertical scrolls are followed. Horizontal ones never reach onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull FloatingActionButton child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);
        // Every button of the group receives the scroll; collapseAsFAB acts only while the group
        // is not closed, so the first button closes it for all.
        if (dyConsumed > 0 && floatingButtonGroup.isOpened()) {
            floatingButtonGroup.collapseAsFAB();
        }
    }
}
