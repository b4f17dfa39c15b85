/*
 * Stand-in for the licensing client library's checker and the licence service behind it (neither can be
 * had here). Being a licence server's stand-in, it always refuses: every check answers dontAllow.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	/**
	 * The reason handed to dontAllow: no licence service answered for this app.
	 */
	private static final int REASON_NOT_LICENSED = 0;

	public LicenseChecker(final Context context, final Policy policy, final String encodedPublicKey) {
		// No licence service is reached, so neither the policy nor the key is used.
	}

	/**
	 * Answers dontAllow at once on the caller's thread, whereas the library's checker answers
	 * later, once the licence service has replied.
	 */
	public void checkAccess(final LicenseCheckerCallback callback) {
		callback.dontAllow(REASON_NOT_LICENSED);
	}
}
