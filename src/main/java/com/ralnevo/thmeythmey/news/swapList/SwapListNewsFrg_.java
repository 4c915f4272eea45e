/*
 * Subclass that does the annotation work for SwapListNewsFrg. It inflates the layout, injects the
 * app and server objects, binds views, and then calls init(). Each @UiThread method is reposted to
 * the main thread with its delay, and each @Background method is run on the background executor.
 * The order of calls matters. onCreate registers this fragment as a view-change listener, and
 * onViewCreated later fires it, which binds layPgb and viewPager before init() runs.
 */
package com.ralnevo.thmeythmey.news.swapList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.db.Category;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwapListNewsFrg_
        extends SwapListNewsFrg
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_swap_list_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so they do not outlive the destroyed view.
        // internalFindViewById then returns null.
        contentView_ = null;
        layPgb = null;
        viewPager = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This swaps in this fragment's own notifier so that init_ registers its listener there,
        // and the previous notifier is restored afterward. Injection runs before super.onCreate,
        // so myApp and server are already set when the base class starts.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is what triggers onViewChanged, and with it view binding and init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in contentView_, so binding only works after onCreateView has stored
        // it.
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        // Called last, because init() uses viewPager right away.
        init();
    }

    @Override
    public void showProgressbar() {
        // A delay of 0 posts the call to the main thread, so it is safe to call from the
        // background loads.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SwapListNewsFrg_.super.showProgressbar();
            }
        }, 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SwapListNewsFrg_.super.hideProgressbar();
            }
        }, 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SwapListNewsFrg_.super.onLoadError(msg);
            }
        }, 0);
    }

    @Override
    protected void loadFinish(final Response res,final long tick) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SwapListNewsFrg_.super.loadFinish(res,tick);
            }
        }, 0);
    }

    @Override
    public void gotoPage(final int index) {
        // The 300 ms delay matches the @UiThread(delay = 300) on the overridden method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SwapListNewsFrg_.super.gotoPage(index);
            }
        }, 300);
    }

    @Override
    public void gotoPageWithAnim(final int index) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SwapListNewsFrg_.super.gotoPageWithAnim(index);
            }
        }, 300);
    }

    @Override
    protected void onLoadFinish(final List<Category> catList) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SwapListNewsFrg_.super.onLoadFinish(catList);
            }
        }, 0);
    }

    @Override
    protected void loadArticle() {
        // Runs the real load off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SwapListNewsFrg_.super.loadArticle();
                } catch (Throwable e) {
                    // Any Throwable, RestClientException included if it escapes, goes to the
                    // thread's default uncaught handler rather than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadHome() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SwapListNewsFrg_.super.loadHome();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SwapListNewsFrg_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SwapListNewsFrg>
    {


        @Override
        public SwapListNewsFrg build() {
            SwapListNewsFrg_ fragment_ = new SwapListNewsFrg_();
            // The builder's collected arguments are attached before the fragment is returned.
            // SwapListNewsFrg itself declares no injected arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
