/*
 * Base for workout screens that, after the parent activity's creation, adds window flags chosen by
 * default preferences: keep the screen on (off by default) and dismiss or show over the keyguard
 * (on by default).
 */
package net.bravabex.activities.workout;

import android.os.Bundle;
import android.view.WindowManager;

import net.bravabex.activities.ActivityBase;
import net.bravabex.constants.Prefs;

/**
 * Base activity for workout screens; applies the screen wakelock and keyguard preferences
 */
public abstract class ActivityWorkoutBase extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWakelock();
        setKeyguard();
    }

    /**
     * The flag is only ever added here, never cleared; a preference turned off applies only to
     * windows created later.
     */
    protected void setWakelock() {
        boolean screen = preferencesDefault.getBoolean(Prefs.SCREEN_WAKELOCK, false);
        if (screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void setKeyguard() {
        boolean keyguard = preferencesDefault.getBoolean(Prefs.SCREEN_KEYGUARD, true);
        if (keyguard) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }
}
