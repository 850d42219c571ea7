/*
 * Stand-in for the ad service's interstitial: with no ad network, its load fails at once, so its
 * state is FAILED and show() runs the pending action straight away.
 */
package com.mivorio.dev802625.app1013626;

import android.app.Activity;

final class NoFillInterstitial extends InterstitialHelperBase {
    private int state;

    NoFillInterstitial() {
        loadAd();
    }

    @Override
    protected void loadAd() {
        state = AdState.LOADING;
        onAdFailed();
        state = AdState.FAILED;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean isOpen() {
        return false;
    }
}
