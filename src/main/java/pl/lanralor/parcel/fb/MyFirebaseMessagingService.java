/*
 * Turns each incoming push message into a local notification that opens MapsActivity when tapped.
 * A data payload takes priority: its title, message, image, action and action_destination keys are
 * copied into a NotificationData. Otherwise the title and body of the notification payload are
 * used, and a message with neither produces no notification. Each branch builds and then shows the
 * notification through a fresh NotificationHelper.
 */
package pl.lanralor.parcel.fb;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import notification.NotificationHelper;
import notification.NotificationData;

import java.util.Map;

import pl.lanralor.parcel.MapsActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		if (remoteMessage.getData().size() > 0) {

			Map<String, String> params = remoteMessage.getData();
			// A key missing from the data map gives null for that field, and nothing is checked
			// before it is used.
			String title = params.get("title");
			String messsage = params.get("message");
			String imgUrl = params.get("image");
			String action = params.get("action");
			String actionDest = params.get("action_destination");
			NotificationData data = new NotificationData();
			data.title = title;
			data.message = messsage;
			data.imageUrl = imgUrl;
			data.action = action;
			data.actionDestination = actionDest;

			Intent resultIntent = new Intent(getApplicationContext(), MapsActivity.class);

			NotificationHelper pushNotification = new NotificationHelper(getApplicationContext());
			pushNotification.buildNotification(data, resultIntent);
			pushNotification.showNotification();
		} else if (remoteMessage.getNotification() != null) {

			// Only a title and a body are available here, so this branch leaves the image and
			// action fields unset.
			RemoteMessage.Notification info = remoteMessage.getNotification();
			String message = info.getBody();
			String title = info.getTitle();

			NotificationData data = new NotificationData();
			data.title = title;
			data.message = message;

			Intent resultIntent = new Intent(getApplicationContext(), MapsActivity.class);

			NotificationHelper pushNotification = new NotificationHelper(getApplicationContext());
			pushNotification.buildNotification(data, resultIntent);
			pushNotification.showNotification();

		}

	}



}
