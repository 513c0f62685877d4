/*
 * Shows the app info screen, filling in the app name followed by its version, and a contact
 * address.
 */
package net.bravabex.activities.prefs.about;

import android.os.Bundle;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.utils.SystemUtils;

public class ActivityAboutInfo extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity(R.layout.activity_about_info, R.string.toolbar_title_about_info);
		
		// The version is appended straight after the app name with no separator added here, so any
		// spacing has to come from one of the two strings.
		TextView tvVersion = (TextView) findViewById(R.id.about_version);
		tvVersion.setText(getString(R.string.app_name) + SystemUtils.getAppVersion(this));

		TextView tvEmail = (TextView) findViewById(R.id.about_email);
		tvEmail.setText("contact@mail.example");
	}

}
