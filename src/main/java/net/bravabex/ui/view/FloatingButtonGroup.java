/*
 * Turns an XML-declared group of FloatingActionButtons into a speed-dial menu inside a
 * CoordinatorLayout. On its first changed layout, the group takes itself out of the parent,
 * inflates an orange plus button into the parent, and moves its own buttons there, stacked above
 * the plus button and hidden. Clicking the plus button rotates its icon and fades the buttons in
 * or out one at a time, while currentState keeps a click from starting anything during an
 * animation. A Snackbar passed to setSnackbar is dismissed before the menu opens, and the public
 * collapse methods let outside code close the menu quickly.
 */
package net.bravabex.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.bravabex.R;
import net.bravabex.ui.scroll_behavior.ScrollFABBehavior;
import net.bravabex.ui.scroll_behavior.ScrollFBGBehavior;

public class FloatingButtonGroup extends ViewGroup {

    /**
     * Height assumed for each menu button when stacking them; init converts it to pixels.
     */
    private static final int NORMAL_BUTTON_HEIGHT_DP = 40;
    private static final int ANIMATION_DURATION = 200;
    /**
     * The plus icon turns 135 degrees while the menu opens.
     */
    private static final float EXPANDED_PLUS_ROTATION = 90f + 45f;
    private static final float COLLAPSED_PLUS_ROTATION = 0f;

    /**
     * Menu buttons in stacking order, nearest the plus button first; onLayout fills this list
     * once, in reverse of their declaration order.
     */
    private List<FloatingActionButton> children = new ArrayList<>();

    /**
     * Guards the animations: clicks are ignored while IN_PROGRESS, and the show and hide chains
     * stop at their next step once the state is no longer IN_PROGRESS.
     */
    private OpeningState currentState = OpeningState.CLOSED;

    private Context context;

    private int buttonMargin;

    private int normalButtonHeightPx;

    private FloatingActionButton openMenuButton;
    private OnClickListener defaultOpenMenuButtonListener;
    private OnClickListener openMenuButtonListener;

    /**
     * Snackbar that may share the screen with the menu; it is dismissed before expanding and
     * cleared once it is found hidden.
     */
    private Snackbar snackbar;

    /**
     * Each set gets its rotation animator only in addOpenMenuButton, so starting either one
     * earlier plays nothing.
     */
    private AnimatorSet expandAnimation = new AnimatorSet().setDuration(ANIMATION_DURATION);
    private AnimatorSet collapseAnimation = new AnimatorSet().setDuration(ANIMATION_DURATION);

