package net.bravabex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;
import java.util.Locale;

import net.bravabex.R;
import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.prefs.about.ActivityPrivacyPolicy;
import net.bravabex.activities.questionnaire.ActivityQuestionnaireStepOne;
import net.bravabex.activities.shop.ActivityShopProgram;
import net.bravabex.activities.subscription.ActivitySubscription;
import net.bravabex.constants.ArticleSections;
import net.bravabex.constants.Common;
import net.bravabex.constants.Extras;
import net.bravabex.constants.Prefs;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Exercise;
import net.bravabex.view_models.ProgramPayable;

/**
 * System helpers: starting screens, the paywall test, keyboard, orientation and locale, links to
 * other apps, and device facts.
 */
public final class SystemUtils {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
    private static final String YOUTUBE_SEARCH_URL = "https://www.youtube.com/results?search_query=";
    /**
     * The store app's link scheme, tried first in reviewApp. PLAY_STORE_URL is the web page used
     * when no app takes it.
     */
    private static final String MARKET_URL = "market://details?id=";
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Width in dp of one column of the programs and muscles grids, and of the similar programs.
     */
    private static final int GRID_COLUMN_WIDTH_DP = 200;
    /**
     * A narrower column, so the similar programs list fits more columns than the grids.
     */
    private static final int SIMILAR_PROGRAMS_COLUMN_WIDTH_DP = 160;
    /**
     * The grids never drop below two columns, even on narrow screens.
     */
    private static final int MIN_SPAN_COUNT = 2;

    private SystemUtils() {
        //no instances
    }

    /*
     * Paywall
     */

    /**
     * The paywall test: true only when the user bought the unlock of the full functionality or
     * has a subscription.
     */
    public static boolean checkFunctionalityStatus(SystemPreferences preferencesSystem) {
        // Either purchase alone unlocks everything.
        return preferencesSystem.isFunctionalityUnlock() || preferencesSystem.isSubscriptionEnabled();
    }

    /*
     * Starting screens
     */

    public static void loadActivity(Context context, Class<?> cls) {
        loadActivity(context, new Intent(context, cls));
    }

    /**
     * A context that is not an activity starts the screen in a new task.
     */
    public static void loadActivity(Context context, Intent intent) {
        // Starting a screen from a context that is not an activity requires NEW_TASK; without it,
        // startActivity can throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This throws ActivityNotFoundException when no app handles the intent. openAppOrUrl and
        // reviewApp rely on that.
        context.startActivity(intent);
    }

    public static void loadSubscriptionActivity(Context context) {
        loadActivity(context, ActivitySubscription.class);
    }

    /**
     * After a purchase the subscription screen opens this program again.
     */
    public static void loadSubscriptionActivityFromShop(Activity activity, ProgramPayable program) {
        Intent intent = new Intent(activity, ActivitySubscription.class);
        intent.putExtra(Extras.PROGRAM_PAYABLE, program);
        loadActivity(activity, intent);
    }

    /**
     * Reopens the program screen as subscribed: the program screen below the subscription screen,
     * if any, is replaced, and the subscription screen closes.
     */
    public static void loadShopActivityOnSuccessSubscription(Activity activity, ProgramPayable program) {
        Intent intent = new Intent(activity, ActivityShopProgram.class);
        intent.putExtra(Extras.PROGRAM_PAYABLE, program);
        intent.putExtra(Extras.PROGRAM_PAYABLE_IMAGE, program.getBitmap());
        intent.putExtra(Extras.IS_SUBSCRIBED_ON_SUBSCRIPTION_SCREEN, true);
        // Without SINGLE_TOP, CLEAR_TOP closes every screen above an existing program screen and
        // recreates that screen with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loadActivity(activity, intent);
        // This also closes the subscription screen when there is no program screen below it, where
        // CLEAR_TOP finds nothing to clear.
        activity.finish();
    }

    /**
     * The questionnaire with all its questions, as subscribers get it from the drawer.
     */
    public static void loadStartFullVersionOfQuestionnaire(Activity activity) {
        Intent intent = new Intent(activity, ActivityQuestionnaireStepOne.class);
        intent.putExtra(Extras.IS_FULL_VERSION_OF_QUESTIONNAIRE, true);
        loadActivity(activity, intent);
    }

    /**
     * Home becomes the only screen of the task, so Back from it leaves the app.
     */
    public static void loadHomeActivityWithClearingBackstack(Activity activity) {
        Intent intent = new Intent(activity, ActivityHome.class);
        // CLEAR_TASK takes effect only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loadActivity(activity, intent);
    }

