/*
 * Base class for interstitial ad helpers. Subclasses report the ad's state and whether it is open;
 * the base holds one pending Runnable and runs it when the ad is skipped, fails or completes, then
 * tells AdManager the interstitial is finished. Static fields shared by all helpers hold an audio
 * status receiver and the audio item it captures. The receiver is removed through
 * unregisterAudioReceiver.
 */
package com.mivorio.dev802625.app1013626;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Shared code between all interstitial ads
 */
public abstract class InterstitialHelperBase {
    boolean ready = true;
    /**
     * Holds at most one action; a later show call replaces an earlier action that has not run.
     */
    private Runnable pendingAction;
    // Action of the audio status broadcast
    private static final String AUDIO_SERVICE_BROADCAST_SENDER = "";
    /**
     * Static, so every helper instance and subclass shares this receiver, its broadcast manager
     * and the captured audio state.
     */
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager broadcastManager;
    static boolean playbackPaused = false;
    static AudioItem currentAudio;
    private static final String STATUS_TAG = "";
    private static final String AUDIO_ITEM_TAG = "";

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents with any other action are ignored.
            if ((intent != null) && (AUDIO_SERVICE_BROADCAST_SENDER.equals(intent.getAction()))) {
                // Get status
                String serializedState = intent.getStringExtra(STATUS_TAG);

                // Enum valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException when the status extra is missing.
                AudioPlayback.Status status = AudioPlayback.Status.valueOf(serializedState);

                switch (status) {
                    case Preparing:
                        break;
                    case Paused:
                        // Only the first Paused status after playbackPaused was set stores the
                        // audio item; clearing the flag makes later Paused broadcasts do nothing
                        // until it is set again.
                        if (InterstitialHelperBase.playbackPaused) {
                            currentAudio = intent.getParcelableExtra(AUDIO_ITEM_TAG);

                            InterstitialHelperBase.playbackPaused = false;
                        }
                        break;
                    case Playing:
                        // Ignore
                        break;
                    case Stopped:
                        // Ignore
                        break;
                }
            }
        }
    }

    /**
     * Does nothing when no receiver is held. An IllegalArgumentException from the manager is
     * logged, and the reference is nulled either way, so a second call is a no-op.
     */
    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                // Remove the receiver's registrations from the local broadcast manager
                broadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException e) {
                Log.e("InterstitialHelperBase",
                        "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
                e.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    /**
     * Runs the stored action at most once, because it is cleared after running.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Stores the pending action and tries to open the interstitial.
     *
     * @param pendingAction The pending action that will run when the ad is done.
     * @return the result of {@link #isOpen()}.
     */
    public final boolean show(Runnable pendingAction) {
        // The action runs right away when the ad has FAILED, is not open, or is CLOSED. Otherwise
        // it waits for onAdCompleted or onAdFailed. For example, an open ad in OPENED state
        // returns true and the action stays pending.
        this.pendingAction = pendingAction;

        if (getState() == AdState.FAILED) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        final boolean isAdReadyAndRunning = isOpen();

        if ((!isAdReadyAndRunning) || (getState() == AdState.CLOSED)) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        // Return false if the ad was not ready so the caller can move on immediately
        return isAdReadyAndRunning;
    }

    protected abstract void loadAd();

    protected abstract boolean canShow(Activity activity);

    protected abstract boolean isLoaded();

    protected abstract int getState();

    protected abstract boolean isAvailable();

    protected abstract boolean isOpen();

    protected void onDismissed() {
        // Override if needed
    }

    /**
     * Runs the pending action only if the ad is OPENED or LOADING, but always notifies AdManager.
     */
    protected final void onAdCompleted() {
        final int adState = getState();
        if ((adState == AdState.OPENED) || (adState == AdState.LOADING)) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * Runs the pending action only if the failure came while LOADING; AdManager is notified in
     * every case.
     */
    protected final void onAdFailed() {
        if (getState() == AdState.LOADING) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }
}
