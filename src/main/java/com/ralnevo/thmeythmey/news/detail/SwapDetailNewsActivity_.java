/*
 * Extends SwapDetailNewsActivity with field injection, view binding, click wiring, intent extras
 * and threading. onCreate installs a private notifier and runs init_ to fill the app singleton,
 * the extras and Server_. It then lets the base onCreate run and sets the layout, and each
 * setContentView override fires onViewChanged, which binds views, attaches listeners, finds the
 * embedded SwapDetailNewsFrg and calls init() last. UI-facing overrides hand the base method to
 * the main thread, while loadAdv, loadFromServer and loadDB run it on a background executor.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwapDetailNewsActivity_
    extends SwapDetailNewsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. The builder setters below write the same strings
     * literally, so renaming one here without changing the setter means the value is never read
     * and the field keeps its default.
     */
    public final static String CATEGORY_ID_EXTRA = "categoryId";
    public final static String NEWS_ID_EXTRA = "newsId";
    public final static String MUST_UPDATE_FROM_SERVER_EXTRA = "mustUpdateFromServer";
    public final static String CATEGORY_NAME_EXTRA = "categoryName";
    public final static String ARTICLE_ID_EXTRA = "articleId";
    /**
     * Collects the listener that init_ registers; each setContentView override passes this
     * activity to it, so view lookups and click wiring happen only once a layout is attached.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged; yields null when the id is not in the current layout, which is
        // why each listener below is guarded by a null check.
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so the base class already sees myApp, app, the extras and server
     * filled in.
     */
    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just swapped to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        app = MyApp_.getInstance();
        // Extras are read here at creation and again whenever setIntent is called.
        injectExtras_();
        server = new Server_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notifier is fired only after the base has attached the layout; firing earlier would
        // make every lookup in onViewChanged return null.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this activity: chain categoryId, newsId, mustUpdateFromServer,
     * categoryName or articleId on the returned builder, then start it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's own notifier makes init_ register with it; the previous
        // notifier is restored after super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so the base init() runs after
        // super.onCreate has finished and after every view field is bound.
        setContentView(R.layout.activity_swap_detail_news);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each bound field stays null when the layout lacks its id, and the checks below then skip
        // wiring that listener.
        layPgb = ((View) hasViews.internalFindViewById(R.id.layPgb));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        btnStar = ((ImageView) hasViews.internalFindViewById(R.id.btnStar));
        btnShare = ((View) hasViews.internalFindViewById(R.id.btnShare));
        imgAdvBottom = ((ImageView) hasViews.internalFindViewById(R.id.imgAdvBottom));
        // btnHome and imgAdvTop are needed only for click wiring, so they are held in locals
        // rather than fields.
        View view_btnHome = ((View) hasViews.internalFindViewById(R.id.btnHome));
        View view_imgAdvTop = ((View) hasViews.internalFindViewById(R.id.imgAdvTop));
        if (view_btnHome != null) {
            view_btnHome.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwapDetailNewsActivity_.this.onClickBtnHome();
                }

            }
            );
        }
        // Tapping the title does the same as the home button.
        if (tvTitle != null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwapDetailNewsActivity_.this.onClickBtnHome();
                }

            }
            );
        }
        if (tvTitle != null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwapDetailNewsActivity_.this.onClickBtnHome();
                }

            }
            );
        }
        if (imgAdvBottom != null) {
            imgAdvBottom.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwapDetailNewsActivity_.this.onClickimgAdvBottom();
                }

            }
            );
        }
        if (btnShare != null) {
            btnShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwapDetailNewsActivity_.this.onClickBtnShare();
                }

            }
            );
        }
        if (btnStar != null) {
            btnStar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwapDetailNewsActivity_.this.onClickBtnStar();
                }

            }
            );
        }
        if (view_imgAdvTop != null) {
            view_imgAdvTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SwapDetailNewsActivity_.this.onClickimgAdvTop();
                }

            }
            );
        }
        // Looked up through the support fragment manager; if the layout holds no fragment with
        // this id the field becomes null.
        frgSwapDetailNews = ((SwapDetailNewsFrg) findSupportFragmentById(R.id.frgSwapDetailNews));
        // init() comes last so it can rely on every view field and frgSwapDetailNews being set.
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int index) {
        return getSupportFragmentManager().findFragmentById(index);
    }

    private void injectExtras_() {
        // With no extras every field keeps its default. Each key is checked on its own, so an
        // absent key never overwrites a field with 0, false or null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CATEGORY_ID_EXTRA)) {
                categoryId = extras_.getLong(CATEGORY_ID_EXTRA);
            }
            if (extras_.containsKey(NEWS_ID_EXTRA)) {
                newsId = extras_.getLong(NEWS_ID_EXTRA);
            }
            if (extras_.containsKey(MUST_UPDATE_FROM_SERVER_EXTRA)) {
                mustUpdateFromServer = extras_.getBoolean(MUST_UPDATE_FROM_SERVER_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_NAME_EXTRA)) {
                categoryName = extras_.getString(CATEGORY_NAME_EXTRA);
            }
            if (extras_.containsKey(ARTICLE_ID_EXTRA)) {
                articleId = extras_.getLong(ARTICLE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras lets a newly set intent update the fields; views and init() are not
        // run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgressbar() {
        // The base method is handed to the main thread with zero delay, so background tasks may
        // call this, and the work can happen after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.showProgressbar();
            }

        }
        , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.hideProgressbar();
            }

        }
        , 0);
    }

    @Override
    protected void showAdvBottom(final Advertise adv) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.showAdvBottom(adv);
            }

        }
        , 0);
    }

    @Override
    protected void showAdvGoogle() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.showAdvGoogle();
            }

        }
        , 0);
    }

    @Override
    protected void showData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.showData();
            }

        }
        , 0);
    }

    @Override
    protected void onLoadStart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.onLoadStart();
            }

        }
        , 0);
    }

    @Override
    protected void onLoadFinish() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.onLoadFinish();
            }

        }
        , 0);
    }

    @Override
    protected void onLoadError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.onLoadError();
            }

        }
        , 0);
    }

    @Override
    protected void loadFinish() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsActivity_.super.loadFinish();
            }

        }
        , 0);
    }

    @Override
    protected void loadAdv() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SwapDetailNewsActivity_.super.loadAdv();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadFromServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SwapDetailNewsActivity_.super.loadFromServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void loadDB() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    SwapDetailNewsActivity_.super.loadDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Extends the library's ActivityIntentBuilder and remembers which fragment, if any, started
     * it, so a result can be delivered to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SwapDetailNewsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SwapDetailNewsActivity_.class);
        }

        /**
         * The fragment's host activity becomes the context, so the fragment must be attached when
         * the builder is made.
         */
        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SwapDetailNewsActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SwapDetailNewsActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter order: support fragment, then platform fragment, then an Activity context. A
            // plain Context cannot receive a result, so it falls back to startActivity and
            // requestCode is dropped. The support-fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Key literal matches CATEGORY_ID_EXTRA; the other setters match their constants the same
         * way.
         */
        public SwapDetailNewsActivity_.IntentBuilder_ categoryId(long categoryId) {
            return ((SwapDetailNewsActivity_.IntentBuilder_) super.extra("categoryId", categoryId));
        }

        public SwapDetailNewsActivity_.IntentBuilder_ newsId(long newsId) {
            return ((SwapDetailNewsActivity_.IntentBuilder_) super.extra("newsId", newsId));
        }

        public SwapDetailNewsActivity_.IntentBuilder_ mustUpdateFromServer(boolean mustUpdateFromServer) {
            return ((SwapDetailNewsActivity_.IntentBuilder_) super.extra("mustUpdateFromServer", mustUpdateFromServer));
        }

        public SwapDetailNewsActivity_.IntentBuilder_ categoryName(String categoryName) {
            return ((SwapDetailNewsActivity_.IntentBuilder_) super.extra("categoryName", categoryName));
        }

        public SwapDetailNewsActivity_.IntentBuilder_ articleId(long articleId) {
            return ((SwapDetailNewsActivity_.IntentBuilder_) super.extra("articleId", articleId));
        }

    }

}
