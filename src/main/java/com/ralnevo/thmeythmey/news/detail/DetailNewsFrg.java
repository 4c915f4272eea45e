/*
 * Shows one news item in a WebView and turns links clicked in the page into app actions: opening
 * related articles, YouTube videos, audio playback or an external viewer. init parses strNews as a
 * ListNewsItem, and for non-zero types the object becomes the Article news, whose HTML is loaded
 * with the asset folder as base URL. loadDBAndOpenDetail looks up related articles in the local
 * database; when one is missing, loadArticleFromServer runs the queries the server returns and
 * calls loadDBAndOpenDetail again. Audio state is shared through the ArticlePlaying table and a
 * local broadcast: starting audio here tells other registered receivers to pause, and onResume
 * syncs the page's audio controls with the stored row.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ralnevo.tool.Debugs;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thmeythmey.AudioPlayer.AudioPlayerService;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseFragment;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.ralnevo.thmeythmey.db.Category;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.ralnevo.thmeythmey.server.ApiCallErrorListner;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Response;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.frg_detail_news)
public class DetailNewsFrg extends BaseFragment {

    private String mime = "text/html";
    private String encoding = "utf-8";
    /**
     * Base URL for the article HTML, so relative references in the content resolve under the
     * detail asset folder.
     */
    private String file_asset = "file:///android_asset/detail/";
    /**
     * Suffixes that the page puts on links to signal play or pause; shouldOverrideUrlLoading
     * checks them with endsWith.
     */
    private static String AUDIO_CLICK_PLAY = "?audioClickedPlay=true";
    private static String AUDIO_CLICK_PUSH = "?audioClickedPause=true";
    @FragmentArg
    protected String strNews;
    @ViewById
    protected WebView webview;
    @ViewById
    protected TextView tv;
    protected Article news;
    Runnable pandingAction = null;
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses the page's audio only when the broadcast comes from a different article; a
            // broadcast without sender_id always pauses.
            if (intent.getAction().equalsIgnoreCase("com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL")) {

                if (intent.hasExtra("sender_id")) {
                    long id = intent.getExtras().getLong("sender_id");

                    // Example: this page shows article 7. A broadcast with sender 9 pauses this
                    // page, while sender 7 is only logged because this page sent it.
                    if (id != news.getId()) {
                        Debugs.log(new Exception(), id);
                        callMethodPauseJavascript();
                    } else {
                        Debugs.log(new Exception());
                    }
                } else {
                    callMethodPauseJavascript();
                }
            }
        }
    };

    @UiThread
    protected void initialObject() {
        // JavaScript must be on for the audioPlay and audioPause calls. The client is set before
        // loading so that clicked links go through MyWebViewClient.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new MyWebViewClient());
        webview.loadDataWithBaseURL(file_asset, news.getContent(), mime, encoding, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void init() {
        tv.setText(getString(R.string.loading));

        Gson gson = new Gson();

        // The item's object is untyped, so it is serialised back to JSON and parsed again as the
        // concrete Advertise or Article class.
        ListNewsItem listNewsItem = gson.fromJson(strNews, ListNewsItem.class);

        // Type 0 is an advertisement: it is parsed, but nothing is loaded into the web view.
        if (listNewsItem.getType() == 0) {
            Advertise adv = gson.fromJson(gson.toJson(listNewsItem.getObject()), Advertise.class);
        } else {
            news = gson.fromJson(gson.toJson(listNewsItem.getObject()), Article.class);
            initialObject();
        }
    }

    @UiThread
    protected void showWebview() {
        webview.setVisibility(View.VISIBLE);
        // Fades from transparent to opaque over 1000 ms with deceleration; fillAfter keeps the
        // final opacity once the animation ends.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        webview.setAnimation(animation);
    }

    @UiThread
    protected void openRelatedArticle(Article article, Category category) {
        Debugs.log(new Exception(), article.getId());
        // Opens the detail activity with the article's category id, the category name and the
        // article id.
        SwapDetailNewsActivity_.intent(getActivity()).categoryId(article.getCategory_id()).categoryName(category.getName()).articleId(article.getId()).start();
    }

    @Background
    protected void loadDBAndOpenDetail(long articleId) {
        List<Article> articles = SugarRecord.findWithQuery(Article.class, "SELECT * FROM articles where id = " + articleId);
        // Opens the related article only when its category row also exists. When the article is
        // not stored, a loading dialog is shown and the article is fetched.
        if (articles != null && articles.size() > 0) {
            Article article = articles.get(0);
            List<Category> categories = SugarRecord.findWithQuery(Category.class, "SELECT * FROM categories WHERE id = (SELECT category_id FROM articles where id = " + articleId + ")");

            if (categories != null && categories.size() > 0) {
                openRelatedArticle(article, categories.get(0));
            }
        } else {
            showDialogLoading();
            loadArticleFromServer(articleId);
        }
    }

    @Background
    protected void loadArticleFromServer(long articleId) {
        // The error listener and context are static HttpInterceptor fields, so they are set before
        // the request. The no-internet callback reports an error only if the device really is
        // offline.
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternet() {
                if (!DeviceUtils.isOnline(getActivity())) {
                    onLoadError(getString(R.string.no_internet));
                    dismissDialogLoading();
                }
            }
        };

        HttpInterceptor.context = getActivity();

        try {
            Response res = server.getArticleById(articleId);
            // Accepted only with code 200 and at least one query. The queries are run against the
            // local database, then loadDBAndOpenDetail is called again so it can find the row.
            if (res != null && res.getCode() == 200 && res.getResult() != null && res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
                SugarRecord.executeQuerys(res.getResult().getQueries());
                loadDBAndOpenDetail(articleId);
            }
        } catch (RestClientException e) {
        }
        // Reached after success, after a rejected response, and after a RestClientException, so
        // the dialog is always dismissed.
        dismissDialogLoading();
    }

    @UiThread
    protected void showDialogLoading() {
        Dialog.showProgressDialogLoading(getActivity());
    }

    @UiThread
    protected void dismissDialogLoading() {
        Dialog.dismissProgressDialog();
    }

    @UiThread
    public void callMethodPauseJavascript() {
        // Skips the call while the web view is not bound.
        if (webview != null) {
            webview.loadUrl("javascript:audioPause()");
        }
    }

    @UiThread
    public void callMethodPlayJavascript(String url) {
        if (webview != null) {
            Debugs.log(new Exception());
            // The url is placed inside single quotes in the script; audioPlay must be defined by
            // the loaded page.
            webview.loadUrl("javascript:audioPlay('" + url + "')");
        }
    }

    @Background(delay = 500)
    protected void play(String url) {
        AudioPlayerService.play(getActivity(), url, news.getTitle(), news.getThumbnail());
    }

    private void playVideo(String url) {
        // Receives the extracted video id, not the full link; the arguments ask for fullscreen
        // playback and no finish at the end.
        startActivity(YouTubeIntents.createPlayVideoIntentWithOptions(getActivity(), url, true, false));
    }

    protected void openPhotoFullScreen() {
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            // Example: a link ending in ?has_related_article=true&id=42 opens article 42. A
            // missing or non-numeric id leaves 0, and the link falls through to the checks below.
            boolean has_related_article = uri.getBooleanQueryParameter("has_related_article", false);
            String page = uri.getQueryParameter("page");
            long articlId = 0;
            if (uri.getQueryParameter("id") != null) {
                try {
                    articlId = Long.parseLong(uri.getQueryParameter("id"));
                } catch (NumberFormatException e) {
                }
            }

            if (has_related_article && articlId != 0) {
                loadDBAndOpenDetail(articlId);
                return true;
            }

            // All remaining link types need a connection; when offline, an alert is shown instead.
            if (DeviceUtils.isOnline(myApp)) {

                if (url.startsWith("http://www.youtube.com/") || url.startsWith("http://youtube.com/")
                        || url.startsWith("https://www.youtube.com/") || url.startsWith("https://youtube.com/")) {

                    String videoId = getVideoIdFromURL(url);
                    playVideo(videoId);
                } else {

                    if (url.endsWith(AUDIO_CLICK_PLAY)) {
                        // Play: clears the stored playing row, broadcasts a pause tagged with this
                        // article's id, starts the service, then saves a copy of the article with
                        // its audio URL so checkIsPlaying can restore the state later.
                        SugarRecord.deleteAll(ArticlePlaying.class);
                        Intent messageIntent = new Intent("com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL");
                        messageIntent.putExtra("sender_id", news.getId());
                        Debugs.log(new Exception(), news.getId());
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(messageIntent);
                        AudioPlayerService.play(getActivity(), url, news.getTitle(), news.getThumbnail());

                        Gson gson = new Gson();
                        ArticlePlaying artPlaying = gson.fromJson(gson.toJson(news), ArticlePlaying.class);
                        artPlaying.setAudioPlaying(url);
                        SugarRecord.save(artPlaying);
                    } else if (url.endsWith(AUDIO_CLICK_PUSH)) {
                        // Pause only stops the audio service.
                        AudioPlayerService.stop(getActivity());
                    } else {
                        // Any other link opens in an external viewer.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(myIntent);
                    }
                }
            } else {
                Dialog.alertInternetRequire(getActivity());
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // page has loaded
            super.onPageFinished(view, url);
        }
    }

    //extract YouTube video ID from url
    private String getVideoIdFromURL(String url) {
        String videoID = "";
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|/v/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            videoID = matcher.group();
        }
        return videoID;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so only a resumed fragment reacts to
        // pause broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL"));

        checkIsPlaying();
    }

    @Background(delay = 1000)
    protected void checkIsPlaying() {
        Debugs.log(new Exception());
        List<ArticlePlaying> aps = SugarRecord.listAll(ArticlePlaying.class);
        if (aps.size() > 0) {
            ArticlePlaying artPlaying = aps.get(0);
            callMethodPlayJavascript(artPlaying.getAudioPlaying());
        } else {
            callMethodPauseJavascript();
        }
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);

        super.onPause();
    }
}
