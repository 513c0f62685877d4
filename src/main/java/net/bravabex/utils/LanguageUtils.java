/*
 * Chooses between English and Russian for the app and applies that choice to a Context.
 * getSelectedLanguage initialises the preference singletons from the context, then uses the saved
 * choice if the user made one, or else maps the device locale. updateBaseContextLocale turns that
 * code into a Locale, sets it as the process default and returns a context whose resources use it.
 * isRusLanguage and the two methods built on it read the default-preferences singleton without
 * calling initInstance themselves. A weekday setting is also picked from the device country.
 */
package net.bravabex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import net.bravabex.R;
import net.bravabex.constants.Prefs;
import net.bravabex.preferences.DefaultPreferences;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;

public class LanguageUtils {

    private static final String LOCALE_CODE_RUSSIAN = "ru";
    private static final String LOCALE_CODE_ENGLISH = "en";
    private static final String LOCALE_RUSSIAN_SUFFIX = "-ru";

    /**
     * Returns "-ru" for Russian and an empty string for any other choice.
     */
    public static String getLanguageSuffix() {
        boolean rus = isRusLanguage();
        return rus ? LOCALE_RUSSIAN_SUFFIX : "";
    }

    public static String getLanguageForParse() {
        boolean rus = isRusLanguage();
        return rus ? LOCALE_CODE_RUSSIAN : LOCALE_CODE_ENGLISH;
    }

    /**
     * True only when the stored value equals LANGUAGE_VALUE_2. A missing setting defaults to
     * LANGUAGE_VALUE_1 and so gives false.
     */
    public static boolean isRusLanguage() {
        DefaultPreferences preferencesDefault = SingleDefaultPreferences.getInstance();
        String selectLanguage = preferencesDefault.getString(Prefs.LANGUAGE_V2, Prefs.LANGUAGE_VALUE_1);
        return selectLanguage.equals(Prefs.LANGUAGE_VALUE_2);
    }

    public static String getSelectedLanguage(Context base) {
        SingleSystemPreferences.initInstance(base);
        SingleDefaultPreferences.initInstance(base);

        SystemPreferences preferencesSystem = SingleSystemPreferences.getInstance();
        String selectedLanguage;
        // When the user has not picked a language, the device locale decides.
        if (!preferencesSystem.getSelectLanguage()) {
            selectedLanguage = getDefaultLanguage();
        } else {
            DefaultPreferences preferencesDefault = SingleDefaultPreferences.getInstance();
            String selectLanguage = preferencesDefault.getString(base.getString(R.string.prefs_language_key_v2), base.getString(R.string.prefs_language_value1));
            // Any stored value other than prefs_language_value1 maps to Russian.
            if (selectLanguage.equals(base.getString(R.string.prefs_language_value1))) {
                selectedLanguage = LOCALE_CODE_ENGLISH;
            } else {
                selectedLanguage = LOCALE_CODE_RUSSIAN;
            }
        }
        return selectedLanguage;
    }

    /**
     * The listed language codes map to "ru", and all others map to "en". For example, "uk" gives
     * "ru" and "de" gives "en". Because updateBaseContextLocale replaces Locale.getDefault(),
     * later calls in the same process see the app's chosen locale rather than the device's.
     */
    private static String getDefaultLanguage() {
        String defLanguage = Locale.getDefault().getLanguage();
        String lang;
        switch (defLanguage) {
            case "az":
            case "hy":
            case "be":
            case "ka":
            case "kk":
            case "ky":
            case "mn":
            case "ru":
            case "tk":
            case "uk":
            case "uz":
                lang = LOCALE_CODE_RUSSIAN;
                break;
            default:
                lang = LOCALE_CODE_ENGLISH;
        }
        return lang;
    }

    public static String getWeekdayByDefaultLanguage() {
        // Locale.ROOT keeps the lower-casing free of locale-specific rules such as Turkish dotted
        // and dotless i. An empty country falls to the default branch.
        String defLanguage = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
        String value;
        switch (defLanguage) {
            // Compares the lower-case country code with these values; the code only matches when
            // the locale country equals one of them.
            case "ca":
            case "cn":
            case "jp":
            case "us":
                value = Prefs.WEEKDAY_VALUE_2;
                break;
            default:
                value = Prefs.WEEKDAY_VALUE_1;
        }
        return value;
    }

    // подмена базового контекста для обновления языка
    public static Context updateBaseContextLocale(Context context) {
        // getSelectedLanguage returns only "en" or "ru", so this Locale has a language and no
        // country.
        String language = getSelectedLanguage(context);
        Locale locale = new Locale(language);
        // Changes Locale.getDefault() for the whole process, not just this context.
        Locale.setDefault(locale);

        // From API 24 a new Context is built, so callers must use the returned context. Older
        // versions change the existing Resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * updateConfiguration changes the context's existing Resources in place, so the same context
     * is returned.
     */
    private static Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
