package net.bravabex.alarm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import net.bravabex.constants.Prefs;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.bravabex.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The end of the rest timer as the ringer mode and the settings allow it: vibration in normal and
 * vibrate mode, the melody in normal mode only, the backlight screen only when it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerReceiverTest {

    /**
     * The application is shared by every step, so services it starts stay queued until they are
     * read.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void theRingerModeDecidesOnVibrationAndMelody() {
        // Vibration is switched on in the settings so that only the ringer mode decides it. The
        // backlight setting keeps its default.
        SingleDefaultPreferences.getInstance().setBoolean(Prefs.TIMER_VIBRATOR, true);
        AudioManager audio = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        Vibrator vibrator = (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
        // Drains what start-up queued, so the assertNull calls below see only what each timer end
        // started.
        while (shadowOf(application).getNextStartedService() != null) {
            // services the application started on its own
        }

        // Silent runs first, while nothing has vibrated yet, so assertFalse shows that this end
        // started no vibration.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        timerEnds();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(shadowOf(application).getNextStartedService());

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        timerEnds();
        assertTrue(shadowOf(vibrator).isVibrating());
        // Vibrate mode vibrates but starts no melody service.
        assertNull(shadowOf(application).getNextStartedService());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        timerEnds();
        assertEquals(MelodyPlayer.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        // The backlight setting is off.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    private void timerEnds() {
        // An explicit intent, delivered to TimerReceiver only.
        application.sendBroadcast(new Intent(application, TimerReceiver.class));
        idle();
    }
}
