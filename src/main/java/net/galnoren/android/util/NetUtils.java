package net.galnoren.android.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

public final class NetUtils {
	private NetUtils() {}
	
	/**
	 * Returns the DownloadManager id, or -1 below API 9 after telling the user.
	 */
	public static long download(Context context, String url) {
		if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
			return downloadNewApiVer9(context, url);
		} else {
			DialogUtils.showInfo(context, "I am sorry. Android 2.3 or later is required to use this feature.");
			return -1L;
		}
	}
	
    @TargetApi(Build.VERSION_CODES.GINGERBREAD) @SuppressLint("NewApi")
	public static long downloadNewApiVer9(Context context, String url) {
		DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The URL fragment, the text after "#", is the file name under the app's external
		// Downloads folder. With no fragment the last path segment is the name.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, null != uri.getFragment() ? uri.getFragment() : uri.getLastPathSegment());
		return dm.enqueue(request);
	}
}
