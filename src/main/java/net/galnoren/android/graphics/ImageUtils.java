/*
 * Image helpers for Android. They write a Bitmap to a directory on external storage and return a
 * file Uri, map file or MediaStore content Uris to a filesystem path, load drawables and fit them
 * to the display density, and turn any Drawable into a Bitmap. The Uri from saveBitmapToSd has the
 * file scheme, so getRealpathFromUri returns its path without a query. BitmapType ties the
 * compress format to the MIME type given to the media scanner.
 */
package net.galnoren.android.graphics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.galnoren.android.util.AndroidUtils;

public final class ImageUtils {
	// //////////////////////////////////////////////////////////////////////
	// Getter & Helper
	// //////////////////////////////////////////////////////////////////////
	/**
	 * SDカードのディレクトリdirNameへBitmapをfileNameで保存（上書き）し、そのUriを返す。
	 * SDカードがない場合（警告を表示）や書き込めない場合はnull。
	 * scansMediaがtrueならメディアスキャナにも登録する。
	 */
	public static Uri saveBitmapToSd(final Context context, final String dirName, final Bitmap bitmap, final BitmapType bitmapType,
			final String fileName, final int quality, final boolean scansMedia) {
		final File dir = AndroidUtils.makeDirectory(context, dirName);
		if (dir == null) {
			return null;
		}
		final File file = new File(dir, fileName);
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			bitmap.compress(bitmapType._compressFormat, quality, outputStream);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// A failure on close is only logged, and the method goes on to return the Uri.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Scanning runs after the stream is closed, so the scanner sees the whole file. The null
		// callback means no completion notice is given.
		if (scansMedia) {
			MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, new String[] { bitmapType._mimeType }, null);
		}
		return Uri.fromFile(file);
	}

	/**
	 * Uriの実ファイルパスを返す：fileのUriはそのパス、contentのUriはMediaStoreのDATA列。
	 */
	public static String getRealpathFromUri(final Context context, final Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = null;
		try {
			// Any other scheme is queried for the DATA column. A null cursor or one with no rows
			// gives null, and the finally block closes the cursor on every path.
			c = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			return c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable toDrawable(final Context context, final int resourceId) {
		return context.getResources().getDrawable(resourceId);
	}

	/**
	 * ファイルから作ったDrawableは密度を持たないため、リソースのDrawableと同じ大きさで表示されるよう端末の密度を与える。
	 */
	public static Drawable adjustDrawable(final Context context, final Drawable drawable) {
		// Other drawable types are returned unchanged. A BitmapDrawable is changed in place, and
		// the same object is returned.
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).setTargetDensity(context.getResources().getDisplayMetrics());
		}
		return drawable;
	}

	/**
	 * BitmapDrawableはそのBitmap、それ以外は固有サイズのBitmapへ描画して返す。
	 */
	public static Bitmap toBitmap(final Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// The drawable must report a positive intrinsic size, because Bitmap.createBitmap rejects
		// a width or height of 0 or -1. setBounds comes before draw because a Drawable draws into
		// its bounds.
		final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	// //////////////////////////////////////////////////////////////////////
	// Utility; Enum
	// //////////////////////////////////////////////////////////////////////
	public enum BitmapType {
		/**
		 * PNG is lossless, so Bitmap.compress ignores the quality argument for it.
		 */
		PNG(Bitmap.CompressFormat.PNG, "image/png"), //$NON-NLS-1$
		;

		public final Bitmap.CompressFormat _compressFormat;
		public final String _mimeType;

		private BitmapType(final Bitmap.CompressFormat compressFormat, final String mimeType) {
			_compressFormat = compressFormat;
			_mimeType = mimeType;
		}
	}

	private ImageUtils() {}
}
