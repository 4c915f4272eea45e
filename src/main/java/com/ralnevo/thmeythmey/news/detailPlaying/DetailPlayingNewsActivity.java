/*
 * Shows the detail screen for the article that is currently stored as playing. init titles the
 * screen with the category name of the first stored ArticlePlaying row. The share and star buttons
 * forward to the embedded DetailPlayingNewsFrg. afterViewFragment is called by that fragment once
 * the article is loaded, and it sets the star icon from whether a favorite row exists with the
 * article's id.
 */
package com.ralnevo.thmeythmey.news.detailPlaying;

import android.widget.ImageView;

import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseSubActivity;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticleFavorite;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.ralnevo.thmeythmey.db.Category;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_detail_playing)
public class DetailPlayingNewsActivity extends BaseSubActivity {
    @ViewById protected ImageView btnStar;
    @Override
    protected void init() {
        // Only the first playing row counts; with no row, or no category matching its category_id,
        // the title stays the empty string.
        List<ArticlePlaying> articlePlaying = SugarRecord.listAll(ArticlePlaying.class);
        String txtTitle="";
        if(articlePlaying!=null && articlePlaying.size()>0){

            long category_id=articlePlaying.get(0).getCategory_id();

            List<Category> category = SugarRecord.find(Category.class, "id=" + category_id);
            if(category!=null && category.size()>0){
                txtTitle=category.get(0).getName();
            }
        }
        setTitle(txtTitle);
    }

    @Click(R.id.btnShare)
    protected void onClickBtnShare(){
        // The fragment owns the loaded article, so sharing is delegated to it.
        frgDetailPlaying.onClickBtnShare();
    }
    @Click(R.id.btnStar)
    protected void onClickBtnStar(){
        // The button itself is passed along so the fragment can flip its icon right after toggling
        // the favorite row.
        frgDetailPlaying.onClickBtnStar(btnStar);
    }
    /**
     * Assigned by the subclass's view binding before init runs, so click handlers can reach the
     * fragment.
     */
    @FragmentById protected DetailPlayingNewsFrg frgDetailPlaying;

    @UiThread
    public void afterViewFragment(Article article){
        long article_id=article.getId();

        List<ArticleFavorite> articleFavoriteList = SugarRecord.findWithQuery(ArticleFavorite.class, "select * from articles_favorite where id = " + article_id);

        for(ArticleFavorite articleFavorite:articleFavoriteList)
        {
            Debugs.log(new Exception(),articleFavorite.getId());
        }
        // Any matching row means the article is a favorite. For example, if article 42 was saved
        // as a favorite, the lookup for id 42 returns one row and the selected star is shown.
        if(articleFavoriteList!=null && articleFavoriteList.size()>0){
            btnStar.setImageResource(R.drawable.ic_star_selected);
            Debugs.log(new Exception());
        }else
        {
            btnStar.setImageResource(R.drawable.ic_star_un_select);
            Debugs.log(new Exception());
        }

    }

}
