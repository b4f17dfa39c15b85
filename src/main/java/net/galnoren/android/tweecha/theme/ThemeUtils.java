/*
 * Helpers for working with Tweecha themes. They build the theme action string, list the installed
 * apps that answer an intent action, check whether an activity was started by that action, and
 * launch theme activities by explicit package. The launch helpers catch any exception from
 * starting the activity, may show an install prompt through AndroidUtils, and then return false.
 * ThemeRequestType pairs each request code with its action, and ThemeExtra names the color extras
 * a theme sends back.
 */
package net.galnoren.android.tweecha.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.galnoren.android.util.AndroidUtils;

/**
 * <p>
 * Thime Util です。
 * </p>
 * 
 * <p>
 * テーマを呼び出すメインアクティビティ向けのユーティリティです
 * </p>
 * 
 */
public final class ThemeUtils {

	private ThemeUtils() {
		// 不要
	}

	/**
	 * Each request code is later returned to onActivityResult, so codes must stay unique; they
	 * are the REQUEST_CODE constants below.
	 */
	public enum ThemeRequestType {
		/**
		 * The enum reads REQUEST_CODE constants that are declared further down. This works because
		 * they are compile-time int constants.
		 */
		Icon(REQUEST_CODE_THEME_ICON, "net.galnoren.android.tweecha.action.THEME.ICON"), //$NON-NLS-1$
		Background(REQUEST_CODE_THEME_BACKGROUND, "net.galnoren.android.tweecha.action.THEME.BACKGROUND"), //$NON-NLS-1$
		Colors(REQUEST_CODE_THEME_COLORS, "net.galnoren.android.tweecha.action.THEME.COLORS"), //$NON-NLS-1$
		/**
		 * PrimeKey's action lives under .action.PRIME, unlike the three .action.THEME sub-actions
		 * above it.
		 */
		PrimeKey(REQUEST_CODE_PRIME_KEY, "net.galnoren.android.tweecha.action.PRIME.KEY"); //$NON-NLS-1$

		public final int _requestCode;
		public final String _action;

		private ThemeRequestType(final int requestCode, final String action) {
			_requestCode = requestCode;
			_action = action;
		}
	}

	/**
	 * Names of the int extras that carry the background, text and link colors.
	 * TweechaThemeActivityAbstract fills these when it answers a Colors request.
	 */
	public enum ThemeExtra {
		BackgroundColor("net.galnoren.android.tweecha.extra.BACKGROUND_COLOR"), //$NON-NLS-1$
		TextColor("net.galnoren.android.tweecha.extra.TEXT_COLOR"), //$NON-NLS-1$
		LinkColor("net.galnoren.android.tweecha.extra.LINK_COLOR"); //$NON-NLS-1$

		public final String _name;

		private ThemeExtra(final String name) {
			_name = name;
		}
	}

	/**
	 * 「クラシックアイコン」のパッケージ名
	 */
	public static final String PAKCAGE_CLASSIC_ICON = "net.galnoren.android.tweecha.theme.classic_icon"; //$NON-NLS-1$

	/**
	 * Tweechaのパッケージ名
	 */
	public static final String PACKAGE_TWEECHA = "net.galnoren.android.tweecha"; //$NON-NLS-1$

	/**
	 * TweechaThemeActivityAbstract tries these package names in the order prime-forjapan,
	 * forjapan, prime, then PACKAGE_TWEECHA.
	 */
	public static final String PACKAGE_TWEECHA_4JP = "net.galnoren.android.tweecha.forjapan"; //$NON-NLS-1$

	public static final String PACKAGE_TWEECHA_PRIME = "net.galnoren.android.tweecha.prime"; //$NON-NLS-1$

	public static final String PACKAGE_TWEECHA_PRIME_4JP = "net.galnoren.android.tweecha.prime.forjapan"; //$NON-NLS-1$

	/**
	 * The request codes must stay distinct from each other and from any other request codes the
	 * calling activity uses, or results could not be told apart.
	 */
	public static final int REQUEST_CODE_THEME_ICON = 10001;

	public static final int REQUEST_CODE_THEME_BACKGROUND = 10002;

	public static final int REQUEST_CODE_THEME_COLORS = 10010;

	public static final int REQUEST_CODE_PRIME_KEY = 19999;

	/**
	 * tweechaをエクストラ・パッケージ名から取得した際にセットされるインテント名
	 */
	public static final String INTENT_TWEECHA_THEME_PACKAGE = "tweecha_theme_package"; //$NON-NLS-1$

	public static final String INTENT_STRING_LIGHT_THEME = "light"; //$NON-NLS-1$

	/**
	 * Builds net.galnoren.android.tweecha.action.THEME, the action used both to list theme apps
	 * and to start Tweecha from a theme.
	 */
	public static String getThemeAction() {
		return PACKAGE_TWEECHA + ".action.THEME"; //$NON-NLS-1$
	}

	public static final String PACKAGE_THEME = ".theme."; //$NON-NLS-1$

