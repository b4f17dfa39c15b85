/*
 * Declares a public class with no fields or methods.
 */
package net.galnoren.android.util;

public class PhoneUtils {
}
