/*
 * Robolectric tests for TweechaThemePreference. setAll stores the extras of a real theme launch
 * intent, and the getters read them back. The icon and background load from the saved PNG files,
 * fitted to the display and cached, and a null intent clears everything. The helpers in
 * ThemeMainActivityTest produce the launch intent.
 */
package net.galnoren.android.tweecha.theme;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import net.galnoren.android.tweecha.theme.pichan.nichijo.R;
import net.galnoren.android.tweecha.theme.pichan.nichijo.ThemeMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host app saving what the theme sends, and reading it back.
 */
@RunWith(RobolectricTestRunner.class)
public class TweechaThemePreferenceTest {

	private final Context _context = RuntimeEnvironment.getApplication();

	/**
	 * Mounts external storage so the theme can write its PNGs, and installs the host package so
	 * the launch has a target. Returns the intent the theme sent.
	 */
	private Intent themeLaunch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ThemeMainActivityTest.installPackage(ThemeUtils.PACKAGE_TWEECHA);
		return ThemeMainActivityTest.launchHost();
	}

	@Test
	public void setAllSavesWhatTheThemeSends() {
		final Intent sent = themeLaunch();

		TweechaThemePreference.setAll(_context, sent);

		assertEquals("Pichan Nichijo", TweechaThemePreference.getTitle(_context));
		assertEquals(_context.getPackageName(), TweechaThemePreference.getPackageName(_context));
		// The theme's launch sends an empty licence flag, which is stored as given.
		assertEquals("", TweechaThemePreference.getPrimeLicensed(_context));
		assertEquals(sent.getStringExtra("theme_icon_path"), TweechaThemePreference.getIconPath(_context));
		assertEquals(sent.getStringExtra("theme_background_path"), TweechaThemePreference.getBackgroundPath(_context));
		assertEquals(ThemeMainActivityTest.color(R.color.dark_text), TweechaThemePreference.getDarkTextColor(_context));
		assertEquals(ThemeMainActivityTest.color(R.color.dark_link), TweechaThemePreference.getDarkLinkColor(_context));
		assertEquals(ThemeMainActivityTest.color(R.color.light_text), TweechaThemePreference.getLightTextColor(_context));
		assertEquals(ThemeMainActivityTest.color(R.color.light_link), TweechaThemePreference.getLightLinkColor(_context));

		final Drawable icon = TweechaThemePreference.getIcon(_context, android.R.drawable.ic_dialog_info);
		// The icon holds the same pixels as the saved file, and the next call returns the same
		// cached Drawable.
		assertTrue(((BitmapDrawable) icon).getBitmap().sameAs(BitmapFactory.decodeFile(TweechaThemePreference.getIconPath(_context))));
		assertSame(icon, TweechaThemePreference.getIcon(_context, android.R.drawable.ic_dialog_info));
		final Drawable background = TweechaThemePreference.getBackground(_context);
		assertTrue(((BitmapDrawable) background).getBitmap().sameAs(BitmapFactory.decodeFile(TweechaThemePreference.getBackgroundPath(_context))));
	}

	/**
	 * Runs at xhdpi, a density other than Robolectric's default, where the saved icon must still
	 * report the resource's intrinsic width and height.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void savedIconShowsAtTheSizeOfTheResource() {
		TweechaThemePreference.setAll(_context, themeLaunch());
		final Drawable resource = _context.getResources().getDrawable(R.drawable.icon);

		// Resource 0 is the fallback and goes unused here, because a saved icon exists.
		final Drawable icon = TweechaThemePreference.getIcon(_context, 0);

		assertEquals(resource.getIntrinsicWidth(), icon.getIntrinsicWidth());
		assertEquals(resource.getIntrinsicHeight(), icon.getIntrinsicHeight());
	}

	@Test
	public void withNothingSavedTheDefaultsAreGiven() {
		TweechaThemePreference.setAll(_context, themeLaunch());
		// Loading the icon and background first fills any cache, so the checks after setAll(null)
		// show that it is dropped too.
		TweechaThemePreference.getIcon(_context, 0);
		TweechaThemePreference.getBackground(_context);

		// A null intent clears every saved value.
		TweechaThemePreference.setAll(_context, null);

		assertNull(TweechaThemePreference.getTitle(_context));
		assertNull(TweechaThemePreference.getPackageName(_context));
		// Unsaved colours read back as 0.
		assertEquals(0, TweechaThemePreference.getDarkTextColor(_context));
		// With no saved icon, the given resource is returned, decoded to the same pixels.
		final Drawable icon = TweechaThemePreference.getIcon(_context, R.drawable.icon);
		assertTrue(((BitmapDrawable) icon).getBitmap().sameAs(BitmapFactory.decodeResource(_context.getResources(), R.drawable.icon)));
		// No saved background gives null, since there is no fallback for it.
		assertNull(TweechaThemePreference.getBackground(_context));
	}
}
