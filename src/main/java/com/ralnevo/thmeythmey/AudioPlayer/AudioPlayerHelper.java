/*
 * Streams audio from a URL through one static MediaPlayer while holding a partial wake lock and a
 * Wi-Fi lock. playAudio releases any earlier player, builds a new one and prepares it
 * asynchronously. onPrepared starts playback and launches a background task that polls the
 * position every 500 ms, pushing it to the notification and the callback. On completion the player
 * is stopped and released, all ArticlePlaying rows are deleted and a local pause broadcast is
 * sent. Errors only notify the callback.
 */
package com.ralnevo.thmeythmey.AudioPlayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.orm.SugarRecord;

import java.io.IOException;

public class AudioPlayerHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private Context mContext;
    private AudioPlayerCallback mAudioPlayerCallback;
    private String mUrl = "";
    /**
     * Static, so it is shared by every helper instance; the poll loop treats this field becoming
     * null as its signal to stop.
     */
    private static MediaPlayer mMediaPlayer;
    protected WifiManager.WifiLock wifiLock;

    public AudioPlayerHelper() {

    }

    /**
     * Stops and releases any existing player, then waits half a second before building the new
     * one. The callback, context and URL replace earlier values, so later events go only to the
     * newest callback.
     */
    public void playAudio(Context context, String url, AudioPlayerCallback callback) {
        if (mMediaPlayer != null) {
            stopAudio();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mAudioPlayerCallback = callback;
        mContext = context;
        mUrl = url;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Keeps the CPU running during playback with the screen off; the platform requires the
        // WAKE_LOCK permission for this call.
        mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        WifiManager wifiManager = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE));
        // Keeps the Wi-Fi radio fully awake while streaming; releasePlayer releases this lock.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        wifiLock.acquire();
        initMediaPlayer();
    }

    /**
     * If setDataSource throws, the error is ignored. prepareAsync then throws
     * IllegalStateException in the idle state, which is also caught, so neither the preparing
     * notification nor onPrepareStarted fires.
     */
    private void initMediaPlayer() {
        try {
            mMediaPlayer.setDataSource(mUrl);
        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
        try {
            // Returns immediately; the player later calls onPrepared when ready or onError if
            // preparation fails.
            mMediaPlayer.prepareAsync();
            // Switches the notification's progress bar to indeterminate mode; this does nothing
            // until setNotification has built a view.
            AudioPlayerNotificationHalper.updateProgressPreparing();
            if (mAudioPlayerCallback != null)
                mAudioPlayerCallback.onPrepareStarted();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        if (mAudioPlayerCallback != null) mAudioPlayerCallback.onPlayStarted();
        AudioPlayIndicator player = new AudioPlayIndicator();
        // On Honeycomb and later, AsyncTask runs tasks serially by default, so the thread pool
        // lets this endless poll loop run without blocking other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            player.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            player.execute((Void[]) null);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mAudioPlayerCallback != null) mAudioPlayerCallback.onPlayError();
        // Returning false makes MediaPlayer also call onCompletion, which stops the player, clears
        // state and broadcasts pause.
        return false;
    }

    /**
     * Polls the shared player on a background thread and publishes progress to the UI thread. It
     * ends once the player is released, the position equals the duration, or a player call throws.
     */
    private class AudioPlayIndicator extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before polling starts and resets the bar to 0 of the track
            // duration.
            if (mMediaPlayer != null) {
                if (mAudioPlayerCallback != null) mAudioPlayerCallback.onPrepareStarted();
                AudioPlayerNotificationHalper.updateProgress(mMediaPlayer.getDuration(), 0);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // The player is checked again because it may have been released between
            // publishProgress and this UI-thread call.
            if (mMediaPlayer != null) {
                AudioPlayerNotificationHalper.updateProgress(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
                if (mAudioPlayerCallback != null)
                    mAudioPlayerCallback.onProgressUpdate(mMediaPlayer.getDuration(), mMediaPlayer.getCurrentPosition());
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (true) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted sleep just starts the next wait and is never treated as a
                    // stop request.
                    continue;
                }
                if (mMediaPlayer == null)
                    return null;
                else if (mMediaPlayer != null) {
                    try {
                        // Stops only on an exact match of position and duration. Any exception
                        // from a player being released concurrently also ends the loop.
                        if (mMediaPlayer.getDuration() == mMediaPlayer.getCurrentPosition())
                            return null;
                    } catch (Exception ignored) {
                        return null;
                    }
                }
                publishProgress();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Nulling the field stops the poll loop. Releasing a Wi-Fi lock that is not held throws a
     * RuntimeException, which is ignored here, so repeated stops do not crash.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (wifiLock != null) {
            try {
                wifiLock.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void stopAudio() {
        // stop is called only while playing, but release works in any state, so a paused or
        // still-preparing player is freed too.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        releasePlayer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage is dropped; callers learn only that buffering progressed.
        if (mAudioPlayerCallback != null) mAudioPlayerCallback.onBufferingUpdate();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the player first so the poll loop ends before state is cleared and listeners
        // are told.
        stopAudio();
        SugarRecord.deleteAll(ArticlePlaying.class);
        sendPauseActionToNewsDetail(mContext);
        if (mAudioPlayerCallback != null) mAudioPlayerCallback.onPlayStop(mContext);
    }

    public void sendPauseActionToNewsDetail(Context cnt) {
        Intent intentPause = new Intent(AudioPlayerService.PAUSE_CLICK_FOR_DETAIL);
        // The local broadcast reaches only receivers registered inside this app for
        // PAUSE_CLICK_FOR_DETAIL.
        LocalBroadcastManager.getInstance(cnt).sendBroadcast(intentPause);
    }
}
