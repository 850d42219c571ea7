/*
 * Plain int codes, 0 to 3, for an interstitial's state; the tests compare getState() against them.
 */
package com.mivorio.dev802625.app1013626;

/**
 * The states of an interstitial ad.
 */
public final class AdState {
    public static final int LOADING = 0;
    public static final int OPENED = 1;
    public static final int CLOSED = 2;
    public static final int FAILED = 3;
}
