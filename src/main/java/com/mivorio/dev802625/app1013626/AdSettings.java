/*
 * Banner placement choices; CONTENT is the only value defined.
 */
package com.mivorio.dev802625.app1013626;

/**
 * Ad settings.
 */
public final class AdSettings {

    /** Where a banner ad stands. */
    public enum Placement {
        CONTENT
    }
}
