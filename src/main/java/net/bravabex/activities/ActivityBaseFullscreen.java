/*
 * Base for fullscreen image screens whose toolbar and share menu slide out of view after a delay
 * and come back on an image tap. onImageClick toggles both bars together with the hide timer, and
 * choosing any options item restarts the timer. Subclasses must assign toolbar and menuShare
 * before these methods run, and menuShare is animated on hide even when hasShareMenu is false.
 */
package net.bravabex.activities;

import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import net.bravabex.R;

public abstract class ActivityBaseFullscreen extends ActivityBase {

    /**
     * Milliseconds the bars stay visible after the last interaction before menuRunnable hides
     * them.
     */
    private static final int MENU_VISIBILITY_DURATION = 4000;
    private static final int MENU_ANIMATE_DURATION = 500;

    protected boolean hasToolbar = true;
    protected boolean hasShareMenu = true;
    protected boolean toolbarVisible = true;
    protected View menuShare;
    protected Toolbar toolbar;
    protected Handler menuAnimationHandler = new Handler();
    /**
     * Scheduled by resetMenuTimer; it hides both bars at once.
     */
    protected Runnable menuRunnable = new Runnable() {
        @Override
        public void run() {
            hideToolbar();
            hideShareMenu();
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.toolbar_action_delete_picture).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        resetMenuTimer();
        switch (item.getItemId()) {
            case R.id.toolbar_action_delete_picture:
                onDeleteImage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected abstract void onDeleteImage();

    public void onImageClick() {
        if (hasToolbar) {
            if (toolbarVisible) {
                hideToolbar();
                hideShareMenu();
                // Cancels the pending auto-hide so it cannot fire after the bars were hidden by
                // hand.
                menuAnimationHandler.removeCallbacks(menuRunnable);
            } else {
                showToolbar();
                // Starts the 4000 ms countdown that hides the bars again.
                resetMenuTimer();
                if (hasShareMenu) {
                    showShareMenu();
                }
            }
        }
    }

    protected void resetMenuTimer() {
        menuAnimationHandler.removeCallbacks(menuRunnable);
        menuAnimationHandler.postDelayed(menuRunnable, MENU_VISIBILITY_DURATION);
    }

    protected void hideToolbar() {
        // Slides the toolbar up by its own height so it sits just above the screen. toolbarVisible
        // is the only visibility flag, and it also stands for the share menu.
        toolbar.animate().setDuration(MENU_ANIMATE_DURATION).translationY(-toolbar.getHeight()).setInterpolator(new DecelerateInterpolator(2)).start();
        toolbarVisible = false;
    }

    protected void showToolbar() {
        toolbar.animate().setDuration(MENU_ANIMATE_DURATION).translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        toolbarVisible = true;
    }

    protected void hideShareMenu() {
        // Slides the share menu down by its own height, past the bottom edge; no flag records
        // this.
        menuShare.animate().setDuration(MENU_ANIMATE_DURATION).translationY(menuShare.getHeight()).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    protected void showShareMenu() {
        menuShare.animate().setDuration(MENU_ANIMATE_DURATION).translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }
}
