/*
 * Answers a timer broadcast with the alerts enabled in preferences, guided by the device ringer
 * mode. Vibration runs in vibrate or normal mode and the melody, through the PlayMelody service,
 * only in normal mode. The backlight screen opens whatever the ringer mode is.
 */
package net.bravabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import net.bravabex.activities.ActivityBacklightScreen;

public class TimerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		AudioManager audioManager = StaticGB.getAudioManager(context);

		int ringMode = audioManager.getRingerMode();
		if (ringMode == AudioManager.RINGER_MODE_VIBRATE || ringMode == AudioManager.RINGER_MODE_NORMAL) {
			boolean vibrator = preferences.getBoolean(context.getResources().getString(R.string.preferences_vibrator_vibrator_key), false);
			if (vibrator) {
				// The vibration time preference holds seconds as text, so "1.5" becomes 1500 ms in
				// the vibrate call below.
				String vibratorTime = preferences.getString(context.getResources().getString(R.string.preferences_vibrator_vibrator_time_key), null);

				Vibrator v = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate((long) (Float.parseFloat(vibratorTime) * 1000));
			}
		}

		if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
			// Silent and vibrate modes skip the melody entirely, so PlayMelody never changes the
			// stream volume in those modes.
			Intent i = new Intent(context, PlayMelody.class);
			context.startService(i);
		}

		boolean backlight = preferences.getBoolean(context.getResources().getString(R.string.preferences_backlight_backlight_key), false);
		if (backlight) {
			Intent i = new Intent(context, ActivityBacklightScreen.class);
			// A receiver's context is not an activity, so the new-task flag is needed to start an
			// activity from here.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(i);
		}
	}
}
