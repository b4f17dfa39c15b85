/*
 * Debug logging for Android. The instance output methods write through Log.d, standard output, or
 * both, depending on two static switches. The static shortcuts write straight to android.util.Log
 * and are gated by the inherited s_isLogEnabled flag.
 */
package net.galnoren.android.log;

import net.galnoren.log.AbstractLogUtils;

/**
 * デバッグログ用ユーティリティ
 */
public final class LogUtilsAndroid extends AbstractLogUtils {

	private LogUtilsAndroid() {
		// 不要
	}

	/**
	 * Single shared instance; the constructor is private, so no other instance is made from
	 * outside this class.
	 */
	public static LogUtilsAndroid s_instance = new LogUtilsAndroid();

	public static final String TAG_DEFAULT = "LogUtils";

	public static final String TAG_STOPWATCH = "Stopwatch";

	public static final boolean DEFAULT_SYSTEM_LOG_ENABLED = false;
	public static final boolean DEFAULT_ANDROID_LOG_ENABLED = false;

	/**
	 * ログ出力種別
	 */
	public enum LogType {
		/**
		 * デバッグログ(Log.d)
		 */
		Debug,
		/**
		 * インフォメーションログ(Log.i)
		 */
		Information,
		/**
		 * エラーログ(Log.e)
		 */
		Error,
	};

	/**
	 * Both switches start off, so outputInner prints nothing until one is set true. They are
	 * independent, so with both on a message goes to both sinks.
	 */
	public static boolean s_isSystemLogEnabled = DEFAULT_SYSTEM_LOG_ENABLED;
	public static boolean s_isAndroidLogEnabled = DEFAULT_ANDROID_LOG_ENABLED;

	/**
	 * 出力実装
	 *
	 * @param tag
	 *            Logタグ
	 * @param msg
	 *            ログ表示文字列
	 */
	@Override
	protected void outputInner(final String tag, final String msg) {
		if (s_isAndroidLogEnabled) {
			android.util.Log.d(tag, msg);
		}
		if (s_isSystemLogEnabled) {
			// Standard output gets the message text only; the tag is dropped.
			System.out.println(msg);
		}
	}

	@Override
	public void outputInner(final String msg) {
		// Messages without a tag are logged under TAG_DEFAULT through the same two switches.
		outputInner(TAG_DEFAULT, msg);
	}

	@Override
	protected void outputStopwatchInner(final String msg) {
		// Stopwatch text goes through the same two sinks, under TAG_STOPWATCH.
		outputInner(TAG_STOPWATCH, msg);
	}

	/**
	 * ログデバッグ（Log.d）
	 *
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (s_isLogEnabled) {
			android.util.Log.d(tag, msg);
		}
	}

	/**
	 * ログワーニング（Log.w）
	 *
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if (s_isLogEnabled) {
			android.util.Log.w(tag, msg);
		}
	}

	/**
	 * ログエラー（Log.e）
	 *
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (s_isLogEnabled) {
			android.util.Log.e(tag, msg);
		}
	}

	/**
	 * ログインフォーメーション（Log.e）
	 *
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (s_isLogEnabled) {
			android.util.Log.e(tag, msg);
		}
	}

	/**
	 * 経過時間のログ印刷
	 *
	 * ・ログ有効
	 * ・経過時間取得 有効
	 * で印刷する。
	 *
	 * @param msg
	 */
	public static void stopwatch(String msg) {
		if (s_isLogEnabled && s_isStopwatchEnabled) {
			android.util.Log.d(TAG_STOPWATCH, msg);
		}
	}
}
