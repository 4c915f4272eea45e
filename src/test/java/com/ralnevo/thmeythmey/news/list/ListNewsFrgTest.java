/*
 * Exercises the news lists on the main screen's pager, at pages 0, 1, 2 and 4, reaching each one
 * by setting the pager's current item. setUp starts the server, syncs banners, launches the main
 * activity and waits until two Lastupdate rows exist. page() then waits for the visible
 * ListNewsFrg to hold a given row count. The tests check row order and types, banner and row taps,
 * load-more, pull-to-refresh online and offline, and audio playback recorded in ArticlePlaying.
 */
package com.ralnevo.thmeythmey.news.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.orm.SugarRecord;
import com.ralnevo.thmeythmey.AppRun;
import com.ralnevo.thmeythmey.MainActivity_;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.ralnevo.thmeythmey.db.Lastupdate;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListNewsFrgTest {
    private MainActivity_ main;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.syncBanners();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        pager = main.findViewById(R.id.frgSwapListNews);
        // The lists are only inspected once the article update has written two Lastupdate rows.
        AppRun.waitFor("the article update", () -> SugarRecord.listAll(Lastupdate.class).size() == 2);
    }

    /** The list on a page, once it shows count rows. */
    private ListNewsFrg page(int index, int count) throws InterruptedException {
        pager.setCurrentItem(index);
        ListNewsFrg[] found = new ListNewsFrg[1];
        AppRun.waitFor("page " + index, () -> {
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.frgSwapListNews).getChildFragmentManager().getFragments()) {
                // getUserVisibleHint picks the page on screen, since the ViewPager also keeps
                // neighboring ListNewsFrg pages alive.
                if (f instanceof ListNewsFrg && f.getUserVisibleHint() && ((ListNewsFrg) f).adapter.getCount() == count) {
                    found[0] = (ListNewsFrg) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Article article(ListNewsFrg list, int position) {
        // Rows are ListNewsItem objects; for article rows the object is an Article, and the cast
        // fails on a banner row.
        return (Article) ((ListNewsItem) list.adapter.getItem(position)).object;
    }

    private static void tap(ListNewsFrg list, int position) {
        // Goes through the ListView's item click listener, as a tap on that row would.
        shadowOf(list.listview).performItemClick(position);
    }

    @Test
    public void homeListShowsNewestFirstWithBannersAndTheRadio() throws Exception {
        // Home has ten rows: row 0 is type 1, a banner of type 0 sits at row 5, and every other
        // row is type 2.
        ListNewsFrg home = page(0, 9 + 1);
        assertEquals(1, home.adapter.getItems().get(0).type);
        assertEquals("Mekong water talks go on", article(home, 0).getTitle());
        assertEquals(0, home.adapter.getItems().get(5).type);
        for (int i = 1; i < 10; i++) {
            assertEquals(i == 5 ? 0 : 2, home.adapter.getItems().get(i).type);
        }
        tap(home, 5);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://ads.example/list"));

        // With a null convertView, getView inflates a fresh row 0, so its radio strip can be
        // checked and clicked directly.
        View row = home.adapter.getView(0, null, home.listview);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layRadio).getVisibility());
        assertEquals("ThmeyThmey FM", ((TextView) row.findViewById(R.id.tvTitleRadio)).getText());
        row.findViewById(R.id.layRadio).performClick();
        // The first click starts the live radio, which is stored in ArticlePlaying after a delay.
        // The second click clears it at once, so no wait follows.
        AppRun.waitFor("the radio to play", () -> SugarRecord.listAll(ArticlePlaying.class).size() == 1);
        assertTrue(SugarRecord.listAll(ArticlePlaying.class).get(0).getAudioPlaying().endsWith("/files/audio/live.mp3"));
        row.findViewById(R.id.layRadio).performClick();
        assertTrue(SugarRecord.listAll(ArticlePlaying.class).isEmpty());
    }

    @Test
    public void categoryListLoadsOlderArticlesAndOpensThem() throws Exception {
        // Page 1 belongs to category 1 and starts with three articles, newest first.
        ListNewsFrg politics = page(1, 3);
        assertEquals(1, politics.categoryId);
        assertEquals("Mekong water talks go on", article(politics, 0).getTitle());
        assertEquals("New road plan for the provinces", article(politics, 2).getTitle());

        // Load-more appends one older article as the fourth row.
        politics.layLoadMore.performClick();
        AppRun.waitFor("the older article", () -> politics.adapter.getCount() == 4);
        assertEquals("Parliament opens its new session", article(politics, 3).getTitle());

        tap(politics, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SwapDetailNewsActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getLongExtra("articleId", 0));
        // The detail intent carries the tapped row's article id and the list's category id.
        assertEquals(1L, detail.getLongExtra("categoryId", 0));
    }

    @Test
    public void refreshAsksForUpdatesAndOfflineRefreshAndLoadMoreSayNoInternet() throws Exception {
        ListNewsFrg sport = page(2, 3);
        // Articles and options are deleted first, so the three rows seen after the refresh can
        // only come from the refresh itself.
        SugarRecord.deleteAll(Article.class);
        SugarRecord.executeQuerys(new String[]{"DELETE FROM options"});
        refresh(sport);
        assertTrue(sport.vSwipeRefresh.isRefreshing());
        AppRun.waitFor("the refreshed list", () -> sport.adapter.getCount() == 3 && !sport.vSwipeRefresh.isRefreshing());

        // A null active network makes the app see no connection, so the refresh does not spin and
        // shows the no_internet toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh(sport);
        assertFalse(sport.vSwipeRefresh.isRefreshing());
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        // Resetting the toasts means the next toast checked comes from load-more.
        ShadowToast.reset();
        sport.layLoadMore.performClick();
        assertEquals(View.VISIBLE, sport.pgbLoadMore.getVisibility());
        // Load-more shows its progress bar, then hides it as INVISIBLE and toasts no_internet.
        AppRun.waitFor("load-more to give up", () -> sport.pgbLoadMore.getVisibility() == View.INVISIBLE);
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    private static void refresh(ListNewsFrg list) throws ReflectiveOperationException {
        // mListener is a private field of SwipeRefreshLayout. Reading it by reflection fires the
        // refresh without touch events, and this depends on the library keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.vSwipeRefresh)).onRefresh();
    }

    @Test
    public void radioListPlaysSwitchesAndStops() throws Exception {
        // Page 4 lists three rows, and row 0 has no recording.
        ListNewsFrg radio = page(4, 3);
        assertEquals("Studio notes, no recording", article(radio, 0).getTitle());

        // Tapping row 1 plays 12 and row 2 switches to 11 and selects it. Tapping the playing row
        // again stops it and resets the selection to -1.
        tap(radio, 1);
        AppRun.waitFor("article 12 to play", () -> playing().equals("12"));
        tap(radio, 2);
        AppRun.waitFor("article 11 to play", () -> playing().equals("11"));
        assertEquals(2, ((AudioAdapter) radio.adapter).getSelectedPos());
        tap(radio, 2);
        AppRun.waitFor("the audio to stop", () -> playing().isEmpty() && ((AudioAdapter) radio.adapter).getSelectedPos() == -1);

        // A row with no audio shows the can_not_play alert and records nothing.
        tap(radio, 0);
        assertEquals(main.getString(R.string.can_not_play),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(playing().isEmpty());
    }

    /** The id in the name of the audio file playing, or "" */
    private static String playing() {
        List<ArticlePlaying> list = SugarRecord.listAll(ArticlePlaying.class);
        // For a name ending in /12.mp3?audioClickedPlay=true the group gives "12"; a name that
        // does not match comes back unchanged.
        return list.isEmpty() ? "" : list.get(0).getAudioPlaying().replaceAll(".*/(\\d+)\\.mp3.*", "$1");
    }
}
