/*
 * Looks up a Streamzoo item by the ID held in a ThumbnailUrl's _replacedUrl and copies the
 * returned content and thumbnail image URLs into its medium and small fields; Size names the JSON
 * keys read.
 */
package net.galnoren.android.graphics;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.galnoren.util.StringUtils;

import org.json.JSONObject;

public final class StreamzooUtils {
	// //////////////////////////////////////////////////////////////////////
	// Getter & Helper
	// //////////////////////////////////////////////////////////////////////
	public static void getImageUrl(final Thumbnail.ThumbnailUrl thumbnail) {
		final String endPoint = "http://www.streamzoo.com/v1/item/%s";
		// The caller must set _replacedUrl first, because it is put in place of %s in the endpoint
		// as given.
		final String restUrl = String.format(endPoint, thumbnail._replacedUrl);

		InputStream inputStream = null;
		try {
			// 置換済みIDに対応するJSONを取得
			URL url = new URL(restUrl);
			URLConnection con = url.openConnection();
			inputStream = con.getInputStream();
			String content = StringUtils.toStringFromStream(inputStream);

			// JSON解析
			JSONObject json = new JSONObject(content);
			// getString throws when a key is absent, so medium can end up set while small is not;
			// large is never set here.
			thumbnail._imageUrlMedium = json.getString(Size.Content.getValue());
			thumbnail._imageUrlSmall = json.getString(Size.Thumbnail.getValue());
		} catch (Exception e) {
			// Any network or JSON failure is printed and swallowed, and fields that were not
			// reached keep their earlier values.
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Utility; Enum
	// //////////////////////////////////////////////////////////////////////
	public enum Size {
		Thumbnail("thumbURL"),
		Content("contentURL"),
		;

		public String getValue() {
			return _value;
		}

		private final String _value;

		private Size(final String value) {
			_value = value;
		}
	}

	private StreamzooUtils() {}
}
