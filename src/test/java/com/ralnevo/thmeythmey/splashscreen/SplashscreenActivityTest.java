/*
 * Tests the launch screens. The splash activity stores categories, shows a banner with a close
 * button and, once closed, opens the main activity. The share-link splash variant reaches the main
 * activity the same way. On a first start with no network, the splash shows a toast and an alert,
 * and its positive button closes the splash without starting anything.
 */
package com.ralnevo.thmeythmey.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.orm.SugarRecord;
import com.ralnevo.thmeythmey.AppRun;
import com.ralnevo.thmeythmey.MainActivity_;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
    }

    @Test
    public void launchShowsTheSplashBannerThenOpensTheMainScreen() throws Exception {
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        // The close button becoming visible marks the banner as shown; by then four categories are
        // stored.
        AppRun.waitFor("the splash banner", () -> splash.btnClose.getVisibility() == View.VISIBLE);
        assertEquals(4, SugarRecord.listAll(Category.class).size());

        // A tap on the banner image opens its link with a view intent.
        splash.imv.performClick();
        Intent banner = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://ads.example/splash", banner.getDataString());

        splash.btnClose.performClick();
        // The main activity must be started after the close, and the splash then finishes.
        AppRun.launchStarted(splash, MainActivity_.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sharedLinkStartsTheAppLikeTheLauncher() throws Exception {
        // The share-link variant starts from a view intent on the site's root.
        SplashscreenActivityFromShareFacebook_ splash = Robolectric.buildActivity(SplashscreenActivityFromShareFacebook_.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://thmeythmey.com/"))).setup().get();
        AppRun.launchStarted(splash, MainActivity_.class);
        assertEquals(4, SugarRecord.listAll(Category.class).size());
    }

    @Test
    public void firstStartOfflineSaysNoInternetAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The network is removed on the application's connectivity manager before the splash is
        // built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        AppRun.waitFor("the no-internet alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        String noInternet = app.getString(R.string.no_internet);
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(noInternet, shadowOf(alert).getMessage().toString());
        // The splash stays open until the alert's positive button is pressed.
        assertFalse(splash.isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the splash to close", splash::isFinishing);
        // No started activity is left, so the main screen is never opened.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
