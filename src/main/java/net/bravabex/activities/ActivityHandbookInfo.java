/*
 * Base for handbook detail screens, supplying a shared WebView setup that subclasses call after
 * setContentView; they then load content through the protected webView field.
 */
package net.bravabex.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.bravabex.R;

public abstract class ActivityHandbookInfo extends ActivityGB {

	protected WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The font size is read as a string preference and parsed, so the stored value must be a
	 * decimal integer; if the key is unset, the null default makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(int id) {
		webView = (WebView) findViewById(id);
		WebSettings webSettings = webView.getSettings();
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
	
		// Размер шрифта из настроек справочника
		int fontSize = Integer.parseInt(preferences.getString(getResources()
				.getString(R.string.preferences_handbook_fontsize_key), null));
		webSettings.setDefaultFontSize(fontSize);
						
		// Разрешение выполнения JavaScript в WebView
		webSettings.setJavaScriptEnabled(true);
		// Цвет фона страниц
		webView.setBackgroundColor(getResources().getColor(R.color.webview_background));	
	}
	
}
