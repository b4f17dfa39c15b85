/*
 * Turns Flickr short-link IDs into numeric photo IDs and asks the Flickr REST API which image URLs
 * exist for a photo, copying the Large, Medium and Small ones into a Thumbnail.ThumbnailUrl.
 * decodeBase58 supplies the photo_id that getImageUrl puts in its request.
 */
package net.galnoren.android.graphics;

import java.net.URL;
import java.net.URLConnection;

import net.galnoren.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FlickrUtils {
	/**
	 * flic.krの短縮URLで使われるBase58の文字（0, O, I, lを除く）
	 */
	private static final String BASE58_ALPHABET = "123456789abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

	// //////////////////////////////////////////////////////////////////////
	// Getter & Helper
	// //////////////////////////////////////////////////////////////////////
	/**
	 * flic.krの短縮ID（Base58）を10進の写真IDへ変換する
	 */
	public static String decodeBase58(final String encoded) {
		// Reads the ID as base-58 digits, most significant first, and empty input gives "0". For
		// example, "2bK" has digit values 1, 10 and 43, so it becomes 1*58*58 + 10*58 + 43 = 3987.
		long photoId = 0;
		for (final char c : encoded.toCharArray()) {
			photoId = photoId * BASE58_ALPHABET.length() + BASE58_ALPHABET.indexOf(c);
		}
		return String.valueOf(photoId);
	}

	/**
	 * Flickr APIのflickr.photos.getSizesで写真のサイズ一覧を取得し、Large / Medium / SmallのURLをセットする。
	 * 失敗の応答（"stat":"fail"）は"sizes"がないため例外となる。
	 */
	public static void getImageUrl(final Thumbnail.ThumbnailUrl thumbnail, final String photoId, final String apiKey) throws Exception {
		final String endPoint = "https://api.flickr.com/services/rest/?method=flickr.photos.getSizes&api_key=%s&photo_id=%s&format=json&nojsoncallback=1";
		final String restUrl = String.format(endPoint, apiKey, photoId);

		// 写真IDに対応するJSONを取得（ストリームはtoStringFromStreamが閉じる）
		URLConnection con = new URL(restUrl).openConnection();
		String content = StringUtils.toStringFromStream(con.getInputStream());

		// JSON解析
		JSONArray sizes = new JSONObject(content).getJSONObject("sizes").getJSONArray("size");
		// Sizes are matched by label, not by position. Other labels are skipped, a label that
		// repeats overwrites the earlier source, and a field whose label is absent keeps its
		// previous value.
		for (int i = 0; i < sizes.length(); i++) {
			final JSONObject size = sizes.getJSONObject(i);
			final String label = size.getString("label");
			if ("Large".equals(label)) {
				thumbnail._imageUrlLarge = size.getString("source");
			} else if ("Medium".equals(label)) {
				thumbnail._imageUrlMedium = size.getString("source");
			} else if ("Small".equals(label)) {
				thumbnail._imageUrlSmall = size.getString("source");
			}
		}
	}

	private FlickrUtils() {}
}
