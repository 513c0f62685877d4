/*
 * Shows the HTML description of the program passed in the "program_payable" extra in a WebView,
 * with JavaScript enabled and a fixed default font size.
 */
package net.bravabex.activities.my_programs;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.bravabex.R;
import net.bravabex.activities.ActivityBase;
import net.bravabex.constants.Common;
import net.bravabex.view_models.ProgramPayable;

public class ActivityProgramDescription extends ActivityBase {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity(R.layout.activity_program_description, R.string.toolbar_title_program_description);
        initWebView();
    }

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(Common.WEBVIEW_FONT_SIZE);
        // The extra must be present; ActivityMyPrograms puts it there from the description popup
        // item.
        ProgramPayable program = (ProgramPayable) getIntent().getExtras().getParcelable("program_payable");
        String html = program.getHTMLDescription();
        // With a null base URL, the HTML loads against about:blank, decoded as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
