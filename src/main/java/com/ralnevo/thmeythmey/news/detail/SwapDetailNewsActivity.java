/*
 * Shows a category's articles, a single article or the favourites in a swipeable fragment, with a
 * bottom banner and share and star buttons. onCreate tries to read a news id from a target_url
 * nested in the launch intent's data; when that works it forces a server load and sets
 * fromFacebook, so the back and home buttons open MainActivity_. init sizes the banner, then
 * either loads from the server or calls showData. showData starts loadDB, which builds the article
 * list, puts banners between the articles and finds the index of articleId, then passes items and
 * index to the fragment. The fragment reports page changes through onPageSelected, which animates
 * the buttons and refreshes the star icon. A remote config value decides whether DetailAdsActivity
 * is started.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.Debugs;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thmeythmey.MainActivity_;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseSubActivity;
import com.ralnevo.thmeythmey.base.MyApp;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticleFavorite;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.ralnevo.thmeythmey.server.ApiCallErrorListner;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Response;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_swap_detail_news)
public class SwapDetailNewsActivity extends BaseSubActivity implements OnPageSeletectedListner {

    @FragmentById
    SwapDetailNewsFrg frgSwapDetailNews;

    @ViewById protected ImageView imgAdvBottom;

    List<ListNewsItem> items;

    @Extra protected long categoryId;
    @Extra protected String categoryName;
    @Extra long articleId;
    @Extra protected long newsId;
    @Extra protected boolean mustUpdateFromServer = false;
    protected boolean fromFacebook = false;

    @ViewById View btnShare;
    @ViewById ImageView btnStar;

    protected Advertise advBottom;
    protected Advertise advTop;
    @App
    protected MyApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here, such as no data URI, a missing target_url or id, or an id that is not
        // an int, is swallowed, and the values from the extras stay as they were.
        try {
            Uri uri = getIntent().getData();
            // The data URI carries a second URI in its target_url parameter; an id=42 inside that
            // nested URI gives newsId 42.
            uri = Uri.parse(uri.getQueryParameter("target_url"));
            String id = uri.getQueryParameter("id");
            newsId = Integer.parseInt(id);
            mustUpdateFromServer = true;
            fromFacebook = true;
        }catch (Exception ex){}

        // Runs on a background thread; showData calls it again once the data is shown.
        loadAdv();
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 lets each onCreate fetch fresh values instead of reusing
        // cached ones.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // DetailAdsActivity is skipped only when the fetch succeeds and
                        // ads_visible is false; a failed fetch also starts it.
                        if (task.isSuccessful()) {
                            boolean ads_visible = mFirebaseRemoteConfig.getBoolean(ADS_VISIBLE);
                            if(ads_visible) {
                                startActivity(new Intent(SwapDetailNewsActivity.this, DetailAdsActivity.class));
                            }
                        } else {
                            startActivity(new Intent(SwapDetailNewsActivity.this, DetailAdsActivity.class));
                        }
                    }
                });
    }

    @Background
    protected void loadAdv(){
        // Only the first row, by ordering, is used.
        String query = "SELECT * FROM banners WHERE type = 'local_admob' ORDER BY ordering";
        List<Advertise> advs = SugarRecord.findWithQuery(Advertise.class,query);

        // With no local_admob row the image is hidden through showAdvGoogle.
        if(advs != null && advs.size() > 0){
            showAdvBottom(advs.get(0));
        }else{
            showAdvGoogle();
        }
    }

    @Override
    protected void init() {
        // The banner height is 18% of the screen width, cut to an int: a width of 1080 px gives
        // 194.4, so 194 px.
        int width = DeviceUtils.getWidthScreen(this);
        double height = width * 0.18;
        Debugs.log(new Exception(), width);
        FrameLayout.LayoutParams fLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) height);
        imgAdvBottom.setLayoutParams(fLayout);

        setTitle(categoryName);
        super.init();
        scaleIn = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        scaleOut = AnimationUtils.loadAnimation(this, R.anim.scale_out);
        scaleInShare = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        scaleOutShare = AnimationUtils.loadAnimation(this, R.anim.scale_out);

        // setFillAfter keeps the buttons at the end state of the last animation, so after scaleOut
        // they stay shrunk until scaleIn plays.
        scaleIn.setFillAfter(true);
        scaleOut.setFillAfter(true);
        scaleInShare.setFillAfter(true);
        scaleOutShare.setFillAfter(true);

        // Only a positive newsId with mustUpdateFromServer set goes to the server; every other
        // case reads the local database alone.
        if(newsId > 0 && mustUpdateFromServer == true){
            loadFromServer();
        }else{
            showData();
        }
    }

    @Background
    protected void loadFromServer() {
        // onLoadStart and onLoadFinish are UI-thread methods queued from this background method,
        // so the dialog is shown before the request and dismissed after it.
        onLoadStart();
        // These are static fields on HttpInterceptor, so the listener and context apply to later
        // requests through it until something replaces them.
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternet() {
                Dialog.showToast(app, getString(R.string.no_internet));
            }
        };
        HttpInterceptor.context = this;
        try {
            Debugs.log(new Exception());
            Response res = server.getArticleById(newsId);
            Debugs.log(new Exception(), (res != null ? res.getCode() : "") + " " + new Gson().toJson(res));
            // The response carries SQL statements, which are run on the local database before
            // showData so that loadDB can find the article. A non-200 code or an empty result
            // skips showData, and only the dialog is dismissed.
            if(res != null && res.getCode() == 200 && res.getResult() != null && res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
                SugarRecord.executeQuerys(res.getResult().getQueries());
                showData();
            }
        } catch (RestClientException e) {
            // onLoadError dismisses the dialog and finishes the activity; onLoadFinish below still
            // runs afterwards.
            onLoadError();
        }
        onLoadFinish();
    }

    @UiThread
    protected void showData() {
        loadDB();
        // loadDB runs in the background, so the listener is set before the fragment receives its
        // items.
        frgSwapDetailNews.setOnPageSeletectedListner(this);
        loadAdv();
    }

    @UiThread
    protected void onLoadStart(){
        Dialog.showProgressDialogLoading(this);
    }

    @UiThread
    protected void onLoadFinish(){
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void onLoadError(){
        Dialog.dismissProgressDialog();
        finish();
    }

    /**
     * Index in items, banners included, of the article matching articleId; it keeps its previous
     * value, 0 at first, when nothing matches.
     */
    int selectedIndex;
    @Override
    public void onPageSelected(int pos, Article article) {
        // Page 0 hides the buttons and does no tracking; any other page shows them, sets the star
        // from whether the article's id is in articles_favorite, and records the screen and a
        // visit.
        if(pos == 0){
            invisibleAction();
        }else{
            visibleAction();
            long id = article.getId();

            String query = "select * from articles_favorite where id = " + id;
            List<ArticleFavorite> articleFavs = SugarRecord.findWithQuery(ArticleFavorite.class, query);

            if(articleFavs != null && articleFavs.size() > 0) {
                btnStar.setImageResource(R.drawable.ic_star_selected);
            }else{
                btnStar.setImageResource(R.drawable.ic_star_un_select);
            }
            myApp.trackScreen(article.getTitle());
            myApp.countVisitor();
        }
    }

    protected void visibleAction(){
        // The enabled state serves as the shown or hidden flag, so the scale animation plays only
        // when the state changes and not on every swipe.
        if(!btnShare.isEnabled()){
            btnShare.setEnabled(true);
            btnStar.setEnabled(true);
            btnShare.startAnimation(scaleIn);
            btnStar.startAnimation(scaleIn);
        }
    }

    protected void invisibleAction(){
        if(btnShare.isEnabled()){
            btnShare.setEnabled(false);
            btnStar.setEnabled(false);
            btnShare.startAnimation(scaleOut);
            btnStar.startAnimation(scaleOut);
        }
    }

    Animation scaleIn;
    Animation scaleOut;
    Animation scaleInShare;
    Animation scaleOutShare;

    @Click(R.id.btnShare)
    protected void onClickBtnShare() {
        frgSwapDetailNews.onClickBtnShare();
    }

    @Click(R.id.btnStar)
    protected void onClickBtnStar() {
        frgSwapDetailNews.onClickBtnStar(btnStar);
    }

    @Background
    protected void loadDB() {
        List<ListNewsItem> newsItems = new ArrayList<>();
        String query = "select * from banners where type='article_detail' order by ordering";
        List<Advertise> advertisements = SugarRecord.findWithQuery(Advertise.class, query);

        // The list_articles banners are used only when no article_detail banner exists.
        if(advertisements.size() == 0) {
            query = "select * from banners where type='list_articles' order by ordering";
            advertisements = SugarRecord.findWithQuery(Advertise.class, query);
        }

        // Order of precedence: a newsId selects that one article; otherwise categoryId -1 reads
        // the favourites, any other non-zero categoryId reads that category newest first, and 0
        // reads the newest 30 articles outside category 66.
        if(newsId != 0){
            query = "SELECT * FROM articles where id=" + newsId;
        }else if(categoryId == -1){
            query = "SELECT * FROM articles_favorite";
        }else if(categoryId != 0){
            query = "SELECT * FROM articles where category_id = " + categoryId + " ORDER BY published DESC";
        }else {
            query = "SELECT * FROM articles where category_id != 66 ORDER BY published DESC LIMIT 0, 30";
        }
        List<Article> articles = SugarRecord.findWithQuery(Article.class, query);
        boolean isFirst=true;
        for (Article article : articles) {
            ListNewsItem news = new ListNewsItem();
            // the first article is shown as type 1, the rest as type 2
            news.type = isFirst ? 1 : 2;
            news.object = article;
            newsItems.add(news);
            isFirst=false;
        }
        items = cloneAndAddAdvertiseDetail(newsItems, advertisements);

        int index = 0;
        for (ListNewsItem item : items) {
            // type 0 is a banner
            if(item.getType() != 0){
                Article article = (Article)item.object;
                // The search stops at the first match, so a duplicate id selects its first
                // position.
                if(article.getId() == articleId){
                    // item has clicked
                    Debugs.log(new Exception(), articleId);
                    this.selectedIndex = index;
                    break;
                }
            }
            index ++;
        }

        // Posts to the main thread, where items and selectedIndex, written above on this
        // background thread, are handed to the fragment.
        loadFinish();
    }

    @UiThread
    protected void loadFinish(){
        frgSwapDetailNews.showData(items, selectedIndex);
    }

    /**
     * Puts a banner before every sixth article and cycles through the banners, wrapping to the
     * first after the last. With no banners the articles come back in their order unchanged. With
     * 7 articles and 2 banners, i=5 inserts banner 0 at index 5 and article 5 at index 6, giving 8
     * items.
     */
    protected List<ListNewsItem> cloneAndAddAdvertiseDetail(List<ListNewsItem> items, List<Advertise> advertisements) {

        int offet = 6;
        int indexOfBanners = 0;
        int countBanners = advertisements.size();
        List<ListNewsItem> result = new ArrayList<>();
        int incre = 0;
        for (int i = 0 ; i < items.size() ; i++) {
            // (i + 1) % 6 == 0 picks articles 5, 11, 17 and so on.
            if((i + 1) % offet == 0 && countBanners > 0){
                if(indexOfBanners >= countBanners) {
                    indexOfBanners = 0;
                }
                ListNewsItem listBanner= new ListNewsItem();

                listBanner.type = 0;
                listBanner.object = advertisements.get(indexOfBanners);
                result.add(i, listBanner);
                indexOfBanners++;
                incre++;
            }
            result.add(i + incre, items.get(i));
        }
        return result;
    }

    @UiThread
    protected void showAdvGoogle(){
        imgAdvBottom.setVisibility(View.GONE);
    }

    @UiThread
    protected void showAdvBottom(Advertise adv){
        advBottom = adv;

        // Nothing is shown for a null banner, and the visibility stays as it was.
        if(advBottom != null){
            imgAdvBottom.setVisibility(View.VISIBLE);
            String link = advBottom.getBanner();
            ImageLoaderHelper.diaplayImage(link, imgAdvBottom, MyApp.getOptionSilence());
        }
    }

    @Click(R.id.imgAdvBottom)
    protected void onClickimgAdvBottom(){
        // A tap does nothing until showAdvBottom has stored a banner; otherwise the banner URL
        // opens in an outside viewer.
        if(advBottom != null){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advBottom.getUrl()));
            startActivity(intent);
        }
    }

    @Click(R.id.imgAdvTop)
    protected void onClickimgAdvTop(){
        if(advTop != null){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advTop.getUrl()));
            startActivity(intent);
        }
    }

    @Override
    @Click(R.id.btnHome)
    protected void onClickBtnHome() {
        // After a launch through the link path in onCreate, home opens MainActivity_ and closes
        // this screen instead of going back; onBackPressed below does the same.
        if(fromFacebook){
            MainActivity_.intent(this).start();
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if(fromFacebook){
            MainActivity_.intent(this).start();
            finish();
        }
        else {
            super.onBackPressed();
        }
    }
    /**
     * The remote config key read in the fetch callback in onCreate.
     */
    private static final String ADS_VISIBLE = "ads_visible";
}
