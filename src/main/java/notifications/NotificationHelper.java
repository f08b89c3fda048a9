/*
 * Singleton that posts app notifications on one channel. Each public notify method builds a
 * one-shot PendingIntent that opens SignInScreen with FLAG_ACTIVITY_CLEAR_TOP. It then clears the
 * app's numbered notifications through cancelAll and calls showNotification with a fixed id (6 for
 * sign-in, 2 for a crash), which is also the PendingIntent request code. showNotification sets
 * sound and ongoing behavior, creates the channel on Android 8.0 and later, and posts.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.ezslidelyshowExp.ui.screens.signIn.SignInScreen;

public enum  NotificationHelper {
    INSTANCE;

    private static String channelId = "other";

    private void showNotification(Context context, String title, String text, int drawable, Bitmap bitmap,  boolean playSound, boolean isOngoing, PendingIntent pendingIntent, int idNumber) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setSmallIcon(drawable);

        // playSound true uses every default (sound, vibration, lights); false clears the defaults
        // and the sound.
        if(playSound){
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            notificationBuilder.setDefaults(0);
            notificationBuilder.setSound(null);
        }

        // Ongoing notifications cannot be swiped away and alert only on first post, not on updates
        // with the same id.
        if(isOngoing){
            notificationBuilder.setOngoing(true);
            notificationBuilder.setOnlyAlertOnce(true);
        }

        Notification notification = notificationBuilder.build();

        if(isOngoing){
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one with an existing id does not change its
        // importance, so this can run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "General";
            String description = "With sound";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(idNumber, notification);
    }

    public void cancelAll(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancels ids 1 through 6, which covers ids 2 and 6 used by the methods below.
        notificationManager.cancel(1);
        notificationManager.cancel(2);
        notificationManager.cancel(3);
        notificationManager.cancel(5);
        notificationManager.cancel(4);
        notificationManager.cancel(6);
    }

    public void notifySignIn(Context context, String title, String text) {
        Intent notificationIntent = new Intent(context, SignInScreen.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent fire once; request code 6 keeps it distinct from the crash
        // intent's code 2.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                6, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        cancelAll(context);

        // Posts with sound, not ongoing, and with no large icon.
        showNotification(context, title, text, R.drawable.notif_small_icon, null, true, false, pendingIntent, 6);
    }

    public void notifyAppCrash(Context context){
        // A null title leaves only the resource text.
        String title = null;
        String text = context.getResources().getString(R.string.notification_app_crush);
        Intent notificationIntent = new Intent(context, SignInScreen.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                2, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        cancelAll(context);

        showNotification(context, title, text, R.drawable.notif_small_icon, null, true, false, pendingIntent, 2);
    }
}
