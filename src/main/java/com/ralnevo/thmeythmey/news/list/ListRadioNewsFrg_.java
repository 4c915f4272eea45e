/*
 * Fills in ListRadioNewsFrg's setup and decides which thread each of its methods runs on. In
 * onCreate, init_ reads the category arguments from the Bundle, sets myApp and a new Server_, and
 * registers this fragment as a view-changed listener. onCreateView keeps the root view.
 * onViewCreated then fires the notifier, and onViewChanged looks up four views and calls init().
 * The UI-facing overrides post the parent method to the main thread through UiThreadExecutor. The
 * loading overrides run it on BackgroundExecutor and pass any Throwable to the default
 * uncaught-exception handler. FragmentBuilder_ creates instances with their arguments.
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

public final class ListRadioNewsFrg_
        extends ListRadioNewsFrg
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys read by injectFragmentArguments_. FragmentBuilder_ writes the same literal
     * strings, so the two must stay in step.
     */
    public static final String CATEGORY_ID_ARG = "categoryId";
    public static final String CATEGORY_NAME_ARG = "categoryName";
    public static final String CATEGORY_COLOR_ARG = "categoryColor";
    /**
     * Notifier owned by this instance. init_ registers the listener into it, and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView. It is null before that call and after onDestroyView,
     * and internalFindViewById returns null in both cases.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current, so the registration inside init_ lands in it.
        // Restoring the previous notifier afterwards leaves any outer notifier unchanged. init_
        // runs before super.onCreate, so the arguments, myApp and server are already set when the
        // parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a wrong view type only fails, with ClassCastException, at
        // the caller's assignment.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A non-null view from the parent is kept. Otherwise frg_list_news is inflated without
        // attaching it to container, because the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_list_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed hierarchy so the fragment no longer holds those
        // views. onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        layPgb = null;
        listview = null;
        vSwipeRefresh = null;
        tv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        myApp = MyApp_.getInstance();
        // The server is built from the activity that is attached when onCreate runs.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this as the HasViews. Its lookups work because contentView_ was
        // set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListRadioNewsFrg_.FragmentBuilder_ builder() {
        return new ListRadioNewsFrg_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the id is absent from the layout. init() runs only after all
        // four fields are assigned.
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        vSwipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.vSwipeRefresh));
        tv = ((TextView) hasViews.internalFindViewById(R.id.tv));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A field is overwritten only when its key is present. A missing key or a missing Bundle
        // leaves the value the parent class starts with.
        if (args != null) {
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

    @Override
    public void showProgressbar() {
        // Background code can call this wrapper, but the parent's method always executes on the
        // main thread, with no delay and an empty task id.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListRadioNewsFrg_.super.showProgressbar();
            }
        }, 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListRadioNewsFrg_.super.hideProgressbar();
            }
        }, 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListRadioNewsFrg_.super.onLoadError(msg);
            }
        }, 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        // res and tick are passed through unchanged to the parent on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListRadioNewsFrg_.super.loadFinish(res, tick);
            }
        }, 0);
    }

    @Override
    protected void addItemToListView(final List<ListNewsItem> newItems) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListRadioNewsFrg_.super.addItemToListView(newItems);
            }
        }, 0);
    }

    @Override
    protected void updateList(final List<ListNewsItem> items) {
        // Two nested posts: the inner task is queued only when the outer one runs.
        // super.updateList therefore runs one main-thread hop later than the other wrappers.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        ListRadioNewsFrg_.super.updateList(items);
                    }
                }, 0);
            }
        }, 0);
    }

    @Override
    protected void onBroadcastReceive(final String action) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListRadioNewsFrg_.super.onBroadcastReceive(action);
            }
        }, 0);
    }

    @Override
    protected void runPandingAction() {
        // The parent's runPandingAction runs on the main thread 500 ms after this call.
        final long executionDelay_ = 500L;
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListRadioNewsFrg_.super.runPandingAction();
            }
        }, executionDelay_);
    }

    @Override
    protected void loadDB() {
        // The outer background task only schedules a second background task, and that second task
        // runs super.loadDB(). A Throwable at either level goes to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                        public void execute() {
                            try {
                                ListRadioNewsFrg_.super.loadDB();
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    }
                    );
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadDB(final long lastArticleId) {
        // A single background hop: lastArticleId is captured and the parent's loadDB runs off the
        // main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ListRadioNewsFrg_.super.loadDB(lastArticleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadMore() {
        // The parent's loadMore runs on a background thread. A Throwable from it is handed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ListRadioNewsFrg_.super.loadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Each setter stores its value in args under the key that injectFragmentArguments_ reads.
     * build() attaches that Bundle to a new ListRadioNewsFrg_, so the values reach the fields in
     * onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<ListRadioNewsFrg_.FragmentBuilder_, ListRadioNewsFrg> {

        @Override
        public ListRadioNewsFrg build() {
            ListRadioNewsFrg_ fragment_ = new ListRadioNewsFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ListRadioNewsFrg_.FragmentBuilder_ categoryId(long categoryId) {
            args.putLong("categoryId", categoryId);
            return this;
        }

        public ListRadioNewsFrg_.FragmentBuilder_ categoryName(String categoryName) {
            args.putString("categoryName", categoryName);
            return this;
        }

        public ListRadioNewsFrg_.FragmentBuilder_ categoryColor(String categoryColor) {
            args.putString("categoryColor", categoryColor);
            return this;
        }

    }

}
