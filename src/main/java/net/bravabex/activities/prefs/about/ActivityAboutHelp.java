/*
 * Shows the help layout under its own toolbar title, and hides the calendar help text when a check
 * on the system preferences passes.
 */
package net.bravabex.activities.prefs.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.utils.SystemUtils;

public class ActivityAboutHelp extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity(R.layout.activity_about_help, R.string.toolbar_title_about_help);

		// When this check returns true, the calendar text is set to GONE, so it takes no space in
		// the layout rather than leaving a blank gap.
		if (SystemUtils.checkFunctionalityStatus(preferencesSystem)) {
			TextView tvCalendar = (TextView) findViewById(R.id.help_calendar);
			tvCalendar.setVisibility(View.GONE);
		}
	}

}
