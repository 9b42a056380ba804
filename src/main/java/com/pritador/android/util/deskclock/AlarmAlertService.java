/*
 * Loops the default alarm ringtone on the alarm stream until stopped; onDestroy releases the
 * player.
 */
package com.pritador.android.util.deskclock;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

import com.pritador.android.util.MyLog;

/** Plays the device's alarm sound over and over until the alert screen stops the service. */
public class AlarmAlertService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Further start commands while a player exists start no second sound.
		if (player == null) {
			player = new MediaPlayer();
			try {
				player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				// On failure the alarm stays silent, and because player is already set later
				// starts do not retry.
				MyLog.v("MASTERLIGHT_ALARM", "cannot play the alarm: " + e);
			}
		}
		// If the process is killed the system does not restart the service, so the sound does not
		// come back by itself.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}
}
