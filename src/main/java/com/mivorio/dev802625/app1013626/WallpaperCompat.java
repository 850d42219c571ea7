/*
 * Two switches that always return false, plus a fallback that opens the system wallpaper picker
 * with ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev802625.app1013626;

import android.app.Activity;
import android.content.Intent;

/**
 * How a device sets a wallpaper when the usual way is not there. No device is known here to need
 * either quirk.
 */
public final class WallpaperCompat {

    /** Whether the "set as" chooser is used even where WallpaperManager alone would do. */
    public static boolean prefersChooser() {
        return false;
    }

    /** Whether openFallback is used when no app takes the "set as" chooser. */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void openFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException if nothing handles the action, and it is
        // not caught here.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
