/*
 * Shows and removes the stream notification. post builds an auto-cancelling notification with the
 * given text, titled with the stream string, that opens intent when tapped, and posts it under the
 * fixed ID 0, so each post replaces the previous one. getDefaults adds sound only when the ringer
 * is in normal mode and adds lights whenever the ringer mode can be read. clear removes every
 * notification this app has posted, not only ID 0.
 */
package com.evdario.dirtag.stream;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;

import com.evdario.dirtag.R;
import com.evdario.dirtag.utility.UtilityLog;

public class StreamNotify {
	/**
	 * A single fixed id, so a new post updates the existing notification in place.
	 */
	private static final int ID = 0;

	public final static void post(Context context, String text, Intent intent) {
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.ic_stat_notify);
			builder.setTicker(text);
			builder.setDefaults(getDefaults(context));
			builder.setAutoCancel(true);
			builder.setContentTitle(context.getString(R.string.stream));
			builder.setContentText(text);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras with those of the latest intent.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(ID, builder.build());
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public final static void clear(Context context) {
		try {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	/**
	 * Returns a bitmask: a normal ringer gives DEFAULT_SOUND | DEFAULT_LIGHTS, silent or vibrate
	 * gives only DEFAULT_LIGHTS, and a failure returns 0, so neither is used.
	 */
	private final static int getDefaults(Context context) {
		int rtn = 0;
		try {
			AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if (manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
				rtn |= Notification.DEFAULT_SOUND;
			rtn |= Notification.DEFAULT_LIGHTS;
		} catch (Exception e) {
			UtilityLog.error(e);
		}
		return rtn;
	}
}
