/*
 * Robolectric tests for ThemeUtils. They cover starting the saved theme's activities for a result,
 * the prompt that opens Google Play when the theme is missing, listing installed themes, telling
 * whether an activity was started by a theme, and the title colour change for the light theme. The
 * app under test is itself a theme, so its own package is the installed theme the tests reach.
 */
package net.galnoren.android.tweecha.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host app's requests to the saved theme, and its theme helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

	private final Context _context = RuntimeEnvironment.getApplication();

	/**
	 * Runs a plain Activity through the whole start-up lifecycle with the given intent, which may
	 * be null.
	 */
	private static Activity host(final Intent intent) {
		return Robolectric.buildActivity(Activity.class, intent).setup().get();
	}

	private static void assertStoreOpensForMissingTheme(final Activity activity) {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=net.galnoren.android.tweecha.theme.missing", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void requestsGoToTheSavedTheme() {
		// Saving this app's own package as the theme makes the request resolve.
		TweechaThemePreference.setPackageName(_context, _context.getPackageName());
		final Activity activity = host(null);

		assertTrue(ThemeUtils.startThemeIconActivityForResult(activity));
		final ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ThemeUtils.REQUEST_CODE_THEME_ICON, request.requestCode);
		assertEquals(ThemeUtils.ThemeRequestType.Icon._action, request.intent.getAction());
		assertEquals(_context.getPackageName(), request.intent.getPackage());
	}

	@Test
	public void failedRequestsPromptOnlyForTheIcon() {
		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, which is how the missing theme package is made to fail.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		TweechaThemePreference.setPackageName(_context, "net.galnoren.android.tweecha.theme.missing");
		TweechaThemePreference.setTitle(_context, "Missing");
		final Activity activity = host(null);

		// A failed background request returns false without any dialog; only the icon request
		// prompts.
		assertFalse(ThemeUtils.startThemeBackgroundActivityForResult(activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertFalse(ThemeUtils.startThemeIconActivityForResult(activity));
		// The prompt quotes the saved theme title.
		assertEquals("The theme \"Missing\" is not installed. Open Google Play to install it?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertStoreOpensForMissingTheme(activity);
	}

	@Test
	public void isThemeInstalledOpensTheThemeOrPrompts() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		final Activity activity = host(null);

		// An installed theme is opened with the theme action, and true is returned with no prompt.
		assertTrue(ThemeUtils.isThemeInstalled(activity, _context.getPackageName(), "Pichan Nichijo"));
		assertEquals(ThemeUtils.getThemeAction(), shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertFalse(ThemeUtils.isThemeInstalled(activity, "net.galnoren.android.tweecha.theme.missing", "Missing"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("\"Missing\""));
		assertStoreOpensForMissingTheme(activity);
	}

	@Test
	public void installedThemesAndThemeCalls() {
		// Only this app answers the theme action, so the map holds just its title and package.
		assertEquals(Collections.singletonMap("Pichan Nichijo", _context.getPackageName()), ThemeUtils.getThemePackages(_context));
		assertTrue(ThemeUtils.isCalledFromTheme(host(new Intent(ThemeUtils.getThemeAction()))));
		assertFalse(ThemeUtils.isCalledFromTheme(host(new Intent(Intent.ACTION_MAIN))));
	}

	@Test
	public void appTitleLosesItsShadowAndTurnsBlackInTheLightTheme() {
		// Both values of the color_theme preference are tried, each written straight to the
		// default SharedPreferences.
		for (final String theme : new String[] { "Dark", "Light" }) {
			PreferenceManager.getDefaultSharedPreferences(_context).edit().putString("color_theme", theme).commit();
			// The activity is built but not created. Theme_Black gives the window a title bar, so
			// android.R.id.title exists after setContentView.
			final Activity activity = Robolectric.buildActivity(Activity.class).get();
			activity.setTheme(android.R.style.Theme_Black);
			activity.setContentView(new View(activity));
			final TextView title = (TextView) activity.findViewById(android.R.id.title);
			// A red shadow and green text are set first so that the changes made by
			// setAppTitleColor can be seen.
			title.setShadowLayer(2, 1, 1, Color.RED);
			title.setTextColor(Color.GREEN);

			ThemeUtils.setAppTitleColor(activity);

			// The shadow radius is cleared in both themes, but the text turns black only in Light.
			assertEquals(0, title.getShadowRadius(), 0);
			assertEquals("Light".equals(theme) ? Color.BLACK : Color.GREEN, title.getCurrentTextColor());
		}
	}
}
