/*
 * Base activity for a theme app. When started by an intent that names its own package with the
 * Icon, Background or Colors action, it adds the requested image or colors to that same intent and
 * returns it as the result. Otherwise it searches for an installed Tweecha package, starts it with
 * the theme's title, image paths and colors as extras, and finishes. Subclasses supply the title,
 * resource ids and colors. Images are decoded from resources and written as PNG files through
 * ImageUtils before their URI or path is handed over.
 */
package net.galnoren.android.tweecha.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import net.galnoren.android.graphics.ImageUtils;
import net.galnoren.android.util.AndroidUtils;

/**
 * Tweecha Theme Abstract
 * 
 */
public abstract class TweechaThemeActivityAbstract extends Activity {

	/**
	 * このテーマのタイトルを取得
	 * 
	 * @return テーマの名称
	 */
	protected abstract String getThemeTitle();

	/**
	 * Prime Theme Key base 64 public key
	 * 
	 * @return Public key
	 */
	protected String getBaset64PublicKey() {
		return null;
	}

	/**
	 * ユーザーがPrime Themeの使用権を有している
	 * 
	 * @return 有している場合はtrue
	 */
	protected boolean checkAccess() {
		// With the default false, startTweechaActivity() takes the unlicensed route. When a
		// subclass returns true, that method does nothing, so the subclass must start Tweecha
		// itself.
		return false;
	}

