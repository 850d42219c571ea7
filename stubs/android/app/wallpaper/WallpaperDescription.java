/*
 * Stand-in: an empty class of this API 36 name. Robolectric 4.18.1's WallpaperManager shadow names it,
 * and android-all 15 (SDK 35) lacks it, so without it WallpaperManager throws NoClassDefFoundError
 * under Robolectric.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
