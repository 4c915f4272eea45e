/*
 * Favorites version of the news list fragment: instead of paging from the server, it reads every
 * saved favorite article from the local database on a background thread and shows them on the UI
 * thread. Tapping an item opens an ad's URL in a browser or an article's detail screen. While
 * resumed, it listens for a local broadcast named after this class and reloads the list when one
 * arrives.
 */
package com.ralnevo.thmeythmey.MyFavorite;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.news.detail.SwapDetailNewsActivity_;
import com.ralnevo.thmeythmey.news.list.ListNewsFrg;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.frg_list_news)
public class MyFavoriteListNewsFrg extends ListNewsFrg {

    @Override
    protected void init() {
        super.init();

        // The whole favorites table is loaded in one query, so the load-more footer is removed.
        listview.removeFooterView(layLoadMore);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListNewsItem item = (ListNewsItem) adapter.getItem(position);
                // Type 0 items carry an Advertise; any other type is treated as an Article.
                if (item.type == 0) {
                    Advertise ad = (Advertise) item.object;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl()));
                    startActivity(browserIntent);
                } else {
                    Article article = (Article) item.object;
                    SwapDetailNewsActivity_.intent(getActivity()).categoryId(-1).articleId(article.getId()).start();
                }
            }
        });
    }

    @Background
    @Override
    protected void loadDB() {
        // Raw query over the favorites table; each row is wrapped as a type 2 item, so a click on
        // it takes the article branch.
        List<Article> listArticle = SugarRecord.findWithQuery(Article.class, "select * from articles_favorite");
        List<ListNewsItem> listNewsItems = new ArrayList<>();
        for (Article article : listArticle) {
            ListNewsItem newsItem = new ListNewsItem();
            newsItem.type = 2;
            newsItem.object = article;
            listNewsItems.add(newsItem);
        }
        updateList(listNewsItems);
    }

    @UiThread
    @Override
    protected void updateList(List<ListNewsItem> listNewsItems) {
        adapter.setData(listNewsItems);
        adapter.notifyDataSetChanged();
        // An empty list shows the no-data text instead of rows; in either case the refresh spinner
        // is stopped.
        if (adapter.getCount() > 0) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setText(getString(R.string.no_data));
            tv.setVisibility(View.VISIBLE);
        }
        vSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter action is this class's name, which matches the check in onBroadcastReceive;
        // the receiver is unregistered in onPause, so it is active only while the fragment is
        // resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter(MyFavoriteListNewsFrg.class.getName()));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onPause();

    }

    @UiThread
    @Override
    protected void onBroadcastReceive(String action){
        // Only a broadcast carrying this class's name, compared ignoring case, triggers a reload.
        if (action.equalsIgnoreCase(MyFavoriteListNewsFrg.class.getName())) {
            loadDB();
        }
    }
}
