/*
 * Fills the navigation drawer. The categories load from the database on a background thread, a
 * Home entry is put in front of them, and the list is handed to the adapter on the UI thread.
 * Fixed entries sit below the categories as footer views. Clicks go to the host activity, which
 * must implement NavigationDrawerCallbacks: a category row passes its adapter position and a
 * footer passes a negative number.
 */
package com.ralnevo.thmeythmey.menuv1;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseFragment;
import com.ralnevo.thmeythmey.db.Category;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The drawer: the pages of the main pager, then the app's other screens.
 */
@EFragment(R.layout.frg_menu_v1)
public class MenuFrg extends BaseFragment {

    // the other entries, in the order of the numbers that MainActivity handles (-1, -2, ...)
    private static final int[] OTHER_ENTRIES = {R.string.favorite_news, R.string.setting, R.string.share_app,
            R.string.rate_app, R.string.contact_for_advertise, R.string.about_this_app};

    @ViewById
    protected ListView listview;
    CategoryAdapter adapter;

    @AfterViews
    protected void init() {
        adapter = new CategoryAdapter(getActivity());
        // The footers are added before setAdapter because older Android versions accept footers
        // only in that order.
        for (int entry : OTHER_ENTRIES) {
            View row = getLayoutInflater().inflate(R.layout.listitem_menu_item, listview, false);
            ((TextView) row.findViewById(R.id.sample_activity_list_child_item_text)).setText(entry);
            listview.addFooterView(row);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the host activity does not implement NavigationDrawerCallbacks, this cast
                // throws on the first click.
                NavigationDrawerCallbacks callbacks = (NavigationDrawerCallbacks) getActivity();
                // The footers come after every adapter row, so any position below the adapter's
                // count is a category.
                if (position < adapter.getCount()) {
                    callbacks.onCategoryItemSelected(position);
                } else {
                    // With 5 categories including Home, the first footer sits at position 5,
                    // giving 5-5-1 = -1 (favorite_news). The sixth footer sits at position 10 and
                    // gives -6 (about_this_app).
                    callbacks.onNavigationDrawerItemSelected(adapter.getCount() - position - 1);
                }
            }
        });
        loadData();
    }

    @Background
    protected void loadData() {
        List<Category> catList = SugarRecord.findWithQuery(Category.class, "select * from categories order by ordering");
        Category home = new Category();
        home.setName(getString(R.string.home));
        home.setColor("AA000000");
        // Home takes index 0, so a category's position in the adapter equals its index in this
        // list.
        catList.add(0, home);
        updateList(catList);
    }

    @UiThread
    protected void updateList(List<Category> catList) {
        adapter.setData(catList);
        adapter.notifyDataSetChanged();
    }
}
