/*
 * Manages the Firebase registration token for the app and a stored on/off flag for notifications.
 * Constructing a GcmHelper with an Activity does the work: it defaults the notify flag to true on
 * first run and checks Google Play services. It then either hands the cached token to the listener
 * at once or requests a new one asynchronously and reports it from the completion callback. A
 * cached token counts as valid only if the app version stored with it equals the current
 * versionCode, so an app update forces a fresh request.
 */
package com.ralnevo.thmeythmey.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import ralnevo.tool.Debugs;
import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thmeythmey.MainActivity;
import com.ralnevo.thmeythmey.server.Server;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.apache.commons.lang3.StringUtils;

public class GcmHelper {

    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String PROPERTY_REG_ID = "fcm_registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String IS_NOTIFY = "isNotify";
    private static final String TAG = "GCMHelper";
    /**
     * Serves as the Context for preferences and as the host of the Play services error dialog, and
     * is read again inside the async callback.
     */
    private Activity activity;
    /**
     * Holds the cached token, or the one set later in the completion callback.
     */
    private String regid;
    private OnReceiverRegistrationIdListner onReceiverRegistrationIdListner;
    protected Server server;


    public static void setIsNotify(Context ctx, boolean isNotify) {
        SharedPrefUtils.setBoolean(ctx, IS_NOTIFY, isNotify);
    }

    public static boolean isNotify(Context ctx) {
        return SharedPrefUtils.getBoolean(ctx, IS_NOTIFY);
    }


    public GcmHelper(Activity activity, Server server, OnReceiverRegistrationIdListner onReceiverRegistrationIdListner) {
        // The flag is seeded with true only when the key has never been written, so a false saved
        // through setIsNotify survives later constructions.
        if (!SharedPrefUtils.containKey(activity, IS_NOTIFY)) {
            setIsNotify(activity, true);
        }

        this.activity = activity;
        this.server = server;
        this.onReceiverRegistrationIdListner = onReceiverRegistrationIdListner;
        // Without usable Play services, no token is read or requested and the listener is not
        // called for this instance.
        if (checkPlayServices()) {
            regid = getRegistrationId(activity);
            Debugs.log(new Exception(), regid);

            // An empty result means there is no stored token, or one stamped with a different app
            // version; both lead to a new request.
            if (TextUtils.isEmpty(regid)) {
                registerInBackground();
            } else {

                if (onReceiverRegistrationIdListner != null) {
                    onReceiverRegistrationIdListner.onReceiverRegistrationId(regid);
                    SharedPrefUtils.setString(activity, PROPERTY_REG_ID, regid);
                }

            }
        } else {
            Debugs.log(new Exception(), "No valid Google Play Services APK found.");
        }
    }

    /**
     * Separate preferences file, named after MainActivity, that holds the app version stamp; the
     * token itself is kept through SharedPrefUtils.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // A resolvable problem shows the system dialog, but the method still returns false, so
        // registration is skipped until a new GcmHelper is built.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Debugs.log(new Exception(), "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public static String getRegId(Context ctx) {
        return SharedPrefUtils.getString(ctx, PROPERTY_REG_ID);
    }

    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = getRegId(context);

        if (registrationId.isEmpty()) {
            Debugs.log(new Exception(), "Registration not found.");
            return "";
        }

        // With Integer.MIN_VALUE as the default, a version that was never stored cannot match a
        // real versionCode, so a token saved without a version stamp, as onNewToken saves it, is
        // treated as stale.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);

        if (registeredVersion != currentVersion) {
            Debugs.log(new Exception(), "App version changed.");
            return "";
        }

        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, the checked
            // exception is rethrown unchecked and ends the caller.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure only a warning is logged; nothing is stored and the listener
                        // is not called.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // The version stamp is written together with the token so the next
                        // getRegistrationId accepts it; an empty token is ignored like a failure.
                        if (StringUtils.isNotEmpty(task.getResult().getToken())) {
                            regid = task.getResult().getToken();
                            storeAppVersion(activity.getApplicationContext());
                            SharedPrefUtils.setString(activity, PROPERTY_REG_ID, regid);

                            if (onReceiverRegistrationIdListner != null) {
                                onReceiverRegistrationIdListner.onReceiverRegistrationId(regid);
                            }
                        }
                    }
                });
    }


    private void storeAppVersion(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int currentVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_APP_VERSION, currentVersion);
        // apply() commits to memory at once and writes to disk in the background.
        editor.apply();
    }

}
