/*
 * Holds the license public key constant used by ThemeMainActivity.
 */
package net.galnoren.android.tweecha.theme.pichan.nichijo;

public class ApplicationUtils {
    public static final String BASE64_PUBLIC_KEY = null;
}
