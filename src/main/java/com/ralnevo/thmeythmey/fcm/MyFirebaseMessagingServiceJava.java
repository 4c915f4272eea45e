/*
 * Receives Firebase push messages and turns each data payload that describes a news item or a web
 * page into a system notification that opens it when tapped; it also stores refreshed registration
 * tokens. onMessageReceived hands any non-empty data map to sendNotification. sendNotification
 * registers the push channel on Android O and later, fills missing keys from the default
 * constants, picks a target activity from the type field and posts the notification under the
 * numeric id from the payload. onNewToken writes under GcmHelper.PROPERTY_REG_ID, the key
 * GcmHelper.getRegId reads, so both classes share one stored token.
 */
package com.ralnevo.thmeythmey.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.gcm.GcmHelper;
import com.ralnevo.thmeythmey.webview.WebviewActivity_;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity_;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyFirebaseMessagingServiceJava extends FirebaseMessagingService {
    /**
     * Fallback for a missing id key; it goes through Integer.parseInt, so it must stay a decimal
     * string that fits in an int.
     */
    public static final String defualtChannelId = "9899100"; //default notification
    /**
     * Fallback type; any type other than 3 opens the web view, so a message without a type leads
     * to WebviewActivity_.
     */
    public static final String defaultType = "0"; //default notification
    public static final String defaultTitle = "ThmeyThmey"; //default notification
    public static final String defaultMessage = "Message from ThmeyThmey"; //default notification
    public static final String defaultUrl = "https://thmeythmey.com"; //default notification
    public static final String defaultUrlUpdate = "https://thmeythmey.com"; //default notification
    /**
     * The same id goes to NotificationChannel and to NotificationCompat.Builder; the two must
     * match for the notification to use the channel created here.
     */
    public static final String CHANNEL_ID_PUSH = "thmeythmey.notification";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        // Only the data payload is read; a message that carries no data gives an empty map and
        // produces no notification here.
        final Map<String, String> data = message.getData();
        Log.d("demoz", data.toString());
        if (!data.isEmpty()) {
            sendNotification(data);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // Overwrites the stored token whenever Firebase issues a new one, so GcmHelper finds the
        // new value on its next read.
        SharedPrefUtils.setString(getApplicationContext(), GcmHelper.PROPERTY_REG_ID, token);
    }

    private void sendNotification(Map<String, String> map) {
        String message;
        String title;
        String url;
        String type;
        String update;
        String id;
        NotificationManager notificationManager;
        NotificationCompat.Builder builder;
        int idNotification;
        Intent intent;
        PendingIntent pendingIntent;
        Notification notification;
        String channelName;
        String description;
        AudioAttributes audioAttributes;
        Uri defaultSoundUri;

        // Runs on every message; for an id that already exists, the system treats the repeat call
        // as an update of name and description only.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            channelName = getString(R.string.channel_name);
            description = getString(R.string.channel_description);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_PUSH, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance or other notification behaviors after this

            notificationManager = getSystemService(NotificationManager.class);

            // Sound settings go on the channel because from O onward the channel, not the
            // notification fields set further down, decides the sound.
            audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            // notification sound bundled as a raw resource
            defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + getPackageName() + "/" + R.raw.notification);
            channel.setSound(defaultSoundUri, audioAttributes);


            notificationManager.createNotificationChannel(channel);
        } else {
            // Before O there are no channels, so sound and vibration come from the notification
            // fields set after build().
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // defaultString replaces only a null value; a key present with an empty string stays
        // empty, and an empty id or type then makes parseInt throw NumberFormatException.
        message = StringUtils.defaultString(map.get("message"), defaultMessage);
        title = StringUtils.defaultString(map.get("title"), defaultTitle);
        url = StringUtils.defaultString(map.get("url"), defaultUrl);
        type = StringUtils.defaultString(map.get("type"), defaultType);
        update = StringUtils.defaultString(map.get("update"), defaultUrlUpdate);
        id = StringUtils.defaultString(map.get("id"), defualtChannelId);

        // The payload id serves both as the notify id and as the PendingIntent request code, so a
        // second message with the same id replaces the shown notification and, through
        // FLAG_UPDATE_CURRENT, the extras of its pending intent.
        idNotification = Integer.parseInt(id);
        // Type 3 opens a news item whose numeric id is the text after the first "id=" in update;
        // for example an update ending in "?id=1234" gives newsId 1234L, and the detail screen is
        // told to reload from the server.
        if (Integer.parseInt(type.trim()) == 3) {
            id = update.substring(update.indexOf("id=") + 3);
            intent = new Intent(this, SwapDetailNewsActivity_.class);
            intent.putExtra("newsId", Long.parseLong(id.trim()));
            intent.putExtra("mustUpdateFromServer", true);
        } else {
            // Every other type opens the web view with the payload url and title, each of which
            // falls back to its default when absent.
            intent = new Intent(this, WebviewActivity_.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
        }

        // With a component present, the parent activities declared for it are stacked under the
        // target so Back leads into the app instead of closing it.
        ComponentName cn = intent.getComponent();
        if (cn != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(cn);
            stackBuilder.addNextIntent(intent);
            pendingIntent = stackBuilder.getPendingIntent(idNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, idNotification, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder = new NotificationCompat.Builder(this, CHANNEL_ID_PUSH);
        notification = builder
                .setSmallIcon(R.drawable.ic_thmeythmey)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message).build();
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // These sound and vibrate fields are what devices before O use; on O and later the channel
        // settings take over.
        notification.sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + getPackageName() + "/" + R.raw.notification);
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(idNotification, notification);
    }
}
