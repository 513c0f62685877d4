/*
 * Reacts to the timer broadcast by alerting the user in up to three ways, each gated by ringer
 * mode or a preference. Vibration runs in normal or vibrate mode when it is enabled, and the
 * melody is handed to MelodyPlayer only in normal mode. The backlight screen opens whenever its
 * preference is set, whatever the ringer mode.
 */
package net.bravabex.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.TextUtils;

import net.bravabex.activities.workout.ActivityBacklightScreen;
import net.bravabex.constants.Prefs;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;

public class TimerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();

        // Silent mode skips vibration as well as sound.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL || ringerMode == AudioManager.RINGER_MODE_VIBRATE)
        {
            boolean isVibratorEnable = SingleDefaultPreferences.getInstance().getBoolean(Prefs.TIMER_VIBRATOR, false);
            if (isVibratorEnable)
            {
                String times = SingleDefaultPreferences.getInstance().getString(Prefs.TIMER_VIBRATOR_TIME, null);
                // The duration is stored as a string of seconds; a missing or empty value falls
                // back to 2.5 seconds.
                if(TextUtils.isEmpty(times))
                    times = "2.5";
                Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

                float timerFirst = Float.parseFloat(times);
                // Seconds become milliseconds: 2.5 gives 2500. A non-numeric string makes
                // parseFloat throw before any of the later alerts run.
                long temp = (long)(timerFirst * 1000);
                vibrator.vibrate(temp);
            }
        }

        if (ringerMode == AudioManager.RINGER_MODE_NORMAL )
        {
            // Playback goes to a service because MelodyPlayer blocks for the melody's whole
            // length.
            Intent melodyIntent = new Intent(context, MelodyPlayer.class);
            context.startService(melodyIntent);
        }

        boolean isBacklightScreenShowed = SingleDefaultPreferences.getInstance().getBoolean(Prefs.TIMER_BACKLIGHT, false);
        if (isBacklightScreenShowed)
        {
            Intent i = new Intent(context, ActivityBacklightScreen.class);
            // NEW_TASK is required to start an activity from a receiver's context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
