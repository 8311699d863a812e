/*
 * Plays the default ringtone on the ring stream in a loop through one static MediaPlayer shared by
 * all callers. initPlayer must run first; if it fails, the player stays null and start and stop do
 * nothing. After stopPlayer, initPlayer must run again before the player can restart.
 */
package com.talleto.smarthome.ui.udp.until;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

public class RingtonePlayer {

	private static MediaPlayer player = null;

	/**
	 * 初始化播放设备
	 * 
	 * @param context
	 */
	public static void initPlayer(Context context) {
		if (player != null) {
			// Releases any earlier player so that repeated init calls do not hold its resources.
			player.release();
			player = null;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(context, RingtoneManager
			.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setLooping(true);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	/**
	 * 开始播放
	 */
	public static void startPlayer() {
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	/**
	 * 停止播放
	 */
	public static void stopPlayer() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}	
	}

}
