/*
 * Base for article detail screens: it sets the article layout, shows the title from the
 * nameArticles extra in the header font, and prepares webViewAr through initWebView without
 * loading any page itself.
 */
package net.bravabex.activities;

import android.os.Bundle;
import android.widget.TextView;

import net.bravabex.R;
import net.bravabex.StaticGB;

public abstract class ActivityHandbookArticlesInfo extends ActivityHandbookInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.handbook_ar_info);

		TextView nameHandbookInfo = (TextView) findViewById(R.id.nameHandbookArInfo);
		StaticGB.setFontHeaderFooter(getApplicationContext(), nameHandbookInfo);

		String name = getIntent().getExtras().getString("nameArticles");

		nameHandbookInfo.setText(name);

		initWebView(R.id.webViewAr);

	}

}
