/*
 * A process-wide map from matched URL text to its ThumbnailUrl, which lets getThumnailUrls return
 * earlier results without rewriting or refetching them.
 */
package net.galnoren.android.graphics;

import java.util.HashMap;

public final class ThumbnailUrlCache {
	private static HashMap<String, Thumbnail.ThumbnailUrl> s_cache;

	static {
		s_cache = new HashMap<String, Thumbnail.ThumbnailUrl>();
	}

	public static Thumbnail.ThumbnailUrl get(final String originalUrl) {
		return s_cache.get(originalUrl);
	}

	public static void set(final String originalUrl, final Thumbnail.ThumbnailUrl value) {
		s_cache.put(originalUrl, value);
	}

	public static void clear() {
		// Swaps in a new map, so objects already returned keep their fields.
		s_cache = new HashMap<String, Thumbnail.ThumbnailUrl>();
	}

	private ThumbnailUrlCache() {
	}
}
