/*
 * Holds the action strings and the static entry points that drive playback: stop, play and
 * playRadio build intents and send them as app-wide broadcasts for AudioPlayerBroadcastReceiver to
 * handle. The static mAudioPlayerCallback is shared state. play and playRadio with a callback
 * replace it before sending, and the receiver forwards playback events to whatever it holds at
 * that time. The IntentService itself plays nothing; it shows a toast on start and then waits out
 * five seconds for each intent.
 */
package com.ralnevo.thmeythmey.AudioPlayer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ralnevo.tool.Debugs;

public class AudioPlayerService extends IntentService {
    public static final String PAUSE_CLICK = "com.ralnevo.thmeythmey.ACTION_PAUSE";
    public static final String VIEW_DETAIL_CLICK = "com.ralnevo.thmeythmey.ACTION_VIEW_DETAIL";
    public static final String PAUSE_CLICK_FOR_DETAIL="com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL";
    public static final String DISMISS_FOR_DETAIL="com.ralnevo.thmeythmey.ACTION_DISMISS_FOR_DETAIL";
    public static final String DISMISS = "com.ralnevo.thmeythmey.ACTION_DISMISS";
    public static final String PLAY = "com.ralnevo.thmeythmey.ACTION_PLAY";
    /**
     * Public and static, so the last assignment wins. The three-argument play leaves it unchanged,
     * so events from that playback still go to the earlier caller's callback.
     */
    public static AudioPlayerCallback mAudioPlayerCallback;

    public static AudioPlayerCallback getmAudioPlayerCallback() {
        return mAudioPlayerCallback;
    }

    public static void setAudioPlayerCallback(AudioPlayerCallback mAudioPlayerCallback) {
        AudioPlayerService.mAudioPlayerCallback = mAudioPlayerCallback;
    }

    public AudioPlayerService() {
        super("HelloIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The deadline is five seconds from entry. Each wait is bounded by the remaining time but
        // is at least 1 ms, so when 0 ms remain, max(1, 0) gives 1 rather than wait(0), which
        // would block with no timeout.
        long endTime = System.currentTimeMillis() + 5*1000;
        int count=0;
        while (System.currentTimeMillis() < endTime) {
            synchronized (this) {
                try {
                    wait(Math.max(1, endTime - System.currentTimeMillis()));
                } catch (Exception e) {
                    // On an exception from wait, the loop goes back to the deadline check without
                    // logging or counting.
                    continue;
                }
                try {
                    Debugs.log(new Exception(),count);
                } catch (Exception e) {
                }
                // count tallies the waits that completed and is passed to each log call.
                count++;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();
        // Delegating to the superclass keeps IntentService queueing the intent for onHandleIntent
        // on its worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public static void stop(Context cnt) {
        Intent pausIntent = new Intent(PAUSE_CLICK);
        cnt.sendBroadcast(pausIntent);
    }

    /**
     * The receiver copies sender_id into its PAUSE_CLICK_FOR_DETAIL broadcast, so listeners can
     * see which sender asked for the pause.
     */
    public static void stop(Context cnt,long senderId) {
        Intent pausIntent = new Intent(PAUSE_CLICK);
        pausIntent.putExtra("sender_id", senderId);
        cnt.sendBroadcast(pausIntent);
    }

    public static void play(Context cnt, String audioUrl, String title, String imageUrl, AudioPlayerCallback callback) {
        Intent playIntent = new Intent(PLAY);
        playIntent.putExtra("urlAudio", audioUrl);
        playIntent.putExtra("title", title);
        playIntent.putExtra("urlImage", imageUrl);
        mAudioPlayerCallback = callback;
        cnt.sendBroadcast(playIntent);
    }

    /**
     * Same as play with a callback, but it sets haveDetail to false, and the receiver passes that
     * value to the notification setup instead of the default true.
     */
    public static void playRadio(Context cnt, String audioUrl, String title, String imageUrl, AudioPlayerCallback callback) {
        Intent playIntent = new Intent(PLAY);
        playIntent.putExtra("urlAudio", audioUrl);
        playIntent.putExtra("title", title);
        playIntent.putExtra("urlImage", imageUrl);
        playIntent.putExtra("haveDetail", false);
        mAudioPlayerCallback = callback;
        cnt.sendBroadcast(playIntent);
    }

    /**
     * Sets no callback, so the one left by an earlier play or setAudioPlayerCallback call stays in
     * use.
     */
    public static void play(Context cnt, String audioUrl, String title, String imageUrl) {
        Intent playIntent = new Intent(PLAY);
        playIntent.putExtra("urlAudio", audioUrl);
        playIntent.putExtra("title", title);
        playIntent.putExtra("urlImage", imageUrl);
        cnt.sendBroadcast(playIntent);
    }

}
