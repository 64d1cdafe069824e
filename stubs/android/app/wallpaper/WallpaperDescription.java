/*
 * Stand-in, not Android's class: an empty android.app.wallpaper.WallpaperDescription.
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its signatures,
 * and SDK 35 lacks it, so WallpaperManager.getInstance fails without it.
 */
package android.app.wallpaper;

public class WallpaperDescription
{
}
