/*
 * Stand-in for the ad service's manager: no ad network is reached from here. Banner areas stay
 * empty and the one interstitial never fills.
 */
package com.mivorio.dev802625.app1013626;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    private static InterstitialHelperBase interstitial;

    /** No ad network: the area stays empty. */
    public static void showBannerAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
    }

    /** Told when an interstitial is done with, shown or not. */
    static void onInterstitialFinished() {
    }

    static synchronized InterstitialHelperBase getInterstitial() {
        if (interstitial == null)
            interstitial = new NoFillInterstitial();
        return interstitial;
    }
}
