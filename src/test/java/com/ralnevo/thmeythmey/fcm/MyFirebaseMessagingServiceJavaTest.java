/*
 * Builds a push payload from key and value strings, hands it to the messaging service's
 * onMessageReceived, and reads back the notification it posted and the intent that tapping it
 * would start. push() also checks the notification title, so each test only checks where the tap
 * leads. One test covers an article push that opens the detail screen, and the other a push that
 * opens a web page.
 */
package com.ralnevo.thmeythmey.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity_;
import com.ralnevo.thmeythmey.webview.WebviewActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceJavaTest {

    /**
     * Arguments alternate key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException at the missing value.
     */
    private static Intent push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        MyFirebaseMessagingServiceJava service = Robolectric.buildService(MyFirebaseMessagingServiceJava.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the push's id parsed as an int. With no id the
        // service's defualtChannelId is used, so that constant must parse as an integer.
        Notification notification = shadowOf(manager).getNotification(Integer.parseInt(data.getString("id", MyFirebaseMessagingServiceJava.defualtChannelId)));
        // A push with no title is expected to show "ThmeyThmey".
        assertEquals(data.getString("title", "ThmeyThmey"), shadowOf(notification).getContentTitle().toString());
        // Returns the intent stored in the notification's PendingIntent, which is what a tap would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void articlePushOpensTheArticleFromTheServer() {
        Intent open = push("type", "3", "id", "7", "title", "Breaking", "message", "Read this",
                "update", "https://thmeythmey.com/detail?id=5");
        assertEquals(SwapDetailNewsActivity_.class.getName(), open.getComponent().getClassName());
        // The 5 comes from the id in the update link, not from the push's id 7, which only keys
        // the notification.
        assertEquals(5L, open.getLongExtra("newsId", 0));
        assertEquals(true, open.getBooleanExtra("mustUpdateFromServer", false));
    }

    @Test
    public void otherPushOpensItsPage() {
        Intent open = push("type", "1", "url", "https://thmeythmey.com/promo");
        assertEquals(WebviewActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("https://thmeythmey.com/promo", open.getStringExtra("url"));
        assertEquals("ThmeyThmey", open.getStringExtra("title"));
    }
}
