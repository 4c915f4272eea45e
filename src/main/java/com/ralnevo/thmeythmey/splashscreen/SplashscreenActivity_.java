/*
 * Subclass of SplashscreenActivity that fills in the app and server fields, binds the splash
 * layout and its three click handlers, and sets the thread each parent method runs on. onCreate
 * injects myApp and server, runs the parent's onCreate, then inflates activity_splashscreen. That
 * inflation fires onViewChanged through this activity's notifier, so views are found and init()
 * called only once the layout exists. The progress bar, ads, splash image, navigation and
 * load-result methods are queued on the main thread, while load() runs in the background and
 * reports failures to the default uncaught exception handler.
 */
package com.ralnevo.thmeythmey.splashscreen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashscreenActivity_
    extends SplashscreenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that init_ registers this activity with and that each setContentView
     * fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one during init_ and the parent's onCreate, keeping the
        // previous one for restoring afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // myApp and server are ready before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The views are bound here, so onViewChanged and init() run after the parent's onCreate
        // returns.
        setContentView(R.layout.activity_splashscreen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This lookup returns null for an id that is absent from the layout, which is why the
        // listeners below are guarded.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        server = new Server_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged find the new views; replacing the
        // content again rebinds them and calls init() once more.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        imv = ((ImageView) hasViews.internalFindViewById(R.id.imv));
        imvSplashscreen = ((ImageView) hasViews.internalFindViewById(R.id.imvSplashscreen));
        btnClose = hasViews.internalFindViewById(R.id.btnClose);
        // The home button is used only for its click, so it is kept in a local variable rather
        // than a field.
        View view_btnHome = hasViews.internalFindViewById(R.id.btnHome);
        if (view_btnHome!= null) {
            view_btnHome.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashscreenActivity_.this.onClickBtnHome();
                }

            });
        }
        if (imv!= null) {
            imv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashscreenActivity_.this.onClickImv();
                }

            });
        }
        if (btnClose!= null) {
            btnClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SplashscreenActivity_.this.onClickBtnClose();
                }

            });
        }
        // init() is called last, once every field and listener is in place.
        init();
    }

    @Override
    public void showProgressbar() {
        // Queued on the main thread rather than run in place, so the view can be touched even when
        // this is called from the background load.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.showProgressbar();
            }
        }, 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.hideProgressbar();
            }
        }, 0);
    }

    @Override
    protected void loadFinish(final Response response) {
        // The final parameter lets the queued runnable hand the response to the parent's
        // loadFinish on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.loadFinish(response);
            }
        }, 0);
    }

    @Override
    protected void showSplashscreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.showSplashscreen();
            }
        }, 0);
    }

    @Override
    protected void hideAds() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.hideAds();
            }
        }, 0);
    }

    @Override
    protected void showAds() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.showAds();
            }
        }, 0);
    }

    @Override
    protected void afterSleep2Sec() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.afterSleep2Sec();
            }
        }, 0);
    }

    @Override
    protected void startMainActivity() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.startMainActivity();
            }
        }, 0);
    }

    @Override
    protected void onLoadError(final String message) {
        // The message is carried into the queued runnable, so the parent's error handling always
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashscreenActivity_.super.onLoadError(message);
            }
        }, 0);
    }

    @Override
    protected void load() {
        // Runs the parent's load on a background thread and returns immediately.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashscreenActivity_.super.load();
                } catch (Throwable e) {
                    // Failures inside the background task are passed to the default uncaught
                    // exception handler instead of ending silently in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
