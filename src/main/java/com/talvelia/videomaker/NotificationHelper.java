/*
 * Builds and posts the notifications for video creation, all through static helpers. A progress
 * notification goes on a low-importance channel, while the finished and generic ones go on a
 * default-importance channel. Notifications are posted or cancelled by id. The two channel id
 * fields are shared by the channel setup and every builder, so createNotificationChannels must run
 * before posting on API 26 and later, or those ids will not exist yet.
 */
package com.talvelia.videomaker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.screens.createMovie.CreateVideoActivity;

public class NotificationHelper {

	/**
	 * These ids must match the ones registered in createNotificationChannels; from API 26 on, a
	 * notification on an unregistered channel is not shown.
	 */
	static private String progressChannelId = "video_progress";
	static private String finishedChannelId = "video_creation_finished";

	/**
	 * Builds a generic notification on the finished channel with a title resource chosen by the
	 * caller and no content text.
	 */
	static public Notification createNotification(Context context, Intent normalActionIntent, int titleResourceId) {
		Resources res = context.getResources();

		// All three builders use request code 0, so an equal intent reuses one PendingIntent with
		// its extras replaced (FLAG_UPDATE_CURRENT), and it can fire only once (FLAG_ONE_SHOT).
		PendingIntent normalActionPendingIntent = PendingIntent.getActivity(
			context, 0, normalActionIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, finishedChannelId)
			.setContentTitle(res.getString(titleResourceId))
			.setContentIntent(normalActionPendingIntent)
			.setSmallIcon(R.drawable.notif_small_icon);

		// Below API 26 there are no channels, so alert defaults are set on the notification
		// itself; from 26 on, the channel importance decides instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notificationBuilder.setDefaults(-1);
		}

		// Tapping dismisses it, and re-posting with the same id does not alert again.
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setOnlyAlertOnce(true);
		return notificationBuilder.build();
	}

	static public Notification createCompletionNotification(Context context, Intent normalActionIntent, Bitmap preview) {
		Resources res = context.getResources();

		PendingIntent normalActionPendingIntent = PendingIntent.getActivity(
			context, 0, normalActionIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, finishedChannelId)
			.setContentTitle(res.getString(R.string.notification_video_create_complete_title))
			.setContentText(res.getString(R.string.notification_video_create_complete))
			.setContentIntent(normalActionPendingIntent)
			.setSmallIcon(R.drawable.notif_small_icon);

		// The preview is optional; null leaves the notification without a large icon.
		if (preview != null)
			notificationBuilder.setLargeIcon(preview);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notificationBuilder.setDefaults(-1);
		}

		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setOnlyAlertOnce(true);
		return notificationBuilder.build();
	}

	/**
	 * Creating a channel whose id already exists does not duplicate it, so calling this at every
	 * start is harmless.
	 */
	static public void createNotificationChannels(Context context) {
		//Notification channel is not available prior to API 26
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return;

		NotificationManager notificationMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		//creation finished notification - default priority
		NotificationChannel channel = new NotificationChannel(finishedChannelId, "Video creation finished", NotificationManager.IMPORTANCE_DEFAULT);
		channel.setDescription("Notifies after creation is done");
		notificationMan.createNotificationChannel(channel);

		//creation progress notification - low priority
		NotificationChannel progressChannel = new NotificationChannel(progressChannelId, "Video creation in progress", NotificationManager.IMPORTANCE_LOW);
		progressChannel.setDescription("Silent notification about creation progress");
		notificationMan.createNotificationChannel(progressChannel);
	}

	/**
	 * Posting again with the same id replaces the earlier notification, which is how repeated
	 * progress updates refresh one entry in place.
	 */
	static public void showNotification(Context context, int notificationId, Notification notification) {
		NotificationManager notificationMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMan.notify(notificationId, notification);
	}

	/**
	 * Removes the notification posted under this id, for example the progress one once creation
	 * ends.
	 */
	static public void cancelNotification(Context context, int notificationId) {
		NotificationManager notificationMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMan.cancel(notificationId);
	}

	/**
	 * Progress is read against a maximum of 100 as a determinate bar; for example, 45 draws the
	 * bar 45% full.
	 */
	static public Notification createProgressNotification(Context context, int progress) {
		Resources res = context.getResources();

		PendingIntent normalActionPendingIntent = PendingIntent.getActivity(context, 0,
			new Intent(context, CreateVideoActivity.class),
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, progressChannelId)
			.setContentTitle(res.getString(R.string.notification_video_create_duration_title))
			.setContentIntent(normalActionPendingIntent)
			.setSmallIcon(R.drawable.notif_small_icon)
			.setProgress(100, progress, false);

		// Not auto-cancelled, so tapping to open the activity does not remove the running progress
		// entry.
		notificationBuilder.setAutoCancel(false);
		notificationBuilder.setOnlyAlertOnce(true);
		return notificationBuilder.build();
	}
}
