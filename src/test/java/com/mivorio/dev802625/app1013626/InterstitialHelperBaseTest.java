/*
 * Drives the pending-action rules of InterstitialHelperBase through a stub whose state and open
 * flag the tests set by hand, counting how many times the pending action runs. A last test covers
 * how the audio receiver handles a paused status.
 */
package com.mivorio.dev802625.app1013626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An interstitial in whatever state a test puts it. */
    static final class Interstitial extends InterstitialHelperBase {
        /**
         * open feeds every availability check at once; state is set separately.
         */
        int state;
        boolean open;

        @Override protected void loadAd() { }
        @Override protected boolean canShow(Activity activity) { return open; }
        @Override protected boolean isLoaded() { return open; }
        @Override protected int getState() { return state; }
        @Override protected boolean isAvailable() { return open; }
        @Override protected boolean isOpen() { return open; }
    }

    /**
     * JUnit makes a new test instance for each method, so runs starts at 0 in every test.
     */
    private int runs;
    private final Runnable action = () -> runs++;

    /** An interstitial left open with the action pending, then put in the given state. */
    private Interstitial pendingIn(int state) {
        Interstitial ad = new Interstitial();
        ad.state = AdState.OPENED;
        ad.open = true;
        // Shown while OPENED and open, so show holds the action: the tests count no run until a
        // later callback.
        ad.show(action);
        ad.state = state;
        return ad;
    }

    @Test
    public void showWithFailedAdRunsThePendingActionOnce() {
        Interstitial ad = new Interstitial();
        ad.state = AdState.FAILED;
        // A failed ad makes show return false and run the action at once.
        assertFalse(ad.show(action));
        assertEquals(1, runs);
    }

    @Test
    public void adCompletedRunsTheActionOnlyFromOpenedOrLoading() {
        pendingIn(AdState.OPENED).onAdCompleted();
        pendingIn(AdState.LOADING).onAdCompleted();
        // pendingIn makes a fresh ad on each call, so each completion runs at most its own action.
        assertEquals(2, runs);
        pendingIn(AdState.CLOSED).onAdCompleted();
        pendingIn(AdState.FAILED).onAdCompleted();
        assertEquals(2, runs);
    }

    @Test
    public void adFailedRunsTheActionOnlyFromLoading() {
        // Failure while the ad is OPENED leaves the action pending; only failure while LOADING
        // runs it.
        pendingIn(AdState.OPENED).onAdFailed();
        assertEquals(0, runs);
        pendingIn(AdState.LOADING).onAdFailed();
        assertEquals(1, runs);
    }

    @Test
    public void audioReceiverTakesTheItemOfTheFirstPauseOnly() {
        // The receiver's action and extra names are empty strings, so status and item share a key.
        Intent paused = new Intent("").putExtra("", AudioPlayback.Status.Paused.name());
        AudioItem earlier = new AudioItem();
        // currentAudio and playbackPaused are static, so the test sets them explicitly before each
        // broadcast.
        InterstitialHelperBase.currentAudio = earlier;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        // With playbackPaused false, a Paused broadcast leaves the current item alone.
        assertSame(earlier, InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.playbackPaused = true;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        // With playbackPaused true, the item becomes null and the flag is cleared, so the third
        // broadcast changes nothing.
        assertNull(InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.playbackPaused);

        InterstitialHelperBase.currentAudio = earlier;
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.currentAudio);
    }
}
