/*
 * Exercises WallpaperManagerBase under Robolectric against WallpaperManager and its shadow,
 * checking the image it sets, the minimum-size hint it suggests and the scroll steps and offsets
 * it passes on. Each test starts from a new singleton and the static switches set in setUp, flips
 * switches as it goes, drives one entry point and reads results back. hint() waits for the
 * library's background threads before reading the hint, wallpaperSize() reads the stored system
 * bitmap, png() builds image streams and setLive() makes the shadow report a live wallpaper.
 * Expected sizes follow from the 320 x 470 screen.
 */
package com.landalia.wallpaperManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;

import com.landalia.wallpaperManager.stubs.ShadowWallpaperService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

/* Robolectric's default screen is 320 x 470 px. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperManagerBaseTest
{
	private Context context;
	private WallpaperManager wpm;
	private WallpaperManagerBase base;

	@Before
	public void setUp()
	{
		// Clears the cached singleton so getInstance builds a new instance for this test's
		// application instead of returning one made in an earlier test.
		ReflectionHelpers.setStaticField(WallpaperManagerBase.class, "mInstance", null);
		// The switches are static and outlive a test, so each is put back to the starting state
		// the tests below assume.
		WallpaperManagerBase.set_disableSetWallpaperDimensions(false);
		WallpaperManagerBase.set_onstartChangeWallpaperSetDim(true);
		WallpaperManagerBase.set_disableMoveWallpaper(false);
		WallpaperManagerBase.set_whenChangeThemeOutofmemory(false);
		WallpaperManagerBase.set_enableSetWallpaperDimBeforeSetWallpaper(false);
		WallpaperManagerBase.set_MTKSetWallpaperSize(false);
		context = RuntimeEnvironment.getApplication();
		wpm = WallpaperManager.getInstance(context);
		base = WallpaperManagerBase.getInstance(context);
	}

	/* The hint is suggested on threads that the library starts: waits for them, then reads it. */
	private String hint() throws InterruptedException
	{
		// Joins every thread named setWallpaperDimension, waiting at most 5 seconds for each, so a
		// hint suggested in the background is in place before it is read.
		for (Thread t : Thread.getAllStackTraces().keySet())
		{
			if (t.getName().equals("setWallpaperDimension"))
			{
				t.join(5000);
			}
		}
		// Formats as width x height, e.g. 640x470; 0x0 means nothing was suggested since the
		// shadow's reset.
		return wpm.getDesiredMinimumWidth() + "x" + wpm.getDesiredMinimumHeight();
	}

	private String wallpaperSize()
	{
		// The bitmap the shadow stored for the system wallpaper, or null when no image was set, as
		// after a refused call.
		Bitmap b = shadowOf(wpm).getBitmap(WallpaperManager.FLAG_SYSTEM);
		return b == null ? null : b.getWidth() + "x" + b.getHeight();
	}

	private static InputStream png(int w, int h) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image of the given size encoded as PNG, so the library decodes real image
		// bytes; each call returns a new stream.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private void setLive()
	{
		// Putting a WallpaperInfo in the shadow's static field makes it report a live wallpaper.
		ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo",
				Shadow.newInstanceOf(WallpaperInfo.class));
	}

	@Test
	public void getInstanceKeepsOneInstanceAndStartHintsDoubleScreen() throws Exception
	{
		assertSame(base, WallpaperManagerBase.getInstance(context));
		base.setWallpaperDimensionOnStart();
		// 640 is twice the 320 px screen width, at the screen height of 470.
		assertEquals("640x470", hint());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeMeasuresShortSideAsWidthAndStartHintsNothing() throws Exception
	{
		// In landscape the start hint stays unset, while a 200 x 300 bitmap gives 320x470, with
		// the shorter side, 320, as the width.
		base.setWallpaperDimensionOnStart();
		assertEquals("0x0", hint());
		base.setWallpaperAndDimensionByBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), false);
		assertEquals("320x470", hint());
	}

	@Test
	public void curWallpaperIsLiveAndLiveWallpaperGetsNoStartHint() throws Exception
	{
		// With no WallpaperInfo the wallpaper counts as static; once it is live, the start hint is
		// skipped and stays 0x0.
		assertFalse(base.curWallpaperIsLive());
		setLive();
		assertTrue(base.curWallpaperIsLive());
		base.setWallpaperDimensionOnStart();
		assertEquals("0x0", hint());
	}

	@Test
	public void startHintFollowsDesiredSizeAndSwitches() throws Exception
	{
		// A desired size already suggested, 470x470, is kept as the start hint rather than
		// replaced by the double-width size.
		wpm.suggestDesiredDimensions(470, 470);
		base.setWallpaperDimensionOnStart();
		assertEquals("470x470", hint());

		// With this switch the start hint is one screen, 320x470.
		WallpaperManagerBase.set_MTKSetWallpaperSize(true);
		base.setWallpaperDimensionOnStart();
		assertEquals("320x470", hint());

		wpm.suggestDesiredDimensions(100, 100);
		// With moving disabled a suggested 100x100 is replaced by one screen as well.
		WallpaperManagerBase.set_disableMoveWallpaper(true);
		base.setWallpaperDimensionOnStart();
		assertEquals("320x470", hint());

		wpm.suggestDesiredDimensions(100, 100);
		// Turning off either switch leaves the suggested 100x100 as it was.
		WallpaperManagerBase.set_onstartChangeWallpaperSetDim(false);
		base.setWallpaperDimensionOnStart();
		WallpaperManagerBase.set_onstartChangeWallpaperSetDim(true);
		WallpaperManagerBase.set_disableSetWallpaperDimensions(true);
		base.setWallpaperDimensionOnStart();
		assertEquals("100x100", hint());
	}

	@Test
	public void setWallpaperAndDimensionSetsImageAndHintsItsSize() throws Exception
	{
		// A 200 x 300 image is narrower than the screen, so the hint is the screen size.
		assertTrue(base.setWallpaperAndDimension(png(200, 300), png(200, 300)));
		assertEquals("200x300", wallpaperSize());
		assertEquals("320x470", hint());

		// With this switch on, a 1000 x 600 image is hinted at its own width, 1000, with the
		// screen height, 470.
		WallpaperManagerBase.set_enableSetWallpaperDimBeforeSetWallpaper(true);
		assertTrue(base.setWallpaperAndDimension(png(1000, 600), png(1000, 600)));
		assertEquals("1000x600", wallpaperSize());
		assertEquals("1000x470", hint());
	}

	@Test
	public void setWallpaperAndDimensionRefusesNullAndHonoursSwitches() throws Exception
	{
		// A null image stream returns false and stores no image.
		assertFalse(base.setWallpaperAndDimension(null, png(200, 300)));
		assertNull(wallpaperSize());

		// With dimensions disabled the image is still set but no hint is suggested.
		WallpaperManagerBase.set_disableSetWallpaperDimensions(true);
		assertTrue(base.setWallpaperAndDimension(png(200, 300), png(200, 300)));
		assertEquals("200x300", wallpaperSize());
		assertEquals("0x0", hint());

		WallpaperManagerBase.set_disableSetWallpaperDimensions(false);
		// With moving disabled even a 1000 px wide image is hinted at one screen.
		WallpaperManagerBase.set_disableMoveWallpaper(true);
		assertTrue(base.setWallpaperAndDimension(png(1000, 600), png(1000, 600)));
		assertEquals("320x470", hint());
	}

	@Test
	public void outOfMemorySwitchDownsamplesWideImages() throws Exception
	{
		// With the out-of-memory switch on, a 3000 x 2000 image is stored at 375 x 250, an eighth
		// on each side, and the hint keeps its 3:2 ratio at the screen height: 470 x 1.5 = 705.
		WallpaperManagerBase.set_whenChangeThemeOutofmemory(true);
		assertTrue(base.setWallpaperAndDimension(png(3000, 2000), png(3000, 2000)));
		assertEquals("375x250", wallpaperSize());
		assertEquals("705x470", hint());

		// A 600 x 300 image is stored whole, and its 2:1 ratio at the screen height gives 940x470.
		WallpaperManagerBase.set_enableSetWallpaperDimBeforeSetWallpaper(true);
		assertTrue(base.setWallpaperAndDimension(png(600, 300), png(600, 300)));
		assertEquals("600x300", wallpaperSize());
		assertEquals("940x470", hint());
	}

	/* Memory runs out when the buffered image is decoded, as on a small device. */
	@Implements(BitmapFactory.class)
	public static class ShadowOutOfMemoryBitmapFactory extends ShadowBitmapFactory
	{
		/**
		 * Lets bounds-only decodes through so the image is still measured, and throws on any
		 * decode that would build pixels.
		 */
		@Implementation
		protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts)
		{
			if (!opts.inJustDecodeBounds)
			{
				throw new OutOfMemoryError();
			}
			return ShadowBitmapFactory.decodeByteArray(data, offset, length, opts);
		}
	}

	/* A file stream, as Robolectric's decoder rewinds a ByteArrayInputStream. */
	@Test
	@Config(shadows = ShadowOutOfMemoryBitmapFactory.class)
	public void outOfMemorySwitchSetsTheWholeStreamWhenDecodingRunsOutOfMemory() throws Exception
	{
		// Two separate streams are opened on the temporary file, one for each argument.
		File file = File.createTempFile("wallpaper", ".png");
		file.deleteOnExit();
		ImageIO.write(new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB), "png", file);
		WallpaperManagerBase.set_whenChangeThemeOutofmemory(true);
		// Decoding runs out of memory, yet the call returns true, stores the full 1000 x 600 image
		// and hints the image width with the screen height.
		assertTrue(base.setWallpaperAndDimension(new FileInputStream(file), new FileInputStream(file)));
		assertEquals("1000x470", hint());
		assertEquals("1000x600", wallpaperSize());
	}

	@Test
	public void setWallpaperAndDimensionByBitmapRecyclesOnlyWhenAsked() throws Exception
	{
		// When asked, the passed bitmap is recycled once it has been set.
		Bitmap used = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
		base.setWallpaperAndDimensionByBitmap(used, true);
		assertEquals("1000x600", wallpaperSize());
		assertEquals("1000x470", hint());
		assertTrue(used.isRecycled());

		// Without the flag the caller's bitmap stays usable.
		Bitmap kept = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		base.setWallpaperAndDimensionByBitmap(kept, false);
		assertEquals("200x300", wallpaperSize());
		assertEquals("320x470", hint());
		assertFalse(kept.isRecycled());

		// Passing the bitmap recycled above leaves the previous image and hint unchanged.
		base.setWallpaperAndDimensionByBitmap(used, false);
		assertEquals("200x300", wallpaperSize());
		assertEquals("320x470", hint());
	}

	@Test
	public void readStreamReadsPastItsBuffer() throws Exception
	{
		// 3000 bytes in a repeating pattern, so a read that dropped, repeated or reordered a chunk
		// would not match.
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = (byte)i;
		}
		assertArrayEquals(data, base.readStream(new ByteArrayInputStream(data)));
	}

	@Test
	public void setWallpaperByIdSetsTheResource()
	{
		// The shadow records the resource id as the resource wallpaper.
		base.setWallpaperById(android.R.drawable.btn_default);
		assertTrue(wpm.hasResourceWallpaper(android.R.drawable.btn_default));
	}

	@Test
	public void recycleWallpaperDrawableAndForgetRecyclesTheLoadedBitmap()
	{
		// getDrawable hands out the shadow's cached copy; after the call that copy is recycled and
		// the cache cleared, so the next getDrawable loads a new, unrecycled copy.
		base.setWallpaperAndDimensionByBitmap(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888), false);
		Bitmap loaded = ((BitmapDrawable)wpm.getDrawable()).getBitmap();
		base.recycleWallpaperDrawableAndForget();
		assertTrue(loaded.isRecycled());
		Bitmap fresh = ((BitmapDrawable)wpm.getDrawable()).getBitmap();
		assertNotSame(loaded, fresh);
		assertFalse(fresh.isRecycled());
	}

	@Test
	public void updateWallpaperOffsetStepsByPages()
	{
		// A null window token leaves the steps at 0.
		base.updateWallpaperOffset(null, 5, 0.75f);
		assertEquals(0f, ShadowWallpaperService.xStep, 0f);

		// With 5 pages the step is 1 / (5 - 1) = 0.25 and the offset is passed through as given.
		base.updateWallpaperOffset(new Binder(), 5, 0.75f);
		assertEquals(0.25f, ShadowWallpaperService.xStep, 0f);
		assertEquals(0.75f, ShadowWallpaperService.xOffset, 0f);

		// With 1 page both the step and the offset come out as 0.5.
		base.updateWallpaperOffset(new Binder(), 1, 0.75f);
		assertEquals(0.5f, ShadowWallpaperService.xStep, 0f);
		assertEquals(0.5f, ShadowWallpaperService.xOffset, 0f);

		// Neither this call with offset 0 nor the next one under the switch changes anything: both
		// values stay at the 1-page call's 0.5.
		base.updateWallpaperOffset(new Binder(), 5, 0f);
		WallpaperManagerBase.set_disableMoveWallpaper(true);
		base.updateWallpaperOffset(new Binder(), 5, 0.75f);
		assertEquals(0.5f, ShadowWallpaperService.xStep, 0f);
		assertEquals(0.5f, ShadowWallpaperService.xOffset, 0f);
	}
}
