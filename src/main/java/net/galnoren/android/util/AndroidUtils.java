/*
 * Static helpers for activities. They cover theme and language selection, browser, Play Store and
 * tweet links, sharing, and launching the translation app after checking that it is installed.
 * They also cover window setup (fullscreen, hardware acceleration, progress indicator, action bar
 * logo) and small utilities such as dp conversion, clipboard, vibration, the soft keyboard and a
 * system info string. Several helpers build on each other: openPlayStore uses
 * getPlayStoreMarketUri, checkInstalled falls back to openPlayStore or showConfirmForInstall, and
 * shareApp and tweetApp use getShareAppText. Window features must be requested before content is
 * set, so setFeature has to run before setContentView, and the five-argument setContentView keeps
 * that order.
 */
package net.galnoren.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.galnoren.util.StringUtils;

/**
 * Android用の汎用関数郡
 */
public final class AndroidUtils {
    
    /**
     * Private so the class is used only through its static methods.
     */
    private AndroidUtils() {
    }

    
    /**
     * テーマを設定する
     * @param context
     * @param lightThemeResourceId
     * @param darkThemeResourceId
     */
    public static void setTheme(final Context context, final int lightThemeResourceId, final int darkThemeResourceId) {
        // The light resource is chosen only when the stored name is exactly "Light"; any other
        // value, including none stored, selects the dark resource.
        context.setTheme(isLightTheme(context) ? lightThemeResourceId : darkThemeResourceId);
    }
    
    /**
     * テーマがライトたーか判定する
     * @param context
     * @return
     */
    public static Boolean isLightTheme(final Context context) {
        // An unset preference gives null, and "Light".equals(null) is false, so the result is
        // false rather than null.
        return "Light".equals(getTheme(context));
    }
    
    
    /**
     * 保存しているテーマの名称を取得する
     * @param context
     * @return
     */
    public static String getTheme(final Context context) {
        // Reads the "color_theme" key from the default shared preferences and returns null when it
        // is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("color_theme", null);
    }
    
    
    /** PlayStoreマーケットのURLの頭の文字 */
    public static final String PLAYSTORE_MARKET_URL_PREFIX = "market://details?id=";

    /** PlayStoreウェブのURLの頭の文字 */
    public static final String PLAYSTORE_WEB_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
    
    /** Google翻訳(GoogleTranslate)のパッケージ名 */
    public static final String PACKAGENAME_GOOGLE_TRANSLATE = "com.google.android.apps.translate";

    /** Google翻訳(GoogleTranslate)のクラス名 */
    public static final String CLASSNAME_GOOGLE_TRANSLATE = "com.google.android.apps.translate.translation.TranslateActivity";

    /**
     * ハードウェアレンダリング
     * @param activity
     * @param hardwareAccelerated
     * Android3.0以上で有効
     */
    public static void setHardwareAccelarate(final Activity activity, final boolean hardwareAccelerated) {
        // The flag is set only above GINGERBREAD_MR1 (API 10), that is API 11 and later, and only
        // when requested; passing false never clears a flag set earlier.
        if (android.os.Build.VERSION_CODES.GINGERBREAD_MR1 < android.os.Build.VERSION.SDK_INT && hardwareAccelerated) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * 指定したアクティビティの表示の解像度とドットピッチから、dpをpxに変換する
     * @param context
     * @param dip
     * @return
     */
    public static int dipToPixel(final Context context, final int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input.
        // Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5; 1dp at density 1.33 gives 1.83,
        // so 1.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * ListViewから詰め替え用のアダプタを取得する
     * @param l
     * @return
     */
    public static ListAdapter getListAdapter(final ListView l) {
        final WrapperListAdapter wrapperListAdapter;
        
        final ListAdapter adapter;
        // Once header or footer views are added, ListView returns a HeaderViewListAdapter around
        // the caller's adapter, so this unwraps it. Other adapters, and null, are returned as they
        // are.
        if (l.getAdapter() instanceof HeaderViewListAdapter) {
            wrapperListAdapter = (HeaderViewListAdapter) l.getAdapter();
            adapter = wrapperListAdapter.getWrappedAdapter();
        } else {
            adapter = l.getAdapter();
        }
        return adapter;
    }
    
    /**
     * URLをブラウザで開く
     * @param activity
     * @param urlString
     */
    public static void openUrl(final Activity activity, final String urlString) {
        final Uri uri = Uri.parse(urlString);
        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        activity.startActivity(i);
    }
    
    /**
     * PlayStoreマーケットのURLを取得する
     * @param packageName
     * @return
     */
    public static Uri getPlayStoreMarketUri(final String packageName) {
        // The package name is appended without encoding, so it must already be a plain package
        // name.
        return Uri.parse(PLAYSTORE_MARKET_URL_PREFIX + packageName);
    }
    
    public static Uri getPlayStoreMarketUri(final Context context) {
        return getPlayStoreMarketUri(context.getPackageName());
    }
    
    /**
     * PlayStoreウェブのURLを取得する
     * @param packageName
     * @return
     */
    public static String getPlayStoreWebUrl(final String packageName) {
        return PLAYSTORE_WEB_URL_PREFIX + packageName;
    }
    
    public static String getPlayStoreWebUrl(final Context context) {
        return getPlayStoreWebUrl(context.getPackageName());
    }    

    /**
     * PlayStoreを開く
     * @param activity
     * @param packageName
     */
    public static void openPlayStore(final Activity activity, final String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, getPlayStoreMarketUri(packageName));
        activity.startActivity(intent);
    }
    
    public static void openPlayStore(final Activity activity) {
        openPlayStore(activity, activity.getPackageName());
    }

    /**
     * PlayStore内で検索する
     * @param activity
     * @param query
     */
    public static void searchPlayStore(Activity activity, String query) { 
        // Uri.encode escapes spaces and reserved characters so the query stays a single parameter.
        final Uri uri = Uri.parse("market://search?q=" + Uri.encode(query));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);        
    }

