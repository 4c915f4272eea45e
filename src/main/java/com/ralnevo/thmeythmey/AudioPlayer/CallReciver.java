/*
 * Stops audio playback through AudioPlayerService when a phone-state broadcast reports ringing;
 * the off-hook and idle states are ignored.
 */
package com.ralnevo.thmeythmey.AudioPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            AudioPlayerService.stop(context);
        }
    }
}
