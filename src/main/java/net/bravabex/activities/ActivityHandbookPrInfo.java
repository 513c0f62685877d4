/*
 * Shows one handbook program page by loading a bundled HTML file into the webView prepared by the
 * parent activity.
 */
package net.bravabex.activities;

import android.os.Bundle;

public class ActivityHandbookPrInfo extends ActivityHandbookArticlesInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		boolean progsSex = getIntent().getExtras().getBoolean("progsSex", true);

		int idPr = getIntent().getExtras().getInt("idArticles");

		// The folder comes from progsSex (true, so "man", when the extra is missing) and the file
		// name from idArticles; false and 7 give programs/woman/html/7.html.
		webView.loadUrl("file:///android_asset/handbook/programs/" + (progsSex ? "man" : "woman") + "/html/" + idPr + ".html");

	}

}
