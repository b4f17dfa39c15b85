/*
 * Handles broadcasts from the SonyEricsson player by passing them to
 * MediaPlayerReceiver.onReceiveInner with the ARTIST_NAME, ALBUM_NAME and TRACK_NAME extra names.
 */
package net.galnoren.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SonyEricssonのメディアプレーヤー用レシーバ。
 * 処理はMediaPlayerReceiverへ委譲する。
 */
public class SonyEricssonMediaPlayerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MediaPlayerReceiver.onReceiveInner(context, intent, MediaPlayerReceiver.PlayerType.SonyEricssonMediaPlayer);
	}
}
