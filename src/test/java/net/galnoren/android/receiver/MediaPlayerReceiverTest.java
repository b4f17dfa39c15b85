/*
 * Robolectric tests for the music-player broadcast receivers. Each receiver saves artist, album
 * and track from the broadcast, looks up album art in MediaStore, and stores both where
 * MediaPlayerPreference reads them. AlbumsProvider is registered under the MediaStore authority
 * and knows one album. Broadcasts are delivered through the main looper before the stored values
 * are checked.
 */
package net.galnoren.android.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerReceiverTest {

	/** The device's MediaStore, as the test plays it: one album with its art. */
	public static class AlbumsProvider extends ContentProvider {
		/**
		 * Returns a cursor with only the ALBUM_ART column. It has one row only for the albums URI,
		 * this exact selection text and the args Artist and Album. Any other query gets an empty
		 * cursor, which the receivers store as an empty art path.
		 */
		@Override
		public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
			final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Audio.AlbumColumns.ALBUM_ART });
			if (MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.equals(uri) && "artist = ? and album = ?".equals(selection)
					&& Arrays.equals(new String[] { "Artist", "Album" }, selectionArgs)) {
				cursor.addRow(new Object[] { "/sdcard/albumthumbs/1.jpg" });
			}
			return cursor;
		}

		/**
		 * Returning true marks the provider as loaded. The other operations are not used and
		 * return null or 0.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(final Uri uri) {
			return null;
		}

		@Override
		public Uri insert(final Uri uri, final ContentValues values) {
			return null;
		}

		@Override
		public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
			return 0;
		}
	}

	private final Context _context = RuntimeEnvironment.getApplication();

	@Before
	public void setUpMediaStore() {
		// Registered before each test so that resolver queries for MediaStore URIs reach
		// AlbumsProvider.
		Robolectric.setupContentProvider(AlbumsProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * sendBroadcast delivers later on the main looper, so idle() runs onReceive before the caller
	 * asserts.
	 */
	private void broadcast(final BroadcastReceiver receiver, final Intent intent) {
		_context.registerReceiver(receiver, new IntentFilter(intent.getAction()));
		_context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playerBroadcastSavesTheTrackAndItsAlbumArt() {
		broadcast(new MediaPlayerReceiver(), new Intent("com.android.music.metachanged")
				.putExtra("artist", "Artist").putExtra("album", "Album").putExtra("track", "Track"));

		// The saved text has the form ♬ track - artist (album) ♪ #NowPlaying.
		assertEquals("♬ Track - Artist (Album) ♪ #NowPlaying", MediaPlayerPreference.getString(_context));
		assertEquals("/sdcard/albumthumbs/1.jpg", MediaPlayerPreference.getAlbumArtPath(_context));
	}

	@Test
	public void sonyEricssonBroadcastUsesItsOwnExtraNames() {
		// The extra "artist" is set to Other to show that SonyEricssonMediaPlayerReceiver reads
		// only ARTIST_NAME, ALBUM_NAME and TRACK_NAME.
		broadcast(new SonyEricssonMediaPlayerReceiver(), new Intent("com.sonyericsson.music.metachanged")
				.putExtra("ARTIST_NAME", "Artist").putExtra("ALBUM_NAME", "Album").putExtra("TRACK_NAME", "Track").putExtra("artist", "Other"));

		assertEquals("Artist", MediaPlayerPreference.getArtist(_context));
		assertEquals("♬ Track - Artist (Album) ♪ #NowPlaying", MediaPlayerPreference.getString(_context));
		assertEquals("/sdcard/albumthumbs/1.jpg", MediaPlayerPreference.getAlbumArtPath(_context));
	}

	@Test
	public void missingValuesAndUnknownAlbums() {
		final MediaPlayerReceiver receiver = new MediaPlayerReceiver();
		// onReceive is called directly, so the intent needs no action. The empty second intent
		// leaves the saved track as it was.
		receiver.onReceive(_context, new Intent().putExtra("artist", "Artist").putExtra("album", "Album").putExtra("track", "Track"));
		receiver.onReceive(_context, new Intent());
		assertEquals("Track", MediaPlayerPreference.getTrack(_context));

		// An intent with some of the values replaces all three, and the absent track becomes
		// empty. An album the provider does not know gives an empty art path.
		receiver.onReceive(_context, new Intent().putExtra("artist", "Artist").putExtra("album", "Other"));
		assertEquals("", MediaPlayerPreference.getAlbumArtPath(_context));
		assertEquals("♬  - Artist (Other) ♪ #NowPlaying", MediaPlayerPreference.getString(_context));

		// The stop command clears the saved values, after which getString throws
		// IllegalStateException.
		receiver.onReceive(_context, new Intent().putExtra("command", "stop"));
		assertEquals("", MediaPlayerPreference.getArtist(_context));
		assertThrows(IllegalStateException.class, () -> MediaPlayerPreference.getString(_context));
	}
}
