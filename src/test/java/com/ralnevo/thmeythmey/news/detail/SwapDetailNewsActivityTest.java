/*
 * Drives the article detail screen under Robolectric, after setUp has started the server and run a
 * sync that fills the local database. Each test opens the screen by intent and waits for the pager
 * to hold an exact number of pages. page() then finds the fragment showing one article once its
 * WebView has content. The tests cover the star and share buttons, the bottom banner, link
 * handling in the WebView, opening from a shared link, an unknown article, screen logging,
 * recreation, banner placement among pages, and the separate detail ad screen.
 */
package com.ralnevo.thmeythmey.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orm.SugarRecord;
import com.ralnevo.thmeythmey.AppRun;
import com.ralnevo.thmeythmey.MainActivity_;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.ArticleFavorite;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import server.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class SwapDetailNewsActivityTest {
    /**
     * Kept from setUp so that tests can build link URLs from its root.
     */
    private NewsServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        // Runs after the server is up, so the articles and banners the tests open are already
        // stored locally.
        AppRun.sync();
    }

    private SwapDetailNewsActivity_ open(Intent intent, int pages) throws InterruptedException {
        SwapDetailNewsActivity_ detail = Robolectric.buildActivity(SwapDetailNewsActivity_.class, intent).setup().get();
        // The wait is on an exact count, and that count includes banner pages as well as articles.
        AppRun.waitFor("the articles", () -> detail.frgSwapDetailNews.viewPager.getAdapter().getCount() == pages);
        return detail;
    }

    /**
     * Builds the intent through the generated builder, giving a category, its shown name and the
     * article to start on.
     */
    private SwapDetailNewsActivity_ open(long categoryId, String categoryName, long articleId, int pages) throws InterruptedException {
        return open(SwapDetailNewsActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication())
                .categoryId(categoryId).categoryName(categoryName).articleId(articleId).get(), pages);
    }

    /** The page that shows the article, once its WebView has the content. */
    private static DetailNewsFrg page(SwapDetailNewsActivity_ detail, long articleId) throws InterruptedException {
        // A one-element array lets the lambda hand its match back, since a lambda can only capture
        // effectively final locals.
        DetailNewsFrg[] found = new DetailNewsFrg[1];
        AppRun.waitFor("article " + articleId, () -> {
            for (Fragment f : detail.frgSwapDetailNews.getChildFragmentManager().getFragments()) {
                // Both the article id and a loaded WebView are required, because a page fragment
                // can exist before its content is loaded. If several fragments match, the last one
                // in the list wins.
                if (f instanceof DetailNewsFrg && ((DetailNewsFrg) f).news != null && ((DetailNewsFrg) f).news.getId() == articleId
                        && shadowOf(((DetailNewsFrg) f).webview).getLastLoadDataWithBaseURL() != null) {
                    found[0] = (DetailNewsFrg) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void showsTheListsArticlesWithBannersStarShareAndBottomBanner() throws Exception {
        // Category 0 named Home, starting at article 3, with ten pages expected: nine articles
        // plus one banner, which is item 5.
        SwapDetailNewsActivity_ detail = open(0, "Home", 3, 9 + 1);
        assertEquals("Home", ((TextView) detail.findViewById(R.id.tvTitle)).getText());
        assertEquals(3, detail.frgSwapDetailNews.viewPager.getCurrentItem());
        assertEquals(0, detail.items.get(5).getType());
        DetailNewsFrg article = page(detail, 3);
        assertTrue(shadowOf(article.webview).getLastLoadDataWithBaseURL().data.contains("Election committee names its members"));

        // The first click stores a favorite row with the article's id and switches to the selected
        // star. The second click deletes that row and restores the unselected star.
        detail.btnStar.performClick();
        assertEquals(3L, SugarRecord.listAll(ArticleFavorite.class).get(0).getId());
        assertEquals(R.drawable.ic_star_selected, shadowOf(detail.btnStar.getDrawable()).getCreatedFromResId());
        detail.btnStar.performClick();
        assertTrue(SugarRecord.listAll(ArticleFavorite.class).isEmpty());
        assertEquals(R.drawable.ic_star_un_select, shadowOf(detail.btnStar.getDrawable()).getCreatedFromResId());

        detail.btnShare.performClick();
        // The share goes through a chooser, so the real share intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://thmeythmey.com/detail?id=3", share.getStringExtra(Intent.EXTRA_TEXT));

        // The bottom banner becomes visible later than the pages, so the click waits for it.
        AppRun.waitFor("the bottom banner", () -> detail.imgAdvBottom.getVisibility() == View.VISIBLE);
        detail.imgAdvBottom.performClick();
        assertEquals("https://ads.example/bottom", shadowOf(detail).getNextStartedActivity().getDataString());
        // After the banner's link intent, nothing else is started.
        assertNull("ads_visible is off", shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void articleLinksOpenRelatedArticlesPlayAudioAndVideos() throws Exception {
        // Category 66 named Radio, starting at article 12, with three pages.
        SwapDetailNewsActivity_ detail = open(66, "Radio", 12, 3);
        WebView webview = page(detail, 12).webview;
        String files = server.root() + "files/";

        // An article.php link with has_related_article=true and a numeric id is intercepted. It
        // opens the detail screen for that id and carries over the current category name.
        click(webview, files + "article.php?has_related_article=true&id=13");
        Intent related = AppRun.nextStarted(detail);
        assertEquals(13L, related.getLongExtra("articleId", 0));
        assertEquals("Radio", related.getStringExtra("categoryName"));

        click(webview, files + "article.php?has_related_article=true&id=1");
        assertEquals(1L, AppRun.nextStarted(detail).getLongExtra("articleId", 0));
        // Afterwards exactly one Article row with id 1 exists, so following the link adds no
        // duplicate.
        assertEquals(1, SugarRecord.find(com.ralnevo.thmeythmey.db.Article.class, "id = 1").size());

        // When the id does not parse as a number, the URL itself is opened with a view intent
        // instead.
        click(webview, files + "article.php?has_related_article=true&id=abc");
        assertEquals(files + "article.php?has_related_article=true&id=abc", shadowOf(detail).getNextStartedActivity().getDataString());

        // audioClickedPlay stores the clicked URL in ArticlePlaying. audioClickedPause clears it,
        // though not at once, which is why the next step waits.
        click(webview, files + "audio/12.mp3?audioClickedPlay=true");
        assertEquals(files + "audio/12.mp3?audioClickedPlay=true", SugarRecord.listAll(ArticlePlaying.class).get(0).getAudioPlaying());
        click(webview, files + "audio/12.mp3?audioClickedPause=true");
        AppRun.waitFor("the audio to stop", () -> SugarRecord.listAll(ArticlePlaying.class).isEmpty());

        // A YouTube watch link goes to the YouTube app's package, with a vnd.youtube: URI built
        // from the v parameter.
        click(webview, "https://www.youtube.com/watch?v=abc123");
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.google.android.youtube", video.getPackage());
        assertEquals("vnd.youtube:abc123", video.getDataString());
    }

    private static void click(WebView webview, String url) {
        // Each tested link must be claimed by the WebViewClient (it returns true), meaning the app
        // handles it rather than loading it in the WebView.
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url));
    }

    @Test
    public void sharedLinkOpensTheArticleFromTheServer() throws Exception {
        // The real detail link is URL-encoded inside target_url, and the screen is expected to
        // open the article named by its id, 1.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://thmeythmey.com/?target_url="
                + Uri.encode("https://thmeythmey.com/detail?id=1")));
        SwapDetailNewsActivity_ detail = open(link, 1);
        page(detail, 1);
        // When opened from a link, back starts the main activity and finishes this one.
        detail.onBackPressed();
        assertEquals(MainActivity_.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unknownArticleFromTheServerShowsNothing() throws Exception {
        // The server has no article 99, and mustUpdateFromServer makes the screen ask the server
        // for it.
        SwapDetailNewsActivity_ detail = Robolectric.buildActivity(SwapDetailNewsActivity_.class,
                SwapDetailNewsActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).newsId(99).mustUpdateFromServer(true).get()).setup().get();
        // The progress dialog closing marks the end of the request. The pager must then be empty
        // and the activity still open.
        AppRun.waitFor("the progress dialog to close", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, detail.frgSwapDetailNews.viewPager.getAdapter().getCount());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void openingRecordsTheScreenOnce() throws Exception {
        page(open(1, "Politics", 4, 3), 4);
        // The sleep and then draining the main looper let late, posted work run, so a second
        // screen log would be counted.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Opening article 4 must log "screen: " plus that article's title under the MyApp tag
        // exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("MyApp").stream().filter(log -> log.msg.equals("screen: Mekong water talks go on")).count());
    }

    @Test
    public void pagesComeBackWhenTheScreenIsRecreated() throws Exception {
        // The controller is kept so that recreate() can rebuild the activity with the same intent
        // and saved state.
        ActivityController<SwapDetailNewsActivity_> controller = Robolectric.buildActivity(SwapDetailNewsActivity_.class,
                SwapDetailNewsActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).categoryId(1).categoryName("Politics").articleId(3).get()).setup();
        page(controller.get(), 3);
        SwapDetailNewsActivity_ again = controller.recreate().get();
        // The recreated activity has to rebuild its three pages and load article 3's content
        // again.
        AppRun.waitFor("the articles", () -> again.frgSwapDetailNews.viewPager.getAdapter().getCount() == 3);
        assertTrue(shadowOf(page(again, 3).webview).getLastLoadDataWithBaseURL().data.contains("Election committee names its members"));
    }

    @Test
    public void bannersComeEverySixthPage() throws Exception {
        SwapDetailNewsActivity_ detail = open(1, "Politics", 4, 3);
        List<ListNewsItem> articles = new ArrayList<>();
        // Twelve type 2 items whose object is their index, so their order can be checked after
        // banners are inserted.
        for (int i = 0; i < 12; i++) {
            ListNewsItem item = new ListNewsItem();
            item.type = 2;
            item.object = i;
            articles.add(item);
        }
        // The banners of type list_articles are read in their ordering order, which sets which
        // banner goes in which slot.
        List<Advertise> banners = SugarRecord.findWithQuery(Advertise.class, "SELECT * FROM banners WHERE type = 'list_articles' ORDER BY ordering");
        List<ListNewsItem> pages = detail.cloneAndAddAdvertiseDetail(articles, banners);
        // 12 articles plus 2 banners give 14 pages: banner 0 at index 5 after articles 0 to 4,
        // banner 1 at index 11 after articles 5 to 9, then articles 10 and 11.
        assertEquals(14, pages.size());
        int article = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (i == 5 || i == 11) {
                assertEquals(banners.get(i == 5 ? 0 : 1), pages.get(i).object);
            } else {
                assertEquals(article++, pages.get(i).object);
            }
        }
        // With no banners, the result holds only the 12 articles.
        assertEquals(12, detail.cloneAndAddAdvertiseDetail(articles, new ArrayList<>()).size());
    }

    @Test
    public void detailAdsShowsTheLocalBannerOrCloses() throws Exception {
        // The activity places its AdvertiseFrg in android.R.id.content, which is where it is
        // looked up.
        DetailAdsActivity ads = Robolectric.buildActivity(DetailAdsActivity.class).setup().get();
        AdvertiseFrg banner = (AdvertiseFrg) ads.getSupportFragmentManager().findFragmentById(android.R.id.content);
        banner.imv.performClick();
        assertEquals("https://ads.example/bottom", shadowOf(ads).getNextStartedActivity().getDataString());

        // With no Advertise rows stored, the activity finishes during setup instead of showing a
        // banner.
        SugarRecord.deleteAll(Advertise.class);
        assertTrue(Robolectric.buildActivity(DetailAdsActivity.class).setup().get().isFinishing());
    }
}
