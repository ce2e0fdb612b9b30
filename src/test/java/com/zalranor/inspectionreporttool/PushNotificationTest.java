/*
 * Delivers a push message broadcast to the app and checks that it ends as one notification whose
 * tap opens HomeActivity. The broadcast only starts GCMIntentService. Robolectric records started
 * services without running them, so the test then runs the service by hand with the captured
 * intent.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import helperClass.GCMIntentService;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aMessageIsPostedAsANotificationThatOpensHomeActivity() {
        Context app = RuntimeEnvironment.getApplication();
        // Sent to this package only, with the message text, its header, which becomes the
        // notification title, and its type.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "Inspection 4101 was assigned to you.")
                .putExtra("message_header", "New inspection")
                .putExtra("msg_type", "INSPECTION"));
        // Runs the queued broadcast so the receiver can start the service.
        ShadowLooper.idleMainLooper();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("GCMIntentService was not started", service);
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New inspection", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        // Setting up HomeActivity with the notification's intent must succeed.
        assertNotNull(Robolectric.buildActivity(HomeActivity.class, opens).setup().get());
    }
}
