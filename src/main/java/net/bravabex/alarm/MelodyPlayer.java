/*
 * Plays the user's chosen timer melody once on the worker thread of an IntentService, then
 * restores the audio state it changed. onHandleIntent reads the melody location from default
 * preferences and builds a MediaPlayer. If music is already playing it asks for transient audio
 * focus; otherwise it sets the music stream volume from a 0–10 preference. It then blocks for the
 * clip's duration, undoes whichever audio change it made and hands the player to
 * SystemUtils.stopPlayer. Setup and teardown both branch on the same isMusicActive snapshot, so
 * they always match.
 */
package net.bravabex.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import net.bravabex.constants.Prefs;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.utils.SystemUtils;

public class MelodyPlayer extends IntentService
{
    private static final String SERVICE_NAME = "MelodyPlayer";

    public MelodyPlayer()
    {
        // The name passed to super labels the service's worker thread.
        super(SERVICE_NAME);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding yields no interface; the service is driven only by intents passed to
        // startService.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        final String melodyPath = SingleDefaultPreferences.getInstance().getString(Prefs.TIMER_MELODY, "");

        // A missing or empty melody preference means nothing is played.
        if (TextUtils.isEmpty(melodyPath))
            return;

        Uri melodyUri = Uri.parse(melodyPath);

        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), melodyUri);
        // MediaPlayer.create returns null when the URI cannot be opened or prepared, so the
        // service stops without sound.
        if (mediaPlayer == null)
        {
            return;
        }

        mediaPlayer.setLooping(false);
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = 0;
        boolean isMusicActive = false;

        // The volume is captured before any change so the restore step at the end can put it back.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        isMusicActive = audioManager.isMusicActive();

        // The listener ignores focus changes; the same instance is what pairs requestAudioFocus
        // with the later abandonAudioFocus.
        AudioManager.OnAudioFocusChangeListener afListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        };

        // When other audio is playing, the melody asks for transient focus instead of changing the
        // volume, so the other app can duck or pause.
        if (isMusicActive) {
            audioManager.requestAudioFocus(afListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            int maxTrackVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int melodyVolume = SingleDefaultPreferences.getInstance().getInt(Prefs.TIMER_MELODY_VOLUME_V2, 5);
            // The preference is on a 0–10 scale mapped onto the stream's range: with a maximum of
            // 15 and the default 5, dimen is 1.5 and volume is 7.5, which rounds to 8.
            float dimen = (float)maxTrackVolumeLevel / (float)10;
            float volume = (float)melodyVolume * dimen;
            int volumeToSet = Math.round(volume);
            // Flag 0 changes the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeToSet, 0);
        }

        mediaPlayer.start();

        try {
            // Sleeping for getDuration milliseconds keeps the worker thread busy until playback
            // should be over, so the restore steps below run only after the melody.
            TimeUnit.MILLISECONDS.sleep(mediaPlayer.getDuration());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Undo exactly the change made before playing, chosen by the same snapshot.
        if (isMusicActive)
        {
            audioManager.abandonAudioFocus(afListener);
        }
        else
        {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
        SystemUtils.stopPlayer(mediaPlayer);
    }
}
