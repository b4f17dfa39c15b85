/*
 * Robolectric tests for ThemeMainActivity, the theme app's entry screen. A plain launch picks the
 * highest-priority installed host app and writes the icon and background PNGs to external storage.
 * It then sends the host an intent with the theme's title, package, licence flag, image paths and
 * colours, and finishes. With no host installed, it offers the Play Store instead. An intent
 * carrying a request action is answered with setResult instead of a launch. The static helpers are
 * shared with TweechaThemePreferenceTest, and storage is mounted before each test unless a test
 * unmounts it.
 */
package net.galnoren.android.tweecha.theme.pichan.nichijo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import net.galnoren.android.tweecha.theme.ThemeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {

	/** A theme that has a licence key, as only a test gives one. */
	public static class KeyedThemeActivity extends ThemeMainActivity {
		/**
		 * Returning a key sends the launch through the licence check, and the test drives its
		 * outcome by calling applicationError itself.
		 */
		@Override
		protected String getBaset64PublicKey() {
			return "test-key";
		}
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Registers a bare PackageInfo, which is enough for the PackageManager to report the package
	 * as installed.
	 */
	public static void installPackage(final String packageName) {
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Returns the resource colour as an ARGB int, for comparison with int extras.
	 */
	public static int color(final int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	/** Asserts the file holds the drawable resource's image. */
	public static void assertSameImage(final int resourceId, final String path) {
		// sameAs compares size, config and pixels. If the file cannot be decoded, saved is null,
		// sameAs is false and the message names the failing path.
		final Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resourceId);
		final Bitmap saved = BitmapFactory.decodeFile(path);
		assertTrue(path, expected.sameAs(saved));
	}

	/** The launch (as from the launcher) that hands the theme to the first installed host app. */
	public static Intent launchHost() {
		// Only create runs, so the activity must start the host and finish inside onCreate. The
		// finish assertion also fails when no host is installed, because the install dialog keeps
		// the activity open.
		final Activity activity = Robolectric.buildActivity(ThemeMainActivity.class).create().get();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Sends a request action addressed to this app with EXTRA_TEXT and returns the result intent.
	 * It checks that the request is answered with RESULT_OK and a finish rather than by launching
	 * the host.
	 */
	private static Intent request(final ThemeUtils.ThemeRequestType type, final String text) {
		installPackage(ThemeUtils.PACKAGE_TWEECHA);
		final Intent intent = new Intent(type._action).setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(Intent.EXTRA_TEXT, text);
		final Activity activity = Robolectric.buildActivity(ThemeMainActivity.class, intent).create().get();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void launchHandsTheThemeToTheHostApp() {
		installPackage(ThemeUtils.PACKAGE_TWEECHA);

		final Intent sent = launchHost();

		assertEquals(ThemeUtils.getThemeAction(), sent.getAction());
		assertEquals(ThemeUtils.PACKAGE_TWEECHA, sent.getPackage());
		assertEquals("text/plain", sent.getType());
		assertEquals("Pichan Nichijo", sent.getStringExtra("theme_title"));
		assertEquals("net.galnoren.android.tweecha.theme.pichan.nichijo", sent.getStringExtra("theme_package_name"));
		assertEquals("", sent.getStringExtra("theme_prime_is_licensed"));
		// Both images go to the tweecha_theme directory on external storage. Only the icon's
		// pixels are checked here; the background's are checked in backgroundRequestReturnsThePng.
		final File dir = new File(Environment.getExternalStorageDirectory(), "tweecha_theme");
		assertEquals(new File(dir, "appicon.png").getPath(), sent.getStringExtra("theme_icon_path"));
		assertEquals(new File(dir, "background.png").getPath(), sent.getStringExtra("theme_background_path"));
		assertSameImage(R.drawable.icon, sent.getStringExtra("theme_icon_path"));
		assertEquals(color(R.color.dark_text), sent.getIntExtra("theme_dark_text_color", 0));
		assertEquals(color(R.color.dark_link), sent.getIntExtra("theme_dark_link_color", 0));
		assertEquals(color(R.color.light_text), sent.getIntExtra("theme_light_text_color", 0));
		assertEquals(color(R.color.light_link), sent.getIntExtra("theme_light_link_color", 0));
	}

	@Test
	public void hostAppsArePickedInPriorityOrder() {
		// One more package is installed on each pass and none is removed, so each pass shows that
		// the newest one outranks all before it. With all four present, PACKAGE_TWEECHA_PRIME_4JP
		// wins, then 4JP, then PRIME, then TWEECHA.
		for (final String packageName : new String[] { ThemeUtils.PACKAGE_TWEECHA, ThemeUtils.PACKAGE_TWEECHA_PRIME, ThemeUtils.PACKAGE_TWEECHA_4JP,
				ThemeUtils.PACKAGE_TWEECHA_PRIME_4JP }) {
			installPackage(packageName);
			assertEquals(packageName, launchHost().getPackage());
		}
	}

	@Test
	public void launchWithoutStorageWarnsAndSendsNoPaths() {
		// Without storage, the theme warns and still sends the launch, only without image paths.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		installPackage(ThemeUtils.PACKAGE_TWEECHA);

		final Intent sent = launchHost();

		assertEquals("SD card is not mounted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(sent.getStringExtra("theme_icon_path"));
		assertNull(sent.getStringExtra("theme_background_path"));
	}

	@Test
	public void launchWithoutHostAppOffersTheInstall() {
		// Both buttons are tried with no host installed. The dialog keeps the activity open; the
		// positive button opens the host's Play Store page and finishes, while the negative one
		// only finishes.
		for (final int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			final Activity activity = Robolectric.buildActivity(ThemeMainActivity.class).create().get();
			final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.dialog_confirm_install_tweecha), shadowOf(dialog).getMessage().toString());
			assertFalse(activity.isFinishing());

			dialog.getButton(button).performClick();
			// Runs anything the click posted to the main looper before the checks.
			shadowOf(Looper.getMainLooper()).idle();

			assertTrue(activity.isFinishing());
			final Intent store = shadowOf(activity).getNextStartedActivity();
			if (button == AlertDialog.BUTTON_POSITIVE) {
				assertEquals(Intent.ACTION_VIEW, store.getAction());
				assertEquals(Uri.parse("market://details?id=net.galnoren.android.tweecha"), store.getData());
			} else {
				assertNull(store);
			}
		}
	}

	@Test
	public void iconRequestReturnsThePng() {
		final Intent result = request(ThemeUtils.ThemeRequestType.Icon, null);
		// The icon comes back as a file Uri in EXTRA_STREAM with the PNG type.
		assertEquals("image/png", result.getType());
		assertSameImage(R.drawable.icon, ((Uri) result.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void backgroundRequestReturnsThePng() {
		final Intent result = request(ThemeUtils.ThemeRequestType.Background, null);
		final Uri uri = result.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("background.png", uri.getLastPathSegment());
		assertSameImage(R.drawable.background, uri.getPath());
	}

	@Test
	public void colorsRequestReturnsTheLightOrTheDarkSet() {
		// The text is matched case-sensitively: "light" gets the light colours, while "Light" gets
		// the dark set.
		Intent result = request(ThemeUtils.ThemeRequestType.Colors, "light");
		assertEquals(color(R.color.light_background), result.getIntExtra(ThemeUtils.ThemeExtra.BackgroundColor._name, 0));
		assertEquals(color(R.color.light_text), result.getIntExtra(ThemeUtils.ThemeExtra.TextColor._name, 0));
		assertEquals(color(R.color.light_link), result.getIntExtra(ThemeUtils.ThemeExtra.LinkColor._name, 0));

		result = request(ThemeUtils.ThemeRequestType.Colors, "Light");
		assertEquals(color(R.color.dark_background), result.getIntExtra(ThemeUtils.ThemeExtra.BackgroundColor._name, 0));
		assertEquals(color(R.color.dark_text), result.getIntExtra(ThemeUtils.ThemeExtra.TextColor._name, 0));
		assertEquals(color(R.color.dark_link), result.getIntExtra(ThemeUtils.ThemeExtra.LinkColor._name, 0));
	}

	@Test
	public void themeIntentToItselfStillLaunchesTheHostApp() {
		installPackage(ThemeUtils.PACKAGE_TWEECHA);
		final Intent intent = new Intent(ThemeUtils.getThemeAction()).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity activity = Robolectric.buildActivity(ThemeMainActivity.class, intent).create().get();
		assertEquals(ThemeUtils.PACKAGE_TWEECHA, shadowOf(activity).getNextStartedActivity().getPackage());
	}

	@Test
	public void licenceCheckWithAKeyIsRefusedAndLaunchesUnlicensed() {
		installPackage(ThemeUtils.PACKAGE_TWEECHA);
		final KeyedThemeActivity activity = Robolectric.buildActivity(KeyedThemeActivity.class).create().get();
		assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("theme_prime_is_licensed"));
		assertTrue(activity.isFinishing());

		// Error code 3 shows a warning toast and launches again unlicensed, while code 5 shows an
		// error dialog and launches nothing.
		activity.applicationError(3);
		assertEquals("WARNING: ERROR code: 3: Not Market Managed.", ShadowToast.getTextOfLatestToast());
		assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("theme_prime_is_licensed"));

		activity.applicationError(5);
		assertEquals("ERROR code: 5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
