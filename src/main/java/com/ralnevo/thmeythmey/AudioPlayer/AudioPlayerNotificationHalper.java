/*
 * Builds and updates one ongoing notification with a custom layout showing a title, an optional
 * image, a progress bar and pause and detail buttons. The two String-image overloads load the
 * image asynchronously with Universal Image Loader, then call the Bitmap overload with the loaded
 * image, or with null if loading fails or is cancelled. The Bitmap overload creates the channel on
 * Android O and later, builds the views and notification, and keeps them in static fields.
 * updateProgress and updateProgressPreparing edit the stored view and repost under the same id,
 * and do nothing before the first build.
 */
package com.ralnevo.thmeythmey.AudioPlayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity;
import com.ralnevo.thmeythmey.news.detailPlaying.DetailPlayingNewsActivity_;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AudioPlayerNotificationHalper {

    /**
     * Creating a channel whose id already exists only updates its name and description, so
     * rebuilding on every call keeps a single channel.
     */
    public static final String CHANNEL_ID = "thmeythmey.notification";
    /**
     * Every post uses this id, so each one replaces the shown notification instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 956;
    private static NotificationCompat.Builder mBuilder;
    private static Notification notification;
    private static NotificationManager notificationManager;
    /**
     * The most recently built view; the progress methods modify it in place and repost the stored
     * notification that uses it.
     */
    private static RemoteViews notificationView;

    @SuppressLint("NewApi")
    public static void setNotification(Context context, String audioUrl, String titile, String imageUrl) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setNotification(context, audioUrl, titile, (Bitmap) null, true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setNotification(context, audioUrl, titile, loadedImage, true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setNotification(context, audioUrl, titile, (Bitmap) null, true);
            }
        });
    }

    @SuppressLint("NewApi")
    public static void setNotification(Context context, String audioUrl, String titile, String imageUrl, boolean haveDetail) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setNotification(context, audioUrl, titile, (Bitmap) null, haveDetail);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setNotification(context, audioUrl, titile, loadedImage, haveDetail);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setNotification(context, audioUrl, titile, (Bitmap) null, haveDetail);
            }
        });
    }

    public static void setNotification(Context context, String audioUrl, String titile, Bitmap bitmap, boolean haveDetail) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            // Low importance posts without sound, and the channel sound is also cleared
            // explicitly.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setSound(null, null);
            mChannel.setDescription(description);
            notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (haveDetail)
            notificationView = new RemoteViews(context.getPackageName(), R.layout.layout_audio_player_on_notificationbar);
        else
            notificationView = new RemoteViews(context.getPackageName(), R.layout.layout_audio_player_on_notificationbar_radio);
        notificationView.setTextViewText(R.id.tvTitle, titile);
        // With no bitmap, the layout's default image stays in place.
        if (bitmap != null)
            notificationView.setImageViewBitmap(R.id.imv, bitmap);


        // Tapping the notification body opens SwapDetailNewsActivity. With request code 0 and no
        // flags, a matching existing PendingIntent is reused unchanged.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(context, SwapDetailNewsActivity.class), 0);

        mBuilder = new NotificationCompat.Builder(context,CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.ic_pause).setCustomContentView(notificationView);


        notification = mBuilder.build();
        notification.contentIntent = pIntent;
        // This assignment replaces all builder flags with the ongoing flag, so the user cannot
        // swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;


        // The pause and dismiss intents share request code 0, but their different actions keep
        // them distinct PendingIntents.
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(AudioPlayerService.PAUSE_CLICK), 0);

        PendingIntent dismisPendingIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(AudioPlayerService.DISMISS), 0);
        notification.deleteIntent = dismisPendingIntent;


        Intent resultIntent = new Intent(context, DetailPlayingNewsActivity_.class);

        PendingIntent resultPendingIntent;
        // The Intent(Context, Class) constructor sets the component, so the stack builder adds the
        // activity's declared parents and Back leads up through them.
        ComponentName callingActivity = resultIntent.getComponent();
        if (callingActivity != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(callingActivity);
            stackBuilder.addNextIntent(resultIntent);
            resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notificationView.setOnClickPendingIntent(R.id.btnPause, pausePendingIntent);

        // Only the detail layout wires its detail button; the radio layout gets just the pause
        // action.
        if (haveDetail)
            notificationView.setOnClickPendingIntent(R.id.btnDetail, resultPendingIntent);

        notificationManager.notify(NOTIFICATION_ID, notification);

    }


    /**
     * The values are the player's duration and position in milliseconds. For example, 240000 and
     * 60000 draw a quarter-full bar. Each call reposts the whole notification.
     */
    public static void updateProgress(int max, int progress) {
        if (notificationView != null) {
            notificationView.setProgressBar(R.id.pgb, max, progress, false);
            notificationManager.notify(NOTIFICATION_ID, notification);

        }
    }

    public static void updateProgressPreparing() {
        if (notificationView != null) {
            // In indeterminate mode the bar ignores the 100 and 0 and just animates.
            notificationView.setProgressBar(R.id.pgb, 100, 0, true);
            notificationManager.notify(NOTIFICATION_ID, notification);

        }
    }
}
