/*
 * Checks that MessagingService turns a notification push into a posted notification that opens
 * MainActivity_, and that a data-only push posts nothing. The first test enters through the
 * Firebase receiver with the broadcast a real push would bring, then runs the service intent that
 * the receiver started. The second test calls onMessageReceived directly with a data bundle.
 */
package at.mirebex.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.activity.MainActivity_;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessagingServiceTest extends AppTestCase {

    @Test
    public void pushPostsNotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What Play services broadcasts for a notification message; the receiver is the library's.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Neuer Deal")
                .putExtra("gcm.n.body", "Barcelona ab 49 €").putExtra("from", "4711")
                .putExtra("google.message_id", "0:" + System.nanoTime());
        // The receiver only starts a service; Robolectric records that start, so the service is
        // built and its command run by hand.
        new FirebaseInstanceIdReceiver().onReceive(app, push);
        Intent start = shadowOf(app).getNextStartedService();
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(MessagingService.class, start).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message may be handled after startCommand returns, so the test waits for a
        // notification under id 3232.
        waitFor(() -> shadowOf(manager).getNotification(3232) != null);
        Notification notification = shadowOf(manager).getNotification(3232);
        assertEquals("Neuer Deal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Barcelona ab 49 €", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent of the content PendingIntent must target MainActivity_, so tapping the
        // notification opens the app.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushPostsNothing() {
        // The bundle has no notification keys, so it arrives as a data-only message.
        Bundle data = new Bundle();
        data.putString("from", "4711");
        data.putString("deal", "101");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing may be posted under the id the notification test uses.
        assertNull(shadowOf(manager).getNotification(3232));
    }
}
