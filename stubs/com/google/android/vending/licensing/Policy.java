/*
 * Stand-in for the licensing client library's policy type (the library is not served by the registries
 * reachable here). LicenseChecker takes one; no member of it is called.
 */
package com.google.android.vending.licensing;

/**
 * Empty here, unlike the library's Policy, which declares processServerResponse and allowAccess.
 */
public interface Policy {
}
