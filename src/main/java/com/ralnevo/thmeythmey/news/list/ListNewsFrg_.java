/*
 * Wraps the list-news fragment so that its fields are filled from the fragment arguments and from
 * shared instances before creation, its view fields are bound once the layout exists, and some of
 * its methods are moved onto the main thread or a background executor. On create, a notifier owned
 * by this instance is swapped in, so the listener registration in init_ attaches to it, and the
 * previous notifier is restored afterwards. When the view is created, that notifier calls
 * onViewChanged, which looks up the views and then calls init(). A nested builder collects
 * category arguments under the same keys that are read back in onCreate.
 */
package com.ralnevo.thmeythmey.news.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListNewsFrg_
    extends ListNewsFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_, and it is notified from onViewCreated, so view
     * binding happens only after a view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView, and view lookups return null whenever it
     * is null.
     */
    private View contentView_;
    public static final String CATEGORY_ID_ARG = "categoryId";
    public static final String CATEGORY_NAME_ARG = "categoryName";
    public static final String CATEGORY_COLOR_ARG = "categoryColor";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this instance's notifier is installed, or the registration would go
        // to whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so categoryId, myApp and server are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; only a null result falls back to inflating
        // frg_list_news without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_list_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the references to the destroyed views keeps them from being held after the view
        // is gone; they are bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        layPgb = null;
        listview = null;
        vSwipeRefresh = null;
        tv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only keys that are present overwrite their fields, so a missing argument leaves the
        // field at its existing value.
        injectFragmentArguments_();
        myApp = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the parent has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListNewsFrg_.FragmentBuilder_ builder() {
        return new ListNewsFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups go through internalFindViewById, so they return null if the content view is
        // not set; init() is called only after all four fields are assigned.
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        vSwipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.vSwipeRefresh));
        tv = ((TextView) hasViews.internalFindViewById(R.id.tv));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(CATEGORY_ID_ARG)) {
                categoryId = args.getLong(CATEGORY_ID_ARG);
            }
            if (args.containsKey(CATEGORY_NAME_ARG)) {
                categoryName = args.getString(CATEGORY_NAME_ARG);
            }
            if (args.containsKey(CATEGORY_COLOR_ARG)) {
                categoryColor = args.getString(CATEGORY_COLOR_ARG);
            }
        }
    }

    public void showProgressbar() {
        // Each of these overrides hands the parent's method to the main thread, so callers running
        // on a background thread can touch views safely.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ListNewsFrg_.super.showProgressbar();
            }

        }
        , 0L);
    }

    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ListNewsFrg_.super.hideProgressbar();
            }

        }
        , 0L);
    }

    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ListNewsFrg_.super.onLoadError(msg);
            }

        }
        , 0L);
    }

    protected void loadFinish(final Response res, final long tick) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ListNewsFrg_.super.loadFinish(res, tick);
            }

        }
        , 0L);
    }

    protected void addItemToListView(final List<ListNewsItem> newItems) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ListNewsFrg_.super.addItemToListView(newItems);
            }

        }
        , 0L);
    }

    protected void updateList(final List<ListNewsItem> newItems) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ListNewsFrg_.super.updateList(newItems);
            }

        }
        , 0L);
    }

    protected void onBroadcastReceive(final String action) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ListNewsFrg_.super.onBroadcastReceive(action);
            }

        }
        , 0L);
    }

    protected void loadDB() {
        // The parent's database load runs on the background executor, and any Throwable goes to
        // the thread's default uncaught-exception handler instead of being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ListNewsFrg_.super.loadDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    protected void loadDB(final long lastArticleId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ListNewsFrg_.super.loadDB(lastArticleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    protected void loadMore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ListNewsFrg_.super.loadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Chained setters store values in args, and build() attaches that bundle to a new instance;
     * for example builder().categoryId(5).categoryName("Sport").build() yields a fragment whose
     * onCreate sets categoryId to 5 and categoryName to "Sport".
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ListNewsFrg_.FragmentBuilder_, ListNewsFrg>
    {


        @Override
        public ListNewsFrg build() {
            // The instance is the wrapping subclass, so the argument injection and view binding
            // above apply to it.
            ListNewsFrg_ fragment_ = new ListNewsFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ListNewsFrg_.FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public ListNewsFrg_.FragmentBuilder_ categoryName(String categoryName) {
            args.putString(CATEGORY_NAME_ARG, categoryName);
            return this;
        }

        public ListNewsFrg_.FragmentBuilder_ categoryColor(String categoryColor) {
            args.putString(CATEGORY_COLOR_ARG, categoryColor);
            return this;
        }

    }

}
