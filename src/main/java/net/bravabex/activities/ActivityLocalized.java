/*
 * Abstract base that passes every context this activity exposes through
 * LanguageUtils.updateBaseContextLocale. That covers the base context at attach time, the activity
 * itself in onCreate before super runs, and the application context each time it is requested.
 */
package net.bravabex.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.bravabex.utils.LanguageUtils;

/**
 * Base activity which is useful in case of changing application locale.
 */
public abstract class ActivityLocalized extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // override locale
        LanguageUtils.updateBaseContextLocale(this);

        // The locale is applied before super.onCreate, so work done during creation already sees
        // it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // override locale
        Context context = LanguageUtils.updateBaseContextLocale(newBase);

        super.attachBaseContext(context);
    }

    @Override
    public Context getApplicationContext() {
        // override locale
        Context context = super.getApplicationContext();

        return LanguageUtils.updateBaseContextLocale(context);
    }
}
