/*
 * Stores the settings of the theme currently applied (title, package name, license flag, icon and
 * background file paths, and four text and link colors) in preferences through PreferenceUtils,
 * with a static getter and setter for each. setAll copies every value at once from a result
 * Intent, reading each extra under the same string used as its preference key. The icon and
 * background drawables are loaded lazily from the stored paths and cached in static fields shared
 * by the whole process. setIconPath and setBackgroundPath clear the matching cache so the next
 * getIcon or getBackground loads the new file.
 */
package net.galnoren.android.tweecha.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import net.galnoren.android.graphics.ImageUtils;
import net.galnoren.android.util.PreferenceUtils;
import net.galnoren.util.NumberUtils;

/**
 * テーマの定数類
 */
public final class TweechaThemePreference {
    
    /**
     * Private so the class is used only through its static members.
     */
    private TweechaThemePreference() {
    }
    
    /**
     * Each key is both the preference key and the Intent extra name that setAll reads, so renaming
     * one renames both.
     */
    public static final String KEY_THEME_TITLE = "theme_title";
    public static final String KEY_THEME_ICON_PATH = "theme_icon_path";
    public static final String KEY_THEME_BACKGROUND_PATH = "theme_background_path";
    public static final String KEY_THEME_PRIME_KEY = "theme_prime_key";
    public static final String KEY_THEME_PRIME_IS_LICENSED = "theme_prime_is_licensed";
    public static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";    
    
    public static final String KEY_THEME_DARK_TEXT_COLOR = "theme_dark_text_color";
    public static final String KEY_THEME_DARK_LINK_COLOR = "theme_dark_link_color";
    public static final String KEY_THEME_LIGHT_TEXT_COLOR = "theme_light_text_color";
    public static final String KEY_THEME_LIGHT_LINK_COLOR = "theme_light_link_color";
    
    
    
    /**
     * The license flag is kept as whatever string is passed; getPrimeLicensed returns null when it
     * was never set.
     */
    public static void setPrimeLicensed(final Context context, final String s) {
        PreferenceUtils.putString(context, KEY_THEME_PRIME_IS_LICENSED, s);
    }

    public static String getPrimeLicensed(final Context context) {
        return PreferenceUtils.getString(context, KEY_THEME_PRIME_IS_LICENSED, null);
    }    
    
    public static void setPackageName(final Context context, final String s) {
        PreferenceUtils.putString(context, KEY_THEME_PACKAGE_NAME, s);
    }
    
    public static String getPackageName(final Context context) {
        return PreferenceUtils.getString(context, KEY_THEME_PACKAGE_NAME, null);
    }      
    
    
    public static void setTitle(final Context context, final String s) {
        PreferenceUtils.putString(context, KEY_THEME_TITLE, s);
    }
    
    public static String getTitle(final Context context) {
        return PreferenceUtils.getString(context, KEY_THEME_TITLE, null);
    }
    
    public static void setIconPath(final Context context, final String iconPath) {
        PreferenceUtils.putString(context, KEY_THEME_ICON_PATH, iconPath);
        // Drops the cached icon so the next getIcon reads the new path; without this the old
        // drawable would keep being returned for the life of the process.
        TweechaThemePreference._iconDrawable = null;
    }

    public static String getIconPath(final Context context) {
        return PreferenceUtils.getString(context, KEY_THEME_ICON_PATH, null);
    }

    public static void setBackgroundPath(final Context context, final String backgroundPath) {
        PreferenceUtils.putString(context, KEY_THEME_BACKGROUND_PATH, backgroundPath);
        // Same reason as in setIconPath: the next getBackground must reload from the new path.
        TweechaThemePreference._backgroundDrawable = null;
    }

    public static String getBackgroundPath(final Context context) {
        return PreferenceUtils.getString(context, KEY_THEME_BACKGROUND_PATH, null);
    }
    
    /**
     * The int color is widened to a long for storage and read back through NumberUtils.longToInt;
     * an opaque color such as 0xFF000000 is the negative int -16777216 and is stored as that same
     * long value.
     */
    public static void setDarkTextColor(final Context context, final int color) {
        PreferenceUtils.putLong(context, KEY_THEME_DARK_TEXT_COLOR, color);
    }

    public static int getDarkTextColor(final Context context) {
        // A color that was never stored comes back as 0.
        return NumberUtils.longToInt(PreferenceUtils.getLong(context, KEY_THEME_DARK_TEXT_COLOR, 0));
    }
    
    public static void setDarkLinkColor(final Context context, final int color) {
        PreferenceUtils.putLong(context, KEY_THEME_DARK_LINK_COLOR, color);
    }

