/*
 * Posts and cancels the app's call-related status bar notifications through a lazily created
 * singleton. showTalkingNotification posts an ongoing notification under ID 1 and
 * showStayNotification posts an auto-cancelling one under ID 2; both open VoiceCallActivity with
 * their own boolean extra. cancelNotification takes one of those IDs to remove it. The
 * NotificationManager is static and fetched on first use by ensureNotificationManager, which each
 * public method calls before touching it.
 */
package com.kk.sleep.networkcall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;

import com.kk.sleep.R;
import com.kk.sleep.networkcall.ui.VoiceCallActivity;

public class CallNotificationHelper
{
	public static CallNotificationHelper instance;
	
	private Context context;
	
	MediaPlayer mediaPlayer = null;

	private static NotificationManager notificationManager;

	/**
	 * The first call stores its context; later calls return the same instance and ignore their
	 * argument.
	 */
	public static CallNotificationHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CallNotificationHelper(context);
		}
		return instance;
	}

	private CallNotificationHelper(Context context)
	{
		this.context = context;
	}

	public void showTalkingNotification()
	{
		try
		{
			ensureNotificationManager();
			String text = context.getString(R.string.ec_voip_is_talking_tip);
			Intent notificationIntent = new Intent(this.context, VoiceCallActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("fromHome", true);
			// Both methods use the same request code and target activity, so Android treats them
			// as one PendingIntent and FLAG_UPDATE_CURRENT overwrites its extras with those of the
			// latest call.
			PendingIntent pendingIntent = PendingIntent.getActivity(this.context, R.string.app_name, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new NotificationCompat.Builder(this.context).setSmallIcon(R.drawable.sleep_logo).setTicker(text)
					.setContentTitle(this.context.getString(R.string.app_name)).setContentText(text).setContentIntent(pendingIntent)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(text)).getNotification();
			// Assigning flags replaces whatever the builder set, leaving only ONGOING_EVENT so the
			// notification stays until cancelled.
			notification.flags = Notification.FLAG_ONGOING_EVENT;

			// ID 1 is what cancelNotification must be given to remove this notification.
			notificationManager.notify(1, notification);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void showStayNotification(boolean caller)
	{
		try
		{
			ensureNotificationManager();
			String text;
			if (caller)
			{
				text = context.getString(R.string.str_receiver_pls_stay);
			}
			else
			{
				text = context.getString(R.string.str_caller_pls_stay);
			}
			Intent notificationIntent = new Intent(this.context, VoiceCallActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("fromStayNotify", true);

			PendingIntent pendingIntent = PendingIntent.getActivity(this.context, R.string.app_name, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new NotificationCompat.Builder(this.context).setSmallIcon(R.drawable.sleep_logo).setTicker(text)
					.setContentTitle(this.context.getString(R.string.app_name)).setContentText(text).setContentIntent(pendingIntent)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(text)).getNotification();
			// Only AUTO_CANCEL is set, so this one disappears when tapped, unlike the ongoing
			// talking notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(2, notification);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Caches the system NotificationManager in a static field the first time any show or cancel
	 * method needs it.
	 */
	private void ensureNotificationManager()
	{
		if (notificationManager == null)
		{
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Pass 1 for the talking notification or 2 for the stay notification; unlike the show methods,
	 * exceptions here reach the caller.
	 */
	public void cancelNotification(int notificationID)
	{
		ensureNotificationManager();
		notificationManager.cancel(notificationID);
	}

}
