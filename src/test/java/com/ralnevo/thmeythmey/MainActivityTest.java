/*
 * Robolectric tests of the main screen, run against the NewsServer returned by AppRun.server, with
 * banners synced before the activity is built. setUp waits until the ViewPager inside
 * frgSwapListNews holds five pages. The tests then drive the drawer list, the radio and app
 * buttons and the banners. They check the title, the current page, the activities started, the
 * saved Lastupdate rows, visit counting, screen logging and device-token registration.
 */
package com.ralnevo.thmeythmey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.orm.SugarRecord;
import com.ralnevo.thmeythmey.MyFavorite.MyFavoriteActivity_;
import com.ralnevo.thmeythmey.db.Lastupdate;
import com.ralnevo.thmeythmey.setting.SettingActivity_;
import com.ralnevo.thmeythmey.webview.WebviewActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that tests can read its visit counter and its registered devices.
     */
    private NewsServer server;
    private MainActivity_ main;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        AppRun.syncBanners();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        pager = (ViewPager) main.frgSwapListNews.getView();
        // The tests start only once all five pages exist, so positions 0 to 4 are valid.
        AppRun.waitFor("the pages", () -> pager.getAdapter().getCount() == 5);
    }

    /**
     * The title last set. Robolectric's ShadowViewAnimator keeps its own displayed index, so the real
     * TextSwitcher.setText always writes its second child.
     */
    private String title() {
        return ((TextView) ((TextSwitcher) main.findViewById(R.id.tsTitle)).getChildAt(1)).getText().toString();
    }

    private void tapDrawer(int position) {
        ListView menu = main.frgMenu.getView().findViewById(R.id.listview);
        // position indexes the drawer adapter: 0 to 4 are the pages and 5 onward are the actions
        // that drawerActions taps.
        shadowOf(menu).performItemClick(position);
    }

    @Test
    public void pagesDrawerBannersAndUpdates() throws Exception {
        assertEquals("Home", title());
        ListView menu = main.frgMenu.getView().findViewById(R.id.listview);
        // Five page entries plus six actions, the ones drawerActions taps at offsets 0 to 5.
        AppRun.waitFor("the drawer", () -> menu.getAdapter().getCount() == 5 + 6);
        assertEquals("Sport", ((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.sample_activity_list_child_item_text)).getText());

        tapDrawer(2);
        // Drawer item 2 moves the pager to page 2, so the drawer and the pages share the same
        // order.
        AppRun.waitFor("the Sport page", () -> pager.getCurrentItem() == 2 && title().equals("Sport"));

        main.findViewById(R.id.btnRadio).performClick();
        // The radio button jumps to page 4, the last of the five, and the app button goes back to
        // page 0.
        AppRun.waitFor("the radio page", () -> pager.getCurrentItem() == 4 && title().equals("Radio"));
        main.findViewById(R.id.btnApp).performClick();
        AppRun.waitFor("the home page", () -> pager.getCurrentItem() == 0 && title().equals("Home"));

        // Banners load asynchronously, so the clicks wait until the bottom one is visible.
        AppRun.waitFor("the bottom banner", () -> main.imgAdvBottom.getVisibility() == View.VISIBLE);
        main.imgAdvTop.performClick();
        // getNextStartedActivity removes the intent it returns, so the next assertion sees the
        // bottom banner's intent and not the top one's.
        assertEquals("https://ads.example/top", shadowOf(main).getNextStartedActivity().getDataString());
        main.imgAdvBottom.performClick();
        assertEquals("https://ads.example/bottom", shadowOf(main).getNextStartedActivity().getDataString());

        AppRun.waitFor("the updates", () -> SugarRecord.listAll(Lastupdate.class).size() == 2);
    }

    @Test
    public void drawerActions() throws Exception {
        int others = 5; // Home and four categories come first
        tapDrawer(others);
        assertEquals(MyFavoriteActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapDrawer(others + 1);
        assertEquals(SettingActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapDrawer(others + 2);
        // The share action starts a chooser, so the actual share intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralnevo.thmeythmey", share.getStringExtra(Intent.EXTRA_TEXT));
        tapDrawer(others + 3);
        assertEquals("market://details?id=com.ralnevo.thmeythmey", shadowOf(main).getNextStartedActivity().getDataString());
        tapDrawer(others + 4);
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity_.class.getName(), contact.getComponent().getClassName());
        assertEquals(main.getString(R.string.contact_for_advertise), contact.getStringExtra("title"));
        tapDrawer(others + 5);
        // Unlike the other actions, the about page is actually launched, so its title view and
        // WebView can be checked.
        WebviewActivity_ about = AppRun.launchStarted(main, WebviewActivity_.class);
        assertEquals(main.getString(R.string.about_this_app), ((TextView) about.findViewById(R.id.tvTitle)).getText());
        // The loaded URL shows that the url extra reached loadUrl.
        assertEquals("http://app.news.example/mobile/files/statics/about.php",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void turningAPageCountsAVisitAndRecordsTheScreen() throws Exception {
        // The count is read before the page turns, so only the visit this change causes is
        // counted.
        int visits = server.visits.get();
        pager.setCurrentItem(1);
        AppRun.waitFor("the visit", () -> server.visits.get() == visits + 1);
        assertFalse(ShadowLog.getLogsForTag("MyApp").isEmpty());
        assertEquals("screen: Politics", ShadowLog.getLogsForTag("MyApp").get(ShadowLog.getLogsForTag("MyApp").size() - 1).msg);
    }

    @Test
    public void startRegistersTheDeviceTokenWithTheServer() throws Exception {
        // Waits until the server has recorded a device under "robolectric", then checks that the
        // stored value is this instance's Firebase token.
        AppRun.waitFor("the registration", () -> server.devices.containsKey("robolectric"));
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, server.devices.get("robolectric"));
    }
}
