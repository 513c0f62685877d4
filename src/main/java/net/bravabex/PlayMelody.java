/*
 * Background service that plays the chosen melody once at a stored volume and then returns the
 * music stream to its earlier level. Each start intent is handled on the IntentService worker
 * thread. The melody URI and a volume level are read from default shared preferences, and the
 * music stream is set to match. The thread then sleeps for the melody's length before it restores
 * the volume and releases the player.
 */
package net.bravabex;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

public class PlayMelody extends IntentService {
	public PlayMelody() {
		super("PlayMelody");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String melody = preferences.getString(getApplicationContext().getResources().getString(R.string.preferences_melody_melody_key), "");
		
		// An empty or unset preference means no melody is chosen, so nothing plays and the stream
		// volume is left alone.
		if(!StaticGB.isEmpty(melody)) {
			Uri melodyUri = Uri.parse(melody);
			MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), melodyUri);
			// MediaPlayer.create returns null when the URI cannot be opened, and the intent is
			// then dropped without touching the volume.
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(false);
				int melodyVolume = preferences.getInt(getApplicationContext().getResources().getString(R.string.preferences_melody_melody_volume_key_v2), 5);
				
				AudioManager audioManager = StaticGB.getAudioManager(getApplicationContext());
				// kept for restoring the volume afterwards
				int currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				
				// melody volume is stored on a 0-10 scale
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// With a stream maximum of 15 and a stored level of 5: 5 * 1.5 = 7.5, which rounds
				// to 8.
				int volume = Math.round(melodyVolume * (maxVolume / 10f));
							
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

				mediaPlayer.start();

				try {
					// Sleeping the worker thread for getDuration() milliseconds keeps the set
					// volume until playback ends; further intents wait in the queue meanwhile.
					TimeUnit.MILLISECONDS.sleep(mediaPlayer.getDuration());
					// restore current stream volume
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentStreamVolume, 0);
					StaticGB.stopAndRelease(mediaPlayer);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
