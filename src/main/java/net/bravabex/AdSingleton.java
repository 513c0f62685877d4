/*
 * Holds one shared AdController in a static field: getInterstitialAd returns null until
 * initInterstitialAd runs, and each later init call replaces the instance.
 */
package net.bravabex;

import android.content.Context;
import android.content.SharedPreferences;

public class AdSingleton {
    private static AdController adController = null;

    private AdSingleton() {
    }

    static public void initInterstitialAd(SharedPreferences preferencesSystem, Context context) {
        adController = new AdController(preferencesSystem, context);
    }

    static public AdController getInterstitialAd() {
        return adController;
    }
}
