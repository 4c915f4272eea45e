/*
 * Shows one category's news list. Banners and articles are read from local SugarRecord tables,
 * turned into ListNewsItem rows for a NewsAdapter, and a tap opens either an advert URL or the
 * article detail screen. init() sets up the adapter and "load more" footer, then loadDB queries in
 * the background and hands rows to updateList on the UI thread. The footer click triggers
 * loadMore, which asks the server for older articles and passes the result to loadFinish.
 * Pull-to-refresh only notifies a RefreshListner, and a local broadcast named after this class or
 * onDataBaseChange reloads from the database.
 */
package com.ralnevo.thmeythmey.news.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ralnevo.tool.Debugs;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseFragment;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity_;
import com.ralnevo.thmeythmey.server.ApiCallErrorListner;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Response;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EFragment(R.layout.frg_list_news)
public class ListNewsFrg extends BaseFragment {
    @FragmentArg
    protected long categoryId;
    @FragmentArg
    protected String categoryName;
    /**
     * Used when no colour argument is supplied; the value is handed to the default NewsAdapter.
     */
    @FragmentArg
    protected String categoryColor = "AA000000";
    /**
     * Assigned only in init() when the list has no adapter yet, together with layLoadMore.
     */
    View pgbLoadMore;
    @ViewById
    protected ListView listview;
    protected View layLoadMore;
    protected NewsAdapter adapter;
    @ViewById
    protected TextView tv;
    @ViewById
    protected SwipeRefreshLayout vSwipeRefresh;
    private RefreshListner refreshListner;


    protected OnFragmentVisibleListner onFragmentVisibleListNewsFrg;

    public ListNewsFrg setOnFragmentVisibleListNewsFrg(OnFragmentVisibleListner onFragmentVisibleListNewsFrg) {
        this.onFragmentVisibleListNewsFrg = onFragmentVisibleListNewsFrg;
        return this;
    }

    public ListNewsFrg setRefreshListner(RefreshListner refreshListner) {
        this.refreshListner = refreshListner;
        return this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Notifies only when the fragment becomes visible and a listener has been set.
        if (isVisibleToUser && onFragmentVisibleListNewsFrg != null)
            onFragmentVisibleListNewsFrg.onFragmentVisible(this);
    }


    public boolean scrollToTop() {
        listview.smoothScrollToPosition(0);
        // The check runs right after starting an animated scroll, so true means the list was not
        // already at the top.
        return listview.getFirstVisiblePosition() != 0;
    }

    /**
     * Hook for subclasses; returning null makes init() fall back to a plain NewsAdapter with
     * categoryColor.
     */
    protected NewsAdapter getAdapter() {
        return null;
    }

