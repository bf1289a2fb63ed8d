// Stand-in for the ads consent service: holds the user's consent status, kept in this app's preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private static ConsentInformation instance;

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("consent_status", status.name()).apply();
    }

    /**
     * Only the consent server can tell where a request comes from, and there is none here: the
     * location stays unknown, which counts as in the EEA.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
