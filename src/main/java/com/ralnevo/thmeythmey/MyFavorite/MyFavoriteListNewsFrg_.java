/*
 * Concrete subclass that completes the favorites list fragment: in onCreate it injects the app and
 * server objects and the category arguments, keeps the inflated root view, and binds the list,
 * swipe-refresh, progress and text views once the view is created, then runs init. Methods meant
 * for the UI thread are routed through UiThreadExecutor, and those meant for background work
 * through BackgroundExecutor; each task calls the superclass body. View fields are cleared in
 * onDestroyView, and a nested builder creates instances with the category arguments in their
 * bundle.
 */
package com.ralnevo.thmeythmey.MyFavorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFavoriteListNewsFrg_
    extends MyFavoriteListNewsFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_.
     */
    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String CATEGORY_NAME_ARG = "categoryName";
    public final static String CATEGORY_COLOR_ARG = "categoryColor";
    /**
     * Root view from onCreateView; it is null before creation and after onDestroyView, and
     * internalFindViewById returns null at those times.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ registers the listener, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view when it supplies one; otherwise inflates frg_list_news without
        // attaching it, because the fragment manager attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_list_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        layPgb = null;
        listview = null;
        vSwipeRefresh = null;
        tv = null;
    }

    /**
     * Runs before super.onCreate, so the arguments, the app instance and a Server_ built on the
     * host activity are already set when the superclass's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        myApp = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    /**
     * Fires the notifier only after the view exists, so onViewChanged can find views through
     * contentView_.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyFavoriteListNewsFrg_ .FragmentBuilder_ builder() {
        return new MyFavoriteListNewsFrg_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        vSwipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.vSwipeRefresh));
        tv = ((TextView) hasViews.internalFindViewById(R.id.tv));
        init();
    }

    /**
     * Copies only the keys that are present, so fields keep their defaults when an argument is
     * absent; with no bundle nothing changes.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                categoryId = args_.getLong(CATEGORY_ID_ARG);
            }
            if (args_.containsKey(CATEGORY_NAME_ARG)) {
                categoryName = args_.getString(CATEGORY_NAME_ARG);
            }
            if (args_.containsKey(CATEGORY_COLOR_ARG)) {
                categoryColor = args_.getString(CATEGORY_COLOR_ARG);
            }
        }
    }

    @Override
    public void showProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyFavoriteListNewsFrg_ .super.showProgressbar();
            }
        }
        , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyFavoriteListNewsFrg_ .super.hideProgressbar();
            }
        }
        , 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyFavoriteListNewsFrg_ .super.onLoadError(msg);
            }
        }, 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyFavoriteListNewsFrg_ .super.loadFinish(res, tick);
            }
        }, 0)
        ;
    }

    @Override
    protected void addItemToListView(final List<ListNewsItem> newItems) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyFavoriteListNewsFrg_ .super.addItemToListView(newItems);
            }
        }, 0)
        ;
    }

    @Override
    protected void updateList(final List<ListNewsItem> listNewsItems) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyFavoriteListNewsFrg_ .super.updateList(listNewsItems);
                    }
                }, 0);
            }
        }, 0)
        ;
    }

    @Override
    protected void onBroadcastReceive(final String action) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyFavoriteListNewsFrg_ .super.onBroadcastReceive(action);
                    }
                }, 0);
            }
        }, 0)
        ;
    }

    @Override
    protected void loadDB() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                        @Override
                        public void execute() {
                            try {
                                MyFavoriteListNewsFrg_ .super.loadDB();
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }

                    });
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadDB(final long lastArticleId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyFavoriteListNewsFrg_ .super.loadDB(lastArticleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadMore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MyFavoriteListNewsFrg_ .super.loadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Creates the fragment with category values stored as arguments, which
     * injectFragmentArguments_ reads back when the fragment is created.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyFavoriteListNewsFrg_ .FragmentBuilder_, MyFavoriteListNewsFrg>
    {


        @Override
        public MyFavoriteListNewsFrg build() {
            // build returns this concrete subclass, so the injection and view binding above apply
            // to the new fragment.
            MyFavoriteListNewsFrg_ fragment_ = new MyFavoriteListNewsFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key and returns the builder for chaining, for example
         * builder().categoryId(3).categoryName(name).build().
         */
        public MyFavoriteListNewsFrg_ .FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public MyFavoriteListNewsFrg_ .FragmentBuilder_ categoryName(String categoryName) {
            args.putString(CATEGORY_NAME_ARG, categoryName);
            return this;
        }

        public MyFavoriteListNewsFrg_ .FragmentBuilder_ categoryColor(String categoryColor) {
            args.putString(CATEGORY_COLOR_ARG, categoryColor);
            return this;
        }

    }

}
