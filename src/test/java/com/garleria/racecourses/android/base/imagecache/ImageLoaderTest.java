/*
 * Robolectric tests, run with native graphics so decoded bitmaps have real sizes, that call
 * ImageLoader.DisplayImage on fresh ImageViews. They check what each view shows before and after
 * TestSupport.settle, and how many files end up in the app's cache directory. Each test builds its
 * own loader, yet a second loader instance is expected to hand back the very same Bitmap, so the
 * memory cache outlives any one loader. The cases are the placeholder, the size asked for, a view
 * reused for a newer URL, and null, empty or failing URLs.
 */
package com.garleria.racecourses.android.base.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** ImageLoader against the stand-in's placeholder images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	private Context context;
	private ImageLoader loader;

	@Before
	public void setUp() {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		loader = new ImageLoader(context);
	}

	/**
	 * Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw.
	 */
	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * Counts the entries at the top of the cache directory, so each image written to disk adds
	 * one.
	 */
	private int cachedFiles() {
		return context.getCacheDir().list().length;
	}

	@Test
	public void anImageIsFetchedOnceThenKeptInMemoryAndOnDisk() {
		ImageView view = new ImageView(context);
		loader.DisplayImage("http://content.example/uploads/a.jpg", view, 70);
		// Straight after the call the view holds the placeholder, and the shadow reports the
		// resource id it was built from.
		assertEquals(R.drawable.loading, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
		TestSupport.settle();
		assertEquals(64, bitmap(view).getWidth());
		assertEquals(1, cachedFiles());

		// another screen's loader shows it at once from memory
		ImageView other = new ImageView(context);
		new ImageLoader(context).DisplayImage("http://content.example/uploads/a.jpg", other, 70);
		// The same object, not an equal copy: the second loader took the decoded bitmap from
		// memory, and the file count staying at 1 shows nothing new was written.
		assertSame(bitmap(view), bitmap(other));
		assertEquals(1, cachedFiles());
	}

	@Test
	public void aLargeImageIsHalvedWhileItStaysAtTheSizeAsked() {
		ImageView small = new ImageView(context);
		loader.DisplayImage("http://content.example/uploads/small.jpg", small, 20);
		TestSupport.settle();
		// Asked size 20 yields width 32 here, while asked size 40 below yields width 64.
		assertEquals(32, bitmap(small).getWidth());
		ImageView large = new ImageView(context);
		loader.DisplayImage("http://content.example/uploads/large.jpg", large, 40);
		TestSupport.settle();
		assertEquals(64, bitmap(large).getWidth());
	}

	@Test
	public void aRecycledViewKeepsTheImageAskedLast() {
		ImageView row = new ImageView(context);
		loader.DisplayImage("http://content.example/uploads/first.jpg", row, 70);
		loader.DisplayImage("http://content.example/uploads/second.jpg", row, 70);
		TestSupport.settle();
		ImageView second = new ImageView(context);
		loader.DisplayImage("http://content.example/uploads/second.jpg", second, 70);
		// The reused row shows the bitmap of the URL asked last, the same one a fresh view gets
		// from memory for second.jpg.
		assertSame(bitmap(second), bitmap(row));
		ImageView first = new ImageView(context);
		loader.DisplayImage("http://content.example/uploads/first.jpg", first, 70);
		assertNotSame(bitmap(first), bitmap(row));
	}

	@Test
	public void noUrlOrAFailedFetchLeavesNoImage() {
		ImageView view = new ImageView(context);
		Drawable shown = new ColorDrawable(0xff00ff00);
		view.setImageDrawable(shown);
		loader.DisplayImage(null, view, 70);
		loader.DisplayImage("", view, 70);
		// A null or empty URL returns without touching the view, so the drawable set beforehand
		// stays.
		assertSame(shown, view.getDrawable());

		loader.DisplayImage("http://content.example/feed/NoSuchFeed", view, 70);
		TestSupport.settle();
		// A URL that yields no image leaves the placeholder in place and writes no cache file.
		assertEquals(R.drawable.loading, Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
		assertEquals(0, cachedFiles());
	}
}
