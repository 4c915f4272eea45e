/*
 * Concrete fragment behind DetailPlayingNewsFrg, and the class that builder() creates. onCreate
 * reads the strNews argument and sets myApp and server. onViewCreated then binds layPgb, tv and
 * webview and calls init, which starts load. Each overridden method is re-routed to the thread its
 * annotation requires: main-thread methods go through UiThreadExecutor, and background methods go
 * through BackgroundExecutor, some after a fixed delay. onDestroyView drops the view references,
 * and the next view creation binds them again.
 */
package com.ralnevo.thmeythmey.news.detailPlaying;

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

public final class DetailPlayingNewsFrg_ extends DetailPlayingNewsFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key read by injectFragmentArguments_; the builder writes the same string under this
     * key.
     */
    public final static String STR_NEWS_ARG = "strNews";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same notifier swap as in the activity: the registration made in init_ lands on this
        // fragment's notifier, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the base class returned no view. attachToRoot is
        // false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_detailplaying_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields avoids holding views after they are destroyed; onViewChanged
        // assigns them again on the next onViewCreated.
        contentView_ = null;
        layPgb = null;
        tv = null;
        webview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.myApp = MyApp_.getInstance();
        // getActivity() is already set by onCreate, because the fragment is attached before it is
        // created.
        this.server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing here leads to onViewChanged, then init, then load, each time the view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DetailPlayingNewsFrg_ .FragmentBuilder_ builder() {
        return new DetailPlayingNewsFrg_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.layPgb = hasViews.internalFindViewById(R.id.layPgb);
        this.tv = ((TextView) hasViews.internalFindViewById(R.id.tv));
        this.webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // init runs only after all three view fields are bound.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or no strNews key, strNews keeps whatever value it already had.
        if (args_!= null) {
            if (args_.containsKey(STR_NEWS_ARG)) {
                strNews = args_.getString(STR_NEWS_ARG);
            }
        }
    }

    @Override
    public void showProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.showProgressbar();
            }

        }
        , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.hideProgressbar();
            }

        }
        , 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        // The message is captured so the base handler can show it later on the main thread; the
        // same pattern applies to each UI method below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.onLoadError(msg);
            }

        }
        , 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.loadFinish(res, tick);
            }

        }
        , 0);
    }

    @Override
    protected void initialObject() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.initialObject();
            }

        }
        , 0);
    }

    @Override
    protected void showWebview() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.showWebview();
            }

        }
        , 0);
    }

    @Override
    protected void openRelatedArticle(final Article article, final Category category) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.openRelatedArticle(article, category);
            }

        }
        , 0);
    }

    @Override
    protected void showDialogLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.showDialogLoading();
            }

        }
        , 0);
    }

    @Override
    protected void dismissDialogLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.dismissDialogLoading();
            }

        }
        , 0);
    }

    @Override
    public void callMethodPauseJavascript() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.callMethodPauseJavascript();
            }

        }
        , 0);
    }

    @Override
    public void callMethodPlayJavascript(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsFrg_ .super.callMethodPlayJavascript(url);
            }

        }
        , 0);
    }

    @Override
    protected void loadDBAndOpenDetail(final long articleId) {
        // Runs the base method on a background thread. The Task arguments are an id, a delay in
        // milliseconds (0 here) and a serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Any throwable goes to the default uncaught handler, so a failure in
                    // background work is handled like an uncaught crash, not silently dropped.
                    DetailPlayingNewsFrg_ .super.loadDBAndOpenDetail(articleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadArticleFromServer(final long articleId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DetailPlayingNewsFrg_ .super.loadArticleFromServer(articleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void play(final String url) {
        // play starts only after a 500 ms delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500, "") {


            @Override
            public void execute() {
                try {
                    DetailPlayingNewsFrg_ .super.play(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void checkIsPlaying() {
        // checkIsPlaying starts only after a 1000 ms delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 1000, "") {


            @Override
            public void execute() {
                try {
                    DetailPlayingNewsFrg_ .super.checkIsPlaying();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void load() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DetailPlayingNewsFrg_ .super.load();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds a fragment instance with its arguments already filled in, so onCreate can read them
     * back.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<DetailPlayingNewsFrg_ .FragmentBuilder_, DetailPlayingNewsFrg>
    {


        @Override
        public DetailPlayingNewsFrg build() {
            DetailPlayingNewsFrg_ fragment_ = new DetailPlayingNewsFrg_();
            // If strNews() was never called, the bundle has no strNews key and the field stays
            // unchanged.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DetailPlayingNewsFrg_ .FragmentBuilder_ strNews(String strNews) {
            // Uses the same string as STR_NEWS_ARG, so injectFragmentArguments_ finds the value.
            args.putString("strNews", strNews);
            return this;
        }

    }

}
