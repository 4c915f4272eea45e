/*
 * Launches the splash activity under Robolectric against the server from AppRun, follows it into
 * the main activity, and waits until the list on the main pager's first child has rows. It then
 * prints each pager title and each home row to standard output and asserts nothing itself. home()
 * is the shared probe, used both as the wait condition and to read the rows.
 */
package com.ralnevo.thmeythmey;

import androidx.viewpager.widget.ViewPager;

import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.ralnevo.thmeythmey.news.list.NewsAdapter;
import com.ralnevo.thmeythmey.news.swapList.SwapListNewsFrg;
import com.ralnevo.thmeythmey.splashscreen.SplashscreenActivity_;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the launcher activity against the news server stand-in, then what the main screen shows.
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.server();
        SplashscreenActivity_ splash = Robolectric.buildActivity(SplashscreenActivity_.class).setup().get();
        MainActivity_ main = AppRun.launchStarted(splash, MainActivity_.class);
        ViewPager pager = (ViewPager) main.frgSwapListNews.getView();
        // The null check comes first so that getCount is never called while the pager has no child
        // page or the list has no adapter yet.
        AppRun.waitFor("the home list", () -> home(pager) != null && home(pager).getCount() > 0);

        SwapListNewsFrg.ViewPagerAdapter pages = (SwapListNewsFrg.ViewPagerAdapter) pager.getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            System.out.println("Page " + i + ": " + pages.getTitle(i));
        }
        for (ListNewsItem item : home(pager).getItems()) {
            // Type 0 rows hold a banner rather than an Article, so the cast to Article is skipped
            // for them.
            System.out.println(item.getType() == 0 ? "  [banner]" : "  " + ((Article) item.getObject()).getTitle());
        }
    }

    private static NewsAdapter home(ViewPager pager) {
        // Returns null until the pager has added a child and that child's list has an adapter,
        // which lets the caller poll it without exceptions.
        ListView list = pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(R.id.listview);
        // The ListView hands back a HeaderViewListAdapter wrapping the real adapter, so the
        // NewsAdapter is unwrapped before use; the cast throws if the list adapter is not wrapped
        // this way.
        return list == null || list.getAdapter() == null ? null
                : (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
