/*
 * Stand-in for the licensing client library's strict policy (the library is not served by the registries
 * reachable here): the policy that LicenseUtils hands to LicenseChecker.
 */
package com.google.android.vending.licensing;

/**
 * Empty here; the library's StrictPolicy allows access only after a LICENSED server response.
 */
public class StrictPolicy implements Policy {
}
