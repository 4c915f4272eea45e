/*
 * Turns play, pause and dismiss broadcasts into calls on one shared AudioPlayerHelper. Pause and
 * dismiss both delete every stored ArticlePlaying record, send a local PAUSE_CLICK_FOR_DETAIL
 * broadcast and stop the audio, but only pause also cancels the notification at that point. Play
 * first posts the notification and then starts the helper with a callback. That callback passes
 * each playback event on to whatever callback AudioPlayerService holds at that moment.
 */
package com.ralnevo.thmeythmey.AudioPlayer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.orm.SugarRecord;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so one helper is kept across receiver instances; it is created lazily on the first
     * broadcast received.
     */
    private static AudioPlayerHelper mAudioPlayerHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        Debugs.log(new Exception());
        if (mAudioPlayerHelper == null) {
            mAudioPlayerHelper = new AudioPlayerHelper();
        }

        String action = intent.getAction();
        // Actions are matched ignoring case, and an action that matches none of the three branches
        // does nothing.
        if (action.equalsIgnoreCase(AudioPlayerService.PAUSE_CLICK)) {
            SugarRecord.deleteAll(ArticlePlaying.class);
            cancelNotification(context);
            sendPauseActionToNewsDetail(context,intent);
            mAudioPlayerHelper.stopAudio();
        } else if (action.equalsIgnoreCase(AudioPlayerService.DISMISS)) {
            SugarRecord.deleteAll(ArticlePlaying.class);
            sendPauseActionToNewsDetail(context,intent);
            mAudioPlayerHelper.stopAudio();
        } else if (action.equalsIgnoreCase(AudioPlayerService.PLAY)) {
            String audioURl = intent.getExtras().getString("urlAudio");
            // The haveDetail extra falls back to true when absent. Only playRadio sets it, to
            // false, so both play overloads end up with true.
            playAudio(context, audioURl, intent.getExtras().getString("title"), intent.getExtras().getString("urlImage"), intent.getBooleanExtra("haveDetail", true));
            mAudioPlayerHelper.playAudio(context, audioURl, mAudioPlayerCallback);
        }

    }

    /**
     * Cancels by the fixed NOTIFICATION_ID, so only the notification posted under that id is
     * removed.
     */
    public void cancelNotification(Context c) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) c.getSystemService(ns);
        nMgr.cancel(AudioPlayerNotificationHalper.NOTIFICATION_ID);
    }

    public void playAudio(Context c, String audioUrl, String titile, String imageUrl, boolean haveDetail) {
        AudioPlayerNotificationHalper.setNotification(c, audioUrl, titile, imageUrl, haveDetail);
    }

    /**
     * Each event is forwarded only while the service-wide callback is non-null, otherwise it is
     * dropped silently. onPlayStop also removes the notification, even when no callback is set.
     */
    AudioPlayerCallback mAudioPlayerCallback = new AudioPlayerCallback() {
        @Override
        public void onPrepareStarted() {
            if (AudioPlayerService.mAudioPlayerCallback != null)
                AudioPlayerService.mAudioPlayerCallback.onPrepareStarted();

        }

        @Override
        public void onPlayStarted() {
            if (AudioPlayerService.mAudioPlayerCallback != null)
                AudioPlayerService.mAudioPlayerCallback.onPlayStarted();
        }

        @Override
        public void onPlayError() {
            if (AudioPlayerService.mAudioPlayerCallback != null)
                AudioPlayerService.mAudioPlayerCallback.onPlayError();
        }

        @Override
        public void onPlayStop(Context c) {
            cancelNotification(c);
            if (AudioPlayerService.mAudioPlayerCallback != null)
                AudioPlayerService.mAudioPlayerCallback.onPlayStop(c);
        }

        @Override
        public void onProgressUpdate(int max, int progress) {
            if (AudioPlayerService.mAudioPlayerCallback != null)
                AudioPlayerService.mAudioPlayerCallback.onProgressUpdate(max, progress);
        }

        @Override
        public void onBufferingUpdate() {
            if (AudioPlayerService.mAudioPlayerCallback != null)
                AudioPlayerService.mAudioPlayerCallback.onBufferingUpdate();
        }
    };

    /**
     * sender_id is copied only when the incoming intent carries it, as set by the two-argument
     * stop. The broadcast goes through LocalBroadcastManager, so it stays inside this app's
     * process.
     */
    public void sendPauseActionToNewsDetail(Context cnt,Intent intent) {
        Intent intentPause = new Intent(AudioPlayerService.PAUSE_CLICK_FOR_DETAIL);
        if (intent.hasExtra("sender_id"))
            intentPause.putExtra("sender_id", intent.getExtras().getLong("sender_id"));
        LocalBroadcastManager.getInstance(cnt).sendBroadcast(intentPause);
    }


}
