/*
 * Checks where the list adapters put banner rows among article rows. Each case feeds numbered type
 * 2 items and two banners, then reads the rows back as one string. The banners are set again
 * before every setData call.
 */
package com.ralnevo.thmeythmey.news.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralnevo.thmeythmey.db.Advertise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Banners go between the articles: after every 5 in the news lists, after every 7 in the radio list. */
@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {
    /**
     * The adapters are built with this activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Two separate banner objects; shown() names each one by its index in this list.
     */
    private final List<Advertise> banners = Arrays.asList(new Advertise(), new Advertise());

    private static List<ListNewsItem> articles(int from, int count) {
        List<ListNewsItem> items = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            ListNewsItem item = new ListNewsItem();
            item.type = 2;
            item.object = i;
            items.add(item);
        }
        return items;
    }

    /** What the adapter shows: the article numbers, and B0, B1 for the banners. */
    private String shown(NewsAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            ListNewsItem item = (ListNewsItem) adapter.getItem(i);
            // Type 0 rows are banners and print as B plus their index; other rows print their
            // number.
            out.append(item.type == 0 ? "B" + banners.indexOf(item.object) : item.object).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void newsListsShowABannerAfterEveryFiveArticles() {
        NewsAdapter adapter = new NewsAdapter(activity, "C62828");
        adapter.setAdvertiseList(banners);
        adapter.setData(articles(0, 12));
        // 12 articles: B0 after 0 to 4, B1 after 5 to 9, then 10 and 11, for 14 rows.
        assertEquals("0 1 2 3 4 B0 5 6 7 8 9 B1 10 11", shown(adapter));

        adapter.setAdvertiseList(banners);
        adapter.setData(articles(0, 10));
        // With 10 articles, no banner follows the last article, so B1 is not used.
        assertEquals("0 1 2 3 4 B0 5 6 7 8 9", shown(adapter));
    }

    @Test
    public void radioListShowsABannerAfterEverySevenArticles() {
        AudioAdapter adapter = new AudioAdapter(activity);
        adapter.setAdvertiseList(banners);
        adapter.setData(articles(0, 15));
        // 15 articles: B0 after 0 to 6, B1 after 7 to 13, then 14.
        assertEquals("0 1 2 3 4 5 6 B0 7 8 9 10 11 12 13 B1 14", shown(adapter));

        adapter.setAdvertiseList(banners);
        adapter.setData(articles(0, 14));
        assertEquals("0 1 2 3 4 5 6 B0 7 8 9 10 11 12 13", shown(adapter));

        adapter.setAdvertiseList(banners);
        adapter.setData(articles(0, 7));
        // Appending seven more with addData places B0 after the first seven, just as a single
        // setData would; only the start of the rows is checked.
        adapter.addData(articles(7, 7));
        assertTrue(shown(adapter).startsWith("0 1 2 3 4 5 6 B0 7 8 9 10 11 12 13"));
    }
}
