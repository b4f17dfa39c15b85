/*
 * Exercises AndroidUtils' static helpers under Robolectric against a MenuActivity built fresh for
 * each test, checking their effects through shadows: started intents, dialogs, toasts, window
 * flags and system services. Helpers that launch something are checked with nextUri, which takes
 * the next started intent and requires it to be ACTION_VIEW. Some tests change global state:
 * default shared preferences, the default Locale, and packages registered through
 * ThemeMainActivityTest.installPackage. The locale test puts the previous default back in a
 * finally block.
 */
package net.galnoren.android.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Locale;

import net.galnoren.android.tweecha.theme.pichan.nichijo.R;
import net.galnoren.android.tweecha.theme.pichan.nichijo.ThemeMainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

	/** A caller's activity that records its context menu. */
	public static class MenuActivity extends Activity {
		/**
		 * Set by onCreateContextMenu to the view the menu was opened for, so a test can check
		 * which view reached the callback; it stays null until a context menu opens.
		 */
		View _menuView;

		@Override
		public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
			_menuView = v;
		}
	}

	/** A caller's activity with an action bar. */
	public static class BarActivity extends ActionBarActivity {
		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			// ActionBarActivity needs an AppCompat theme when it builds its decor, so the theme
			// has to be set before super.onCreate runs.
			setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
		}
	}

	/**
	 * setup() takes the activity through create, start and resume, so it can take content views,
	 * focus and context menus.
	 */
	private final MenuActivity _activity = Robolectric.buildActivity(MenuActivity.class).setup().get();

	private Uri nextUri() {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call uses up
		// one launch; if nothing was started it returns null and the next line throws.
		final Intent intent = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData();
	}

	@Test
	public void lightOrDarkThemeFromThePreference() {
		// With no color_theme preference stored, the theme counts as dark, so setTheme applies its
		// second argument.
		assertFalse(AndroidUtils.isLightTheme(_activity));
		AndroidUtils.setTheme(_activity, android.R.style.Theme_Light, android.R.style.Theme_Black);
		assertEquals(android.R.style.Theme_Black, (int) shadowOf(_activity).callGetThemeResId());

		// commit writes synchronously, so the next isLightTheme call already sees "Light".
		PreferenceManager.getDefaultSharedPreferences(_activity).edit().putString("color_theme", "Light").commit();
		assertTrue(AndroidUtils.isLightTheme(_activity));
		AndroidUtils.setTheme(_activity, android.R.style.Theme_Light, android.R.style.Theme_Black);
		assertEquals(android.R.style.Theme_Light, (int) shadowOf(_activity).callGetThemeResId());
	}

	@Test
	public void storePagesAndLinks() {
		// Equals the activity's package name; the details link is built from it.
		final String own = "net.galnoren.android.tweecha.theme.pichan.nichijo";
		AndroidUtils.openPlayStore(_activity);
		assertEquals(Uri.parse("market://details?id=" + own), nextUri());
		AndroidUtils.searchPlayStore(_activity, "tweecha");
		assertEquals(Uri.parse("market://search?q=tweecha"), nextUri());
		AndroidUtils.openAuthor(_activity);
		assertEquals(Uri.parse("https://twitter.com/example_author"), nextUri());
	}

	@Test
	public void checkInstalledOpensTheStoreOrAsksFirst() {
		final String missing = "com.example.missing";
		// With the package absent and a null message, checkInstalled returns false and opens the
		// store page at once.
		assertFalse(AndroidUtils.checkInstalled(_activity, missing, true, null));
		assertEquals(Uri.parse("market://details?id=" + missing), nextUri());

		// With a message it only shows a dialog, and nothing starts until the positive button is
		// pressed.
		assertFalse(AndroidUtils.checkInstalled(_activity, missing, true, "Install it?"));
		assertNull(shadowOf(_activity).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click handling runs from a message on the main looper, so the looper must
		// be drained before the store intent exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=" + missing), nextUri());
		assertFalse(_activity.isFinishing());

		// Once the package is registered as installed, the same call returns true.
		ThemeMainActivityTest.installPackage(missing);
		assertTrue(AndroidUtils.checkInstalled(_activity, missing, true, null));
	}

	@Test
	public void googleTranslateGetsTheTextOnlyWhenInstalled() {
		// Without the translator installed, the message goes into a dialog and no intent starts.
		AndroidUtils.callGoogleTranslateApp(_activity, "Install the translator?", "hello");
		assertEquals("Install the translator?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(_activity).getNextStartedActivity());

		ThemeMainActivityTest.installPackage(AndroidUtils.PACKAGENAME_GOOGLE_TRANSLATE);
		// Once it is installed, the text is sent with ACTION_SEND, addressed to that package.
		AndroidUtils.callGoogleTranslateApp(_activity, null, "hello");
		final Intent intent = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(AndroidUtils.PACKAGENAME_GOOGLE_TRANSLATE, intent.getPackage());
		assertEquals("hello", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sharingAndTweeting() {
		// The assertions show how the three ids are used: the second becomes the chooser title
		// ("OK"), the first becomes the subject, and the third is prefixed to the store link in
		// the body.
		AndroidUtils.shareApp(_activity, R.string.title, R.string.label_ok, R.string.error_file_not_found);
		final Intent chooser = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("OK", chooser.getStringExtra(Intent.EXTRA_TITLE));
		final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Pichan Nichijo", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("File not found:https://play.google.com/store/apps/details?id=" + _activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

		// The text is URL-encoded into the query, so spaces become '+', '&' becomes %26 and '#'
		// becomes %23.
		AndroidUtils.tweet(_activity, "now & then #tag");
		assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=now+%26+then+%23tag"), nextUri());
	}

	@Test
	public void restartMenusAndSystemServices() {
		// Here no view has focus yet, and the call must still return quietly.
		AndroidUtils.hideSoftInput(_activity);
		final EditText edit = new EditText(_activity);
		_activity.setContentView(edit);
		shadowOf(_activity).setCurrentFocus(edit);
		final InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Showing the keyboard first gives the second hideSoftInput something to hide.
		imm.showSoftInput(edit, 0);
		AndroidUtils.hideSoftInput(_activity);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// Restarting finishes this activity, starts an intent for the same class and toasts the
		// message.
		AndroidUtils.restertActivityWithMessage(_activity, "restarted");
		assertTrue(_activity.isFinishing());
		assertEquals(MenuActivity.class.getName(), shadowOf(_activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("restarted", ShadowToast.getTextOfLatestToast());

		final View view = new View(_activity);
		_activity.setContentView(view);
		// The menu is routed to onCreateContextMenu with this view, which records it in _menuView.
		AndroidUtils.openContextMenuWithoutLongClick(_activity, view);
		assertSame(view, _activity._menuView);

		final RoboMenu menu = new RoboMenu(_activity);
		// Only a KEYCODE_MENU release with a non-null menu returns true; a key press or a null
		// menu gives false.
		assertTrue(AndroidUtils.openMenuOnPressedMenuButton(menu, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU), 1));
		assertFalse(AndroidUtils.openMenuOnPressedMenuButton(menu, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU), 1));
		assertFalse(AndroidUtils.openMenuOnPressedMenuButton(null, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU), 1));

		AndroidUtils.vibrate(_activity);
		// vibrate uses a 50 ms pulse.
		assertEquals(50, shadowOf((android.os.Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		AndroidUtils.copyToClipBoard(_activity, "copied");
		assertEquals("copied", ((ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

	}

	@Test
	public void languageAndSystemInfo() {
		// setLanguage changes the JVM default Locale, so the old one is restored in finally to
		// keep other tests unaffected.
		final Locale before = Locale.getDefault();
		try {
			AndroidUtils.setLanguage(_activity, "ja");
			assertTrue(AndroidUtils.isJapanese());
			assertEquals("ja", _activity.getResources().getConfiguration().locale.getLanguage());
			// After the "-" code, getLanguage reports the same language as the JVM default.
			AndroidUtils.setLanguage(_activity, "-");
			assertEquals(AndroidUtils.getLanguage(), Locale.getDefault().getLanguage());
		} finally {
			Locale.setDefault(before);
		}
		// The text starts with the given label, then the version name and code, here 1.0 and (1).
		assertTrue(AndroidUtils.getSystemInfo(_activity, "App").startsWith("App 1.0(1)/"));
		// With the same array passed for both ids, a value that is present maps to itself and an
		// absent one gives the empty string.
		assertEquals("Work", AndroidUtils.getSelectedArrayString(_activity, android.R.array.emailAddressTypes, android.R.array.emailAddressTypes, "Work"));
		assertEquals("", AndroidUtils.getSelectedArrayString(_activity, android.R.array.emailAddressTypes, android.R.array.emailAddressTypes, "Nowhere"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void pixelsAndListAdapters() {
		// xhdpi has a density of 2.0, so 10 dip becomes 20 pixels.
		assertEquals(20, AndroidUtils.dipToPixel(_activity, 10));

		final ListView list = new ListView(_activity);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(_activity, android.R.layout.simple_list_item_1, new String[] { "a" });
		list.setAdapter(adapter);
		assertSame(adapter, AndroidUtils.getListAdapter(list));
		// After a header is added, the ListView wraps the adapter, yet getListAdapter still
		// returns the original one.
		list.addHeaderView(new View(_activity));
		list.setAdapter(adapter);
		assertSame(adapter, AndroidUtils.getListAdapter(list));
	}

	@Test
	public void windowFeaturesAndTheActionBarLogo() {
		// The activity is only created and has no content yet, so window features can still be
		// requested.
		final Activity plain = Robolectric.buildActivity(Activity.class).create().get();
		AndroidUtils.setFullScreenWithoutActionBar(plain);
		assertTrue(shadowOf(plain.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertTrue(plain.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

		final BarActivity activity = Robolectric.buildActivity(BarActivity.class).create().get();
		final ColorDrawable logo = new ColorDrawable(0xFFFF8800);
		// After this call the window has the indeterminate progress feature, the layout is
		// inflated, and the drawable is held as the action bar logo.
		AndroidUtils.setContentView(activity, android.R.layout.simple_list_item_1, logo, true, false);
		AndroidUtils.setFullScreen(activity);

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_INDETERMINATE_PROGRESS));
		assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
		assertTrue(activity.findViewById(android.R.id.text1) != null);
		// The action bar hands its logo to the toolbar only when both DISPLAY_SHOW_HOME and
		// DISPLAY_USE_LOGO are set.
		activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);
		assertSame(logo, ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getLogo());
	}
}
