package net.bravabex;

import android.app.Application;
import android.content.Context;

import com.parse.Parse;
import com.parse.ParseObject;
import com.vk.sdk.VKSdk;

import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.analytics.proxyes.FacebookAnalyticsProxy;
import net.bravabex.analytics.proxyes.FirebaseAnalyticsProxy;
import net.bravabex.analytics.proxyes.FlurryAnalyticsProxy;
import net.bravabex.preferences.SystemPreferences;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.shop.baas.ExerciseBAAS;
import net.bravabex.shop.baas.PopularityBAAS;
import net.bravabex.shop.baas.ProgramBAAS;
import net.bravabex.shop.baas.ProgramLocaleBAAS;
import net.bravabex.shop.baas.TrainingDayBAAS;
import net.bravabex.shop.baas.TrainingDayLocaleBAAS;
import net.bravabex.shop.baas.TrainingExerciseBAAS;
import net.bravabex.utils.SystemUtils;
import net.bravabex.view_models.ProgramPayable;

import pl.tajchert.nammu.Nammu;

/**
 * Application class: holds the static context that constants such as Prefs read in their
 * initialisers, the reference book parsed from resources, and the program handed between the
 * "my programs" and mapping screens; sets up preferences, analytics, permissions and Parse at
 * process start.
 */
public class ApplicationGB extends Application {

    private static ApplicationGB instance;
    private static Context context;

    private final ReferenceBookStorage referenceBook = new ReferenceBookStorage();
    /**
     * Kept only in memory: null until set, and gone when the process ends.
     */
    private ProgramPayable programPayableBuffer;

    public static ApplicationGB getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // First of all: static initialisers (constants.Prefs, Common, FilePathUtils) read it.
        instance = this;
        context = getApplicationContext();

        // Both singletons are set up before initFirstStart, which reads the system preferences
        // through getInstance.
        SingleSystemPreferences.initInstance(this);
        SingleDefaultPreferences.initInstance(this);
        initFirstStart();

        // Must be read before the database is first created or upgraded, which seeds from it.
        referenceBook.readResource(this);

        // Set up before any screen can ask for a permission through Nammu.
        Nammu.init(this);
        // The photo viewer shares to VK through the SDK, which reads its token only once set up.
        VKSdk.initialize(this);

        // Application.onCreate finishes before any activity starts, so the screens'
        // AnalyticsSender.get() calls always come after this build.
        initAnalytics();
        initParse();
    }

    /**
     * Runs once per install. A fresh install (no version code stored yet, which reads as 1) starts
     * at the installed version, so the "what's new" dialog and the preference migrations of
     * UpdaterUtils are left to upgrades; it gets the short questionnaire of a new user and starts
     * the Instagram, share and review prompt dates.
     */
    private void initFirstStart() {
        SystemPreferences preferences = SingleSystemPreferences.getInstance();
        if (preferences.getFirstStart()) {
            preferences.setFirstStart(false);
            if (preferences.getVersionCode() == 1) {
                preferences.setVersionCode(SystemUtils.getAppVersionCode(this));
                preferences.setNewUserInSubscriptionVersion(true);
                preferences.setStartDateForInstagram(System.currentTimeMillis());
                preferences.setStartDateForShare(System.currentTimeMillis());
                preferences.setStartDateForReview(System.currentTimeMillis());
            }
        }
    }

    private void initAnalytics() {
        new AnalyticsSender()
                .add(new FirebaseAnalyticsProxy())
                .add(new FacebookAnalyticsProxy())
                .add(new FlurryAnalyticsProxy(this))
                .build();
    }

    /**
     * The shop classes are registered before initialize. The server address and keys come from
     * string resources; the local datastore keeps downloaded programs for offline queries.
     */
    private void initParse() {
        ParseObject.registerSubclass(ProgramBAAS.class);
        ParseObject.registerSubclass(ProgramLocaleBAAS.class);
        ParseObject.registerSubclass(PopularityBAAS.class);
        ParseObject.registerSubclass(TrainingDayBAAS.class);
        ParseObject.registerSubclass(TrainingDayLocaleBAAS.class);
        ParseObject.registerSubclass(TrainingExerciseBAAS.class);
        ParseObject.registerSubclass(ExerciseBAAS.class);

        // Parse.initialize(Configuration) takes the datastore flag from the configuration and
        // overrides an earlier Parse.enableLocalDatastore, so it is enabled here.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
    }

    /**
     * One instance for the process, filled once in onCreate before any screen runs.
     */
    public ReferenceBookStorage getReferenceBook() {
        return referenceBook;
    }

    /**
     * Returns the program the last setter call stored, or null. Reading does not clear it, so
     * every later reader gets the same program until it is replaced.
     */
    public ProgramPayable getProgramPayableFromBuffer() {
        return programPayableBuffer;
    }

    public void setProgramPayableToBuffer(ProgramPayable programPayable) {
        programPayableBuffer = programPayable;
    }
}
