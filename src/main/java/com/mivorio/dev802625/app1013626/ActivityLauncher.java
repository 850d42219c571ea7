/*
 * Opening another screen goes through the interstitial only when the current screen's
 * shouldShowInterstitial() asks for it. The startActivity call is deferred into a Runnable handed
 * to the interstitial's show, so the new screen opens only when that Runnable runs; otherwise
 * startActivity is called at once.
 */
package com.mivorio.dev802625.app1013626;

import android.content.Intent;

/**
 * Starts a screen, through the interstitial where the current screen asks for one.
 */
public final class ActivityLauncher {

    public static void start(final MivorioActivity activity, final Intent intent) {
        if (activity.shouldShowInterstitial()) {
            AdManager.getInterstitial().show(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }
}
