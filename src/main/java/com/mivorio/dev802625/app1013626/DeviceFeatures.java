/*
 * Static device checks callable from anywhere; the one shown returns a constant and needs no
 * Context or system call.
 */
package com.mivorio.dev802625.app1013626;

/**
 * Device checks that need no Context.
 */
public final class DeviceFeatures {

    /**
     * No device is known here to lack wallpaper support, so setting a wallpaper is always offered.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
