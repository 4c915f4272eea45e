/*
 * Shows news as swipeable pages, one per category, and pulls fresh home and article data from the
 * server. After the views are bound, init() wires the ViewPager and starts three background loads.
 * loadData() reads the stored categories, puts a synthetic Home entry first, and hands the list to
 * the adapter on the UI thread. The adapter builds a home list for page 0, a radio list for the
 * last page, and a category list for every page in between. Each child page reports back through
 * the refresh and visibility callbacks, which lets scrollToTop() reach whichever page is showing.
 */
package com.ralnevo.thmeythmey.news.swapList;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.MainActivity;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseFragment;
import com.ralnevo.thmeythmey.base.MyApp;
import com.ralnevo.thmeythmey.db.Category;
import com.ralnevo.thmeythmey.db.Lastupdate;
import com.ralnevo.thmeythmey.news.list.ListHomeNewsFrg;
import com.ralnevo.thmeythmey.news.list.ListHomeNewsFrg_;
import com.ralnevo.thmeythmey.news.list.ListNewsFrg;
import com.ralnevo.thmeythmey.news.list.ListNewsFrg_;
import com.ralnevo.thmeythmey.news.list.ListRadioNewsFrg_;
import com.ralnevo.thmeythmey.news.list.OnFragmentVisibleListner;
import com.ralnevo.thmeythmey.news.list.RefreshListner;
import com.ralnevo.thmeythmey.server.ApiCallErrorListner;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Response;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.frg_swap_list_news)
public class SwapListNewsFrg extends BaseFragment implements RefreshListner,OnFragmentVisibleListner {
    @ViewById
    ViewPager viewPager;
    /**
     * Its list is null until onLoadFinish runs, so getCount() returns 0 and no page is built
     * before then.
     */
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Set by onFragmentVisible(); stays null until a child page reports that it is visible.
     */
    ListNewsFrg currentFrg;
    /**
     * Index of the last selected page, used to tell whether the next selection moved backward.
     */
    int pageIndex = 0;
    /**
     * Index of the last page, which getItem() always fills with the radio list; it is set once the
     * category list is loaded.
     */
    int radioIndex=0;
    @Background
    protected void loadArticle(){
        // HttpInterceptor keeps its listener and context in static fields, so every load replaces
        // them for all callers. They must be set before the server call so that a no-internet
        // failure reaches this fragment.
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternet() {
                onLoadError(getString(R.string.no_internet));
            }
        };
        HttpInterceptor.context = getActivity();
        try {
            // Reads the stored last-update marker for articles. If no row exists, "0" is sent
            // instead.
            List<Lastupdate> lastUpdates = SugarRecord.findWithQuery(Lastupdate.class, "select * from options where name='last_updated_article'");
            String value = "0";
            if (lastUpdates != null && lastUpdates.size() > 0) {
                value = lastUpdates.get(0).getValue();
            }
            Response res = server.getArticle(value);
            // The second argument is 1 for articles here and 0 for home in loadHome(), which is
            // how loadFinish tells the two responses apart.
            loadFinish(res,1);
        } catch (RestClientException e) {
        }

    }

    /**
     * Returns false when no child page has reported itself visible yet.
     */
    public boolean scrollToTop() {
        if (currentFrg != null) {
            return currentFrg.scrollToTop();
        }
        return false;
    }

    @Background
    protected void loadHome() {
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternet() {
                onLoadError(getString(R.string.no_internet));
            }
        };
        HttpInterceptor.context = getActivity();
        try {
            // Does the same as loadArticle(), but uses the home marker and the home endpoint.
            List<Lastupdate> lastUpdates = SugarRecord.findWithQuery(Lastupdate.class, "select * from options where name='last_updated_home'");
            String value = "0";
            if (lastUpdates != null && lastUpdates.size() > 0) {
                value = lastUpdates.get(0).getValue();
            }
            Response res = server.getHome(value);
            Debugs.log(new Exception(), new Gson().toJson(res));
            loadFinish(res,0);
        } catch (RestClientException e) {
        }

    }


    @Override
    public void onDataBaseChange(long flag) {
        // Only flag 1 causes a broadcast. It then tells both the home list and the category lists
        // to reload through local broadcasts.
        if (flag != 0) {
            if (flag == 1) {
                signalHomeUpdate();
                signalNewsByCategoryUpdate();
            }
        }
    }

    @AfterViews
    protected void init() {
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The title comes from the category at the new index. The second argument to
                // setTitle is true when the user swiped back to a lower index, for example from 3
                // to 2.
                String pageName=viewPagerAdapter.getTitle(i);
                ((MainActivity) getActivity()).setTitle(pageName,
                        i<pageIndex);
                myApp.trackScreen(pageName);
                pageIndex = i;
                myApp.countVisitor();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The three loads are started in turn, and each one returns to the UI thread on its own.
        loadData();
        loadHome();
        loadArticle();

        ((MyApp) getActivity().getApplicationContext()).trackScreen(getString(R.string.home));


    }

    @UiThread(delay = 300)
    public void gotoPage(int index) {
        // The enclosing @UiThread(delay = 300) means this runs 300 ms after the call, not at once.
        viewPager.setCurrentItem(index, false);
    }

    @UiThread(delay = 300)
    public void gotoPageWithAnim(int index) {
        viewPager.setCurrentItem(index,false);
    }

    public void gotoPageRadio() {
        gotoPageWithAnim(radioIndex);
    }

    @Background
    public void loadData() {
        // Prepending the Home entry with id 0 shifts the stored categories by one. For example, 5
        // stored categories give 6 pages: Home at 0, categories at 1 to 4, and radio at 5.
        List<Category> catList = SugarRecord.findWithQuery(Category.class, "select * from categories order by ordering");
        Category cat=new Category();
        cat.setId(0L);
        cat.setName(getString(R.string.home));
        catList.add(0,cat);
        onLoadFinish(catList);
    }

    @UiThread
    protected void onLoadFinish(List<Category> catList) {
        if (catList != null) {
            // Marks the last index as the radio page, which matches the i == size - 1 branch in
            // getItem(). With 6 entries, radioIndex is 5.
            radioIndex=catList.size()-1;
            viewPagerAdapter.setData(catList);
            // Without this call the ViewPager keeps its old count of 0 and never shows the new
            // pages.
            viewPagerAdapter.notifyDataSetChanged();
            ((MainActivity) getActivity()).setTitle(viewPagerAdapter.getTitle(0));
        }
    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Category> categoryList;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Category> catList) {
            categoryList = catList;
        }

        public String getTitle(int pos) {
            return categoryList.get(pos).getName();
        }

        @Override
        public ListNewsFrg getItem(int i) {
            // The index 0 check comes first, so a list that holds only the Home entry gives one
            // home page and no radio page.
            if (i == 0) {
                // Each page gets its category's id and name, and is linked back to this fragment
                // for refresh and visibility callbacks.
                return ListHomeNewsFrg_.builder()
                        .categoryId(categoryList.get(i).getId())
                        .categoryName(categoryList.get(i).getName())
                        .build().setRefreshListner(SwapListNewsFrg.this)
                        .setOnFragmentVisibleListNewsFrg(SwapListNewsFrg.this);
            }
            else if (i==categoryList.size()-1) {
                return ListRadioNewsFrg_.builder()
                        .categoryId(categoryList.get(i).getId())
                        .categoryName(categoryList.get(i).getName())
                        .categoryColor(categoryList.get(i).getColor())
                        .build().setRefreshListner(SwapListNewsFrg.this)
                        .setOnFragmentVisibleListNewsFrg(SwapListNewsFrg.this);
            }
            else {
                return ListNewsFrg_.builder()
                        .categoryId(categoryList.get(i).getId())
                        .categoryName(categoryList.get(i).getName())
                        .categoryColor(categoryList.get(i).getColor())
                        .build().setRefreshListner(SwapListNewsFrg.this)
                        .setOnFragmentVisibleListNewsFrg(SwapListNewsFrg.this);
            }
        }

        @Override
        public int getCount() {
            // Returns 0 while the list is null or empty, which keeps getItem() from reading
            // missing entries.
            if (categoryList != null && categoryList.size() > 0) {
                return categoryList.size();
            }
            else {
                return 0;
            }
        }
    }

    @Override
    public void onRefreshStart(long flag) {
        // Any refresh from a child page reloads only articles, whatever flag is passed.
        loadArticle();
    }

    @Override
    public void onFragmentVisible(ListNewsFrg frg) {
        currentFrg=frg;

    }

    protected void signalHomeUpdate() {
        // The action string is the receiving class's name, so only receivers registered under that
        // name get the signal.
        Intent mIntent = new Intent(ListHomeNewsFrg.class.getName());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);
    }
    private void signalNewsByCategoryUpdate() {
        Intent mIntent = new Intent(ListNewsFrg.class.getName());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(mIntent);
    }
}
