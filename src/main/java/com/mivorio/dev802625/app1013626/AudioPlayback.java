/*
 * Playback states; the tests send a state's name() string as a broadcast extra.
 */
package com.mivorio.dev802625.app1013626;

/**
 * The audio player's playback.
 */
public final class AudioPlayback {

    /** The states an audio status broadcast names. */
    public enum Status {
        Preparing, Paused, Playing, Stopped
    }
}
