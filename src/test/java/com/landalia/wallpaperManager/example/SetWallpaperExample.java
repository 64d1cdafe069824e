/*
 * Runs the library as a launcher would on one image named by the wallpaper.image system property:
 * suggests the start hint, sets the image with its hint, scrolls to halfway across five pages,
 * then prints the live flag, stored image size, hint and scroll values. Each step that suggests a
 * hint is followed by awaitHint, since the hint is written on the library's own threads and could
 * otherwise be read before it is set.
 */
package com.landalia.wallpaperManager.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Binder;

import com.landalia.wallpaperManager.WallpaperManagerBase;
import com.landalia.wallpaperManager.stubs.ShadowWallpaperService;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * A launcher's use of the library, run under Robolectric with the stand-ins of stubs/:
 * mvn -B -q test -Dtest=SetWallpaperExample -Dwallpaper.image=PATH
 */
@RunWith(RobolectricTestRunner.class)
public class SetWallpaperExample
{
	/* The size hint is suggested on the library's own threads: waits for them. */
	private static void awaitHint() throws InterruptedException
	{
		// Joins each thread named setWallpaperDimension, at most 5 seconds apiece.
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (t.getName().equals("setWallpaperDimension"))
			{
				t.join(5000);
			}
		}
	}

	@Test
	public void run() throws Exception
	{
		String image = System.getProperty("wallpaper.image");
		// An unset or empty property prints usage and returns without failing, so a plain test run
		// still passes.
		if (image == null || image.isEmpty())
		{
			System.out.println("Run: mvn -B -q test -Dtest=SetWallpaperExample -Dwallpaper.image=PATH (a PNG or JPEG)");
			return;
		}
		File file = new File(image).getAbsoluteFile();
		Context context = RuntimeEnvironment.getApplication();
		WallpaperManagerBase wallpaper = WallpaperManagerBase.getInstance(context);

		wallpaper.setWallpaperDimensionOnStart();
		awaitHint();
		// Two streams on the same file, one for each argument.
		wallpaper.setWallpaperAndDimension(new FileInputStream(file), new FileInputStream(file));
		awaitHint();
		wallpaper.updateWallpaperOffset(new Binder(), 5, 0.5f);

		WallpaperManager wpm = WallpaperManager.getInstance(context);
		Bitmap set = shadowOf(wpm).getBitmap(WallpaperManager.FLAG_SYSTEM);
		System.out.println("live wallpaper: " + wallpaper.curWallpaperIsLive());
		System.out.println("wallpaper image: " + (set == null ? "none" : set.getWidth() + " x " + set.getHeight()));
		System.out.println("size hint: " + wpm.getDesiredMinimumWidth() + " x " + wpm.getDesiredMinimumHeight());
		System.out.println("scroll step: " + ShadowWallpaperService.xStep + ", offset: " + ShadowWallpaperService.xOffset);
	}
}
