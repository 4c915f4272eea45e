/*
 * Stand-in for the YouTube Android Player API's YouTubeIntents (the API is not served).
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

    /** The Intent that opens the video in the YouTube app, with the two options as extras. */
    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId,
                                                          boolean fullScreen, boolean finishOnEnd) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .setPackage("com.google.android.youtube")
                .putExtra("force_fullscreen", fullScreen)
                .putExtra("finish_on_ended", finishOnEnd);
    }
}
