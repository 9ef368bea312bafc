/*
 * Checks that reaching the login screen creates the app's high-importance notification channel. It
 * then feeds a push intent, with a title and a body, to FirebaseMessagingService while the
 * keyguard is in restricted input mode. Finally it checks that the resulting notification carries
 * the channel, title and body.
 */
package com.nortenor.smartapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The notification channel that Splash creates, and a push message shown in it. */
public class NotificationTest extends BackendTest {

    @Test
    public void aPushMessageShowsInTheChannelThatSplashCreates() throws Exception {
        // Starting up to the login screen passes through Splash, which creates the channel read
        // next.
        startToLogin();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notifications.getNotificationChannel("smartapps_notifications");
        assertEquals("Account Notifications", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // an alert's push message, as Google Play services hands it to the app (Firebase: an outside
        // service) while the phone is locked
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(true);
        // The action and extras follow the form in which Google Play services delivers a
        // notification message to Firebase.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("google.message_id", "0:1765700000000000%abc");
        message.putExtra("gcm.n.e", "1");
        message.putExtra("gcm.n.title", "Outage Declared");
        message.putExtra("gcm.n.body", "An outage affects 1420 MAPLE AVE.");
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        // Any work the service posts runs only when the main looper is idled next.
        service.handleIntent(message);
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is taken as the message's notification. Nothing else has posted one in this
        // test.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("smartapps_notifications", shown.getChannelId());
        assertEquals("Outage Declared", shadowOf(shown).getContentTitle().toString());
        assertEquals("An outage affects 1420 MAPLE AVE.", shadowOf(shown).getContentText().toString());
    }
}
