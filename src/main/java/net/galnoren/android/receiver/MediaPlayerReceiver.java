/*
 * Receives music-player broadcasts and saves the artist, album and track from the intent extras
 * into MediaPlayerPreference, then looks up the album's art path in the MediaStore. PlayerType
 * names which extra keys to read, so another receiver can reuse onReceiveInner with a different
 * type. The art path is reset first and overwritten only when the lookup finds a row.
 */
package net.galnoren.android.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

/**
 * 
 * MediaPlayerReceiver
 * 
 * 再生中の曲情報をプリファレンスに保存する。
 * 
 */
public class MediaPlayerReceiver extends BroadcastReceiver {

	/**
	 * Each constant holds the extra names for artist, album and track, in the constructor's
	 * argument order.
	 */
	public enum PlayerType {
		/**
		 * MediaPlayer
		 */
		MediaPlayer("artist", "album", "track"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		/**
		 * SonyEricssonMediaPlayer
		 */
		SonyEricssonMediaPlayer("ARTIST_NAME", "ALBUM_NAME", "TRACK_NAME"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		;

		public final String _artist;
		public final String _album;
		public final String _track;

		private PlayerType(final String artist, final String album, final String track) {
			_artist = artist;
			_album = album;
			_track = track;
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		onReceiveInner(context, intent, PlayerType.MediaPlayer);
	}

	/**
	 * 実装詳細
	 * 
	 * @param context
	 * @param intent
	 * @param playerType
	 */
	public static void onReceiveInner(final Context context, final Intent intent, final PlayerType playerType) {

		Bundle bundle = intent.getExtras();

		// A broadcast without extras is ignored, and the stored values stay as they were.
		if (bundle == null) {
			return;
		}

		String action = intent.getAction();
		String cmd = intent.getStringExtra("command"); //$NON-NLS-1$

		Log.d("mIntentReceiver.onReceive ", action + " / " + cmd); //$NON-NLS-1$ //$NON-NLS-2$

		// A missing extra gives null here, and that null is passed on to the preference setters
		// unchanged.
		String artist = bundle.getString(playerType._artist);
		String album = bundle.getString(playerType._album);
		String track = bundle.getString(playerType._track);

		MediaPlayerPreference.putArtist(context, artist);
		MediaPlayerPreference.putAlbum(context, album);
		MediaPlayerPreference.putTrack(context, track);

		getAlbumArtPath(context, artist, album);
	}

	@SuppressWarnings("boxing")
	public static void getAlbumArtPath(final Context context, String artist, String album) {

		// Clearing first means a failed or empty lookup leaves an empty path, not the art of the
		// previous song.
		MediaPlayerPreference.putAlbumArtPath(context, ""); //$NON-NLS-1$

		// The query needs both names, so without either one the path stays empty.
		if (artist == null || album == null) {
			return;
		}

		// アルバムとアーティストからアルバムアートを取り出す
		Cursor c = null;
		try {
			final ContentResolver cr = context.getContentResolver();

			c = cr.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, "artist = ? and album = ?", new String[] { artist, album }, //$NON-NLS-1$
																													   null);

			if (c == null) {
				return;
			}

			// Only the first matching album row is used; with no match the cleared path remains.
			if (!c.moveToFirst()) {
				return;
			}

			final String albumArtPath = c.getString(c.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));

			Log.d("MediaPlayerReceiver", "albumArtPath:" + albumArtPath); //$NON-NLS-1$//$NON-NLS-2$

			MediaPlayerPreference.putAlbumArtPath(context, albumArtPath);
		}
		finally {
			// The cursor is closed on every exit, including the early return when no row is found.
			if (c != null) {
				c.close();
			}
		}
	}
}
