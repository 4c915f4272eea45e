/*
 * Tests the settings screen's notification checkbox against the server's devices map, which holds
 * registered devices by key. setUp clears the map, so each test starts with nothing registered.
 * The tests cover registering and unregistering, leaving the screen while registration is under
 * way, and a failed unregister that switches the checkbox back on.
 */
package com.ralnevo.thmeythmey.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnevo.thmeythmey.AppRun;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.gcm.GcmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        server.devices.clear();
    }

    @Test
    public void notificationCheckboxRegistersAndUnregistersTheDevice() throws Exception {
        SettingActivity_ setting = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        assertEquals(setting.getString(R.string.setting), ((TextView) setting.findViewById(R.id.tvTitle)).getText());
        CheckBox notification = setting.findViewById(R.id.chbNotification);
        // With nothing registered, the box starts unchecked.
        assertFalse(notification.isChecked());

        notification.performClick();
        // The wait covers both the server seeing the device and the box being checked.
        AppRun.waitFor("the registration", () -> server.devices.containsKey("robolectric") && notification.isChecked());
        notification.performClick();
        AppRun.waitFor("the unregistration", () -> !server.devices.containsKey("robolectric") && !notification.isChecked());
    }

    @Test
    public void leavingBeforeTheAnswerKeepsTheRegistration() throws Exception {
        ActivityController<SettingActivity_> controller = Robolectric.buildActivity(SettingActivity_.class).setup();
        controller.get().findViewById(R.id.chbNotification).performClick();
        // The activity is destroyed right after the click, yet the device must still reach the
        // server and GcmHelper.isNotify must turn true.
        controller.pause().stop().destroy();
        AppRun.waitFor("the registration", () -> server.devices.containsKey("robolectric"));
        AppRun.waitFor("the setting", () -> GcmHelper.isNotify(controller.get().getApplication()));
    }

    @Test
    public void failedUnregisterKeepsNotificationsOn() throws Exception {
        SettingActivity_ setting = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        CheckBox notification = setting.findViewById(R.id.chbNotification);
        notification.performClick();
        AppRun.waitFor("the registration", () -> server.devices.containsKey("robolectric"));

        // Points the app at a missing path on the same server, so requests made after this fail.
        System.setProperty("thmeythmey.server", server.root() + "missing/");
        // The new screen reads the saved setting, so its box starts checked.
        setting = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        CheckBox again = setting.findViewById(R.id.chbNotification);
        assertTrue(again.isChecked());
        again.performClick();
        // The click unchecks the box at once. The failed answer then checks it again, and the
        // device stays registered.
        assertFalse(again.isChecked());
        AppRun.waitFor("the failed answer", () -> again.isChecked());
        assertTrue(server.devices.containsKey("robolectric"));
    }
}