    /**
     * @param needToAgree true shows the button that records the consent
     */
    public static void loadPrivatePolicyActivity(Context context, boolean needToAgree) {
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class);
        intent.putExtra(Extras.IS_GDPR_NEED_TO_AGREE_WITH_POLICY, needToAgree);
        loadActivity(context, intent);
    }

    /**
     * Starts the app again from its launcher screen in a fresh task.
     */
    public static void restartApp(Activity activity) {
        // The package needs a launcher activity in its manifest; without one this is null.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /*
     * Other apps
     */

    /**
     * Opens appUri in the app with this package when it is installed, otherwise webUri in any app
     * that shows it.
     */
    public static void openAppOrUrl(Context context, String packageName, String appUri, String webUri) {
        if (isAppInstalled(context, packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
            // The intent is bound to that package, so no other app or chooser takes appUri.
            intent.setPackage(packageName);
            try {
                loadActivity(context, intent);
                return;
            } catch (ActivityNotFoundException e) {
                // the app cannot show this link: the web address below is used
            }
        }
        // This start is not caught. With no app for webUri, ActivityNotFoundException reaches the
        // caller.
        loadActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
    }

    public static void openInstagram(Activity activity) {
        String url = activity.getString(R.string.instagram_url);
        // One web link serves both cases. The Instagram app opens it when installed.
        openAppOrUrl(activity, Common.INSTAGRAM_PACKAGE, url, url);
    }

    /**
     * The app's page in the store app, or on the store's web site without the store app.
     */
    public static void reviewApp(Context context) {
        String packageName = context.getPackageName();
        try {
            // A market: link opens the store app. Without one the start throws, and the web page
            // is used.
            loadActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            loadActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + packageName)));
        }
    }

    /**
     * A new e-mail to the support address, with the app name and version as subject.
     */
    public static void sendEmail(Activity activity) {
        // SENDTO with a mailto: address limits the choice to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        // getAppVersion adds the separating space. It is empty when the version cannot be read.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + getAppVersion(activity));
        // A chooser is started, so without any e-mail app the system shows an empty chooser
        // instead of throwing.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email_chooser_title)));
    }

    /**
     * Searches YouTube for videos of the exercise.
     */
    public static void searchTechnique(Activity activity, Exercise exercise) {
        // The name is URL-encoded, so spaces and symbols stay part of the query.
        String url = YOUTUBE_SEARCH_URL + Uri.encode(exercise.getName());
        openAppOrUrl(activity, YOUTUBE_PACKAGE, url, url);
    }

    /**
     * Address of the article of a reference book exercise in the app's assets.
     */
    public static String getExerciseUrl(int muscleId, int articleId) {
        // Example: muscle 3 and article 12 give a path ending in 3/html/12.html under the
        // EXERCISES section.
        return "file:///android_asset/reference_book/" + ArticleSections.EXERCISES + "/" + muscleId
                + "/html/" + articleId + ".html";
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package exists. An absent package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*
     * Lists
     */

    /**
     * The value of the list item shown by this row view (a row of the recycler view or a view
     * inside it that the recycler view holds directly).
     */
    public static Object getObjectByView(RecyclerView recyclerView, View view,
                                         List<? extends AdapterItem> items) {
        // items must follow the adapter's order, because the adapter position indexes the list
        // directly.
        int position = recyclerView.getChildAdapterPosition(view);
        return items.get(position).getValue();
    }

    /*
     * Keyboard
     */

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view, the decor view's token still identifies the window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The editor belongs to a dialog window, not to the activity's window.
     */
    public static void hideKeyboardInDialog(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard as soon as the activity's window has the focus.
     */
    public static void showKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /*
     * Orientation and locale
     */

    /**
     * Applies the orientation chosen in the settings: automatic, portrait or landscape.
     */
    public static void setActivityOrientation(Activity activity) {
        // With no saved setting, ORIENTATION_VALUE_1 applies. Any value other than 2 or 3 gives
        // the automatic orientation.
        String orientation = SingleDefaultPreferences.getInstance()
                .getString(Prefs.ORIENTATION, Prefs.ORIENTATION_VALUE_1);
        if (orientation.equals(Prefs.ORIENTATION_VALUE_2)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation.equals(Prefs.ORIENTATION_VALUE_3)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Keeps the current orientation, e.g. while a preloader or picker is shown.
     */
    public static void disableActivityOrientation(Context context) {
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has now. Other contexts
        // are ignored.
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /**
     * Ends disableActivityOrientation: the orientation of the settings applies again.
     */
    public static void restoreActivityOrientation(Context context) {
        if (context instanceof Activity) {
            setActivityOrientation((Activity) context);
        }
    }

    /**
     * Makes the chosen language the default locale of the process and of the application's
     * resources; screens created afterwards take it in attachBaseContext.
     */
    public static void setLocale(Activity activity) {
        // The selected language is used as a bare language code, with no country.
        Locale locale = new Locale(LanguageUtils.getSelectedLanguage(activity));
        Locale.setDefault(locale);

        Resources resources = activity.getApplication().getResources();
        // A copy of the current configuration, so that only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /*
     * Device and app facts
     */

    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active. A network that is still connecting is not
        // counted.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * The version name with a leading space, as it follows the app name in the texts.
     */
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // An empty string when the version cannot be read, so callers can append it as is.
        return packageInfo != null ? " " + packageInfo.versionName : "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // 0 when the version code cannot be read.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Columns of the program and muscle grids: as many as fit, at least two.
     */
    public static int getSpanCount(Context context) {
        return getSpanCount(context, GRID_COLUMN_WIDTH_DP);
    }

    public static int getSpanCountSimilarPrograms(Context context) {
        return getSpanCount(context, SIMILAR_PROGRAMS_COLUMN_WIDTH_DP);
    }

    private static int getSpanCount(Context context, int columnWidthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in dp. Example: 1080 px at density 3 is 360 dp, which gives 360 / 200 = 1 column,
        // raised to 2, or 360 / 160 = 2 similar programs.
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        // Integer division rounds down, so a column is narrower than its dp width only when the
        // minimum of two applies.
        return Math.max(MIN_SPAN_COUNT, widthDp / columnWidthDp);
    }

    /**
     * Pixels per inch of the screen.
     */
    public static double getDevicePPI(Context context) {
        // One inch is converted with xdpi, the physical density, not the density bucket.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1, context.getResources().getDisplayMetrics());
    }

    /**
     * Stops the player if it plays and frees it; a null player is ignored.
     */
    public static void stopPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // Calling stop on a player that is not playing can put it into an error state, and
            // release works in any state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