	public static final String ACTION_THEME = ".action.THEME"; //$NON-NLS-1$

	/**
	 * Lists the activities that answer the action with the DEFAULT category, as a map of app label
	 * to package name.
	 */
	@SuppressWarnings({ "boxing" })
	public static HashMap<String, String> getPackages(final Context context, final String action) {

		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(action);
		// Adding DEFAULT limits the results to activities that an implicit startActivity with this
		// action could also reach.
		intent.addCategory("android.intent.category.DEFAULT"); //$NON-NLS-1$
		final List<ResolveInfo> ris = pm.queryIntentActivities(intent, 0);

		// 表示用アプリのラベルとパッケージ名の文字列マップを生成
		final HashMap<String, String> appList = new HashMap<String, String>();
		for (final ResolveInfo ri : ris) {
			final ApplicationInfo ai = ri.activityInfo.applicationInfo;
			// Keys are labels, so two apps with the same label collapse into one entry and the
			// later one wins. HashMap order does not follow the query order.
			appList.put(ai.loadLabel(pm).toString(), ai.packageName);
		}
		return appList;
	}

	/**
	 * インストールされているテーマの一覧を取得
	 * 
	 * @param context
	 * @return ラベルとパッケージ名のマップ
	 */
	public static HashMap<String, String> getThemePackages(final Context context) {
		return getPackages(context, getThemeAction());
	}

	/**
	 * 現在のアクティビティがTweechaのテーマから呼ばれたかを判断する
	 * 
	 * @param activity
	 * @return 判断結果
	 */
	@SuppressWarnings("boxing")
	public static boolean isCalledFromTheme(final Activity activity) {

		final Intent intent = activity.getIntent();

		// An activity without an intent counts as not launched by a theme.
		if (intent == null) {
			return false;
		}

		// With the constant on the left, a null action simply gives false.
		return getThemeAction().equals(intent.getAction());
	}

	/**
	 * 指定のテーマがインストールされているかを判断、無ければインストールを促す
	 * 
	 * @param activity
	 * @param packageName
	 * @param themeTitle
	 * @return 判断結果
	 */
	public static boolean isThemeInstalled(final Activity activity, final String packageName, final String themeTitle) {

		boolean result = true;

		// Installation is tested by actually starting the package's THEME activity. If it exists,
		// that activity opens as a side effect and the method returns true.
		Intent intent = new Intent(getThemeAction());

		try {
			intent.setPackage(packageName);
			activity.startActivity(intent);
		}
		catch (final Exception e) {
			// Any failure to start, such as no matching activity, counts as not installed and
			// prompts the user to install packageName.
			AndroidUtils.showConfirmForInstall(activity, packageName, activity.getString(R.string.dialog_confirm_install_theme, themeTitle));
			result = false;
		}

		return result;
	}

	/**
	 * テーマの設定画面を開く
	 * 
	 * @param activity
	 * @param requestCode
	 * @param action
	 * @param showMessage
	 * @return 処理結果
	 */
	public static boolean startThemeActivityForResult(final Activity activity, final int requestCode, final String action, final boolean showMessage) {

		boolean result = true;

		Intent intent = new Intent(action);

		try {
			// The target package comes from TweechaThemePreference, so the theme currently stored
			// there answers the request.
			intent.setPackage(TweechaThemePreference.getPackageName(activity));
			activity.startActivityForResult(intent, requestCode);
		}
		catch (Exception e) {
			// With showMessage false the failure is silent. The icon helper asks the user to
			// install, while the background helper does not.
			if (showMessage) {
				AndroidUtils.showConfirmForInstall(activity, TweechaThemePreference.getPackageName(activity),
						activity.getString(R.string.dialog_confirm_install_theme, TweechaThemePreference.getTitle(activity)));
			}
			result = false;
		}

		return result;
	}

	public static boolean startThemeIconActivityForResult(final Activity activity) {
		return startThemeActivityForResult(activity, ThemeRequestType.Icon._requestCode, ThemeRequestType.Icon._action, true);
	}

	public static boolean startThemeBackgroundActivityForResult(final Activity activity) {
		return startThemeActivityForResult(activity, ThemeRequestType.Background._requestCode, ThemeRequestType.Background._action, false);
	}

	/**
	 * メイン画面に置けるタイトル文字の色からシャドウを外し、ライトテーマの際に文字色を黒にする
	 * 
	 * @param activity
	 */
	public static void setAppTitleColor(final Activity activity) {

		// android.R.id.title is found only when the classic title bar is present; if it is absent,
		// nothing changes.
		TextView titleView = (TextView) activity.findViewById(android.R.id.title);

		if (titleView != null) {
			// A radius of 0 removes the shadow.
			titleView.setShadowLayer(0, 0, 0, 0);
			// Text turns black only for light themes; other themes keep the current text color.
			if (AndroidUtils.isLightTheme(activity)) {
				titleView.setTextColor(Color.BLACK);
			}
		}
	}
}
