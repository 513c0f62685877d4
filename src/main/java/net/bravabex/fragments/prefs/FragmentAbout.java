/*
 * Builds the about preferences from XML and attaches a click action to four entries: app info,
 * help, app review and an external site link. Each init method looks up its preference by key
 * through initPreference and sets a listener, so the XML must be inflated before them. Every
 * listener returns false, which leaves the click unconsumed.
 */
package net.bravabex.fragments.prefs;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import net.bravabex.ApplicationGB;
import net.bravabex.R;
import net.bravabex.activities.ActivityHelp;
import net.bravabex.activities.prefs.about.ActivityAboutInfo;
import net.bravabex.constants.Prefs;
import net.bravabex.utils.SystemUtils;

public class FragmentAbout extends FragmentPrefs {

	/**
	 * This is read once, when the class loads, through the application context, so ApplicationGB
	 * must already hold a context the first time this class is used.
	 */
	private static final String URL_INSTAGRAM = ApplicationGB.getContext().getString(R.string.instagram_url);

	@Override
	public void onCreatePreferences(Bundle bundle, String s) {
		addPreferencesFromResource(R.xml.prefs_about);
		initPreferenceAbout();
		initPreferenceHelp();
		initPreferenceReview();
		initPreferenceSupportInstagram();
	}

	private void initPreferenceAbout() {
		Preference preferenceAbout = initPreference(Prefs.ABOUT_ABOUT,
				new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						SystemUtils.loadActivity(getActivity(), ActivityAboutInfo.class);
						return false;
					}
				});

		// The summary shows the same app name plus version text as the info screen.
		preferenceAbout.setSummary(getString(R.string.app_name) + SystemUtils.getAppVersion(getActivity()));
	}

	private void initPreferenceHelp() {
		initPreference(Prefs.ABOUT_HELP,
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        SystemUtils.loadActivity(getActivity(), ActivityHelp.class);
                        return false;
                    }
                });
	}

	private void initPreferenceReview() {
		initPreference(Prefs.ABOUT_REVIEW,
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        SystemUtils.reviewApp(getActivity());
                        return false;
                    }
                });
	}

	private void initPreferenceSupportInstagram() {
		initPreference(Prefs.ABOUT_INSTAGRAM,
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        loadSite(URL_INSTAGRAM);
                        return false;
                    }
                });
	}
}
