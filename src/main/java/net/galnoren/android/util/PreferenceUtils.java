/*
 * Reads and writes string and long values in the app's default SharedPreferences, opening the
 * store again on each call.
 */
package net.galnoren.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * アプリケーション既定のSharedPreferencesを読み書きする（AndroidUtils.getThemeと同じ保存先）
 */
public final class PreferenceUtils {
	private PreferenceUtils() {}

	/**
	 * nullを保存したキーは未設定となり、defaultValueを返す。
	 */
	public static String getString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk on the calling thread before returning, and its success flag is
		// ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		// Reading a key that was stored with another type throws ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}
}
