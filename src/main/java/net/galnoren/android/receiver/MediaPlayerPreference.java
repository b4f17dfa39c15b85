/*
 * Stores the currently playing artist, album, track and album-art path as string preferences, and
 * builds a now-playing line from them. Each getter falls back to an empty string when its key has
 * never been written. getString reads the three text values and substitutes them into the
 * placeholders of FORMAT.
 */
package net.galnoren.android.receiver;

import android.content.Context;

import net.galnoren.android.util.PreferenceUtils;
import net.galnoren.util.StringUtils;

/**
 * BroadcastReceiverのプリファレンス
 *
 */
public final class MediaPlayerPreference {

	private MediaPlayerPreference() {

	}

	/**
	 * 状態復元・保存用キー：アーティスト名
	 */
	public static final String KEY_ARTIST = "artist"; //$NON-NLS-1$

	/**
	 * 状態復元・保存用キー：アルバム名
	 */
	public static final String KEY_ALBUM = "album"; //$NON-NLS-1$

	/**
	 * 状態復元・保存用キー：トラック名
	 */
	public static final String KEY_TRACK = "track"; //$NON-NLS-1$

	/**
	 * 状態復元・保存用キー：アルバムアートパス
	 */
	public static final String KEY_ALBUM_ART_PATH = "album_art_path"; //$NON-NLS-1$

	/**
	 * These upper-case names match the extra names of the SonyEricsson player type in
	 * MediaPlayerReceiver. The getters and setters here store under the lower-case keys above.
	 */
	public static final String KEY_ARTIST_NAME = "ARTIST_NAME"; //$NON-NLS-1$

	public static final String KEY_ALBUM_NAME = "ALBUM_NAME"; //$NON-NLS-1$

	public static final String KEY_TRACK_NAME = "TRACK_NAME"; //$NON-NLS-1$

	/**
	 * Each getter passes "" as the default, so an unwritten key reads as empty rather than null.
	 */
	public static String getArtist(Context context) {
		return PreferenceUtils.getString(context, KEY_ARTIST, ""); //$NON-NLS-1$
	}

	public static void putArtist(Context context, String artist) {
		PreferenceUtils.putString(context, KEY_ARTIST, artist);
	}

	public static String getAlbum(Context context) {
		return PreferenceUtils.getString(context, KEY_ALBUM, ""); //$NON-NLS-1$
	}

	public static void putAlbum(Context context, String album) {
		PreferenceUtils.putString(context, KEY_ALBUM, album);
	}

	public static String getTrack(Context context) {
		return PreferenceUtils.getString(context, KEY_TRACK, ""); //$NON-NLS-1$
	}

	public static void putTrack(Context context, String track) {
		PreferenceUtils.putString(context, KEY_TRACK, track);
	}

	public static String getAlbumArtPath(Context context) {
		return PreferenceUtils.getString(context, KEY_ALBUM_ART_PATH, ""); //$NON-NLS-1$
	}

	public static void putAlbumArtPath(Context context, String albumArtPath) {
		PreferenceUtils.putString(context, KEY_ALBUM_ART_PATH, albumArtPath);
	}

	/* 書式 */
	public static final String FORMAT = "♬ $track - $artist ($album) ♪ #NowPlaying"; //$NON-NLS-1$

	public static final String PLACEHOLDER_ARTIST = "$artist"; //$NON-NLS-1$

	public static final String PLACEHOLDER_ALBUM = "$album"; //$NON-NLS-1$

	public static final String PLACEHOLDER_TRACK = "$track"; //$NON-NLS-1$

	/**
	 * Builds the now-playing text by replacing $artist, $album and $track in FORMAT with the
	 * stored values.
	 */
	public static String getString(Context context) {
		String result = FORMAT;

		String artist = getArtist(context);
		String album = getAlbum(context);
		String track = getTrack(context);

		// Throws only when all three are null or empty. If at least one has text, the empty ones
		// become empty text. For example, artist "A", album "" and track "T" give "♬ T - A () ♪
		// #NowPlaying".
		if (StringUtils.isNullOrEmpty(artist) && StringUtils.isNullOrEmpty(album) && StringUtils.isNullOrEmpty(track)) {
			throw new IllegalStateException();
		}
		else {
			result = result.replace(PLACEHOLDER_ARTIST, artist);
			result = result.replace(PLACEHOLDER_ALBUM, album);
			result = result.replace(PLACEHOLDER_TRACK, track);
			return result;
		}
	}

}
