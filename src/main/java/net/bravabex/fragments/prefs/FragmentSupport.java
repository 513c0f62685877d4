/*
 * Builds the support settings screen from the prefs_support XML and wires four of its entries. One
 * sends an email through SystemUtils, and the other three open external pages, each by handing a
 * package name, an app link and a web link to SystemUtils.openAppOrUrl. The wiring runs after the
 * XML is added, because initPreference looks the entries up on the loaded screen and skips missing
 * keys.
 */
package net.bravabex.fragments.prefs;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import net.bravabex.R;
import net.bravabex.constants.Prefs;
import net.bravabex.utils.SystemUtils;

public class FragmentSupport
        extends FragmentPrefs {

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.prefs_support);
        initPreferenceEmail();
        initPreferenceSupportFacebook();
        initPreferenceSupportVK();
        initPreferenceSupport4PDA();
    }

    private void initPreferenceEmail() {
        initPreference(Prefs.SUPPORT_EMAIL, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SystemUtils.sendEmail(getActivity());
                // Returning false reports the click as unhandled, so the preference's own default
                // click handling still runs.
                return false;
            }
        });
    }

    private void initPreferenceSupportFacebook() {
        initPreference(Prefs.SUPPORT_FACEBOOK, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String uri = "https://www.facebook.com/sample.trainer.app";
                // The app link wraps the web link in a prefix specific to that app, and the plain
                // web link is passed as the other choice.
                SystemUtils.openAppOrUrl(getActivity(), "com.facebook.katana", "fb://facewebmodal/f?href=" + uri, uri);
                return false;
            }
        });
    }

    private void initPreferenceSupportVK() {
        initPreference(Prefs.SUPPORT_VK, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String uri = "https://vk.com/sample.trainer.app";
                // Here the app link and the web link are the same address.
                SystemUtils.openAppOrUrl(getActivity(), "com.vkontakte.android", uri, uri);
                return false;
            }
        });
    }

    private void initPreferenceSupport4PDA() {
        initPreference(Prefs.SUPPORT_4PDA, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String uri = "http://4pda.ru/forum/index.php?showtopic=506852";
                SystemUtils.openAppOrUrl(getActivity(), "ru.fourpda.client", uri, uri);
                return false;
            }
        });
    }
}
