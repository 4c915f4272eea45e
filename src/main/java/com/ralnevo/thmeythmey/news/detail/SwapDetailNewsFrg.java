/*
 * Pages through news items in a ViewPager, showing either an advertisement page or a news detail
 * page for each item type. showData replaces the item array, refreshes the adapter, and then
 * either reports the first page or jumps to the requested one. Each page change updates
 * selectedIndex and notifies the listener with the item type and its payload converted to an
 * Article. Share and star act on the item at selectedIndex, and star toggles a favorite row
 * through Sugar ORM. init must run first, because showData uses viewPagerAdapter.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseFragment;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticleFavorite;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_swap_list_news)
public class SwapDetailNewsFrg
        extends BaseFragment
{
    @ViewById
    ViewPager viewPager;

    /**
     * Page that the share and star actions act on; updated by page selection and by gotoPage.
     */
    int selectedIndex = 0;
    /**
     * This same array is handed to the adapter, so the fragment and the adapter read one snapshot.
     */
    ListNewsItem[] listNewsItemList;

    OnPageSeletectedListner onPageSeletectedListner;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * State pager adapter: page fragments may be destroyed and rebuilt later from their arguments.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {


        ListNewsItem[] listNewsItemList;
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public void setData(ListNewsItem[] listNewsItemList) {
            this.listNewsItemList = listNewsItemList;
        }
        @Override
        public BaseFragment getItem(int position) {
            // Each item is serialized with Gson into a string argument. Type 0 gets an
            // advertisement page, and any other type gets a news detail page.
            if(listNewsItemList[position].getType() == 0) {
                return  AdvertiseFrg_.builder().strNews(new Gson().toJson(listNewsItemList[position])).build();
            } else {
                return  DetailNewsFrg_.builder().strNews(new Gson().toJson(listNewsItemList[position])).build();
            }
        }

        @Override
        public int getCount() {
            // Reports zero pages before setData, so the pager stays empty until data arrives.
            return  listNewsItemList != null ? listNewsItemList.length : 0;
        }
    }

    public void setOnPageSeletectedListner(OnPageSeletectedListner onPageSeletectedListner) {
        this.onPageSeletectedListner = onPageSeletectedListner;
    }

    public void showData(List<ListNewsItem> listNews, int index) {
        listNewsItemList   = listNews.toArray(new ListNewsItem[listNews.size()]);
        viewPagerAdapter.setData(listNewsItemList);
        viewPagerAdapter.notifyDataSetChanged();
        // At index 0 the pager is already on that page, so the listener is called by hand. Any
        // other index goes through gotoPage, whose page change then notifies the listener.
        if (index == 0 ){
            if (onPageSeletectedListner != null){
                Gson gson = new Gson();
                // A JSON round trip turns the item's generic object into an Article, whatever its
                // runtime type.
                Article article = gson.fromJson(gson.toJson(listNewsItemList[index].getObject()), Article.class);
                onPageSeletectedListner.onPageSelected(listNewsItemList[index].getType(), article);
            }
        } else {
            gotoPage(index);
        }
    }

    @AfterViews
    protected void init() {
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new   ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Kept in step with the visible page, so share and star act on what the user sees.
                selectedIndex = index;
                if(onPageSeletectedListner != null) {
                    Gson gson = new Gson();
                    Article article = gson.fromJson(gson.toJson(listNewsItemList[selectedIndex].getObject()), Article.class);
                    onPageSeletectedListner.onPageSelected(listNewsItemList[selectedIndex].getType(), article);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void onClickBtnShare() {
        Gson gson = new Gson();
        // Shares plain text through a chooser, with the article's share URL as the text and its
        // title as the subject.
        Article article = gson.fromJson(gson.toJson(listNewsItemList[selectedIndex].getObject()), Article.class);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String strURL = article.getShare_url();

        share.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, strURL);
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }
    public void onClickBtnStar(View btnStar) {
        // The passed view must be an ImageView; its icon is switched to match the new favorite
        // state.
        ImageView btnStarImagView = (ImageView) btnStar;
        Gson gson = new Gson();
        ArticleFavorite articleFavorite = gson.fromJson(gson.toJson(listNewsItemList[selectedIndex].getObject()), ArticleFavorite.class);
        // The article id doubles as the key of the favorite row.
        long id = articleFavorite.getId();

        // toggle: remove the article from favorites if stored, otherwise store it
        List<ArticleFavorite> list = SugarRecord.findWithQuery(ArticleFavorite.class,
                "select * from articles_favorite where id = " + id);
        if (list != null && list.size() > 0) {
            SugarRecord.deleteAll(ArticleFavorite.class,"id = " + id);
            btnStarImagView.setImageResource(R.drawable.ic_star_un_select);
        } else {
            // Records the moment the favorite is added, in milliseconds.
            articleFavorite.setDt(System.currentTimeMillis());
            SugarRecord.save(articleFavorite);
            btnStarImagView.setImageResource(R.drawable.ic_star_selected);
        }

    }
    /**
     * Marked for the main thread; the subclass posts the body there.
     */
    @UiThread
    public void gotoPage(int index) {
        selectedIndex = index;
        // false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(index, false);
    }
}
