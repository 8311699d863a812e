/*
 * Loops the default ringtone on the ring stream through one shared MediaPlayer; startPlayer and
 * stopPlayer do nothing until initPlayer succeeds.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

/**
 * 播放铃声类
 * 
 */
public class RingtonePlayer {
	private static MediaPlayer player=null;
	
	public static void initPlayer(Context context) {
		try {
			if (player != null)
				player.release();
			player = new MediaPlayer();
			player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setLooping(true);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// On any setup failure the player is released and set to null, so start and stop
			// become no-ops.
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}
	public static void startPlayer() {
		if (player == null)
			return;
		if(!player.isPlaying())
			player.start();
	}

	public static void stopPlayer() {
		if (player == null)
			return;
		// A stopped MediaPlayer must be prepared again, so initPlayer rebuilds it before the next
		// startPlayer.
		if (player.isPlaying())
			player.stop();
	}
}
