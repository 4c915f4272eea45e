/*
 * Callback interface through which the audio player reports preparing, playback start, errors,
 * stopping, position progress and buffering to its caller.
 */
package com.ralnevo.thmeythmey.AudioPlayer;

import android.content.Context;

public interface AudioPlayerCallback {

    public void onPrepareStarted();

    public void onPlayStarted();

    public void onPlayError();

    public void onPlayStop(Context context);

    public void onProgressUpdate(int max, int progress);

    public void onBufferingUpdate();

}
