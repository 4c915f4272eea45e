/*
 * Robolectric tests of the favourites screen, run after AppRun.server and AppRun.sync. One test
 * stars article 6 from its detail pages and expects it to be listed and to open its detail again.
 * The other expects the empty-list message when nothing is starred.
 */
package com.ralnevo.thmeythmey.MyFavorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralnevo.thmeythmey.AppRun;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity_;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.sync();
    }

    @Test
    public void starredArticlesOpenTheirDetail() throws Exception {
        SwapDetailNewsActivity_ detail = Robolectric.buildActivity(SwapDetailNewsActivity_.class,
                SwapDetailNewsActivity_.intent(RuntimeEnvironment.getApplication()).categoryId(2).articleId(6).get()).setup().get();
        ViewPager pages = detail.findViewById(R.id.frgSwapDetailNews);
        // Category 2 yields three pages with article 6 in the middle, at index 1; the star is
        // tapped only once that page is current.
        AppRun.waitFor("the article", () -> pages.getAdapter().getCount() == 3 && pages.getCurrentItem() == 1);
        // This click saves the only favourite, so the list below should hold exactly one item.
        detail.findViewById(R.id.btnStar).performClick();

        MyFavoriteActivity_ favorites = Robolectric.buildActivity(MyFavoriteActivity_.class).setup().get();
        ListView list = favorites.myFavoriteListNewsFrg.getView().findViewById(R.id.listview);
        AppRun.waitFor("the favourites", () -> list.getAdapter().getCount() == 1);
        assertEquals(favorites.getString(R.string.favorite_news), ((TextView) favorites.findViewById(R.id.tvTitle)).getText());
        // Each list item wraps its Article in the object field.
        assertEquals("Kun Khmer fighters head to the games", ((Article) ((ListNewsItem) list.getAdapter().getItem(0)).object).getTitle());

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(SwapDetailNewsActivity_.class.getName(), open.getComponent().getClassName());
        // getLongExtra defaults to 0 here, so -1 shows that the favourites list set categoryId
        // itself rather than passing category 2.
        assertEquals(-1L, open.getLongExtra("categoryId", 0));
        assertEquals(6L, open.getLongExtra("articleId", 0));
    }

    @Test
    public void noFavouritesSaysNoData() throws Exception {
        // Nothing is starred in this test, so the list stays empty and the no_data text is shown.
        MyFavoriteActivity_ favorites = Robolectric.buildActivity(MyFavoriteActivity_.class).setup().get();
        TextView empty = favorites.myFavoriteListNewsFrg.getView().findViewById(R.id.tv);
        AppRun.waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(favorites.getString(R.string.no_data), empty.getText());
    }
}
