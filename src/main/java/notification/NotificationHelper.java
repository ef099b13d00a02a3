/*
 * Builds and posts a system notification from a push message in two steps. buildNotification must
 * run first, because showNotification posts the notification it stored. The tap opens the given
 * intent, or a browser view of actionDestination when action is "url", wrapped in an immutable
 * PendingIntent. On Android O and later the channel is created before posting, which the system
 * requires for the notification to appear.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import pl.lanralor.parcel.R;

/**
 * Turns a push message into a system notification. Tapping it opens the given screen, or, for an "url"
 * action, the action's destination in the browser.
 */
public final class NotificationHelper {
    /**
     * The builder and the channel created in showNotification share this id, and they must match.
     */
    public static final String CHANNEL_ID = "infodzialka";
    private final Context context;
    private Notification notification;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void buildNotification(NotificationData data, Intent intent) {
        Intent open = intent;
        // A "url" action with no destination falls back to the given intent.
        if ("url".equals(data.action) && data.actionDestination != null) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(data.actionDestination));
        }
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP brings
        // an existing instance of the target forward instead of stacking a copy.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(data.title)
                .setContentText(data.message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.message))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build();
    }

    public void showNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates its name, so repeating this on each
        // call keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is the current time cast to int, so separate notifications rarely share an id and
        // do not replace each other.
        manager.notify((int) System.currentTimeMillis(), notification);
    }
}
