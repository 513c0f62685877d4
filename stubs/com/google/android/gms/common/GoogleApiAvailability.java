/* Stand-in for GoogleApiAvailability of play-services-base 8.4.0 (the served class asks the Play
   services app, which cannot be had here, and reports it missing): only the members this app
   calls, written from its callers. The one API the app connects, Drive, is a stand-in that needs
   no Play services app, so they count as available. pom.xml leaves the served
   GoogleApiAvailability*.class out of the build. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always returns SUCCESS in this stub, unlike Play services, which checks the Play services
     * app installed on the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A dialog telling that the connection failed with errorCode; there is nothing to install or
     * update, so it only closes.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(activity.getString(com.google.android.gms.R.string.common_google_play_services_unknown_issue)
                        + " (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
