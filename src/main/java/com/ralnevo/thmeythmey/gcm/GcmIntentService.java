/*
 * IntentService holding a notification routine that matches the one in the Firebase messaging
 * service but reads its fields from a Bundle of extras. sendNotification registers the push
 * channel on Android O and later and chooses between the news detail screen and the web view from
 * the type extra. It then posts the notification under the numeric id extra. CHANNEL_ID_PUSH has
 * the same value as in the Firebase service, so both post to one channel.
 */
package com.ralnevo.thmeythmey.gcm;

import android.app.IntentService;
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
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.webview.WebviewActivity_;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity_;

public class GcmIntentService extends IntentService {

	String TAG = "kevin";
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;
	/**
	 * Same string as the Firebase service's channel id; changing one without the other would split
	 * notifications across two channels.
	 */
	public static final String CHANNEL_ID_PUSH = "thmeythmey.notification";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	/**
	 * No defaults are applied here. The id and type extras must be present integer strings, and
	 * update must contain "id=" when type is 3, because each is parsed directly.
	 */
	private void sendNotification(Bundle extras) {
		Debugs.log(new Exception());

		String message;
		String title;
		String url;
		String type;
		String update;
		String id;
		NotificationCompat.Builder builder;
		int idNotification;
		Intent intent;
		PendingIntent pendingIntent;
		String channelName;
		String description;
		AudioAttributes audioAttributes;
		Uri defaultSoundUri;
		Notification notification;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Create the NotificationChannel
			channelName = getString(R.string.channel_name);
			description = getString(R.string.channel_description);
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID_PUSH, channelName, NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance or other notification behaviors after this

			mNotificationManager = getSystemService(NotificationManager.class);

			// Sound and audio attributes are set on the channel because from O on the channel
			// controls them.
			audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
					.build();

			// notification sound bundled as a raw resource
			defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + getPackageName() + "/" + R.raw.notification);
			channel.setSound(defaultSoundUri, audioAttributes);


			mNotificationManager.createNotificationChannel(channel);
		} else {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}

		message = extras.getString("message");
		title = extras.getString("title");
		url = extras.getString("url");
		type = extras.getString("type");
		update = extras.getString("update");

		id = extras.getString("id");

		// The id extra doubles as notify id and PendingIntent request code, so equal ids replace
		// one notification and refresh its intent extras.
		idNotification = Integer.parseInt(id);

		// For type 3 the news id is the text after "id=" in update; for example "...?id=42" gives
		// newsId 42L, and the detail screen is told to reload from the server.
		if (Integer.parseInt(type.trim()) == 3) {
			id = update.substring(update.indexOf("id=") + 3);

			intent = new Intent(this, SwapDetailNewsActivity_.class);

			intent.putExtra("newsId", Long.parseLong(id.trim()));
			intent.putExtra("mustUpdateFromServer", true);

		} else {

			intent = new Intent(this, WebviewActivity_.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);

		}

		// The parent stack declared for the target activity is placed beneath it so Back returns
		// into the app.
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
		// Title and message are read from extras again rather than from the locals, giving the
		// same values.
		notification = builder
				.setSmallIcon(R.drawable.ic_thmeythmey)
				.setContentIntent(pendingIntent)
				.setContentTitle(extras.getString("title"))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")))
				.setContentText(extras.getString("message")).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Sound and vibrate on the notification itself matter only before O; from O on, the
		// channel settings apply.
		notification.sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
				+ "://" + getPackageName() + "/" + R.raw.notification);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.contentIntent = pendingIntent;
		mNotificationManager.notify(idNotification, notification);
	}
}
