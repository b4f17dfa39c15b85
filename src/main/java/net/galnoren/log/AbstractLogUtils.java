package net.galnoren.log;

/**
 * ログ出力ユーティリティの基底クラス
 */
public abstract class AbstractLogUtils {

	/**
	 * ログ出力の有無（既定は出力しない）
	 */
	public static boolean s_isLogEnabled = false;

	/**
	 * 経過時間ログ出力の有無（既定は出力しない）
	 */
	public static boolean s_isStopwatchEnabled = false;

	/**
	 * 出力実装
	 *
	 * @param tag
	 *            Logタグ
	 * @param msg
	 *            ログ表示文字列
	 */
	protected abstract void outputInner(String tag, String msg);

	/**
	 * Single-argument form; the tag is chosen by the implementation.
	 */
	public abstract void outputInner(String msg);

	/**
	 * Stopwatch output is gated by s_isStopwatchEnabled.
	 */
	protected abstract void outputStopwatchInner(String msg);
}