    public FloatingButtonGroup(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FloatingButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FloatingButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Mirrors the visibility onto the plus button, which lives in the parent rather than in this
     * group, and attaches ScrollFABBehavior only while visible, dropping it otherwise.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (openMenuButton != null) {
            openMenuButton.setVisibility(visibility);
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) openMenuButton.getLayoutParams();
            layoutParams.setBehavior(visibility == VISIBLE ? new ScrollFABBehavior() : null);
        }
    }

    /**
     * Collapses at once, so the menu is closed whenever a snackbar is attached.
     */
    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
        fastCollapse();
    }

    private enum OpeningState {
        OPEN, IN_PROGRESS, CLOSED
    }

    /**
     * Resolves pixel sizes and builds the default plus-button listener; every constructor runs it
     * before any layout.
     */
    private void init() {
        buttonMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.margin_16);
        // Example: at density 2.0, 40 dp becomes 80 px.
        normalButtonHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                NORMAL_BUTTON_HEIGHT_DP, getResources().getDisplayMetrics());
        defaultOpenMenuButtonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a snackbar is showing, it is dismissed and the menu opens ANIMATION_DURATION
                // ms later instead of toggling now.
                if (snackbar != null) {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                        // Posts on the plus button when it exists, because the group itself leaves
                        // the view tree in onLayout.
                        View host = openMenuButton != null
                                ? openMenuButton : FloatingButtonGroup.this;
                        host.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startExpandAnimation();
                            }
                        }, ANIMATION_DURATION);
                        return;
                    } else {
                        // A snackbar that is no longer shown is forgotten, so later clicks go
                        // straight to toggling.
                        snackbar = null;
                    }
                }
                // A click during IN_PROGRESS is ignored; otherwise the click toggles between OPEN
                // and CLOSED.
                if (currentState != OpeningState.IN_PROGRESS) {
                    if (currentState == OpeningState.OPEN) {
                        collapse();
                    } else if (currentState == OpeningState.CLOSED) {
                        startExpandAnimation();
                    }
                }
            }

            // Rotates the icon and starts the fade-in chain from the first button, the one nearest
            // the plus button.
            private void startExpandAnimation() {
                currentState = OpeningState.IN_PROGRESS;
                expandAnimation.start();
                showButton(children.listIterator());
            }
        };
    }

    /**
     * Starts an animated close only from OPEN, iterating from the end of the list so the farthest
     * button fades out first.
     */
    public void collapse() {
        if (currentState == OpeningState.OPEN) {
            currentState = OpeningState.IN_PROGRESS;
            collapseAnimation.start();
            hideButton(children.listIterator(children.size()));
        }
    }

    /**
     * Closes without fading: the buttons go GONE at once while the icon rotates back; from
     * IN_PROGRESS this also halts a running chain at its next step.
     */
    public void fastCollapse() {
        if (currentState != OpeningState.CLOSED) {
            currentState = OpeningState.CLOSED;
            collapseAnimation.start();
            for (final FloatingActionButton button : children) {
                button.setVisibility(GONE);
            }
        }
    }

    /**
     * Like fastCollapse, but each button shrinks and fades over 200 ms before going GONE, and is
     * then scaled back to full size and opacity while hidden.
     */
    public void collapseAsFAB() {
        if (currentState != OpeningState.CLOSED) {
            currentState = OpeningState.CLOSED;
            collapseAnimation.start();
            for (final FloatingActionButton child : children) {
                ViewCompat.animate(child).scaleX(0.0f).scaleY(0.0f).alpha(0.0f)
                        .setDuration(200).withLayer()
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                view.setVisibility(View.GONE);
                                ViewCompat.animate(child).scaleX(1.0f).scaleY(1.0f)
                                        .alpha(1.0f).setDuration(200).withLayer()
                                        .setListener(null).start();
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        }).start();
            }
        }
    }

    /**
     * Does its work only when the bounds changed, which includes the first layout; the parent must
     * be a CoordinatorLayout, or the cast throws before the try block.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // The group itself is replaced by its buttons, placed directly in the parent layout
            CoordinatorLayout parent = (CoordinatorLayout) getParent();
            parent.removeView(this);

            try {
                addOpenMenuButton(parent);

                // Children are read from last to first, so the last declared button ends up
                // nearest the plus button.
                int childCount = getChildCount();
                for (int i = childCount - 1; i >= 0; i--) {
                    FloatingActionButton child = (FloatingActionButton) getChildAt(i);
                    children.add(child);
                }

                // The buttons must leave this group before addView can give them a new parent.
                removeAllViews();

                int buttonMarginRight = context.getResources()
                        .getDimensionPixelOffset(R.dimen.fab_mini_margin_right);

                // Offsets start at two margins and grow by one button height plus one margin per
                // button: with a 32 px margin and an 80 px height, the first button sits 176 px up
                // and the second sits 288 px up.
                int btnMrg = buttonMargin + buttonMargin;
                for (FloatingActionButton child : children) {
                    parent.addView(child);
                    // The cast relies on addView having converted the child's params to the
                    // CoordinatorLayout type.
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    layoutParams.width = LayoutParams.WRAP_CONTENT;
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    layoutParams.setBehavior(new ScrollFBGBehavior(this));
                    btnMrg = btnMrg + normalButtonHeightPx + buttonMargin;
                    layoutParams.bottomMargin = btnMrg;
                    layoutParams.rightMargin = buttonMarginRight;
                    child.setLayoutParams(layoutParams);
                    // Buttons start transparent and GONE; showButton fades them in.
                    child.setAlpha(0f);
                    child.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the plus button straight into the parent, so it is looked up there by id, not in
     * this group.
     */
    private void addOpenMenuButton(CoordinatorLayout parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.floating_action_button_without_behavior, parent, true);
        openMenuButton =
                (FloatingActionButton) parent.findViewById(R.id.floating_action_button);
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) openMenuButton.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.bottomMargin = buttonMargin;
        layoutParams.rightMargin = buttonMargin;
        openMenuButton.setLayoutParams(layoutParams);
        openMenuButton.setImageDrawable(
                new RotatingDrawable(getResources().getDrawable(R.drawable.ic_plus_white_24dp)));
        openMenuButton
                .setBackgroundTintList(context.getResources().getColorStateList(R.color.app_base_orange));
        // Reapplies the group's visibility now that the plus button exists.
        setVisibility(getVisibility());

        // ObjectAnimator reaches the drawable's getRotation and setRotation through the "rotation"
        // property name.
        ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(openMenuButton.getDrawable(), "rotation",
                COLLAPSED_PLUS_ROTATION, EXPANDED_PLUS_ROTATION);
        expandAnimation.play(expandAnimator);
        ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(openMenuButton.getDrawable(), "rotation",
                EXPANDED_PLUS_ROTATION, COLLAPSED_PLUS_ROTATION);
        collapseAnimation.play(collapseAnimator);

        // A listener set through setOpenMenuClickListener before layout is kept; otherwise the
        // default toggle is used.
        if (openMenuButtonListener == null) {
            openMenuButtonListener = defaultOpenMenuButtonListener;
        }
        openMenuButton.setOnClickListener(openMenuButtonListener);
    }

    /**
     * Replaces the plus button's click handling; if the button does not exist yet, the listener is
     * stored for addOpenMenuButton.
     */
    public void setOpenMenuClickListener(OnClickListener openMenuClickListener) {
        this.openMenuButtonListener = openMenuClickListener;
        if (openMenuButton != null) {
            openMenuButton.setOnClickListener(openMenuButtonListener);
        }
    }

    /**
     * Always runs the default toggle, even when a custom listener is installed; that listener
     * ignores its view argument, so null is accepted.
     */
    public void openMenu() {
        defaultOpenMenuButtonListener.onClick(null);
    }

    /**
     * Fades buttons out one after another, stepping backwards; each finished fade sets its button
     * GONE and starts the next. Once the iterator is used up or the state has left IN_PROGRESS,
     * the state becomes CLOSED.
     */
    private void hideButton(final ListIterator<FloatingActionButton> childrenIterator) {
        if (childrenIterator.hasPrevious() && currentState == OpeningState.IN_PROGRESS) {
            final FloatingActionButton child = childrenIterator.previous();
            // The total time is shared out, so with 4 buttons each fade takes 50 ms; the list is
            // non-empty here because hasPrevious was true.
            int duration = ANIMATION_DURATION / children.size();
            child.animate()
                    .translationY(child.getTranslationY())
                    .alpha(0)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            child.setVisibility(GONE);
                            hideButton(childrenIterator);
                        }
                    });
        } else {
            currentState = OpeningState.CLOSED;
        }
    }

    /**
     * Mirror of hideButton going forward: each button is made VISIBLE and fades in, and the end of
     * its fade starts the next; the chain ends by setting OPEN.
     */
    private void showButton(final ListIterator<FloatingActionButton> childrenIterator) {
        if (childrenIterator.hasNext() && currentState == OpeningState.IN_PROGRESS) {
            FloatingActionButton child = childrenIterator.next();
            child.setVisibility(VISIBLE);
            int duration = ANIMATION_DURATION / children.size();
            child.animate()
                    .translationY(child.getTranslationY())
                    .alpha(1)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            showButton(childrenIterator);
                        }
                    });
        } else {
            currentState = OpeningState.OPEN;
        }
    }

    public boolean isOpened() {
        return currentState == OpeningState.OPEN;
    }

    /**
     * Wraps one drawable so it can be drawn rotated about its center; the rotation animators call
     * its accessors by reflection, hence the unused warnings.
     */
    private static class RotatingDrawable extends LayerDrawable {

        private float mRotation;

        public RotatingDrawable(Drawable drawable) {
            super(new Drawable[] { drawable });
        }

        @SuppressWarnings("unused")
        public float getRotation() {
            return mRotation;
        }

        @SuppressWarnings("unused")
        public void setRotation(float rotation) {
            mRotation = rotation;
            // Redraws with the new angle on each animation frame.
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // The rotation is applied to the canvas around the bounds center and undone by
            // restore, so other drawing on the same canvas is unaffected.
            canvas.save();
            canvas.rotate(mRotation, getBounds().centerX(), getBounds().centerY());
            super.draw(canvas);
            canvas.restore();
        }
    }
}
