/*
 * Shows the about screen with the shared toolbar layout and sets its version text to the app name
 * followed directly by the version string from SystemUtils, with no separator between them.
 */
package net.bravabex.activities;

import android.os.Bundle;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.utils.SystemUtils;

public class ActivityAboutApp extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_about_app, R.string.toolbar_title_about_app);

        // set app version
        TextView aboutVersion = (TextView) findViewById(R.id.about_version);
        aboutVersion.setText(getString(R.string.app_name) + SystemUtils.getAppVersion(this));
    }
}
