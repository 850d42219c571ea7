/*
 * Caches the session number in a static field for the life of the process; only the first call
 * reads the stored count and writes it back increased.
 */
package com.mivorio.dev802625.app1013626;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Numbers the app's sessions: the count in AppPreferences goes up once each time the app starts.
 */
public final class SessionHelper {
    private static final String SESSION_KEY = "session_id";
    private static int sessionId = -1;

    public static synchronized int getSessionId(Context context) {
        if (sessionId == -1) {
            SharedPreferences preferences = AppPreferences.getInstance(context).preferences;
            // A stored 4 gives session 5, which apply() writes back asynchronously; with nothing
            // stored the session is 1, so -1 never collides.
            sessionId = preferences.getInt(SESSION_KEY, 0) + 1;
            preferences.edit().putInt(SESSION_KEY, sessionId).apply();
        }
        return sessionId;
    }
}
