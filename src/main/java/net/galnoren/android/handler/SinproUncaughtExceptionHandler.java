/*
 * Handles any uncaught exception on a thread it is installed for: prints the stack trace, then
 * shows an error dialog through DialogUtils using the stored context.
 */
package net.galnoren.android.handler;

import android.content.Context;

import net.galnoren.android.util.DialogUtils;

public class SinproUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	public final Context _context;

	public SinproUncaughtExceptionHandler(final Context context) {
		_context = context;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable throwable) {

		throwable.printStackTrace();

		DialogUtils.showError(_context, throwable, null);
	}
}
