/*
 * Stand-in for the licensing client library's callback (the library is not served by the registries
 * reachable here). Only the members that this project calls.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

	/**
	 * The library's interface also declares the applicationError codes as constants; this stub has
	 * none.
	 */
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
