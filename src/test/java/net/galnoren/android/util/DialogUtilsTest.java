/*
 * Checks DialogUtils' dialogs, toasts and error texts, and that SinproUncaughtExceptionHandler
 * reports a crash as an error dialog. assertDialog inspects each dialog's title and buttons.
 * Expected error texts embed the source location where each exception was created, taken by at(),
 * so they stay correct when lines in this file move.
 */
package net.galnoren.android.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.galnoren.android.handler.SinproUncaughtExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

	private final Activity _activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * A negative button that is not visible compares as null, so passing null asserts that the
	 * dialog has no second button.
	 */
	private static void assertDialog(final AlertDialog dialog, final String title, final String positive, final String negative) {
		assertTrue(dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(positive, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		final android.widget.Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(negative, negativeButton.getVisibility() == View.VISIBLE ? negativeButton.getText().toString() : null);
	}

	/** Where the test made the exception: the first frame in a net.galnoren class. */
	private static String at(final Throwable ex) {
		// Frame 0 is the place where the throwable was constructed, so this gives this file and
		// the line of its new expression, which is the location the error text reports.
		return "DialogUtilsTest.java:" + ex.getStackTrace()[0].getLineNumber();
	}

	@Test
	public void eachDialogTypeHasItsTitleAndButtons() {
		final List<Integer> clicked = new ArrayList<Integer>();
		// Records the which argument of each click so the order of presses can be checked.
		final DialogInterface.OnClickListener listener = (dialog, which) -> clicked.add(which);

		assertDialog(DialogUtils.showInfo(_activity, "i"), "Information", "OK", null);
		assertDialog(DialogUtils.showWarning(_activity, "w"), "Warning", "OK", null);
		// With a null third argument the dialog is titled "Error" and has only an OK button.
		assertDialog(DialogUtils.showError(_activity, new IOException("e"), null), "Error", "OK", null);
		final AlertDialog confirm = DialogUtils.showConfirm(_activity, "c", listener);
		assertDialog(confirm, "Confirm", "OK", "Cancel");
		final AlertDialog yesNo = DialogUtils.showConfirmYesNo(_activity, "yn", listener);
		assertDialog(yesNo, "Confirm", "Yes", "No");

		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		yesNo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted click messages so the listener has seen both presses before the list is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicked);
	}

	@Test
	public void progressDialogsAndToasts() {
		final ProgressDialog progress = DialogUtils.showProgress(_activity, "loading");
		assertTrue(progress.isShowing());
		assertEquals("Please wait", shadowOf(progress).getTitle().toString());
		DialogUtils.dismiss(progress);
		assertFalse(progress.isShowing());
		final AlertDialog info = DialogUtils.showInfo(_activity, "i");
		DialogUtils.dismiss(info);
		assertFalse(info.isShowing());

		// showWarningToast returns null here and prefixes the toast text with "WARNING: ".
		assertNull(DialogUtils.showWarningToast(_activity, "careful"));
		assertEquals("WARNING: careful", ShadowToast.getTextOfLatestToast());
		DialogUtils.showNotImplementedToast(_activity);
		assertEquals("This feature is not implemented yet.", ShadowToast.getTextOfLatestToast());
		final IOException broken = new IOException("broken");
		DialogUtils.showErrorToast(_activity, broken, null);
		// The toast ends with the level, the class, the location and, after two spaces, the
		// message.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ERROR java.io.IOException at " + at(broken) + "  broken"));
	}

	@Test
	public void errorMessagesByKindOfException() {
		final String systemInfo = AndroidUtils.getSystemInfo(_activity, null);
		final OutOfMemoryError outOfMemory = new OutOfMemoryError();
		final IOException timeout = new IOException("timeout");
		// A FileNotFoundException gives a short text with the file name, leaving out the caller's
		// message and the system info.
		assertEquals("File not found: settings.txt",
				DialogUtils.getErrorMessage(_activity, DialogUtils.ErrorType.Warning, new FileNotFoundException("settings.txt"), "ignored"));
		// OutOfMemoryError adds an "Out of memory." note before the caller's text; it has no
		// message, so the text ends one space after the location.
		assertEquals(systemInfo + "\nERROR Out of memory.Load failed java.lang.OutOfMemoryError at " + at(outOfMemory) + " ",
				DialogUtils.getErrorMessage(_activity, DialogUtils.ErrorType.Error, outOfMemory, "Load failed"));
		// Warnings use the WARN level and leave out the memory note.
		assertEquals(systemInfo + "\nWARN Load failed java.io.IOException at " + at(timeout) + "  timeout",
				DialogUtils.getErrorMessage(_activity, DialogUtils.ErrorType.Warning, timeout, "Load failed"));
		// The tag-and-id overload gives a single line without system info.
		assertEquals("ERROR-1-tag-id: msg", DialogUtils.getErrorMessage(_activity, DialogUtils.ErrorType.Error, "tag", "id", "msg"));
	}

	@Test
	public void uncaughtExceptionShowsAnErrorDialog() {
		final IllegalStateException boom = new IllegalStateException("boom");
		// Calling the handler directly on the test thread is enough to make it show the dialog.
		new SinproUncaughtExceptionHandler(_activity).uncaughtException(Thread.currentThread(), boom);

		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("java.lang.IllegalStateException at " + at(boom) + "  boom"));
	}
}