    public static int getDarkLinkColor(final Context context) {
        return NumberUtils.longToInt(PreferenceUtils.getLong(context, KEY_THEME_DARK_LINK_COLOR, 0));
    }
    
    public static void setLightTextColor(final Context context, final int color) {
        PreferenceUtils.putLong(context, KEY_THEME_LIGHT_TEXT_COLOR, color);
    }

    public static int getLightTextColor(final Context context) {
        return NumberUtils.longToInt(PreferenceUtils.getLong(context, KEY_THEME_LIGHT_TEXT_COLOR, 0));
    }
    
    public static void setLightLinkColor(final Context context, final int color) {
        PreferenceUtils.putLong(context, KEY_THEME_LIGHT_LINK_COLOR, color);
    }

    public static int getLightLinkColor(final Context context) {
        return NumberUtils.longToInt(PreferenceUtils.getLong(context, KEY_THEME_LIGHT_LINK_COLOR, 0));
    }    

    /**
     * Callback for receiving an icon drawable together with an extras bundle.
     */
    public interface OnSetIconListener {
        void onSetIcon(final Drawable drawable, final Bundle extras);        
    }
    
    /**
     * Callback for receiving a background drawable together with an extras bundle.
     */
    public interface OnSetBackgroundListener {
        void onSetBackground(final Drawable drawable, final Bundle extras);
    }
    
    /**
     * Process-wide caches; null means "load from preferences on the next call".
     */
    private static Drawable _iconDrawable = null;
    private static Drawable _backgroundDrawable = null;    
    
    /**
     * アイコンを取得
     * @param context
     * @param defaultIconResourceId
     * @return
     */
    public static Drawable getIcon(final Context context, final int defaultIconResourceId) {
        // The cached icon wins, so defaultIconResourceId only matters on the call that actually
        // loads. Example: after a load with resource A, a later call passing resource B still
        // returns A's drawable until setIconPath clears the cache.
        if (null != TweechaThemePreference._iconDrawable) {
            return TweechaThemePreference._iconDrawable;
        } else {
            String iconPath = PreferenceUtils.getString(context, KEY_THEME_ICON_PATH, null);
            
            // With no stored path, the resource drawable is used; otherwise the file at the path
            // is decoded and passed through ImageUtils.adjustDrawable.
            if (null == iconPath) {
                TweechaThemePreference._iconDrawable = ImageUtils.toDrawable(context, defaultIconResourceId);    
            } else {
                TweechaThemePreference._iconDrawable = ImageUtils.adjustDrawable(context, Drawable.createFromPath(iconPath));                
            }
            return TweechaThemePreference._iconDrawable;
        }
    }    
    
    public static Drawable getBackground(final Context context) {
        if (null != TweechaThemePreference._backgroundDrawable) {
            return TweechaThemePreference._backgroundDrawable;
        } else {
            String backgroundPath = PreferenceUtils.getString(context, KEY_THEME_BACKGROUND_PATH, null);
            
            // No background path stores null, so nothing is cached and every call re-reads
            // preferences until a path is set.
            if (null == backgroundPath) {
                TweechaThemePreference._backgroundDrawable = null;
                return null;
            } else {
                TweechaThemePreference._backgroundDrawable = ImageUtils.adjustDrawable(context, Drawable.createFromPath(backgroundPath));
                return TweechaThemePreference._backgroundDrawable;
            }
        }
    }

    public static void setAll(final Context context, final Intent resultIntent) {
        
        // A null result is replaced by an empty Intent. Every string setting then becomes null and
        // every color 0, which resets the whole theme.
        final Intent intent = (null == resultIntent) ? new Intent() : resultIntent;
            
        setPrimeLicensed(context, intent.getStringExtra(KEY_THEME_PRIME_IS_LICENSED));
        setPackageName(context, intent.getStringExtra(KEY_THEME_PACKAGE_NAME));
        setTitle(context, intent.getStringExtra(KEY_THEME_TITLE));
        // These two setters also clear the drawable caches, so the new theme's images load on next
        // use.
        setIconPath(context, intent.getStringExtra(KEY_THEME_ICON_PATH));
        setBackgroundPath(context, intent.getStringExtra(KEY_THEME_BACKGROUND_PATH));
        // Colors arrive as int extras, and a missing extra defaults to 0.
        setDarkTextColor(context, intent.getIntExtra(KEY_THEME_DARK_TEXT_COLOR, 0));
        setDarkLinkColor(context, intent.getIntExtra(KEY_THEME_DARK_LINK_COLOR, 0));
        setLightTextColor(context, intent.getIntExtra(KEY_THEME_LIGHT_TEXT_COLOR, 0));
        setLightLinkColor(context, intent.getIntExtra(KEY_THEME_LIGHT_LINK_COLOR, 0));
    
        
        }

    
}