    public static void showConfirmForInstall(final Activity activity, final String packageName, final String confirmMessage, final boolean finishesActivity) {
        // The Play Store opens only for the positive button, but finishesActivity finishes the
        // activity for any button passed to this listener.
        DialogUtils.showConfirm(activity, confirmMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    AndroidUtils.openPlayStore(activity, packageName);
                }
                if (finishesActivity) {
                    activity.finish();
                }
            }
        });
        
    }

    public static void showConfirmForInstall(final Activity activity, final String packageName, final String confirmMessage) {
        AndroidUtils.showConfirmForInstall(activity, packageName, confirmMessage, false);
    }

    
    public static boolean checkInstalled(final Activity activity, final String packageName, final boolean willShowStore, final String confirmMessage) {
        boolean isInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // reaching the next line means it is present.
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch(PackageManager.NameNotFoundException e) { 
            e.printStackTrace();
            if (willShowStore) {
                // With no confirm message the store opens straight away; otherwise the user is
                // asked first. In either case false is returned for this call.
                if (null == confirmMessage) {
                    openPlayStore(activity, packageName);
                } else {
                    showConfirmForInstall(activity, packageName, confirmMessage);
                }
            }
        } 
        return isInstalled;
    }

    /**
     * Google翻訳を呼び出す
     * @param activity
     * @param text
     * @param fromLang
     * @param toLang
     */
    public static void callGoogleTranslateApp(final Activity activity, final String confirmMessage, final String text, final String fromLang, final String toLang) {
    
        // When the app is missing, checkInstalled has already opened the store or asked, so
        // nothing is launched here.
        if (checkInstalled(activity, PACKAGENAME_GOOGLE_TRANSLATE, true, confirmMessage)) {
        
            final Intent intent = new Intent();
            // Setting the package sends ACTION_SEND straight to that app with the text, without a
            // chooser.
            intent.setPackage("com.google.android.apps.translate");
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            
            activity.startActivity(intent);
        }
    
    }

    /**
     * Google翻訳を呼び出す
     * @param activity
     * @param text
     */
    public static void callGoogleTranslateApp(final Activity activity, final String confirmMessage, String text) {
        // Passes "auto" as the source and the device's default language as the target.
        callGoogleTranslateApp(activity, confirmMessage, text, "auto", java.util.Locale.getDefault().getLanguage());
    }   

    /**
     * SDカードがマウントされているか確認する
     * @return
     */
    public static boolean isSdMounted() {
        // Only the MEDIA_MOUNTED state counts; storage mounted read-only yields false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 指定したディレクトリがSDカード内になければディレクトリを作成する
     * @param baseDirName
     */
    public static File makeDirectory(final Context context, final String baseDirName) {
        final File baseDir;
        if (isSdMounted()) {
            // The result of mkdirs is ignored, so the returned File may exist already or may have
            // failed to be created.
            baseDir = new File(Environment.getExternalStorageDirectory(), baseDirName);
            baseDir.mkdirs();
        } else {
            DialogUtils.showWarning(context, "SD card is not mounted.");
            // Callers get null after the warning when storage is not mounted and must check for
            // it.
            baseDir = null;
        }
        return baseDir;
    }

    /**
     * コンテキストを含めて再起動する
     * @param activitiy
     * @param showsMessage
     * @param message
     */
    public static void restartActivity(final Activity activitiy, final boolean showsMessage, final String message) {
        activitiy.finish();
        // The new instance gets a fresh Intent with only the class set, so extras of the original
        // Intent are not carried over.
        activitiy.startActivity(new Intent(activitiy, activitiy.getClass()));
        if (showsMessage) {
            DialogUtils.showInfoToast(activitiy, message);
        }
    }
    
    public static void restertActivityWithMessage(final Activity activitiy, final String message) {
        restartActivity(activitiy, true, message);
    }
    
    /**
     * 長押しせずにコンテキストメニューを表示させる
     * @param activity  スタックさせるアクティビティ
     * @param view      表示するviewオブジェクト
     */
    public static void openContextMenuWithoutLongClick(final Activity activity, final View view) {
        // Registering only around openContextMenu shows the menu once without leaving the view set
        // up for long-press menus afterward.
        activity.registerForContextMenu(view);
        activity.openContextMenu(view);
        activity.unregisterForContextMenu(view);
    }

    /**
     * フルスクリーンにする
     * @param activity
     */
    public static void setFullScreen(final ActionBarActivity activity) {
        // Only hides the status bar; the action bar stays visible.
        activity.getWindow().addFlags((android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN));        
    }

    public static void setFullScreenWithoutActionBar(final Activity activity) {
        activity.getWindow().addFlags((android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN));
        // requestWindowFeature must come before setContentView, so this has to be called before
        // the layout is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * システムの言語を設定できたら設定する
     * @param context
     * @param language "-"を指定すると設定されている端末の言語に切り替える
     */
    public static void setLanguage(final Context context, String language) {
        
        // A null or empty language leaves the locale alone. "-" means the device language, for
        // example "ja" on a device set to Japanese even when the app had switched to English.
        if (!StringUtils.isNullOrEmpty(language)) {
            if ("-".equals(language)) {
                language = getLanguage();
            }
            
            final String compareLanguage = Locale.getDefault().getLanguage();
            
            // Applies only on a change: it sets the JVM default locale and updates the context's
            // resource configuration, which carries only the locale.
            if (!compareLanguage.equals(language)) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
    }
    
    public static String getLanguage() {
        // System resources reflect the device setting, unaffected by Locale.setDefault calls made
        // in setLanguage.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    public static void vibrate(final Context context, final long milliseconds) {
        final Vibrator vibrator =(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrating needs the VIBRATE permission in the manifest; the overload below uses 50 ms.
        vibrator.vibrate(milliseconds);
    }
    
    public static void vibrate(final Context context) {
        vibrate(context, 50);
    }

    public static void copyToClipBoard(final Context context, final String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the older text ClipboardManager, which stores plain text only.
        cm.setText(text);
    }

    public static void share(final Activity context, final String subject, final String text, final String chooserTitle) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Wraps the send Intent in a chooser so the user picks the target app each time.
        context.startActivity(Intent.createChooser(shareIntent, chooserTitle));        
    }

    public static void hideSoftInput(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showAbount(final Activity activity, final int abouUrlResId) {
        // The page address comes from a string resource, so it can differ per locale.
        activity.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(activity.getString(abouUrlResId))));    
    }
    
    public static void showAboutTweecha(final Activity activity) {
        openPlayStore(activity, "net.galnoren.android.tweecha");
    }

    public static void setContentView(final ActionBarActivity activity, final int layout, final Drawable iconDrawable, final boolean hardwareAccelerated) {
        // A layout id of 0 or less skips setContentView so the caller can set content itself; the
        // logo and acceleration are still applied.
        if (layout > 0) {
            activity.setContentView(layout);    
        }
        activity.getSupportActionBar().setLogo(iconDrawable);
        AndroidUtils.setHardwareAccelarate(activity, hardwareAccelerated);
        // Turning the indicator on and then off leaves it hidden once the content is set.
        activity.setProgressBarIndeterminateVisibility(true);
        activity.setProgressBarIndeterminateVisibility(false);    
    }
    
    public static void setContentView(final ActionBarActivity activity, final int layout, final Drawable iconDrawable, final boolean willShowProgressBar, final boolean hardwareAccelerated) {
        // setFeature runs first because window features cannot be requested after content exists.
        setFeature(activity, willShowProgressBar);
        setContentView(activity, layout, iconDrawable, hardwareAccelerated);        
    }

    /**
     * setContentViewより先に呼び出すとプログレスバーが表示
     * @param activity
     * @param willShowProgressBar
     */
    public static void setFeature(final ActionBarActivity activity, final boolean willShowProgressBar) {
        if (willShowProgressBar) {
            activity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }
    }

    public static String getShareAppText(final Context context, final int messageResId) {
        // The message resource receives this app's store web URL as its single format argument,
        // for example a message of "Try it: %1$s".
        return context.getString(messageResId, AndroidUtils.getPlayStoreWebUrl(context));
    }
    
    public static void shareApp(final Activity activity, final int appNameResId, final int titleResId, final int messageResId) {
        share(activity, activity.getString(appNameResId), AndroidUtils.getShareAppText(activity, messageResId), activity.getString(titleResId));
    }

    public static boolean isJapanese() {
        return StringUtils.equals(Locale.JAPANESE.getLanguage(), Locale.getDefault().getLanguage());
    }
    
    /**
     * リソースから選択したものを取得する
     * @param context
     * @param currentResId
     * @param choiceResId
     * @param selected
     * @return
     */
    public static String getSelectedArrayString(final Context context, final int currentResId, final int choiceResId, final String selected) {
        final Resources resouces = context.getResources();
        // Entries are matched by position: the selected value's index in the first array picks the
        // entry at the same index in the second. Example: current ["dark","light"], choice
        // ["Dark","Light"], selected "light" gives index 1, so "Light". A value that is not found
        // returns "".
        final List<String> currentStrings = Arrays.asList(resouces.getStringArray(currentResId));
        final String[] choiceStrings = resouces.getStringArray(choiceResId);
        
        final int index = currentStrings.indexOf(selected);
        return index < 0 ? "" : choiceStrings[index];
    }
     
    public static void tweet(Activity activity, final String text) {
        String tweetUrl;
        try {
            // The text is URL-encoded as UTF-8 so spaces, line breaks and symbols survive in the
            // query. The catch exists only because the exception is checked, since every Java
            // platform must support UTF-8.
            tweetUrl = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8"); 
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        openUrl(activity, tweetUrl);
    }
    
    public static void tweetApp(Activity activity, final int messageResId) {
        tweet(activity, AndroidUtils.getShareAppText(activity, messageResId));
    }
    
    public static void openAuthor(final Activity activity) {
        // Opens the author's profile page in the browser.
        openUrl(activity, "https://twitter.com/example_author");
    }
    
    public static void tweetToAuthor(final Activity activity) {
        // Opens a tweet composer with the author's handle already filled in.
        openUrl(activity, "https://twitter.com/intent/tweet?text=@example_author");
    }
    
    public static void sendGiftToAuthor(final Activity activity) {
        // Opens the author's wishlist page in the browser.
        openUrl(activity, "http://www.amazon.co.jp/registry/wishlist/EXAMPLEWISHLIST");
    }

    public static void giveFiveStars(final Activity activity) {
        // Opens this app's own store page so the user can rate it.
        AndroidUtils.openPlayStore(activity);
    }

    /**
     * メニューボタン押下でメニューを開く
     * @param menu
     * @param event
     * @param itemResId
     * @return
     */
    public static boolean openMenuOnPressedMenuButton(final Menu menu, final KeyEvent event, final int itemResId) {
        // Acts only on the key-up of MENU with a menu present, and returns true so the caller
        // treats the key as consumed.
        if (null != menu && KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
            menu.performIdentifierAction(itemResId, 0);
            return true;
        } else {
            return false;
        }
    }

    public static String getSystemInfo(final Context context, String applicationTitle) {
        // Produces "<title> <versionName>(<versionCode>)/<manufacturer> <model>/<release>(<sdk>)".
        final String format = "%s %s(%s)/%s %s/%s(%s)";
        
        String versionName = "";
        int versionCode = 0;
        
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;            
            // With no title given, the package name minus the common prefix is used, so
            // "net.galnoren.android.tweecha" becomes "tweecha". If the lookup fails, the version
            // stays "" and 0, and a null title prints as "null".
            if (null == applicationTitle) {
                applicationTitle = packageInfo.packageName.replace("net.galnoren.android.", "");
            }
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return String.format(format, applicationTitle, versionName, versionCode, android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, android.os.Build.VERSION.SDK_INT);
    }


}
