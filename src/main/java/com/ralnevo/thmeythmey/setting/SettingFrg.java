/*
 * Settings fragment with a single checkbox that turns push notifications on or off by registering
 * or unregistering this device's token with the server. A click starts the matching background
 * call based on the stored flag, and a 200 reply from the server updates that flag. onSuccess then
 * resyncs the checkbox on the UI thread from the stored flag, so a failed call leaves the box
 * showing the previous state.
 */
package com.ralnevo.thmeythmey.setting;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import ralnevo.tool.DeviceUtils;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseFragment;
import com.ralnevo.thmeythmey.gcm.GcmHelper;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.frg_setting)
public class SettingFrg extends BaseFragment {
    @ViewById
    CheckBox chbNotification;

    @AfterViews
    protected void init() {

        // The checkbox mirrors the stored flag, not a server query.
        if (GcmHelper.isNotify(getActivity())) {
            chbNotification.setChecked(true);
        } else {
            chbNotification.setChecked(false);
        }

        chbNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag decides which call runs, not the checkbox's already-toggled
                // state.
                if (GcmHelper.isNotify(getActivity())) {
                    unRegisterToken();
                } else {
                    registerToken();
                }
            }
        });

    }

    @Background
    public void registerToken() {
        LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        String regId = GcmHelper.getRegId(getActivity());

        map.add("device_id", DeviceUtils.getDeviceId(getActivity()));
        map.add("device_token", regId);
        map.add("model", Build.MODEL);
        map.add("platform", "Android");
        map.add("version_phone", Build.VERSION.RELEASE);
        map.add("version_app", "1.1.7");
        map.add("manufacture", Build.MANUFACTURER);
        map.add("package", "com.ralnevo.thmeythmey");

        // The interceptor reads this static context for its connectivity check, so it is set
        // before the request.
        HttpInterceptor.context = getActivity();

        try {
            Response res = server.registerToken(map);
            // A null reply, or any code other than 200, leaves the flag unchanged.
            if (res != null) {
                if (res.getCode() == 200) {
                    GcmHelper.setIsNotify(myApp, true);
                }
            }

        } catch (RestClientException ex) {
            Log.d("Setting", "fcm : " + ex.getMessage());
        }

        // Runs whether the call succeeded or threw, so the checkbox is resynced either way.
        onSuccess();


    }

    @Background
    public void unRegisterToken() {
        LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();

        map.add("device_id", DeviceUtils.getDeviceId(getActivity()));
        HttpInterceptor.context = getActivity();

        try {
            Response res = server.unRegisterToken(map);
            if (res != null) {
                if (res.getCode() == 200) {
                    GcmHelper.setIsNotify(myApp, false);
                }
            }

        } catch (RestClientException ex) {
            Log.d("Setting", "fcm : " + ex.getMessage());
        }

        onSuccess();

    }

    @UiThread
    protected void onSuccess() {
        // The view may already be gone when the background call finishes, in which case the resync
        // is skipped.
        if (chbNotification == null) {
            return;
        }
        if (GcmHelper.isNotify(getActivity())) {
            chbNotification.setChecked(true);
        } else {
            chbNotification.setChecked(false);
        }
    }
}
