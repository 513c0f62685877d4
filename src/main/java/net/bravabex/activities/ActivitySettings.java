/*
 * Builds the app's settings screen from R.xml.preferences, removes categories the device cannot
 * use, and wires click handlers that open small input dialogs, links, export tasks and backup or
 * restore flows. Numbers typed into dialogs are range-checked and saved as strings in the default
 * SharedPreferences, while the melody volume is saved as an int seek bar position; a separate
 * "preferencesSystem" file supplies the workout-finished flag and a feature check. The activity
 * listens to its own preference changes to enable or disable dependent entries and to restart on a
 * language change. Local restores list .gb files in the backup folder and copy the chosen one over
 * the database on a worker thread, while Google Drive backups and restores go through a
 * GoogleApiClient whose connection callback reads br to pick the flow, with results arriving in
 * onActivityResult.
 */
package net.bravabex.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

import net.bravabex.DBAdapter;
import net.bravabex.DataBaseGB;
import net.bravabex.DialogsGB;
import net.bravabex.R;
import net.bravabex.StaticGB;

import org.apache.commons.io.IOUtils;

/**
 * Acts as its own listener for preference changes and for Google API client connection events, so
 * the client created in importExport reports back to onConnected and onConnectionFailed on this
 * same instance.
 */
public class ActivitySettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Default shared preferences holding the user-visible settings; the activity registers on them
	 * in onCreate and unregisters in onDestroy.
	 */
	private SharedPreferences preferences;
	/**
	 * The "preferencesSystem" file, read for the "finished" workout flag and the feature check
	 * that removes donations, and passed to every export call.
	 */
	private SharedPreferences preferencesSystem;
	/**
	 * Preference keys loaded from string resources in onCreate; each must match a key in
	 * R.xml.preferences, because findPreference returns null for an unknown key and the cast and
	 * listener call that follow would then fail.
	 */
	private String home;
	private String backupGoogleDrive;
	private String programAbout;
	private String programHelp;
	private String programReview;
	private String charity;
	private String charityDonations;
	private String supportEmail;
	private String supportVkontakte;
	private String support4pda;
	private String timerTime;
	private String timerVibrator;
	private String timerVibratorTime;
	private String timerMelody;
	private String timerMelodyVolumeV2;
	private String timerBacklight;
	private String timerBacklightTime;
	private String backupBackup;
	private String backupRestore;
	private String backupGoogleDriveBackup;
	private String backupGoogleDriveRestore;
	private String exportWorkouts;
	private String exportExercises;
	private String exportMeasurements;
	/**
	 * Created anew on each Drive request in importExport; onActivityResult and onDestroy reuse it,
	 * so it stays null until a Drive item is first tapped.
	 */
	private GoogleApiClient googleApiClient;
	/**
	 * Which Drive flow the pending connection serves: 1 for backup, 2 for restore, 0 before any
	 * Drive request. It is set before connect() because onConnected branches on it, and it keeps
	 * its last value between requests.
	 */
	private int br = 0;

	/**
	 * Inclusive range accepted by the backlight dialog, whose editor also limits input to two
	 * characters, enough for the upper bound of 60.
	 */
	public static final int minBacklight = 5;
	public static final int maxBacklight = 60;
	/**
	 * Input type and character limit for the timer editor; three characters cover the upper bound
	 * of 600 checked in its OK handler. The input type is also reused by the backlight editor.
	 */
	public static final int inputTypeTimer = 2;
	public static final int maxLengthTimer = 3;
	/**
	 * Request codes that onActivityResult switches on; each must stay distinct from the others.
	 */
	private static final int REQUEST_RESOLUTION = 1;
	private static final int REQUEST_OPENER = 2;
	private static final int REQUEST_CREATOR = 3;
	private static final int REQUEST_DONATIONS = 4;

	/**
	 * Warnings are suppressed because addPreferencesFromResource and findPreference on
	 * PreferenceActivity are deprecated framework calls.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstance) {
		// Applied before super.onCreate and before any getString call, so the preference tree,
		// titles and key strings are all loaded after the locale step.
		StaticGB.setLocale(this, null);
		super.onCreate(savedInstance);

		// Inflates the whole preference tree; every findPreference below depends on it, so it has
		// to come first.
		addPreferencesFromResource(R.xml.preferences);

		getWindow().setBackgroundDrawableResource(R.color.background);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// With this registration, writes from writeValue and the volume dialog, as well as list
		// and checkbox changes, all come back through onSharedPreferenceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);
		preferencesSystem = getSharedPreferences("preferencesSystem", 0);

		home = getString(R.string.preferences_category_home_key);

		backupGoogleDrive = getString(R.string.preferences_category_backup_google_drive_key);
		programAbout = getString(R.string.preferences_program_about_key);
		programHelp = getString(R.string.preferences_program_help_key);
		programReview = getString(R.string.preferences_program_review_key);
		charity = getString(R.string.preferences_category_charity_key);
		charityDonations = getString(R.string.preferences_charity_donations_key);
		supportEmail = getString(R.string.preferences_support_email_key);
		supportVkontakte = getString(R.string.preferences_support_vkontakte_key);
		support4pda = getString(R.string.preferences_support_4pda_key);
		timerTime = getString(R.string.preferences_timer_time_key);
		timerVibrator = getString(R.string.preferences_vibrator_vibrator_key);
		timerVibratorTime = getString(R.string.preferences_vibrator_vibrator_time_key);
		timerMelody = getString(R.string.preferences_melody_melody_key);
		timerMelodyVolumeV2 = getString(R.string.preferences_melody_melody_volume_key_v2);
		timerBacklight = getString(R.string.preferences_backlight_backlight_key);
		timerBacklightTime = getString(R.string.preferences_backlight_backlight_time_key);
		backupBackup = getString(R.string.preferences_backup_backup_key);
		backupRestore = getString(R.string.preferences_backup_restore_key);
		backupGoogleDriveBackup = getString(R.string.preferences_backup_google_drive_backup_key);
		backupGoogleDriveRestore = getString(R.string.preferences_backup_google_drive_restore_key);
		exportWorkouts = getString(R.string.preferences_export_workouts_key);
		exportExercises = getString(R.string.preferences_export_exercises_key);
		exportMeasurements = getString(R.string.preferences_export_measurements_key);

		/**
		 * If the display is not high enough - delete from PreferenceScreen {Home}
		 */
		if (!StaticGB.isHighHeight(ActivitySettings.this)) {
			// The Home category is looked up from the root but removed from the general
			// sub-screen, so it must sit directly under that sub-screen for removePreference to
			// take it out.
			PreferenceScreen preferenceScreen = (PreferenceScreen) getPreferenceScreen()
					.findPreference(getString(R.string.preferences_screen_general_key));
			PreferenceCategory preferenceCategoryHome = (PreferenceCategory) getPreferenceScreen()
					.findPreference(home);
			preferenceScreen.removePreference(preferenceCategoryHome);
		}

		// Drive backup and restore get listeners only when the Play Services check passes;
		// otherwise the whole Drive category is dropped from the backup screen and its two items
		// are never reachable.
		if (StaticGB.checkGooglePlayServicesAvailability(this)) {
			Preference preferenceGoogleDriveBackup = (Preference) getPreferenceScreen()
					.findPreference(backupGoogleDriveBackup);
			preferenceGoogleDriveBackup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					importExport(backupGoogleDriveBackup);
					return false;
				}
			});

			Preference preferenceGoogleDriveRestore = (Preference) getPreferenceScreen()
					.findPreference(backupGoogleDriveRestore);
			preferenceGoogleDriveRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					importExport(backupGoogleDriveRestore);
					return false;
				}
			});
		} else {
			PreferenceScreen preferenceScreen = (PreferenceScreen) getPreferenceScreen()
					.findPreference(getString(R.string.preferences_screen_backup_key));
			PreferenceCategory preferenceCategoryBackupGoogleDrive = (PreferenceCategory) getPreferenceScreen()
					.findPreference(backupGoogleDrive);
			preferenceScreen.removePreference(preferenceCategoryBackupGoogleDrive);
		}

		// When the feature check on the system preferences passes, the charity category is removed
		// at once; otherwise its donations item opens the donations screen, whose OK result
		// removes the category later.
		if (StaticGB.checkFunctionality(preferencesSystem)) {
			deleteDonations();
		} else {
			Preference preferenceDonations = (Preference) getPreferenceScreen().findPreference(charityDonations);
			preferenceDonations.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					loadActivityDonations();
					return false;
				}
			});
		}

		initPreferenceCheckBox(timerVibrator, timerVibratorTime);
		initPreferenceRingtone();
		initPreferenceCheckBox(timerBacklight, timerBacklightTime);

		// Each nested screen opens as its own dialog. The framework shows that dialog before
		// calling the click listener, so getDialog() is already set and can be given the app
		// background and a translucent animation.
		String[] keysScreen = {getString(R.string.preferences_screen_general_key),
				getString(R.string.preferences_screen_program_key),
				getString(R.string.preferences_screen_support_key),
				getString(R.string.preferences_screen_workout_key),
				getString(R.string.preferences_screen_timer_key),
				getString(R.string.preferences_screen_backup_key),
				getString(R.string.preferences_screen_export_key)};

		for (int i = 0; i < keysScreen.length; i++) {
			PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference(keysScreen[i]);
			preferenceScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
					preferenceScreen.getDialog().getWindow().setBackgroundDrawableResource(R.color.background);
					preferenceScreen.getDialog().getWindow()
							.setWindowAnimations(android.R.style.Animation_Translucent);
					return false;
				}
			});
		}

		// List preferences whose popup dialogs are made to close on a touch outside them; as with
		// the screens above, the dialog already exists when the click listener runs.
		String[] keysList = {getString(R.string.preferences_language_key),
				getString(R.string.preferences_workouts_choice_key),
				getString(R.string.preferences_handbook_fontsize_key),
				getString(R.string.preferences_workout_autosubstitution_key_v2),
				getString(R.string.preferences_setting_separator_key),
				getString(R.string.preferences_setting_decimal_separator_key)};

		for (int i = 0; i < keysList.length; i++) {
			ListPreference preferenceList = (ListPreference) findPreference(keysList[i]);
			preferenceList.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					((ListPreference) preference).getDialog().setCanceledOnTouchOutside(true);
					return false;
				}
			});
		}

		// The editor is prefilled with the stored string and the OK handler accepts whole numbers
		// from 1 to 600. For example "45" is saved, "0" or "900" shows the out-of-range toast, and
		// an empty field shows the empty-field toast; nothing is written in those cases.
		Preference preferenceTime = (Preference) getPreferenceScreen().findPreference(timerTime);
		preferenceTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				LinearLayout layout = StaticGB.initLinearLayout(ActivitySettings.this);

				final EditText editor = StaticGB.initEditor(layout,
						preferences.getString(timerTime, null),
						maxLengthTimer, inputTypeTimer, false);

				AlertDialog dialog = DialogsGB
						.alertDialogTypeIV(ActivitySettings.this, getString(R.string.timer_text),
								layout, getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int id) {
										String value = editor.getText().toString();
										if (!StaticGB.isEmpty(value)) {
											try {
												// parseInt rejects text such as "1.5" with
												// NumberFormatException, which ends in the
												// wrong-format toast instead of a save.
												int t = Integer.parseInt(value);
												if (t >= 1 && t <= 600) {
													// Stored as a string after StaticGB.formatValue,
													// through the synchronous commit in writeValue.
													value = StaticGB.formatValue(value);
													writeValue(timerTime, value);
												} else {
													StaticGB.toast(getApplicationContext(),
															R.string.out_range);
												}
											} catch (NumberFormatException exception) {
												StaticGB.toast(getApplicationContext(),
														R.string.wrong_format);
											}
										} else {
											StaticGB.toast(getApplicationContext(),
													R.string.empty_field);
										}
									}
								});

				StaticGB.initPositiveButtonAndShowKeyboard(editor, dialog, ActivitySettings.this, true);

				return false;
			}
		});

		// Accepts a decimal between 0.1 and 5.0 inclusive. Text starting with a dot such as ".5"
		// is refused before parsing, so it must be typed as "0.5"; "0.05" parses but fails the
		// range check, while "0.1" parses to exactly 0.1f and passes.
		Preference preferenceVibratorTime = (Preference) getPreferenceScreen().findPreference(timerVibratorTime);
		preferenceVibratorTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				LinearLayout layout = StaticGB.initLinearLayout(ActivitySettings.this);

				final EditText editor = StaticGB.initEditor(layout,
						preferences.getString(timerVibratorTime, null),
						maxLengthTimer, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, false);

				AlertDialog dialog = DialogsGB
						.alertDialogTypeIV(ActivitySettings.this, getString(R.string.vibration_text),
								layout, getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int id) {
										String value = editor.getText().toString();
										if (!StaticGB.isEmpty(value)) {
											if (!value.startsWith(".")) {
												try {
													float t = Float.parseFloat(value);
													if (t >= 0.1f && t <= 5.0f) {
														value = StaticGB.formatValue(value);
														writeValue(timerVibratorTime, value);
													} else {
														StaticGB.toast(getApplicationContext(),
																R.string.out_range);
													}
												} catch (NumberFormatException exception) {
													StaticGB.toast(getApplicationContext(),
															R.string.wrong_format);
												}
											} else {
												StaticGB.toast(getApplicationContext(),
														R.string.wrong_format);
											}
										} else {
											StaticGB.toast(getApplicationContext(),
													R.string.empty_field);
										}
									}
								});

				StaticGB.initPositiveButtonAndShowKeyboard(editor, dialog, ActivitySettings.this, true);

				return false;
			}
		});

		// Opens a dialog with a seek bar whose position is the saved volume setting. While it is
		// open it changes the live music stream volume and plays the chosen melody once as a
		// preview, keeping the stream volume it found so that OK, cancel, the neutral button and
		// the end of playback can put it back.
		final Preference preferenceMelodyVolume = (Preference) getPreferenceScreen()
				.findPreference(timerMelodyVolumeV2);
		preferenceMelodyVolume.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout volumeMelody = (LinearLayout) inflater.inflate(R.layout.volume_melody, null);
				final TextView currentVolume = (TextView) volumeMelody.findViewById(R.id.currentVolume);
				final SeekBar seekBar = (SeekBar) volumeMelody.findViewById(R.id.seekBar);

				final AudioManager audioManager = StaticGB.getAudioManager(ActivitySettings.this);
				// Ringer mode and the original music volume are captured once when the dialog
				// opens; the seek bar changes the stream volume only if the ringer mode was normal
				// at that moment.
				final int ringMode = audioManager.getRingerMode();
				final int currentVolumeAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				final String melody = preferences.getString(timerMelody, "");
				Uri melodyUri = Uri.parse(melody);
				// MediaPlayer.create returns null when the stored melody cannot be opened; the
				// seek bar listener checks for null before starting playback, so the dialog still
				// works without a preview.
				final MediaPlayer mediaPlayer = MediaPlayer.create(ActivitySettings.this, melodyUri);
				if (mediaPlayer != null) {
					mediaPlayer.setLooping(false);
					// Puts back the music volume from when the dialog opened as soon as the
					// preview finishes, even while the dialog is still showing.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeAudio,
									0);
						}
					});
				}

				// Position 5 is the default when nothing has been saved; the label shows it as
				// position over bar maximum.
				int progress = preferences.getInt(timerMelodyVolumeV2, 5);
				seekBar.setProgress(progress);
				setValue(currentVolume, progress, seekBar);

				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						setValue(currentVolume, progress, seekBar);
						if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
							// getVolume scales the bar position to the stream's range, so the
							// preview is heard at the level being chosen.
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getVolume(seekBar, maxVolume), 0);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Touching the bar starts the preview if it is not already playing; with
						// looping off it plays through once per start.
						if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getVolume(seekBar, maxVolume), 0);
							if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
								mediaPlayer.start();
							}
						}
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

				final AlertDialog dialog = DialogsGB.alertDialogTypeIV(ActivitySettings.this,
						preferenceMelodyVolume.getTitle().toString(),
						volumeMelody, getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int id) {
								// Only OK saves the position, as an int with a synchronous commit;
								// cancelling leaves the stored value unchanged.
								int progress = seekBar.getProgress();
								SharedPreferences.Editor ed = preferences.edit();
								ed.putInt(timerMelodyVolumeV2, progress);
								ed.commit();
								stopPlayerAndSetCurrentVolume(mediaPlayer, audioManager, currentVolumeAudio);
							}
						});

				// Cancel, including a back press, stops the preview and restores the original
				// volume without saving.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						stopPlayerAndSetCurrentVolume(mediaPlayer, audioManager, currentVolumeAudio);
					}
				});

				// The neutral button is rebound to cancel() so it goes through the cancel listener
				// above and gets the same stop and volume restore.
				Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

				neutralButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				return false;
			}
		});

		Preference preferenceBacklightTime = (Preference) getPreferenceScreen().findPreference(timerBacklightTime);
		preferenceBacklightTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				LinearLayout layout = StaticGB.initLinearLayout(ActivitySettings.this);

				final EditText editor = StaticGB.initEditor(layout,
						preferences.getString(timerBacklightTime, null),
						2, inputTypeTimer, false);

				AlertDialog dialog = DialogsGB
						.alertDialogTypeIV(ActivitySettings.this, getString(R.string.backlight_text),
								layout, getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int id) {
										String value = editor.getText().toString();
										if (!StaticGB.isEmpty(value)) {
											try {
												int t = Integer.parseInt(value);
												if (t >= minBacklight && t <= maxBacklight) {
													value = StaticGB.formatValue(value);
													writeValue(timerBacklightTime, value);
												} else {
													StaticGB.toast(getApplicationContext(), R.string.out_range);
												}
											} catch (NumberFormatException exception) {
												StaticGB.toast(getApplicationContext(), R.string.wrong_format);
											}
										} else {
											StaticGB.toast(getApplicationContext(), R.string.empty_field);
										}
									}
								});

				StaticGB.initPositiveButtonAndShowKeyboard(editor, dialog, ActivitySettings.this, true);

				return false;
			}
		});

		// The summary is the app name followed by the suffix from getVersionApp, for example the
		// name plus " v.2.3" when versionName is "2.3".
		final Preference preferenceAbout = (Preference) getPreferenceScreen().findPreference(programAbout);
		preferenceAbout.setSummary(getString(R.string.app_name) + getVersionApp());
		preferenceAbout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				DialogsGB
						.alertDialogTypeI(getResources().getDrawable(android.R.drawable.ic_dialog_info),
								ActivitySettings.this, (String) preferenceAbout.getTitle(),
								createAboutView());
				return false;
			}
		});

		final Preference preferenceHelp = (Preference) getPreferenceScreen().findPreference(programHelp);
		preferenceHelp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				ScrollView layout = (ScrollView) getLayoutInflater().inflate(R.layout.help, null);
				DialogsGB.alertDialogTypeI(getResources().getDrawable(android.R.drawable.ic_dialog_info),
						ActivitySettings.this, (String) preferenceHelp.getTitle(), layout);
				return false;
			}
		});

		final Preference preferenceReview = (Preference) getPreferenceScreen().findPreference(programReview);
		preferenceReview.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens this package's store listing through a view intent built from the package
				// name.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(intent);
				return false;
			}
		});

		final Preference preferenceEmail = (Preference) getPreferenceScreen().findPreference(supportEmail);
		preferenceEmail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Composes an email through a chooser; the message/rfc822 type targets mail
				// clients, and the subject is the app name, a dash and this item's title.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@fitness-app.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + preferenceEmail.getTitle());
				intent.setType("message/rfc822");
				startActivity(Intent.createChooser(intent, getString(R.string.choose_client)));
				return false;
			}
		});

		// Opens a fixed web page through a view intent; the next item works the same way with
		// another page.
		Preference preferenceVkontakte = (Preference) getPreferenceScreen().findPreference(supportVkontakte);
		preferenceVkontakte.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/fitness-app"));
				startActivity(intent);
				return false;
			}
		});

		Preference preference4pda = (Preference) getPreferenceScreen().findPreference(support4pda);
		preference4pda.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://forum.example/index.php?showtopic=100000"));
				startActivity(intent);
				return false;
			}
		});

		// Local backup and restore both go through importExport, which first requires the current
		// workout to be finished.
		Preference preferenceBackup = (Preference) getPreferenceScreen().findPreference(backupBackup);
		preferenceBackup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				importExport(backupBackup);
				return false;
			}
		});

		Preference preferenceRestore = (Preference) getPreferenceScreen().findPreference(backupRestore);
		preferenceRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				importExport(backupRestore);
				return false;
			}
		});

		// The three export items differ only in the StaticGB.Export value passed to
		// StaticGB.export together with both preference files.
		Preference preferenceExportWorkouts = (Preference) getPreferenceScreen().findPreference(exportWorkouts);
		preferenceExportWorkouts.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				StaticGB.export(preferencesSystem, ActivitySettings.this, StaticGB.Export.WORKOUTS, preferences);
				return false;
			}
		});

		Preference preferenceExportExercises = (Preference) getPreferenceScreen().findPreference(exportExercises);
		preferenceExportExercises.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				StaticGB.export(preferencesSystem, ActivitySettings.this, StaticGB.Export.EXERCISES, preferences);
				return false;
			}
		});

		Preference preferenceExportMeasurements = (Preference) getPreferenceScreen()
				.findPreference(exportMeasurements);
		preferenceExportMeasurements.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				StaticGB.export(preferencesSystem, ActivitySettings.this, StaticGB.Export.MEASUREMENTS, preferences);
				return false;
			}
		});
	}

	/**
	 * Dispatches a backup action by comparing the key it was given. Local backup runs on a worker
	 * thread and local restore shows a file list; any other key is treated as a Drive action,
	 * which shows a progress bar, records the direction in br and connects a new client whose
	 * onConnected continues the flow. Nothing starts unless the system flag "finished" is 1;
	 * otherwise a toast asks to finish the current workout.
	 */
	private void importExport(String backup) {
		if (preferencesSystem.getInt("finished", 0) == 1) {
			if (backup.equals(backupBackup)) {
				exportInBackground();
			} else if (backup.equals(backupRestore)) {
				importDB();
			} else {
				StaticGB.showProgressBar(ActivitySettings.this);
				if (backup.equals(backupGoogleDriveBackup)) {
					br = 1;
				} else if (backup.equals(backupGoogleDriveRestore)) {
					br = 2;
				}
				googleApiClient = StaticGB.createClient(ActivitySettings.this);
				googleApiClient.connect();
			}
		} else {
			StaticGB.toast(getApplicationContext(), R.string.finish_current_workout);
		}
	}

	/**
	 * Maps the bar position proportionally onto 0..maxVolume and rounds to the nearest step. For
	 * example position 5 on a bar of max 10 with a stream maximum of 15 gives 5 * 1.5 = 7.5, which
	 * Math.round turns into 8.
	 */
	private int getVolume(SeekBar seekBar, int maxVolume) {
		int melodyVolume = seekBar.getProgress();
		melodyVolume = Math.round(melodyVolume * ((float) maxVolume / seekBar.getMax()));
		return melodyVolume;
	}

	/**
	 * Shows the position against the bar maximum, for example "5 / 10".
	 */
	private void setValue(TextView currentVolume, int progress, SeekBar seekBar) {
		String current = String.valueOf(progress);
		currentVolume.setText(current + " / " + seekBar.getMax());
	}

	/**
	 * Shared cleanup for the OK and cancel paths: releases the preview player and restores the
	 * music volume captured when the dialog opened.
	 */
	private void stopPlayerAndSetCurrentVolume(MediaPlayer mediaPlayer, AudioManager audioManager,
	                                           int currentVolumeAudio) {
		StaticGB.stopAndRelease(mediaPlayer);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeAudio, 0);
	}

	/**
	 * Inflates the about layout and fills its version line the same way as the about summary, plus
	 * a fixed support email text.
	 */
	private View createAboutView() {
		ScrollView layout = (ScrollView) getLayoutInflater().inflate(R.layout.about, null);
		TextView aboutVersion = (TextView) layout.findViewById(R.id.about_version);
		aboutVersion.setText(getString(R.string.app_name) + getVersionApp());
		TextView aboutEmail = (TextView) layout.findViewById(R.id.about_email);
		aboutEmail.setText("support@fitness-app.example");
		return layout;
	}

	/**
	 * Returns " v." plus the installed versionName, or an empty string when the package lookup
	 * fails, so callers can append it to the app name without a check.
	 */
	private String getVersionApp() {
		String version = "";
		try {
			version = " v." + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Create database backup file on device
	 */
	private void exportInBackground() {
		// The export runs on a plain thread so the UI stays responsive; hiding the progress bar is
		// posted back with runOnUiThread once StaticGB.exportDB returns.
		StaticGB.showProgressBar(ActivitySettings.this);
		final Context context = ActivitySettings.this;
		new Thread(new Runnable() {
			@Override
			public void run() {
				StaticGB.exportDB(context);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						StaticGB.hideProgressBar();
					}
				});
			}
		}).start();
	}

	/**
	 * Allows restore database from sd-card file
	 */
	private void importDB() {
		// A missing backup folder gets its own toast naming the folder, before any listing is
		// attempted.
		File backupDirectory = StaticGB.getBackupDirectory(ActivitySettings.this);
		if (backupDirectory.exists()) {
			transferImport();
		} else {
			StaticGB.toast(getApplicationContext(), getString(R.string.directory_) + StaticGB.getBackupFolder(ActivitySettings.this)
					+ getString(R.string._not_found));
		}
	}

	/**
	 * This method creates a list of all backup files at sd-card
	 */
	private void transferImport() {
		// Listing needs the storage root to be readable. Only names ending in .gb are offered,
		// sorted in plain string order; for example "b.gb", "a.gb" and "notes.txt" become the list
		// "a.gb", "b.gb".
		if (StaticGB.sdDirectory.canRead()) {
			ArrayList<String> fileList = new ArrayList<>();

			File[] files = StaticGB.getBackupDirectory(ActivitySettings.this).listFiles();
			for (File file : files) {
				String fileName = file.getName();
				if (fileName.endsWith(".gb")) {
					fileList.add(fileName);
				}
			}

			if (!fileList.isEmpty()) {
				Collections.sort(fileList);
				// The sorted array serves both as the dialog's items and as the lookup table for
				// the index the user taps.
				final CharSequence[] items = fileList.toArray(new CharSequence[fileList.size()]);
				showChooseDialog(items);
			} else {
				StaticGB.toast(getApplicationContext(),
						getString(R.string.in_directory_) + StaticGB.getBackupFolder(ActivitySettings.this) + getString(R.string._no_backup_files));
			}
		} else {
			StaticGB.toast(getApplicationContext(), getString(R.string.base_read_from_directory_unable) + StaticGB.getBackupFolder(ActivitySettings.this));
		}
	}

	/**
	 * Dialog for choosing a file for restore the database
	 */
	private void showChooseDialog(final CharSequence[] items) {
		DialogsGB.alertDialogTypeII(ActivitySettings.this, getString(R.string.choose_file),
				items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, final int id) {
						// The tapped index picks the file name from items; the path is the backup
						// folder string joined to that name by plain concatenation, and the check
						// and copy run off the UI thread behind a progress bar.
						StaticGB.showProgressBar(ActivitySettings.this);

						new Thread(new Runnable() {
							@Override
							public void run() {
								String SDPath = StaticGB.getBackupFolder(ActivitySettings.this) + (String) items[id];
								checkVersionAndCopyFile(StaticGB.getSDFile(SDPath));
								StaticGB.hideProgressBar();
							}
						}).start();
					}
				});
	}

	/**
	 * Enables the keyAction preference only while the boolean at keyCheck is true, with a missing
	 * value read as false; called at start-up and again from onSharedPreferenceChanged.
	 */
	private void initPreferenceCheckBox(String keyCheck, String keyAction) {
		boolean check = preferences.getBoolean(keyCheck, false);
		Preference preference = (Preference) getPreferenceScreen().findPreference(keyAction);
		if (check) {
			preference.setEnabled(true);
		} else {
			preference.setEnabled(false);
		}
	}

	/**
	 * The volume item is enabled only when a melody is stored, since the volume dialog previews
	 * that melody.
	 */
	private void initPreferenceRingtone() {
		String melody = preferences.getString(timerMelody, "");
		Preference preference = (Preference) getPreferenceScreen().findPreference(timerMelodyVolumeV2);
		if (!StaticGB.isEmpty(melody)) {
			preference.setEnabled(true);
		} else {
			preference.setEnabled(false);
		}
	}

	/**
	 * commit writes synchronously and the change is delivered to onSharedPreferenceChanged, whose
	 * branches match none of the timer keys written here.
	 */
	private void writeValue(String key, String value) {
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString(key, value);
		ed.commit();
	}

	/**
	 * This method checks the file for the version and backup, if VERSION of the file
	 * is less than the current, or equal to he is copied to the basis
	 */
	private void checkVersionAndCopyFile(File file) {
		// Opening the candidate as an SQLite database both validates it and yields its user
		// version; a file that is not a database ends in the SQLiteException branch with the
		// read-unable toast.
		try {
			SQLiteDatabase dbSD = SQLiteDatabase.openDatabase(file.getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
			// Only backups whose version is not newer than DBAdapter.getDBVersion() are accepted;
			// for example a version 3 file is taken by an app at version 3 or 4 but refused at
			// version 2 with the backup-unable toast.
			if (dbSD.getVersion() <= DBAdapter.getDBVersion()) {
				File dbFile = StaticGB.getDBFile(ActivitySettings.this);
				File dbTemp = new File(dbFile.getPath() + ".tmp");
				try {
					// The backup is first copied next to the database. Only after the copy
					// succeeds is the current database file deleted and replaced by it.
					StaticGB.deleteFileIfExists(dbTemp);
					FileChannel src = new FileInputStream(file).getChannel();
					FileChannel dst = new FileOutputStream(dbTemp).getChannel();
					// transferFrom copies src.size() bytes starting at position 0, and force(true)
					// flushes content and metadata before the old database file is deleted.
					dst.transferFrom(src, 0, src.size());
					dst.force(true);
					StaticGB.deleteFileIfExists(dbFile);
					// renameTo reports failure by returning false rather than throwing, so it is
					// turned into an IOException to reach the branch that deletes the temporary
					// file.
					if (!dbTemp.renameTo(dbFile)) {
						throw new IOException("Rename failed");
					}
					// Toasts go through toastOnUiThread because the local restore calls this
					// method from the worker thread started in showChooseDialog.
					StaticGB.toastOnUiThread(ActivitySettings.this, R.string.base_backup_successfully);
					DataBaseGB.refreshDBAdapter(ActivitySettings.this);
					StaticGB.closeStreams(src, dst);
				} catch (IOException e) {
					e.printStackTrace();
					StaticGB.deleteFileIfExists(dbTemp);
					StaticGB.toastOnUiThread(ActivitySettings.this, R.string.base_backup_unable);
				}
			} else {
				StaticGB.toastOnUiThread(ActivitySettings.this, R.string.base_backup_unable);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			StaticGB.toastOnUiThread(ActivitySettings.this, R.string.base_read_unable);
		}
	}

	/**
	 * Opens the donations screen for a result; onActivityResult removes the charity category when
	 * it returns RESULT_OK.
	 */
	public void loadActivityDonations() {
		Intent intent = new Intent(ActivitySettings.this, ActivityDonations.class);
		startActivityForResult(intent, REQUEST_DONATIONS);
	}

	/**
	 * Removes the charity category from the program sub-screen; used at start-up and after a
	 * successful donations result.
	 */
	private void deleteDonations() {
		PreferenceScreen preferenceScreen = (PreferenceScreen) getPreferenceScreen()
				.findPreference(getString(R.string.preferences_screen_program_key));
		PreferenceCategory preferenceCategoryCharity = (PreferenceCategory) getPreferenceScreen()
				.findPreference(charity);
		preferenceScreen.removePreference(preferenceCategoryCharity);
	}

	/**
	 * Keeps dependent items in step with their switches: the vibration and backlight toggles
	 * enable their time entries, a melody change enables or disables the volume entry, and a
	 * language change restarts the app through StaticGB.restartApp.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals(timerVibrator)) {
			initPreferenceCheckBox(key, timerVibratorTime);
		} else if (key.equals(timerMelody)) {
			initPreferenceRingtone();
		} else if (key.equals(timerBacklight)) {
			initPreferenceCheckBox(key, timerBacklightTime);
		} else if (key.equals(getString(R.string.preferences_language_key))) {
			StaticGB.restartApp(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_RESOLUTION:
				if (resultCode == RESULT_OK) {
					// After the user resolves a connection problem, StaticGB.requestResolution is
					// handed the existing client to carry on.
					StaticGB.requestResolution(googleApiClient, this);
				}
				break;
			case REQUEST_OPENER:
				if (resultCode == RESULT_OK) {
					StaticGB.showProgressBar(ActivitySettings.this);

					// The picked file is opened read-only; its bytes are read fully into memory,
					// written to the private file BaseTemp.gb and passed through the same version
					// check and copy as a local restore, after which that temporary file is
					// deleted.
					DriveId driveId = data.getParcelableExtra(
							OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);

					Drive.DriveApi.getFile(googleApiClient, driveId).open(googleApiClient,
							DriveFile.MODE_READ_ONLY, null)
							.setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
								@Override
								public void onResult(DriveApi.DriveContentsResult result) {
									if (result.getStatus().isSuccess()) {
										byte[] bytes;
										String fileTempName;

										try {
											InputStream inputStream = result.getDriveContents().getInputStream();
											bytes = IOUtils.toByteArray(inputStream);
											inputStream.close();
											fileTempName = "BaseTemp.gb";
										} catch (IOException e) {
											e.printStackTrace();
											// A read failure only hides the progress bar and
											// returns, leaving no temporary file behind.
											StaticGB.hideProgressBar();
											return;
										}

										try {
											FileOutputStream fileOutputStream =
													openFileOutput(fileTempName, Context.MODE_PRIVATE);
											fileOutputStream.write(bytes);
											fileOutputStream.close();
										} catch (IOException e) {
											e.printStackTrace();
											StaticGB.hideProgressBarAndShowToast(ActivitySettings.this,
													R.string.base_write_internal_memory_error);
											return;
										}

										File fileTemp = new File(getFilesDir(), fileTempName);
										checkVersionAndCopyFile(fileTemp);
										StaticGB.deleteFileIfExists(fileTemp);
									} else {
										// A failed open shows a toast and then falls through to
										// hide the progress bar.
										StaticGB.toast(ActivitySettings.this, R.string.base_file_open_content_error);
									}
									StaticGB.hideProgressBar();
								}
							});
				}
				break;
			case REQUEST_CREATOR:
				if (resultCode == RESULT_OK) {
					// The creator result only confirms the upload to Drive with a toast.
					StaticGB.toast(this, R.string.base_write_successfully_google_drive);
				}
				break;
            case REQUEST_DONATIONS:
                if (resultCode == RESULT_OK) {
                    deleteDonations();
                }
                break;
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// br chooses the flow: 1 hands the client to StaticGB.connectionConnected with
		// REQUEST_CREATOR, 2 launches Drive's file picker filtered to StaticGB.mimeType with
		// REQUEST_OPENER, and both results arrive in onActivityResult.
		if (br == 1) {
			StaticGB.connectionConnected(googleApiClient, this, REQUEST_CREATOR, false);
		} else if (br == 2) {
			IntentSender intentSender = Drive.DriveApi
					.newOpenFileActivityBuilder()
					.setMimeType(new String[]{StaticGB.mimeType})
					.build(googleApiClient);
			// The progress bar is hidden before the picker opens and shown again in
			// onActivityResult once a file is chosen.
			StaticGB.hideProgressBar();
			try {
				startIntentSenderForResult(
						intentSender, REQUEST_OPENER, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
				StaticGB.toast(this, R.string.base_dialog_chooser_unable);
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Delegates to StaticGB.connectionFailed with REQUEST_RESOLUTION, whose result is handled
		// in onActivityResult.
		StaticGB.connectionFailed(result, this, REQUEST_RESOLUTION, false);
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The locale helper returns the configuration to pass on, so super receives the adjusted
		// one rather than the one the system delivered.
		newConfig = StaticGB.setLocale(this, newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before teardown so no further preference changes reach this activity, then
		// disconnects the Drive client, which is still null if no Drive action was used.
		StaticGB.setLocale(this, null);
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		StaticGB.connectionDisconnect(googleApiClient);
		super.onDestroy();
	}
}
