/*
 * Receives Firebase Cloud Messaging messages and turns each one that carries a notification part
 * into a system notification; tapping it opens the main activity.
 */
package at.mirebex.app.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import at.mirebex.app.R;
import at.mirebex.app.activity.MainActivity_;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		RemoteMessage.Notification n = remoteMessage.getNotification();
		// A data-only message has no notification part, so nothing is shown for it.
		if (n == null) {
			return;
		}
		// Title and body are copied straight from the message, and the status bar icon is fixed.
		Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_status_bar)
			.setContentTitle(n.getTitle())
			.setContentText(n.getBody())
			.setContentIntent(createPendingIntent()).build();
		// The fixed id 3232 makes each new message replace the previous notification instead of
		// stacking beside it.
		NotificationManagerCompat.from(this).notify(3232, notification);
	}

	private PendingIntent createPendingIntent() {
		// FLAG_ACTIVITY_NEW_TASK is set because the activity is started from a service context,
		// not from an activity.
		Intent intent = MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).get();
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
}
