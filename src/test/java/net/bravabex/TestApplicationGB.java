package net.bravabex;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.parse.Parse;

import net.bravabex.analytics.AnalyticsSender;
import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.preferences.singletons.SingleDefaultPreferences;
import net.bravabex.preferences.singletons.SingleSystemPreferences;
import net.bravabex.utils.RateDialogManager;
import net.bravabex.utils.StartDialogsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application Robolectric builds for every test (robolectric.properties). A device starts the
 * application once per process, while Robolectric builds it again for each test in the same JVM:
 * this clears the state the app keeps in statics first, so every test starts as a fresh process.
 */
public class TestApplicationGB extends ApplicationGB {

    @Override
    public void onCreate() {
        // All resets happen before super.onCreate, so the app's own start sees none of the
        // previous test's state.
        setStatic(SingleSystemPreferences.class, "systemPreferences", null);
        setStatic(SingleDefaultPreferences.class, "defaultPreferences", null);
        setStatic(AnalyticsSender.class, "ourInstance", null);
        // The helper, its count and the closed flag are reset together, so the manager is back in
        // a never-opened state.
        setStatic(OpenHelperManager.class, "helper", null);
        setStatic(OpenHelperManager.class, "instanceCount", 0);
        setStatic(OpenHelperManager.class, "wasClosed", false);
        IabHelper.setPurchasesForTest();
        IabHelper.setSkuDetailsForTest();
        // The Facebook SDK asks Play services' ad-id service for an id at every start; nothing
        // answers it here, and each waiting request would hold one AsyncTask thread for good.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            // destroy is not public. Calling it clears Parse, so the initialization in
            // super.onCreate starts from nothing.
            Method destroy = Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (ReflectiveOperationException e) {
            // A renamed member fails every test here instead of silently leaving stale state.
            throw new IllegalStateException(e);
        }

        super.onCreate();

        // These two keep the preferences they found when their class was first loaded.
        setStatic(StartDialogsUtils.class, "preferencesSystem", SingleSystemPreferences.getInstance());
        setStatic(RateDialogManager.class, "preferences", SingleSystemPreferences.getInstance());
    }

    /**
     * This works only for static fields. An instance field or a static final field ends in
     * IllegalStateException.
     */
    static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
