/*
 * Publishes the running Application in the static instance field and records the package's
 * versionName when Android creates it. Other classes reach Android services and preferences
 * through instance, so they work only after onCreate has run.
 */
package com.evsanor.pressreader.android;

import android.app.Application;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class App extends Application {
    public static App instance;
    public final AppInfo appInfo = new AppInfo();

    public static final class AppInfo {
        public String version;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            this.appInfo.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo declares a checked exception, so it is rethrown unchecked and startup
            // fails instead of leaving version null.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isPdfFontsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(instance).getBoolean("pdf_fonts_enabled", false);
    }
}
