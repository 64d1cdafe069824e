/*
 * Wraps the platform WallpaperManager in one shared instance that sets static wallpapers from
 * streams, bitmaps or resources and suggests wallpaper dimensions sized to the screen. Static
 * flags, changed through the paired setters, decide whether dimensions are suggested at all,
 * whether one screen or a scaled width is used, whether dimensions are suggested before or after
 * the image is set, and whether a stream is first decoded into a downsampled bitmap. The
 * constructor records the short screen side as deviceWidth and the long side as deviceHeight, and
 * every size computed here uses those two values. Dimension suggestions run on a new thread, and
 * only when they differ from the current desired size. updateWallpaperOffset positions the
 * wallpaper for a paged home screen.
 */
package com.landalia.wallpaperManager;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class WallpaperManagerBase
{
	private static final String TAG = "WallpaperManagerBase";

	/**
	 * Created lazily by getInstance; the context passed on the first call is the one kept for all
	 * later calls.
	 */
	private static WallpaperManagerBase mInstance = null;
	private static Context mContext = null;
	private WallpaperManager mWallpaperManager = null;

	private int deviceWidth = 0; /* Screen width (in pixels) */
	private int deviceHeight = 0; /* Screen height (in pixels) */

	/* Wallpaper width in screen widths when a double-screen wallpaper is used */
	private static final float WALLPAPER_SCREENS_SPAN = 2f;

	/**
	 * These flags are static and read again on every call, so changing them through the setters
	 * affects later calls on the existing instance; the constructor only logs their values.
	 */
	private static boolean disable_set_wallpaper_dimensions = false;
	private static boolean onstart_change_wallpaper_setDim = true;
	private static boolean disable_move_wallpaper = false;
	/**
	 * When true, setWallpaperAndDimension buffers and decodes the stream itself, downsampling
	 * images wider than two screens, and falls back to the raw stream if decoding yields nothing.
	 */
	private static boolean when_change_theme_outofmemory = false;
	private static boolean enable_set_wallpaperDim_before_set_wallpaper = false; // set wallpaperDimension before setWallPaper function
    /**
     * Only read by setWallpaperDimensionOnStart: when the desired size is a square with the long
     * screen side, the single-screen size is suggested instead.
     */
    private static boolean MTK_setWallpaperSize = false;

	public static void set_disableSetWallpaperDimensions(boolean disableSetWallpaperDimensions)
	{
		disable_set_wallpaper_dimensions = disableSetWallpaperDimensions;
	}

	public static boolean get_disableSetWallpaperDimensions()
	{
		return disable_set_wallpaper_dimensions;
	}

	public static void set_onstartChangeWallpaperSetDim(boolean onstartChangeWallpaperSetDim)
	{
		onstart_change_wallpaper_setDim = onstartChangeWallpaperSetDim;
	}

	public static boolean get_onstartChangeWallpaperSetDim()
	{
		return onstart_change_wallpaper_setDim;
	}

	public static void set_disableMoveWallpaper(boolean disableMoveWallpaper)
	{
		disable_move_wallpaper = disableMoveWallpaper;
	}

	public static boolean get_disableMoveWallpaper()
	{
		return disable_move_wallpaper;
	}

	public static void set_whenChangeThemeOutofmemory(boolean whenChangeThemeOutofmemory)
	{
		when_change_theme_outofmemory = whenChangeThemeOutofmemory;
	}

	public static boolean get_whenChangeThemeOutofmemory()
	{
		return when_change_theme_outofmemory;
	}

	public static void set_enableSetWallpaperDimBeforeSetWallpaper(boolean enableSetWallpaperDimBeforeSetWallpaper)
	{
		enable_set_wallpaperDim_before_set_wallpaper = enableSetWallpaperDimBeforeSetWallpaper;
	}

	public static boolean get_enableSetWallpaperDimBeforeSetWallpaper()
	{
		return enable_set_wallpaperDim_before_set_wallpaper;
	}

	public static void set_MTKSetWallpaperSize(boolean MTKSetWallpaperSize)
	{
		MTK_setWallpaperSize = MTKSetWallpaperSize;
	}

	public static boolean get_MTKSetWallpaperSize()
	{
		return MTK_setWallpaperSize;
	}

	private WallpaperManagerBase(Context context)
	{
		mInstance = this;
		mContext = context;
		mWallpaperManager = WallpaperManager.getInstance(mContext);

		// Get screen device width
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics is found by reflection; if the lookup or call throws, the resource
		// display metrics are used instead, which may report a smaller area than the real display.
		try
		{
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);

			// deviceWidth is always minimum value
			deviceWidth = Math.min(dm.widthPixels, dm.heightPixels);
			deviceHeight = Math.max(dm.widthPixels, dm.heightPixels);

		} catch (Exception e)
		{
			e.printStackTrace();
			Resources res = mContext.getResources();
			// The fallback is normalised the same way, so deviceWidth is the short side even when
			// the device is in landscape.
			deviceWidth = Math.min(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
			deviceHeight = Math.max(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
		}

		Log.v(TAG, "checkConfig deviceWidth:" + deviceWidth + " deviceHeight:" + deviceHeight
				+ " disable_set_wallpaper_dimensions:" + disable_set_wallpaper_dimensions
				+ " onstart_change_wallpaper_setDim:" + onstart_change_wallpaper_setDim
				+ " disable_move_wallpaper:" + disable_move_wallpaper
				+ " when_change_theme_outofmemory:" + when_change_theme_outofmemory
				+ " enable_set_wallpaperDim_before_set_wallpaper:" + enable_set_wallpaperDim_before_set_wallpaper
                + " MTK_setWallpaperSize:" + MTK_setWallpaperSize);
	}

	// Singleton to avoid multiple exist instance
	public static WallpaperManagerBase getInstance(Context context)
	{
		// Later calls return the existing instance and ignore their context argument.
		if (mInstance == null)
		{
			mInstance = new WallpaperManagerBase(context);
		}
		return mInstance;
	}

	public boolean curWallpaperIsLive()
	{
		// A non-null WallpaperInfo means a live wallpaper service is active.
		boolean isLive = mWallpaperManager.getWallpaperInfo() != null;
		Log.v(TAG, "curWallpaperIsLive:" + isLive);
		return isLive;
	}

	/*
	 * Adjusts the wallpaper dimensions for a static wallpaper in portrait orientation.
	 */
	public void setWallpaperDimensionOnStart()
	{
		Log.v(TAG, "setWallpaperDimensionOnStart()");

		// Returns without suggesting anything when either flag turns this off, or when a live
		// wallpaper is active, since the sizes below only concern static images.
		if (onstart_change_wallpaper_setDim == false)
		{
			return;
		}

		if (disable_set_wallpaper_dimensions == true)
		{
			return;
		}

		if(mWallpaperManager.getWallpaperInfo() != null)
		{
			Log.v(TAG, "Dynamic wallpaper");
            return;
		}
		Log.v(TAG, "Static wallpaper");

		Log.v(TAG, "setWallpaperDimensionOnStart device w:" + deviceWidth + " h:" + deviceHeight);
		// The current desired size decides below whether it already covers the screen.
		int desiredWidth = mWallpaperManager.getDesiredMinimumWidth();
		int desiredHeight = mWallpaperManager.getDesiredMinimumHeight();
		Log.v(TAG, "setWallpaperDimensionOnStart getDesired w:" + desiredWidth + " h:" + desiredHeight);

		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.v(TAG, "setWallpaperDimensionOnStart ORIENTATION_LANDSCAPE");
			/* Landscape: leave the wallpaper dimensions unchanged */
		} else
		{
			if (disable_move_wallpaper == true)
			{
				setWallpaperDimensionSingleScreen();
			} else
			{
				// With deviceWidth 1080 and deviceHeight 1920, a desired size of 1920x1920 with
				// the MTK flag on is replaced by 1080x1920.
				if ((MTK_setWallpaperSize == true) &&
						(desiredWidth == deviceHeight) &&
						(desiredHeight == deviceHeight))
				{
					setWallpaperDimensionSingleScreen();
				}
				else if ((desiredWidth >= deviceWidth)
						&& (desiredHeight >= deviceHeight))
				{
					Log.v(TAG, "setWallpaperDimensionOnStart FullScreen and do Nothing");
				} else
				{
					/* Wallpaper smaller than the screen: set it to double screen size */
					int w = (int)(deviceWidth * WALLPAPER_SCREENS_SPAN);
					int h = deviceHeight;

					Log.v(TAG, "setWallpaperDimensionOnStart set DoubleScreen");
					setWallpaperDimension(w, h);
				}
			}
		}
	}

	/* Sets the wallpaper from a stream; newIs is used to read the image size */
	public boolean setWallpaperAndDimension(InputStream is, InputStream newIs)
	{
		Log.v(TAG, "setWallpaperAndDimension()");
		// "is" is the stream that gets set, while newIs must be a second stream over the same
		// image, because reading its bounds consumes it; both are closed in the finally block on
		// every return after this check.
		if ((is == null) || (newIs == null))
		{
			Log.e(TAG, "(is||newIs)==null!");
			return false;
		}
		boolean ret = true;
		try
		{
			Bitmap scaleBmp = null;
			// With this flag on, the whole stream is read into memory and decoded, possibly
			// downsampled, before anything is set. If that fails, the stream is set from its start.
			if (when_change_theme_outofmemory == true)
			{
				is = new BufferedInputStream(is);
				// The mark limit lets BufferedInputStream keep every byte read, so reset can
				// return to the start after getScaleBitmapByStream has read the stream to its end.
				is.mark(Integer.MAX_VALUE);
				scaleBmp = getScaleBitmapByStream(is);
				if (scaleBmp == null)
				{
					// Decoding failed or returned null, so the stream is rewound and set unchanged
					// by the stream branch below.
					is.reset();
				}
			}

			// Both branches follow the same pattern; only the source of the image size differs.
			if (scaleBmp != null)
			{
				/* Set wallpaper by bitmap data */

				if (disable_set_wallpaper_dimensions == false)
				{
					// This flag only chooses whether dimensions are suggested before or after the
					// image is set; the suggestion itself runs on another thread, so it may still
					// finish after setBitmap.
					if (enable_set_wallpaperDim_before_set_wallpaper == true)
					{
						if (disable_move_wallpaper == true)
						{
							setWallpaperDimensionSingleScreen();
						}
						else
						{
							// Uses the decoded bitmap's size, which is already downsampled if the
							// image was wide.
							setWallpaperDimensionByBitmap(scaleBmp);
						}
						mWallpaperManager.setBitmap(scaleBmp);
					}
					else
					{
						mWallpaperManager.setBitmap(scaleBmp);
						if (disable_move_wallpaper == true)
						{
							setWallpaperDimensionSingleScreen();
						}
						else
						{
							setWallpaperDimensionByBitmap(scaleBmp);
						}
					}
				}
				else
				{
					mWallpaperManager.setBitmap(scaleBmp);
				}

				// The decoded bitmap is created and owned by this method, so it is recycled once
				// the manager has been given it.
				if (!scaleBmp.isRecycled())
				{
					scaleBmp.recycle();
					scaleBmp = null;
				}
			}
			else
			{
				/* Set wallpaper by stream data */
				if (disable_set_wallpaper_dimensions == false)
				{
					if (enable_set_wallpaperDim_before_set_wallpaper == true)
					{
						if (disable_move_wallpaper == true)
						{
							setWallpaperDimensionSingleScreen();
						}
						else
						{
							// The size comes from newIs so that is stays unread until setStream.
							setWallpaperDimensionByStream(newIs);
						}
						mWallpaperManager.setStream(is);
					}
					else
					{
						mWallpaperManager.setStream(is);
						if (disable_move_wallpaper == true)
						{
							setWallpaperDimensionSingleScreen();
						}
						else
						{
							setWallpaperDimensionByStream(newIs);
						}
					}
				}
				else
				{
					mWallpaperManager.setStream(is);
				}
			}
		} catch (IOException e)
		{
			// Only IOException is turned into false; other exceptions propagate after the finally
			// block has closed both streams.
			ret = false;
			e.printStackTrace();
		} finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (newIs != null)
			{
				try
				{
					newIs.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	// Set wallpaper by bitmap data
	public boolean setWallpaperAndDimensionByBitmap(Bitmap bitmap, boolean needRecycle)
	{
		Log.v(TAG, "setWallpaperAndDimensionByBitmap()");
		// Null or recycled bitmaps are rejected before the wallpaper is touched.
		if (bitmap == null)
		{
			Log.e(TAG, "bitmap==null!");
			return false;
		}
		if (bitmap.isRecycled())
		{
			Log.e(TAG, "bitmap recycled!");
			return false;
		}
		boolean ret = true;
		try
		{
			/* Set wallpaper by bitmap data */

			if (disable_set_wallpaper_dimensions == false)
			{
				if (enable_set_wallpaperDim_before_set_wallpaper == true)
				{
					if (disable_move_wallpaper == true)
					{
						setWallpaperDimensionSingleScreen();
					}
					else
					{
						setWallpaperDimensionByBitmap(bitmap);
					}
					mWallpaperManager.setBitmap(bitmap);
				}
				else
				{
					mWallpaperManager.setBitmap(bitmap);
					if (disable_move_wallpaper == true)
					{
						setWallpaperDimensionSingleScreen();
					}
					else
					{
						setWallpaperDimensionByBitmap(bitmap);
					}
				}
			}
			else
			{
				mWallpaperManager.setBitmap(bitmap);
			}


		} catch (IOException e)
		{
			ret = false;
			e.printStackTrace();
		}

		// The caller's bitmap is recycled when asked, even if setting it failed; clearing the
		// parameter only clears the local reference.
		if (needRecycle == true)
		{
			if (!bitmap.isRecycled())
			{
				bitmap.recycle();
				bitmap = null;
			}
		}
		return ret;
	}

	private Bitmap getScaleBitmapByStream(InputStream is)
	{
		if (is == null)
		{
			return null;
		}

		// The whole image is held in memory as bytes so it can be decoded twice: once for bounds,
		// once for pixels.
		byte[] inputData = readStream(is);
		if (inputData == null)
		{
			return null;
		}

		// Get image size
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);

		// Downsample images wider than two screens
		int wallpaperWidth = options.outWidth;
		// Example: a 4320x3840 image on a 1080x1920 screen gives minSideLength 2160 and
		// maxNumOfPixels 4147200, which yields a sample size of 2 and a 2160x1920 bitmap.
		if (wallpaperWidth > (deviceWidth * 2))
		{
			final int minSideLength = deviceWidth * 2;
			final int maxNumOfPixels = (deviceWidth * 2) * deviceHeight;
			options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
		}
		else
		{
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		options.inPurgeable = true;

		try
		{
			// Returns null for data BitmapFactory cannot decode, and also when decoding runs out
			// of memory, which lets the caller fall back to setting the stream.
			return BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);
		} catch (OutOfMemoryError oomE)
		{

		}
		return null;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks; returns null if a read throws before the
	 * bytes are collected, and does not close the input stream.
	 */
	public byte[] readStream(InputStream is)
    {
        int len = -1;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = null;
        byte[] data = null;
        try
        {
            outStream = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, len);
            }
            data = outStream.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                outStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }

	/**
	 * Rounds the initial factor up to a power of two when it is at most 8, otherwise up to a
	 * multiple of 8; for example 3 becomes 4 and 10 becomes 16.
	 */
	private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8)
		{
			roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
		} else
		{
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;

	}

	private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels;
		// upperBound is the largest factor that keeps both sides at least minSideLength; -1
		// disables either limit.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the two limits conflict, the pixel limit wins; in the 4320x3840 example lowerBound
		// is 2 and upperBound is 1, so 2 is returned.
		if (upperBound < lowerBound)
		{
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1))
		{
			return 1;
		} else if (minSideLength == -1)
		{
			return lowerBound;
		} else
		{
			// With both limits given and compatible, the largest factor that still keeps the
			// minimum side is chosen.
			return upperBound;
		}
	}

	private void setWallpaperDimensionByBitmap(Bitmap bitmap)
	{
		Log.v(TAG, "setWallpaperDimensionByBitmap()");

		if (bitmap == null)
		{
			Log.e(TAG, "bitmap==null!");
			return;
		}
		if (bitmap.isRecycled())
		{
			Log.e(TAG, "bitmap recycled!");
			return;
		}

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		setWallpaperDimensionByBitmapWH(bitmapWidth, bitmapHeight);
	}

	private void setWallpaperDimensionByStream(InputStream is)
	{
		Log.v(TAG, "setWallpaperDimensionByStream()");

		if (is == null)
		{
			Log.e(TAG, "InputStream==null!");
			return;
		}

		// Get image size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the image header is decoded and no pixels are
		// allocated; the stream is left partly read.
		BitmapFactory.decodeStream(is, null, options);

		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;

		setWallpaperDimensionByBitmapWH(bitmapWidth, bitmapHeight);
	}

	private void setWallpaperDimensionByBitmapWH(int bitmapWidth, int bitmapHeight)
	{
		Log.v(TAG, "setWallpaperDimensionByBitmapWH wallpaper w:" + bitmapWidth + " h:" + bitmapHeight);

		if (disable_move_wallpaper == true)
		{
			setWallpaperDimensionSingleScreen();
		} else
		{
			/**
			 * Scale the bitmap size so that it covers at least the full screen;
			 * the height is always the screen height.
			 */

			// Scale only
			float f = 1;
			// Scales the image so that it covers the screen: 720x1280 on 1080x1920 gives f 1.5 and
			// a 1080x1920 suggestion, while 2160x1000 gives f 1.92 and a width of 4147.
			if (bitmapWidth < deviceWidth)
			{
				f = (float)deviceWidth / bitmapWidth;
			}
			if ((bitmapHeight * f) < deviceHeight)
			{
				f = (float)deviceHeight / bitmapHeight;
			}

			int w = (int)(bitmapWidth * f);
			// The height is always the screen height, and the width keeps the image's aspect ratio
			// at that scale.
			int h = deviceHeight;

			setWallpaperDimension(w, h);
		}
	}

	private void setWallpaperDimensionSingleScreen()
	{
		Log.v(TAG, "setWallpaperDimensionSingleScreen");

		setWallpaperDimension(deviceWidth, deviceHeight);
	}

	private void setWallpaperDimension(int minimumWidth, int minimumHeight)
	{
		setWallpaperDimension(mWallpaperManager, minimumWidth, minimumHeight);
	}

	private void setWallpaperDimension(final WallpaperManager wpm, final int minimumWidth, final int minimumHeight)
	{
		Log.v(TAG, "setWallpaperDimension");

		if (wpm != null)
		{
			int desiredWidth = wpm.getDesiredMinimumWidth();
			int desiredHeight = wpm.getDesiredMinimumHeight();
			Log.v(TAG, "setWallpaperDimension getDesired w:" + desiredWidth + " h:" + desiredHeight);
			Log.v(TAG, "setWallpaperDimension setDimension w:" + minimumWidth + " h:" + minimumHeight);
			// Skips the call when the desired size already matches, which also avoids starting a
			// thread.
			if ((minimumWidth != desiredWidth) || (minimumHeight != desiredHeight))
			{
				// suggestDesiredDimensions runs on a new thread and the caller does not wait for
				// it.
				new Thread("setWallpaperDimension")
				{
					@Override
					public void run()
					{
						wpm.suggestDesiredDimensions(minimumWidth, minimumHeight);
					}
				}.start();
			}
		}
		else
		{
			Log.e(TAG, "setWallpaperDimension WallpaperManager==null!");
		}
	}

	/* Set wallpaper from a resource */
	public boolean setWallpaperById(int resid)
	{
		try
		{
			// IOException from setResource is reported as false.
			mWallpaperManager.setResource(resid);
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void recycleWallpaperDrawableAndForget()
	{
		// Recycles the bitmap behind the currently loaded wallpaper drawable, then
		// forgetLoadedWallpaper drops the manager's cached copy so a later getDrawable loads it
		// again.
		Drawable drawable = mWallpaperManager.getDrawable();
		if(drawable != null)
		{
			Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
			if(bmp != null)
			{
				bmp.recycle();
			}
		}
		mWallpaperManager.forgetLoadedWallpaper();
	}

	public void updateWallpaperOffset(IBinder windowToken, int pageNum, float xOffset)
	{
		if (windowToken == null) {
			return;
		}

		if (disable_move_wallpaper == true)
		{
			// Steps of 2 * 0.25 = 0.5 give three positions, and 0.5 keeps the wallpaper centred
			// whatever page is shown.
			mWallpaperManager.setWallpaperOffsetSteps(WallpaperManagerBase.WALLPAPER_SCREENS_SPAN * 0.25f, 0);
			mWallpaperManager.setWallpaperOffsets(windowToken, 0.5f, 0);
		}
		else
		{
			if (pageNum == 1)
			{
				/* Only one page, center the wallpaper */
				mWallpaperManager.setWallpaperOffsetSteps(WallpaperManagerBase.WALLPAPER_SCREENS_SPAN * 0.25f, 0);
				mWallpaperManager.setWallpaperOffsets(windowToken, 0.5f, 0);
			}
			else
			{
				// With 5 pages the step is 0.25; the caller's xOffset, normally from 0 to 1,
				// selects the position, and the vertical offset stays 0.
				mWallpaperManager.setWallpaperOffsetSteps(1.0f / (pageNum - 1), 0);
				mWallpaperManager.setWallpaperOffsets(windowToken, xOffset, 0);
			}
		}
	}
}