	/**
	 * Tweechaを起動する
	 * 
	 * @param packageName
	 *            Tweechaのパッケージ名
	 */
	protected void startTweechaActivity(final String packageName, final boolean isLicensed) {

		// Uses the same THEME action that ThemeUtils.isCalledFromTheme compares against, and sets
		// the package explicitly.
		final Intent i = new Intent(ThemeUtils.getThemeAction());
		i.setPackage(packageName);
		i.setType("text/plain"); //$NON-NLS-1$
		i.putExtra("theme_prime_key", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The licensed flag travels as a string: non-empty text when licensed, empty text
		// otherwise.
		i.putExtra("theme_prime_is_licensed", isLicensed ? "This is licensed prime theme." : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		i.putExtra("theme_package_name", this.getPackageName()); //$NON-NLS-1$
		i.putExtra("theme_title", getThemeTitle()); //$NON-NLS-1$
		// getIconPath and getBackgroundPath write PNG files on every launch. A theme without a
		// background sends a null background path.
		i.putExtra("theme_icon_path", getIconPath()); //$NON-NLS-1$
		i.putExtra("theme_background_path", getBackgroundPath()); //$NON-NLS-1$
		// カラー設定
		i.putExtra("theme_dark_text_color", getDarkTextColor()); //$NON-NLS-1$
		i.putExtra("theme_dark_link_color", getDarkLinkColor()); //$NON-NLS-1$
		i.putExtra("theme_light_text_color", getLightTextColor()); //$NON-NLS-1$
		i.putExtra("theme_light_link_color", getLightLinkColor()); //$NON-NLS-1$
		startActivity(i);
	}

	/**
	 * Tweechaを起動します
	 */
	protected void startTweechaActivity(final boolean isLicensed) {
		// Array order is priority, so the first installed package is the one launched.
		final String[] packageNames = new String[] { ThemeUtils.PACKAGE_TWEECHA_PRIME_4JP, ThemeUtils.PACKAGE_TWEECHA_4JP, ThemeUtils.PACKAGE_TWEECHA_PRIME,
													ThemeUtils.PACKAGE_TWEECHA,
		};

		// 優先順にインストール済みのTweechaを探す
		for (final String packageName : packageNames) {
			if (AndroidUtils.checkInstalled(this, packageName, false, null)) {
				startTweechaActivity(packageName, isLicensed);
				// Finishing after a successful launch keeps this theme activity out of the back
				// stack.
				finish();
				return;
			}
		}
		// Reached only when none of the four packages is installed; the prompt offers the plain
		// Tweecha package.
		AndroidUtils.showConfirmForInstall(this, ThemeUtils.PACKAGE_TWEECHA, getString(R.string.dialog_confirm_install_tweecha), true);
	}

	/**
	 * TweechaActivityを起動する
	 */
	public void startTweechaActivity() {

		if (!checkAccess()) {
			// Primeライセンスを持っていない場合
			startTweechaActivity(false);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only intents naming this app's package are treated as requests. An intent without a
		// package falls through to launching Tweecha.
		if (getPackageName().equals(getIntent().getPackage())) {
			// これが自身のパッケージIntent
			Intent i = getIntent();
			String action = i.getAction();
			// An EXTRA_TEXT of "light" selects the light colors; any other value, or none, selects
			// the dark ones.
			final boolean isLightTheme = "light".equals(i.getStringExtra(Intent.EXTRA_TEXT)); //$NON-NLS-1$
			if (action.equals(ThemeUtils.ThemeRequestType.Icon._action)) {
				// アイコンをセットし、Tweechaへ返却する
				setIconToIntent(this, i);
				// The incoming intent is reused as the result, so its action and extras go back
				// along with the added data.
				setResult(RESULT_OK, i);
				finish();
				return;
			}
			else if (action.equals(ThemeUtils.ThemeRequestType.Background._action)) {
				// 背景をセットし、Tweechaへ返却する
				setBackgroundToIntent(this, i);
				setResult(RESULT_OK, i);
				finish();
				return;
			}
			else if (action.equals(ThemeUtils.ThemeRequestType.Colors._action)) {
				// 色をセットし、Tweechaへ返却する
				i.putExtra(ThemeUtils.ThemeExtra.BackgroundColor._name, isLightTheme ? getLightBackgroundColor() : getDarkBackgroundColor());
				i.putExtra(ThemeUtils.ThemeExtra.TextColor._name, isLightTheme ? getLightTextColor() : getDarkTextColor());
				i.putExtra(ThemeUtils.ThemeExtra.LinkColor._name, isLightTheme ? getLightLinkColor() : getDarkLinkColor());
				setResult(RESULT_OK, i);
				finish();
				return;
			}
		}
		// Also reached for intents naming this package whose action is not Icon, Background or
		// Colors.
		startTweechaActivity();
	}

	/**
	 * アイコンPNGを返却用Intentにセットする
	 * 
	 * @param context
	 * @param i
	 *            返却用Intent
	 */
	public void setIconToIntent(final Context context, final Intent i) {
		setResourceIntent(context, i, getIconResourceId(), "appicon.png"); //$NON-NLS-1$
	}

	/**
	 * 背景PNGを返却用Intentにセットする（背景リソースがない場合は何もしない）
	 * 
	 * @param context
	 * @param i
	 *            返却用Intent
	 */
	public void setBackgroundToIntent(final Context context, final Intent i) {
		final int backgroundResourceId = getBackgroundResourceId();
		// A resource id of 0 means the theme has no background, and the intent is returned without
		// a stream or type.
		if (backgroundResourceId != 0) {
			setResourceIntent(context, i, backgroundResourceId, "background.png"); //$NON-NLS-1$
		}
	}

	@SuppressWarnings("javadoc")
	protected abstract int getIconResourceId();

	@SuppressWarnings("javadoc")
	protected abstract int getBackgroundResourceId();

	@SuppressWarnings("javadoc")
	protected abstract int getDarkBackgroundColor();

	@SuppressWarnings("javadoc")
	protected abstract int getLightBackgroundColor();

	@SuppressWarnings("javadoc")
	protected abstract int getDarkLinkColor();

	@SuppressWarnings("javadoc")
	protected abstract int getLightTextColor();

	@SuppressWarnings("javadoc")
	protected abstract int getDarkTextColor();

	@SuppressWarnings("javadoc")
	protected abstract int getLightLinkColor();

	/**
	 * Intent経由でTweechaにアイコン・背景を返却する際にBitmapを一時SDへ保存するため <br>
	 * Intentのセット一部が重複するため共通化
	 * 
	 * @param context
	 * @param intent
	 * @param resourceId
	 * @param fileName
	 */
	public void setResourceIntent(final Context context, final Intent intent, final int resourceId, final String fileName) {
		// Writes the decoded resource as a PNG file with the given file name under
		// "tweecha_theme", then sets the intent type to PNG and attaches the file's URI as
		// EXTRA_STREAM.
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		Uri uri = ImageUtils.saveBitmapToSd(context, "tweecha_theme", bitmap, ImageUtils.BitmapType.PNG, fileName, 0, false); //$NON-NLS-1$
		intent.setType(ImageUtils.BitmapType.PNG._mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
	}

	/**
	 * リソースの画像をテンポラリに書き込んでuriを返す
	 * 
	 * @param resourceId
	 * @param fileName
	 * @return テンポラリファイルのUri
	 */
	@SuppressWarnings({ "boxing" })
	public Uri setResourceIntent(final int resourceId, final String fileName) {
		// Performs the same write as the overload above, but returns the URI instead of filling an
		// intent.
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		return ImageUtils.saveBitmapToSd(this, "tweecha_theme", bitmap, ImageUtils.BitmapType.PNG, fileName, 0, false); //$NON-NLS-1$
	}

	/**
	 * Tweechaへ渡すIconのURIからrealPathを抽出して返す
	 * 
	 * @return アイコンファイルのパス
	 */
	public String getIconPath() {
		final Uri uri = setResourceIntent(getIconResourceId(), "appicon.png"); //$NON-NLS-1$
		// Each call writes the icon file again before resolving its path.
		return ImageUtils.getRealpathFromUri(this, uri);
	}

	/**
	 * Tweechaへ渡すBackgroundImageのURIからrealPathを抽出して返す
	 * 
	 * @return 背景ファイルのパス
	 */
	public String getBackgroundPath() {
		final int backgroundResourceId = getBackgroundResourceId();
		// Follows the same rule as setBackgroundToIntent: an id of 0 means no background image.
		if (backgroundResourceId == 0) {
			// リソースがない場合はnullを返す
			return null;
		}
		final Uri uri = setResourceIntent(backgroundResourceId, "background.png"); //$NON-NLS-1$
		return ImageUtils.getRealpathFromUri(this, uri);
	}
}
