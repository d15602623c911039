package at.mirebex.app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import at.mirebex.app.AppTestCase;
import at.mirebex.app.activity.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessagingServiceTest extends AppTestCase {

    @Test
    public void messagePostsNotificationThatOpensTheApp() {
        Intent delivered = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Neuer Deal").putExtra("body", "Barcelona ab 49 €");
        Robolectric.buildService(MessagingService.class, delivered).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(3232);
        assertEquals("Neuer Deal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Barcelona ab 49 €", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), opens.getComponent().getClassName());
    }
}
