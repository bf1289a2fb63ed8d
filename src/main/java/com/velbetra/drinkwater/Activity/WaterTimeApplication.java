/*
 * Holds process-wide state: the running application object, a three-thread pool for background
 * work and a handler on the main thread. onCreate stores the instance before anything else and
 * then builds the settings object and the drink database, so the static getters work only after it
 * has run. wrapContext applies the saved language to a context it is given. initServices stores
 * the consent service's view of where the user is.
 */
package com.velbetra.drinkwater.Activity;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.DrinkDatabaseHolder;
import unnamed.TriState;
import unnamed.WaterPreferences;

public class WaterTimeApplication extends Application {
    private static WaterTimeApplication instance;
    // Background work sleeps (splash, level animation), so it gets a few threads.
    private static final Executor executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getAppContext already works for anything built in the lines below.
        instance = this;
        // Widgets and receivers run without any screen, and the drink database reads the settings.
        new WaterPreferences(this);
        DrinkDatabaseHolder.initialize(this);
    }

    public static WaterTimeApplication getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has stored the instance.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Both handler getters return the one main-thread handler, so posts made through either run in
     * order on the UI thread.
     */
    public static Handler getHandler() {
        return mainHandler;
    }

    /**
     * Runs in attachBaseContext, before the settings exist, so the language is read directly.
     */
    public static Context wrapContext(Context base) {
        String language = PreferenceManager.getDefaultSharedPreferences(base)
                .getString("language", Locale.getDefault().getLanguage());
        // A copy is changed, so the base context keeps its own configuration and only the returned
        // context uses the new locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return base.createConfigurationContext(config);
    }

    /**
     * The drink database is already set up in onCreate; this stores where the consent service
     * places the user.
     */
    public static void initServices() {
        // YES also when the service cannot tell, so an unknown location is treated like one inside
        // the EEA.
        WaterPreferences.getInstance().setUserFromEuropeStatus(
                getConsentInformation().isRequestLocationInEeaOrUnknown() ? TriState.YES : TriState.NO);
    }

    public static ConsentInformation getConsentInformation() {
        return ConsentInformation.getInstance(getAppContext());
    }

    /**
     * Touches only static state but is an instance method, so callers reach it through
     * getInstance.
     */
    public void setConsentStatus(ConsentStatus status) {
        getConsentInformation().setConsentStatus(status);
    }
}
