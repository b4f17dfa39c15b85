/*
 * Starts a Google Play licence check for the app through the License Verification Library, with
 * StrictPolicy deciding access from the server reply.
 */
package net.galnoren.android.licensing;

import android.content.Context;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * ライセンスチェックのユーティリティ
 */
public final class LicenseUtils {
	private LicenseUtils() {}

	/**
	 * このアプリのライセンスを公開キーで確認する。結果はcallbackへ返る。
	 */
	public static void checkAccess(final Context context, final String base64PublicKey, final LicenseCheckerCallback callback) {
		// A new checker and policy are built on each call, so nothing from an earlier check is
		// reused.
		final LicenseChecker checker = new LicenseChecker(context, new StrictPolicy(), base64PublicKey);
		checker.checkAccess(callback);
	}
}
