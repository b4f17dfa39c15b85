/*
 * Tests ViewUtils helpers for the root view, spinners and alpha, CacheUtils' cache file path, and
 * ImageUtils' conversion of a drawable to a bitmap and saving it to external storage, using a
 * resumed activity built for each test.
 */
package net.galnoren.android.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;

import net.galnoren.android.graphics.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void viewsSpinnersAndCache() {
		final View root = new View(_activity);
		_activity.setContentView(root);
		assertSame(root, ViewUtils.getRootView(_activity));

		final Spinner spinner = new Spinner(_activity);
		spinner.setAdapter(new ArrayAdapter<String>(_activity, android.R.layout.simple_spinner_item,
				_activity.getResources().getStringArray(android.R.array.emailAddressTypes)));
		// The value is looked up in the string array and its index selected; "Other" sits at index
		// 2.
		ViewUtils.setSpinnerIndex(_activity, spinner, android.R.array.emailAddressTypes, "Other");
		assertEquals(2, spinner.getSelectedItemPosition());
		assertEquals("Other", ViewUtils.getSpinnerValue(_activity, spinner, android.R.array.emailAddressTypes));

		ViewUtils.setAlphaByAnimation(root, 0.5f);
		// The alpha is applied through an AlphaAnimation with fillAfter, so the value persists
		// after the animation ends.
		assertTrue(root.getAnimation() instanceof AlphaAnimation && root.getAnimation().getFillAfter());

		assertEquals(new File(_activity.getCacheDir(), "thumb.png"), CacheUtils.getFIle(_activity, "thumb.png"));
	}

	@Test
	public void imagesToBitmapsAndFiles() {
		final ImageView image = new ImageView(_activity);
		// An ImageView with no drawable gives null.
		assertNull(ViewUtils.getBitmap(image));
		final Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		image.setImageDrawable(new BitmapDrawable(_activity.getResources(), bitmap));
		assertSame(bitmap, ViewUtils.getBitmap(image));
		final GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.RED);
		shape.setSize(4, 5);
		// The shape's set size becomes the bitmap size (4 wide), and its fill colour covers the
		// pixels.
		final Bitmap drawn = ImageUtils.toBitmap(shape);
		assertEquals(4, drawn.getWidth());
		assertEquals(Color.RED, drawn.getPixel(2, 2));

		// External storage is marked mounted before anything is saved to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Uri uri = ImageUtils.saveBitmapToSd(_activity, "shots", drawn, ImageUtils.BitmapType.PNG, "shot.png", 100, true);
		// The returned uri resolves back to shots/shot.png under the external storage directory,
		// and that path is passed to the media scanner; a null uri gives null.
		final String path = ImageUtils.getRealpathFromUri(_activity, uri);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "shots/shot.png").getPath(), path);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
		assertNull(ImageUtils.getRealpathFromUri(_activity, null));
	}
}
