/*
 * Extends DetailNewsFrg to supply its view binding, argument injection and thread dispatch.
 * onCreate installs this fragment's own OnViewChangedNotifier while init_ registers the listener,
 * reads the "strNews" argument and sets myApp and server, then puts the previous notifier back.
 * onCreateView uses the superclass view, or else inflates frg_detail_news. onViewCreated then
 * fires onViewChanged, which looks up layPgb, tv and webview and calls init(). The UI methods post
 * the superclass body to the main thread through UiThreadExecutor, and the loading and playback
 * methods run it on BackgroundExecutor, some after a delay; FragmentBuilder_ creates instances
 * with strNews stored in their arguments.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.Category;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailNewsFrg_
    extends DetailNewsFrg
    implements HasViews, OnViewChangedListener
{

    public final static String STR_NEWS_ARG = "strNews";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that registerOnViewChangedListener attaches this
        // fragment to its own notifier and not to whichever one is current; restoring it
        // afterwards leaves the shared notifier as other components expect.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so strNews, myApp and server are already set when the
        // superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A non-null view from the superclass wins; only a null result falls back to
        // frg_detail_news, inflated with attachToRoot false so the container attaches it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_detail_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and the bound views are cleared once the view is destroyed, so the old
        // hierarchy can be released while the fragment instance lives on; onViewChanged binds them
        // again on the next view creation.
        contentView_ = null;
        layPgb = null;
        tv = null;
        webview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        myApp = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the lookups search the root returned by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        tv = ((TextView) hasViews.internalFindViewById(R.id.tv));
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // init() runs only after all three views are bound, so it can use them.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // A missing key leaves strNews at its current value instead of setting it to null.
            if (args.containsKey(STR_NEWS_ARG)) {
                strNews = args.getString(STR_NEWS_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DetailNewsFrg>
    {


        @Override
        public DetailNewsFrg build() {
            // Callers get this subclass, typed as DetailNewsFrg, so the binding and thread
            // dispatch above apply to it.
            DetailNewsFrg_ fragment_ = new DetailNewsFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ strNews(String strNews) {
            // For example, builder().strNews(s).build() yields a fragment whose arguments hold s
            // under "strNews", which injectFragmentArguments_ reads back during onCreate.
            args.putString(STR_NEWS_ARG, strNews);
            return this;
        }

    }

    @Override
    public void showProgressbar() {
        // The superclass body is posted to the main thread with no delay, so this can be called
        // from background tasks; the call returns before the body runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.showProgressbar();
            }
        }, 0L);
    }

    @Override
    public void hideProgressbar() {
        // Like every method posted this way, calls made from one thread run on the main thread in
        // the order they were made.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.hideProgressbar();
            }
        }, 0L);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.onLoadError(msg);
            }
        }, 0L);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.loadFinish(res, tick);
            }
        }, 0L);
    }

    @Override
    protected void initialObject() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.initialObject();
            }
        }, 0L);
    }

    @Override
    protected void showWebview() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.showWebview();
            }
        }, 0L);
    }

    @Override
    protected void openRelatedArticle(final Article article, final Category category) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.openRelatedArticle(article, category);
            }
        }, 0L);
    }

    @Override
    protected void showDialogLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.showDialogLoading();
            }
        }, 0L);
    }

    @Override
    protected void dismissDialogLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.dismissDialogLoading();
            }
        }, 0L);
    }

    @Override
    public void callMethodPauseJavascript() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.callMethodPauseJavascript();
            }
        }, 0L);
    }

    @Override
    public void callMethodPlayJavascript(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailNewsFrg_.super.callMethodPlayJavascript(url);
            }
        }, 0L);
    }

    @Override
    protected void loadDBAndOpenDetail(final long articleId) {
        // The database load runs on the background pool with no delay and no id or serial key. Any
        // Throwable is handed to the default uncaught exception handler so that it is not lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    DetailNewsFrg_.super.loadDBAndOpenDetail(articleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadArticleFromServer(final long articleId) {
        // Same background pattern as loadDBAndOpenDetail, so the server request never runs on the
        // main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    DetailNewsFrg_.super.loadArticleFromServer(articleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void play(final String url) {
        // The superclass play starts only after a 500 ms delay on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500L, "") {

            @Override
            public void execute() {
                try {
                    DetailNewsFrg_.super.play(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void checkIsPlaying() {
        // Each check waits 1000 ms before running on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000L, "") {

            @Override
            public void execute() {
                try {
                    DetailNewsFrg_.super.checkIsPlaying();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
