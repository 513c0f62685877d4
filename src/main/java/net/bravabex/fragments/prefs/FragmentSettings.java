/*
 * Builds the settings screen from R.xml.prefs_settings and attaches a dialog, picker or action to
 * each preference. onCreatePreferences installs the click handlers for the timer, ringtone, melody
 * volume, vibration and backlight values, which save checked input into the shared
 * DefaultPreferences, then enables dependent items from their checkbox values. When the fragment
 * is created with register_listener, onSharedPreferenceChanged keeps those states in step and
 * applies language, orientation and weekday changes. Local and Google Drive backup and restore,
 * and exports, start here: storage permission requests go through Nammu, and Drive results come
 * back through onActivityResult. The driveManager field is shared by both Drive actions and
 * disconnected in onDestroy.
 */
package net.bravabex.fragments.prefs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceScreen;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.drive.DriveId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.bravabex.DriveManager;
import net.bravabex.R;
import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.backup.BackupUtils;
import net.bravabex.backup.FileBackuper;
import net.bravabex.constants.Prefs;
import net.bravabex.constants.RequestCodes;
import net.bravabex.db.daox.WorkoutService;
import net.bravabex.export.Export;
import net.bravabex.export.ExportUtils;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.remote_config.FirebaseRemoteConfigManager;
import net.bravabex.ui.Dialogs;
import net.bravabex.utils.FilePathUtils;
import net.bravabex.utils.FileUtils;
import net.bravabex.utils.Formatter;
import net.bravabex.utils.SystemUtils;
import net.bravabex.utils.UiUtils;
import net.bravabex.utils.WeekdayTempUtils;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class FragmentSettings extends FragmentPrefs implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Inclusive bounds, in whole units, for the timer value typed into the timer dialog; 0 or 601
     * is rejected with a range message.
     */
    public static final int TIMER_VALUE_MIN = 1;
    public static final int TIMER_VALUE_MAX = 600;
    /**
     * Inclusive integer bounds for the backlight value; only the minimum is visible outside this
     * class.
     */
    public static final int BACKLIGHT_VALUE_MIN = 5;
    private static final int BACKLIGHT_VALUE_MAX = 60;
    /**
     * Inclusive bounds for the vibration value, which is the only one of the three that accepts
     * decimals.
     */
    private static final float VIBRATOR_VALUE_MAX = 5f;
    private static final float VIBRATOR_VALUE_MIN = 0.1f;

    /**
     * Assigned only in onCreatePreferences, so any method that reads it depends on that having run
     * first.
     */
    private DefaultPreferences preferencesDefault;

    /**
     * Null until the first Google Drive backup or restore click creates it; both Drive actions
     * then reuse the same instance.
     */
    private DriveManager driveManager;

    /**
     * Remembered from the arguments so that onDestroy unregisters only a listener that onCreate
     * actually registered.
     */
    private boolean registerListener;

    /**
     * Kept after lookup so that onResume can hide the banner later, without searching the
     * preference tree again.
     */
    private Preference banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or with register_listener false, onSharedPreferenceChanged is never
        // registered, so the dependent enable states are set only once, when the screen is built.
        if (getArguments() != null) {
            registerListener = getArguments().getBoolean("register_listener");
            if (registerListener) {
                // Relies on preferencesDefault already being set by onCreatePreferences; if it
                // were still null here, this call would throw.
                preferencesDefault.registerPreferenceListener(this);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_settings, rootKey);

        // Must come before the init calls below, because every click handler and state setter
        // reads this field.
        preferencesDefault = SingleDefaultPreferences.getInstance();

        initBanner();
        initPreferenceTimer();
        initPreferenceRingtone();
        initPreferenceMelody();
        initPreferenceVibrator();
        initPreferenceBacklight();
        initPreferencePersonalDetails();
        initPrivacyPolicy();

        // These three run after the init calls so that the dependent items start enabled or
        // disabled to match the values already stored.
        setStatePreferenceMelody();
        setStatePreferenceVibrator();
        setStatePreferenceBacklight();

        initBackupPreferences();
        initExportPreferences();
        checkAvailableGoogleDrivePreference();
    }

    @Override
    public void onDestroy() {
        if (registerListener) {
            preferencesDefault.unregisterPreferenceListener(this);
        }
        // Disconnects only a manager that a Drive click created and that is still connected.
        if (driveManager != null && driveManager.isConnected()) {
            driveManager.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // GDRIVE_RESOLUTION is the request code handed to the DriveManager constructor; a successful result
        // lets it continue the connection.
        if (requestCode == RequestCodes.GDRIVE_RESOLUTION) {
            if (resultCode == Activity.RESULT_OK) {
                driveManager.resolution();
            }
        } else if (requestCode == RequestCodes.GDRIVE_CREATOR) {
            if (resultCode == Activity.RESULT_OK) {
                UiUtils.showToast(getActivity(), R.string.message_success_save_to_google_drive);
            }
        } else if (requestCode == RequestCodes.GDRIVE_OPENER) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the picked file's DriveId from the result extras.
                DriveId driveId = intent.getParcelableExtra("response_drive_id");
                // The preloader stays up until the finally block below, whether writing or
                // restoring succeeds or fails.
                final Dialog preloader = Dialogs.showPreloader(getActivity());
                driveManager.getFile(driveId, new DriveManager.FileWriter() {
                    @Override
                    public void process(byte[] bytes) {
                        File fileTemp = null;
                        try {
                            FileOutputStream out = getActivity().openFileOutput("BaseTemp.gb", Context.MODE_PRIVATE);
                            out.write(bytes);
                            out.close();
                            fileTemp = new File(getActivity().getFilesDir(), "BaseTemp.gb");
                            // Restore errors carry a user-facing message, write errors do not
                            try {
                                BackupUtils.checkVersionAndRestoreDb(getActivity(), fileTemp);
                                UiUtils.showToast(getActivity(), R.string.message_success_restore);
                            } catch (IOException e) {
                                UiUtils.showToast(getActivity(), e.getMessage());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            UiUtils.showToast(getActivity(), R.string.message_error_write_internal_memory);
                        } finally {
                            // fileTemp is set only after the bytes were written and the stream
                            // closed, so a failed write leaves nothing to delete.
                            if (fileTemp != null) {
                                FileUtils.deleteFileIfExists(fileTemp);
                            }
                            Dialogs.cancelPreloader(preloader);
                        }
                    }
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.RINGTONE) {
            // Stays empty when the user picks Silent, because the picker then returns a null URI;
            // the empty value later disables the volume item.
            String value = "";
            if (intent.hasExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)) {
                Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    value = uri.toString();
                }
            }
            preferencesDefault.setString(Prefs.TIMER_MELODY, value);

            // Refreshes the volume item at once, since it depends on whether a melody is set.
            setStatePreferenceMelody();
        }
    }

    /**
     * Called only when onCreate registered this fragment; each key updates the dependent item or
     * applies its effect at once.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(Prefs.TIMER_VIBRATOR)) {
            setStatePreference(key, Prefs.TIMER_VIBRATOR_TIME);
        } else if (key.equals(Prefs.TIMER_BACKLIGHT)) {
            setStatePreference(key, Prefs.TIMER_BACKLIGHT_TIME);
        } else if (key.equals(Prefs.LANGUAGE_V2)) {
            // Applies the new locale, then restarts the app so that every screen reloads its
            // strings in that language.
            SystemUtils.setLocale(getActivity());
            SystemUtils.restartApp(getActivity());
        } else if (key.equals(Prefs.ORIENTATION)) {
            SystemUtils.setActivityOrientation(getActivity());
        } else if (key.equals(Prefs.WEEKDAY)) {
            // Flips the stored weekday flag, so every change of the preference inverts the current
            // state.
            WeekdayTempUtils.change(!WeekdayTempUtils.isChanged());
        }
    }

    private void initBanner() {
        // Like the other click handlers, it returns false, so the preference's default click
        // handling still runs after the custom action.
        banner = initPreference(Prefs.BANNER, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SystemUtils.loadSubscriptionActivity(getContext());
                return false;
            }
        });
        // At build time only an active subscription hides the banner; a feature unlock is checked
        // on each resume by changeBannerVisibilityIfNeeded.
        if (SingleSystemPreferences.getInstance().isSubscriptionEnabled() && banner != null) {
            banner.setVisible(false);
        }
    }

    /**
     * Runs from onResume, so the banner disappears when the user returns from the subscription
     * screen after subscribing or unlocking.
     */
    private void changeBannerVisibilityIfNeeded() {
        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        if ((preferences.isFunctionalityUnlock() || preferences.isSubscriptionEnabled()) && banner != null) {
            banner.setVisible(false);
        }
    }

    private void initPreferenceTimer() {
        initPreference(Prefs.TIMER_TIME, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final LinearLayout layout = (LinearLayout) UiUtils.getViewById(getActivity(), R.layout.dialog_editor);
                // Prefills the editor with the stored timer text; with no stored value, null is
                // passed and the editor starts empty.
                final EditText editor = UiUtils.getDialogEditor(layout, preferencesDefault.getString(Prefs.TIMER_TIME, null), 3, InputType.TYPE_CLASS_NUMBER, false);
                final AlertDialog dialog = Dialogs.showViewDialog(getActivity(), getString(R.string.timer_title), layout, getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        String value = editor.getText().toString();
                        // Each rejected input shows a snackbar and leaves the stored value
                        // unchanged: empty text, a non-integer, or a number outside 1 to 600.
                        if (!value.isEmpty()) {
                            try {
                                int t = Integer.parseInt(value);
                                if (t < TIMER_VALUE_MIN || t > TIMER_VALUE_MAX) {
                                    UiUtils.showSnack(getActivity(), R.string.message_value_range_out);
                                } else {
                                    // Saves the formatted value, not the raw text.
                                    value = Formatter.formatValue(value);
                                    preferencesDefault.setString(Prefs.TIMER_TIME, value);
                                }
                            } catch (NumberFormatException e) {
                                UiUtils.showSnack(getActivity(), R.string.message_wrong_value_format);
                            }
                        } else {
                            UiUtils.showSnack(getActivity(), R.string.message_editor_empty_field);
                        }
                    }
                });
                UiUtils.showDialogKeyboardAndLockScreen(getActivity(), editor, dialog);
                return false;
            }
        });
    }

    private void initPreferenceRingtone() {
        initPreference(Prefs.TIMER_MELODY, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // An empty stored melody means no ringtone is set, so the picker is asked to
                // highlight the default entry.
                String melody = preferencesDefault.getString(Prefs.TIMER_MELODY, "");

                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                if (!melody.isEmpty()) {
                    Uri melodyUri = Uri.parse(melody);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, melodyUri);
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, true);
                }
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                // The pick comes back in onActivityResult under the RINGTONE request code, which
                // saves the URI and updates the volume item.
                startActivityForResult(intent, RequestCodes.RINGTONE);

                return false;
            }
        });
    }

    private void initPreferenceMelody() {
        initPreference(Prefs.TIMER_MELODY_VOLUME_V2, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The dialog previews the melody on the music stream at the chosen level, then
                // restores the volume the device had before the dialog opened.
                LinearLayout layout = (LinearLayout) UiUtils.getViewById(getActivity(), R.layout.dialog_melody_volume);
                final TextView currentVolume = (TextView) layout.findViewById(R.id.current_volume);
                final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seek_bar);

                final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // Ringer mode is read once, when the dialog opens; the stream volume changes and
                // the preview happen only in normal mode, so silent or vibrate mode never triggers
                // playback.
                final int ringMode = audioManager.getRingerMode();
                // The music stream volume at this moment; it is restored when playback ends and
                // when the dialog closes, whether by OK or by cancel.
                final int currentVolumeAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                String melody = preferencesDefault.getString(Prefs.TIMER_MELODY, "");
                Uri melodyUri = Uri.parse(melody);
                // MediaPlayer.create returns null when the URI cannot be played; the dialog then
                // still saves the level but plays nothing.
                final MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), melodyUri);
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Puts the volume back as soon as a single preview play ends, so the
                            // raised level does not stay on the device.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeAudio, 0);
                        }
                    });
                }
                // Uses 5 as the starting level when none has been saved yet.
                int progress = preferencesDefault.getInt(Prefs.TIMER_MELODY_VOLUME_V2, 5);
                seekBar.setProgress(progress);
                setValue(currentVolume, progress, seekBar);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        setValue(currentVolume, progress, seekBar);
                        if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
                            // Maps the slider to the stream's own scale through getVolume, because
                            // the two ranges can differ.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getVolume(seekBar, maxVolume), 0);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getVolume(seekBar, maxVolume), 0);
                            // Starts the preview only when the player is not already playing, so
                            // repeated touches do not restart it.
                            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // OK saves the slider position, not the scaled stream volume, then stops the
                // preview and restores the earlier volume.
                final AlertDialog dialog = Dialogs.showViewDialog(getActivity(), preference.getTitle().toString(), layout, getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        int progress = seekBar.getProgress();
                        preferencesDefault.setInt(Prefs.TIMER_MELODY_VOLUME_V2, progress);

                        stopPlayerAndSetCurrentVolume(mediaPlayer, audioManager, currentVolumeAudio);
                    }
                });
                // Catches the back key and taps outside the dialog, so the volume is restored
                // without saving anything.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopPlayerAndSetCurrentVolume(mediaPlayer, audioManager, currentVolumeAudio);
                    }
                });

                Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // Routes the negative button through cancel() so it runs the same cancel listener
                // as back, and so also stops the preview and restores the volume.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                return false;
            }
        });
    }

    private void initPreferenceVibrator() {
        initPreference(Prefs.TIMER_VIBRATOR_TIME, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final LinearLayout layout = (LinearLayout) UiUtils.getViewById(getActivity(), R.layout.dialog_editor);
                // The input type allows a decimal point, so values such as 0.5 can be typed.
                final EditText editor = UiUtils.getDialogEditor(layout, preferencesDefault.getString(Prefs.TIMER_VIBRATOR_TIME, null), 3, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, false);
                final AlertDialog dialog = Dialogs.showViewDialog(getActivity(), getString(R.string.vibrator_title), layout, getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        String value = editor.getText().toString();

                        if (!value.isEmpty()) {
                            // Text starting with a dot, such as ".5", is rejected as a format
                            // error even though Float.parseFloat would accept it; "0.5" passes.
                            if (!value.startsWith(".")) {

                                try {
                                    float t = Float.parseFloat(value);
                                    // The negated inclusive check also rejects NaN, since every
                                    // comparison with NaN is false; for example "0.05" fails the
                                    // range and "5" passes.
                                    if (!(t >= VIBRATOR_VALUE_MIN && t <= VIBRATOR_VALUE_MAX)) {
                                        UiUtils.showSnack(getActivity(), R.string.message_value_range_out);
                                    } else {
                                        value = Formatter.formatValue(value);
                                        preferencesDefault.setString(Prefs.TIMER_VIBRATOR_TIME, value);
                                    }
                                } catch (NumberFormatException e) {
                                    UiUtils.showSnack(getActivity(), R.string.message_wrong_value_format);
                                }
                            } else {
                                UiUtils.showSnack(getActivity(), R.string.message_wrong_value_format);
                            }
                        } else {
                            UiUtils.showSnack(getActivity(), R.string.message_editor_empty_field);
                        }
                    }
                });
                UiUtils.showDialogKeyboardAndLockScreen(getActivity(), editor, dialog);
                return false;
            }
        });
    }

    private void initPreferenceBacklight() {
        initPreference(Prefs.TIMER_BACKLIGHT_TIME, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final LinearLayout layout = (LinearLayout) UiUtils.getViewById(getActivity(), R.layout.dialog_editor);
                // Reads and prefills the stored backlight text, the same way the timer dialog
                // does.
                final EditText editor = UiUtils.getDialogEditor(layout, preferencesDefault.getString(Prefs.TIMER_BACKLIGHT_TIME, null), 2, InputType.TYPE_CLASS_NUMBER, false);
                final AlertDialog dialog = Dialogs.showViewDialog(getActivity(), getString(R.string.backlight_title), layout, getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        String value = editor.getText().toString();
                        if (!value.isEmpty()) {
                            try {
                                int t = Integer.parseInt(value);
                                // Whole numbers from 5 to 60 are accepted; for example, 4 or 61
                                // shows the range message.
                                if (t < BACKLIGHT_VALUE_MIN || t > BACKLIGHT_VALUE_MAX) {
                                    UiUtils.showSnack(getActivity(), R.string.message_value_range_out);
                                } else {
                                    Formatter.formatValue(value);
                                    preferencesDefault.setString(Prefs.TIMER_BACKLIGHT_TIME, value);
                                }
                            } catch (NumberFormatException e) {
                                UiUtils.showSnack(getActivity(), R.string.message_wrong_value_format);
                            }
                        } else {
                            UiUtils.showSnack(getActivity(), R.string.message_editor_empty_field);
                        }
                    }
                });
                UiUtils.showDialogKeyboardAndLockScreen(getActivity(), editor, dialog);
                return false;
            }
        });
    }

    private void initPreferencePersonalDetails() {
        // Looks up the same key as initPrivacyPolicy and hides that item when remote config skips
        // GDPR, or when the user has not agreed to it.
        Preference preference = initPreference(Prefs.PRIVACY_POLICY, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AnalyticsSender.get().logEvent("SETTINGS_PRIVACY_POLICY");
                SystemUtils.loadPrivatePolicyActivity(getContext(), false);
                return false;
            }
        });
        if (FirebaseRemoteConfigManager.isSkipGDPR() || !SingleSystemPreferences.getInstance().isUserAgreeGDPR()) {
            if (preference != null) {
                preference.setVisible(false);
            }
        }
    }

    private void initPrivacyPolicy() {
        // Installs the click handler on the privacy policy item; it logs an analytics event and
        // opens the policy screen.
        initPreference(Prefs.PRIVACY_POLICY, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AnalyticsSender.get().logEvent("SETTINGS_PRIVACY_POLICY");
                SystemUtils.loadPrivatePolicyActivity(getContext(), false);
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Passes results on to Nammu so that the PermissionCallback given to askForPermission is
        // called with granted or refused.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The volume item makes sense only when a melody is set, so an empty melody string disables
     * it.
     */
    private void setStatePreferenceMelody() {
        String melody = preferencesDefault.getString(Prefs.TIMER_MELODY, "");
        Preference preference = getPreferenceScreen().findPreference(Prefs.TIMER_MELODY_VOLUME_V2);
        if (preference != null) {
            preference.setEnabled(!melody.isEmpty());
        }
    }

    private void setStatePreferenceVibrator() {
        setStatePreference(Prefs.TIMER_VIBRATOR, Prefs.TIMER_VIBRATOR_TIME);
    }

    private void setStatePreferenceBacklight() {
        setStatePreference(Prefs.TIMER_BACKLIGHT, Prefs.TIMER_BACKLIGHT_TIME);
    }

    /**
     * Enables the item under keyItem exactly when the boolean under keyPreference is true; a
     * missing boolean counts as false.
     */
    private void setStatePreference(String keyPreference, String keyItem) {
        boolean check = preferencesDefault.getBoolean(keyPreference, false);
        Preference preference = getPreferenceScreen().findPreference(keyItem);
        if (preference != null) {
            if (check) {
                preference.setEnabled(true);
            } else {
                preference.setEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage permission can be revoked while the app is away, so each resume unchecks auto
        // backup when the permission is missing.
        if (!Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            disableAutoBackup();
        }
        changeBannerVisibilityIfNeeded();
    }

    /**
     * Backs up at once when storage permission is held; otherwise it asks first and backs up only
     * if the user grants it.
     */
    private void backupDb() {
        if (Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FileBackuper.backup(getActivity(), null);
        } else {
            Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    FileBackuper.backup(getActivity(), null);
                }

                @Override
                public void permissionRefused() {
                    UiUtils.showToast(getActivity(), R.string.message_sd_access_denied);
                }
            });
        }
    }

    /**
     * Restore follows the same permission steps as backupDb, calling FileBackuper.restore instead.
     */
    private void restoreDb() {
        if (Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FileBackuper.restore(getActivity());
        } else {
            Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    FileBackuper.restore(getActivity());
                }

                @Override
                public void permissionRefused() {
                    UiUtils.showToast(getActivity(), R.string.message_sd_access_denied);
                }
            });
        }
    }

    private void initBackupPreferences() {
        initPreference(Prefs.BACKUP_BACKUP, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Backup and restore are refused while a workout is in progress, which keeps the
                // database from changing during the copy.
                if (!hasStartedWorkout()) {
                    AnalyticsSender.get().logEvent("SCR_SETTINGS_BACKUP");
                    backupDb();
                } else {
                    UiUtils.showSnack(getActivity(), R.string.message_finish_current_workout);
                }

                return false;
            }
        });

        final CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager().findPreference(Prefs.BACKUP_BACKUP_AUTO);
        if (checkboxPref != null) {
            checkboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning true below accepts the check at once, so turning auto backup on
                    // without permission leaves it checked until the request is answered.
                    if (Boolean.TRUE.equals(newValue)) {
                        if (!Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                @Override
                                public void permissionGranted() {
                                }

                                @Override
                                public void permissionRefused() {
                                    // Reverts the checkbox the user just ticked, because auto
                                    // backup cannot work without storage access.
                                    disableAutoBackup();
                                }
                            });
                        }
                    }
                    return true;
                }
            });
        }

        initPreference(Prefs.BACKUP_RESTORE, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!hasStartedWorkout()) {
                    AnalyticsSender.get().logEvent("SCR_SETTINGS_RESTORE");
                    restoreDb();
                } else {
                    UiUtils.showSnack(getActivity(), R.string.message_finish_current_workout);
                }

                return false;
            }
        });
    }

    private void disableAutoBackup() {
        CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager().findPreference(Prefs.BACKUP_BACKUP_AUTO);
        if (checkboxPref != null) {
            checkboxPref.setChecked(false);
        }
    }

    private void initExportPreferences() {
        initPreference(Prefs.EXPORT_WORKOUTS, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Each export item passes its own Export type to the same routine, together with
                // the preferences and the database helper.
                ExportUtils.startExport(getActivity(), Export.WORKOUTS, preferencesDefault, getHelper());
                return false;
            }
        });

        initPreference(Prefs.EXPORT_EXERCISES, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ExportUtils.startExport(getActivity(), Export.EXERCISES, preferencesDefault, getHelper());
                return false;
            }
        });

        initPreference(Prefs.EXPORT_MEASUREMENTS, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ExportUtils.startExport(getActivity(), Export.MEASUREMENTS, preferencesDefault, getHelper());
                return false;
            }
        });
    }

    private void checkAvailableGoogleDrivePreference() {
        // Without Google Play services, the Drive category is removed from the backup screen
        // instead of being wired up.
        if (SystemUtils.isGooglePlayServicesAvailable(getActivity())) {
            initPreference(Prefs.BACKUP_GOOGLE_DRIVE_BACKUP, new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!hasStartedWorkout()) {
                        if (driveManager == null) {
                            // Creates the manager on the first Drive click; the backup and restore
                            // handlers share the instance.
                            driveManager = new DriveManager(getActivity(), RequestCodes.GDRIVE_RESOLUTION, false);
                        }
                        // Replaced on every click, so that after a connection only the action last
                        // requested runs.
                        driveManager.setDriveConnectionListener(new DriveManager.DriveConnectionListener() {

                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    File file = FileUtils.getDbFile(getActivity());
                                    // Uploads after a connection attempt succeeds; GDRIVE_CREATOR
                                    // ends up in onActivityResult.
                                    driveManager.sendFile(file, FilePathUtils.getBackupFileName(), RequestCodes.GDRIVE_CREATOR);
                                }
                            }
                        });
                        // Uploads at once when already connected; otherwise it connects, and the
                        // listener above uploads once the connection succeeds.
                        if (driveManager.isConnected()) {
                            File file = FileUtils.getDbFile(getActivity());
                            driveManager.sendFile(file, FilePathUtils.getBackupFileName(), RequestCodes.GDRIVE_CREATOR);
                        } else {
                            driveManager.connect();
                        }
                    } else {
                        UiUtils.showSnack(getActivity(), R.string.message_finish_current_workout);
                    }
                    return false;
                }
            });

            initPreference(Prefs.BACKUP_GOOGLE_DRIVE_RESTORE, new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!hasStartedWorkout()) {
                        if (driveManager == null) {
                            driveManager = new DriveManager(getActivity(), RequestCodes.GDRIVE_RESOLUTION, false);
                        }
                        // Restore registers its own listener in the same way, so an earlier backup
                        // click cannot trigger an upload after this connection.
                        driveManager.setDriveConnectionListener(new DriveManager.DriveConnectionListener() {

                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    // Opens the Drive file picker; the choice returns with
                                    // GDRIVE_OPENER.
                                    driveManager.getDriveId(RequestCodes.GDRIVE_OPENER);
                                }
                            }
                        });
                        // When already connected, it opens the picker right away; the chosen file
                        // is handled in onActivityResult under GDRIVE_OPENER.
                        if (driveManager.isConnected()) {
                            driveManager.getDriveId(RequestCodes.GDRIVE_OPENER);
                        } else {
                            driveManager.connect();
                        }
                    } else {
                        UiUtils.showSnack(getActivity(), R.string.message_finish_current_workout);
                    }
                    return false;
                }
            });
        } else {
            // The category is removed only when the backup sub-screen is found under its string
            // key.
            PreferenceScreen preferenceScreen = (PreferenceScreen) getPreferenceScreen().findPreference(getString(R.string.prefs_screen_backup_key));
            if (preferenceScreen != null) {
                PreferenceCategory preferenceCategoryBackupGoogleDrive = (PreferenceCategory) getPreferenceScreen().findPreference(Prefs.BACKUP_GOOGLE_DRIVE);
                preferenceScreen.removePreference(preferenceCategoryBackupGoogleDrive);
            }
        }
    }

    /**
     * Scales slider progress to the stream's range with rounding; for example, progress 5 of a
     * maximum of 10 with a stream maximum of 15 gives 5 × 1.5 = 7.5, which rounds to 8.
     */
    private int getVolume(SeekBar seekBar, int maxVolume) {
        int melodyVolume = seekBar.getProgress();
        return Math.round(melodyVolume * ((float) maxVolume / seekBar.getMax()));
    }

    /**
     * Shows the level as progress over the slider maximum, for example "5 / 10".
     */
    private void setValue(TextView currentVolume, int progress, SeekBar seekBar) {
        currentVolume.setText(Integer.toString(progress) + " / " + seekBar.getMax());
    }

    /**
     * Stops the preview and restores the saved music volume; both OK and cancel end here.
     */
    private void stopPlayerAndSetCurrentVolume(MediaPlayer mediaPlayer, AudioManager audioManager, int currentVolumeAudio) {
        SystemUtils.stopPlayer(mediaPlayer);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeAudio, 0);
    }

    /**
     * Builds a new WorkoutService on each call, so the answer reflects the database at the moment
     * of the click.
     */
    private boolean hasStartedWorkout() {
        return new WorkoutService(getHelper()).existsStartedWorkouts();

    }
}
