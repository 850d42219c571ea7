/*
 * Lazily builds one process-wide holder for a SharedPreferences file named after the package and
 * opened in private mode; SessionHelper reads its preferences field directly.
 */
package com.mivorio.dev802625.app1013626;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, one instance.
 */
public final class AppPreferences {
    private static AppPreferences instance;
    final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads racing on the first call still make only one instance.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context.getApplicationContext());
        return instance;
    }
}