    @AfterViews
    protected void init() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The guard stops a repeated init() on the same ListView from adding a second footer or
        // replacing the adapter.
        if (listview.getAdapter() == null) {
            layLoadMore = inflater.inflate(R.layout.layout_list_loadmore, listview, false);
            pgbLoadMore = layLoadMore.findViewById(R.id.pgbLoadMore);

            adapter = getAdapter();
            if (adapter == null)
                adapter = new NewsAdapter(getActivity(), categoryColor);

            // Adding the footer before setAdapter works on all API levels; older Android versions
            // reject it afterwards.
            listview.addFooterView(layLoadMore);
            listview.setAdapter(adapter);
            layLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pgbLoadMore.setVisibility(View.VISIBLE);
                    loadMore();
                }
            });
        }

        // Reloads from the database on every init(), even when the adapter already existed.
        loadDB();
        vSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.app_dark), getResources().getColor(R.color.red));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.getItem is used with the list position directly; this matches because
                // the list has no header views.
                ListNewsItem item = (ListNewsItem) adapter.getItem(position);
                Debugs.log(new Exception(), item.getType());
                // Rows of type 0 hold an Advertise; every other type is treated as an Article.
                if (item.type == 0) {
                    Advertise advertise = (Advertise) item.object;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertise.getUrl()));
                    startActivity(intent);
                } else {
                    Article currentArtilce = (Article) item.object;
                    Debugs.log(new Exception(), currentArtilce.getId());
                    SwapDetailNewsActivity_.intent(ListNewsFrg.this).categoryId(categoryId).categoryName(categoryName).articleId(currentArtilce.getId()).start();
                }
            }
        });

        vSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, the spinner stays on until updateList clears it. When offline, it
                // is cleared at once and a toast is shown.
                if (DeviceUtils.isOnline(getActivity())) {
                    vSwipeRefresh.setRefreshing(true);
                    if (refreshListner != null)
                        refreshListner.onRefreshStart(categoryId);
                } else {
                    vSwipeRefresh.setRefreshing(false);
                    Dialog.showToast(myApp, getString(R.string.no_internet));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // paused are not delivered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter(ListNewsFrg.class.getName()));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            onBroadcastReceive(action);
        }
    };


    @Background
    protected void loadDB() {
        // Banners with category_id 0 apply to every category. categoryId is a long, so only digits
        // are concatenated into the SQL.
        List<Advertise> listAdvertise = SugarRecord.findWithQuery(Advertise.class, "SELECT * FROM banners WHERE (category_id = 0 OR category_id = " + categoryId + ") AND type = 'list_articles' " + " order by ordering");
        adapter.setAdvertiseList(listAdvertise);

        // Newest first, so the first loop iteration gets the newest article.
        List<Article> listArticle = SugarRecord.findWithQuery(Article.class, "SELECT * FROM articles where category_id = " + categoryId + " ORDER BY published DESC");

        List<ListNewsItem> newItems = new ArrayList<>();
        boolean isFirst = true;

        // the newest article gets type 1, all others type 2
        for (Article article : listArticle) {
            ListNewsItem item = new ListNewsItem();
            // For example, three articles give types 1, 2, 2. No articles give an empty list, and
            // updateList then shows tv.
            item.type = isFirst ? 1 : 2;
            item.object = article;
            newItems.add(item);
            isFirst = false;
        }
        updateList(newItems);
    }

    @Background
    protected void loadDB(long lastArticleId) {
        // Selects articles with a lower id than the cursor, orders them newest first, and makes
        // each one a type 2 row that is appended, not substituted.
        List<Article> listArticle = SugarRecord.findWithQuery(Article.class, "SELECT * FROM articles where category_id = " + categoryId + " and id<" + lastArticleId + " ORDER BY published DESC");

        for (Article article : listArticle) {
            Debugs.log(new Exception(), article.getId() + " >>> " + article.getTitle());
        }

        List<ListNewsItem> newItems = new ArrayList<>();
        for (Article article : listArticle) {
            ListNewsItem item = new ListNewsItem();
            item.type = 2;
            item.object = article;
            newItems.add(item);
        }
        addItemToListView(newItems);
    }

    @UiThread
    protected void addItemToListView(List<ListNewsItem> newItems) {
        // Appends to the existing data. The empty-state text is hidden only when the adapter ends
        // up non-empty.
        adapter.addData(newItems);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0)
            tv.setVisibility(View.INVISIBLE);
        else
            tv.setVisibility(View.VISIBLE);

        pgbLoadMore.setVisibility(View.INVISIBLE);
    }

    @UiThread
    protected void updateList(List<ListNewsItem> newItems) {
        // Replaces all rows. It also clears the refresh spinner left on by onRefresh and the
        // footer progress started by a footer click.
        adapter.setData(newItems);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0)
            tv.setVisibility(View.INVISIBLE);
        else
            tv.setVisibility(View.VISIBLE);

        vSwipeRefresh.setRefreshing(false);
        pgbLoadMore.setVisibility(View.INVISIBLE);
    }

    @UiThread
    protected void onBroadcastReceive(String action) {
        // Only the action this receiver was registered for triggers a reload.
        if (action.equalsIgnoreCase(ListNewsFrg.class.getName())) {
            loadDB();
        }
    }


    @Background
    protected void loadMore() {
        // These are static fields, so the most recent loadMore call from any fragment decides
        // which listener and context HttpInterceptor uses.
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternet() {
                onLoadError(getString(R.string.no_internet));
            }
        };
        HttpInterceptor.context = getActivity();

        // Ascending order with LIMIT 0, 1 picks the oldest stored article in the category; its id
        // is the cursor, or 0 when the category has none.
        List<Article> articleLS = SugarRecord.findWithQuery(Article.class, "SELECT * FROM articles where category_id = " + categoryId + " ORDER BY published LIMIT 0, 1");
        long lastArticleId = 0;
        if (articleLS != null && articleLS.size() > 0) {
            Article lastArticle = articleLS.get(0);
            lastArticleId = lastArticle.getId();
        }
        // A RestClientException is turned into loadFinish(null, lastArticleId) so the caller still
        // gets a completion call; other exceptions propagate.
        try {
            Response response = server.getArticleMore(lastArticleId, categoryId);
            loadFinish(response, lastArticleId);
        } catch (RestClientException ex) {
            loadFinish(null, lastArticleId);
        }
    }

    @Override
    public void onDataBaseChange(long id) {
        // The id is ignored; the whole category is reloaded.
        loadDB();
    }
}
