/*
 * Variant of the news detail fragment that shows the article stored as currently playing, not one
 * handed in. load reads the first ArticlePlaying row, copies it into an Article, calls
 * initialObject, tracks the screen under the article title, and then reports the article to the
 * host activity so it can set the star icon. The host activity calls the star and share handlers
 * from its toolbar buttons, and both act on the loaded news.
 */
package com.ralnevo.thmeythmey.news.detailPlaying;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticleFavorite;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.ralnevo.thmeythmey.news.detail.DetailNewsFrg;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_detailplaying_news)
public class DetailPlayingNewsFrg extends DetailNewsFrg {
    @Background
    protected void load(){
        List<ArticlePlaying> articlePlayingList = SugarRecord.listAll(ArticlePlaying.class);
        if(articlePlayingList!=null && articlePlayingList.size()>0) {
            Gson gson = new Gson();
            // The Gson round trip copies fields by matching JSON names from the playing row into a
            // new Article; fields with no matching name keep their defaults.
            news = gson.fromJson(gson.toJson(articlePlayingList.get(0)), Article.class);
            Debugs.log(new Exception(),articlePlayingList.get(0).getId());
            initialObject();

            myApp.trackScreen(news.getTitle());
            // The activity may already be gone when the background load ends. The cast assumes the
            // host is DetailPlayingNewsActivity.
            if (getActivity() != null)
                ((DetailPlayingNewsActivity) getActivity()).afterViewFragment(news);
        }
    }
    @Override
    protected void init() {
        // Called from view binding, so the article is loaded again each time the view is created.
        load();
    }
    public void onClickBtnStar(View view) {

        ImageView btnStar = (ImageView)view;

        Gson gson = new Gson();
        // The same round trip produces a favorite that carries the article's id, so favorite rows
        // are keyed by article id.
        ArticleFavorite articleFavorite = gson.fromJson(gson.toJson(news), ArticleFavorite.class);

        long article_id=articleFavorite.getId();
        List<ArticleFavorite> articleFavoriteList = SugarRecord.findWithQuery(ArticleFavorite.class, "select * from articles_favorite where id = " + article_id);

        // Toggles the favorite: if a row exists it is deleted and the star is cleared; otherwise
        // the article is saved and the star is selected.
        if(articleFavoriteList!=null && articleFavoriteList.size()>0){

            //Delete
            long id=articleFavorite.getId();
            SugarRecord.deleteAll(ArticleFavorite.class, "id = " + id);
            btnStar.setImageResource(R.drawable.ic_star_un_select);

        }else
        {
            //Save
            SugarRecord.save(articleFavorite);
            btnStar.setImageResource(R.drawable.ic_star_selected);

        }

    }

    public void onClickBtnShare() {
        String urlToShare = news.getShare_url();

        // intent to share other app
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToShare);

        boolean facebookAppFound = false;
        PackageManager packageManager = getActivity().getPackageManager();
        // Lists every activity that can handle the plain-text send. The first one whose package
        // name starts with the Facebook app prefix gets the intent pinned to it.
        List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        // If no such app is installed, the send intent is replaced by a view intent for the web
        // sharer page with the article URL appended.
        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

        }

        startActivity(intent);
    }
}
