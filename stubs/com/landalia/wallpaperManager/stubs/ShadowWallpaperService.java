/*
 * Stand-in, not Android's code: the parts of Android's wallpaper service that Robolectric's
 * ShadowWallpaperManager leaves out. It keeps the size hint, the scroll steps and offsets, and
 * a loaded copy of the system wallpaper for getDrawable(), as the service would. Registered for
 * every run by shadows= in src/test/resources/robolectric.properties, and reset between tests
 * through its Provider.
 */
package com.landalia.wallpaperManager.stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class ShadowWallpaperService extends ShadowWallpaperManager
{
	// The hint is suggested from another thread, so it is kept where every thread sees it.
	private static volatile int desiredWidth = 0;
	private static volatile int desiredHeight = 0;

	public static volatile float xStep, yStep, xOffset, yOffset;

	private static Drawable loadedWallpaper = null;

	@Implementation
	protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight)
	{
		desiredWidth = minimumWidth;
		desiredHeight = minimumHeight;
	}

	@Implementation
	protected int getDesiredMinimumWidth()
	{
		return desiredWidth;
	}

	@Implementation
	protected int getDesiredMinimumHeight()
	{
		return desiredHeight;
	}

	@Implementation
	protected void setWallpaperOffsetSteps(float xStep, float yStep)
	{
		ShadowWallpaperService.xStep = xStep;
		ShadowWallpaperService.yStep = yStep;
	}

	@Implementation
	protected void setWallpaperOffsets(IBinder windowToken, float xOffset, float yOffset)
	{
		ShadowWallpaperService.xOffset = xOffset;
		ShadowWallpaperService.yOffset = yOffset;
	}

	@Implementation
	protected Drawable getDrawable()
	{
		if (loadedWallpaper == null)
		{
			Bitmap wallpaper = getBitmap(WallpaperManager.FLAG_SYSTEM);
			if (wallpaper != null)
			{
				loadedWallpaper = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
						wallpaper.copy(wallpaper.getConfig(), false));
			}
		}
		return loadedWallpaper;
	}

	@Implementation
	protected void forgetLoadedWallpaper()
	{
		loadedWallpaper = null;
	}

	@Resetter
	public static void reset()
	{
		desiredWidth = 0;
		desiredHeight = 0;
		xStep = yStep = xOffset = yOffset = 0;
		loadedWallpaper = null;
	}

	/* Robolectric calls resetters through the ShadowProviders that META-INF/services names. */
	public static class Provider implements ShadowProvider
	{
		@Override
		public void reset(ClassTracker classTracker)
		{
			ShadowWallpaperService.reset();
		}

		@Override
		public String[] getProvidedPackageNames()
		{
			return new String[0];
		}

		@Override
		public Collection<Map.Entry<String, String>> getShadows()
		{
			return Collections.emptyList();
		}
	}
}
