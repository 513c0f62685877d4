package net.bravabex.activities.workout;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.constants.Prefs;

/**
 * Started by TimerReceiver when the rest timer ends: turns the screen on, also over the lock
 * screen, and closes itself after Prefs.TIMER_BACKLIGHT_TIME seconds.
 */
public class ActivityBacklightScreen extends ActivityBase {

    private Handler handler = new Handler();
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED shows the screen over the lock screen. FLAG_TURN_SCREEN_ON wakes
        // the display. FLAG_KEEP_SCREEN_ON holds it on until finish.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initActivity(R.layout.activity_backlight_screen, R.string.toolbar_title_backlight_screen);

        // Seconds to milliseconds in long arithmetic, so a stored "30" gives 30000 ms.
        handler.postDelayed(finishRunnable, getBacklightTime() * 1000L);
    }

    @Override
    protected void onDestroy() {
        // A pending finish is dropped, so it never runs on a destroyed instance. A recreated
        // screen posts its own.
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }

    /**
     * The stored time in seconds; a missing or malformed value gives the default.
     */
    private int getBacklightTime() {
        String time = preferencesDefault.getString(Prefs.TIMER_BACKLIGHT_TIME, Prefs.BACKLIGHT_TIME_DEFAULT);
        try {
            return Integer.parseInt(time);
        } catch (NumberFormatException e) {
            return Integer.parseInt(Prefs.BACKLIGHT_TIME_DEFAULT);
        }
    }
}
