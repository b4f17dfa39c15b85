/*
 * Builds File objects for names inside the app's internal cache directory.
 */
package net.galnoren.android.util;

import android.content.Context;

import java.io.File;

/**
 * ストレージのキャッシュストレージのユーティリティ関連
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * キャッシュから指定したファイル名でファイルを取得する
     * @param context
     * @param fileName
     * @return
     */
    public static File getFIle(final Context context, final String fileName) {
        // Only names the path; the file is neither created nor checked for existence.
        return new File(context.getCacheDir(), fileName);
    }

}
