/*
 * Extends MainActivity to fill in its dependencies, views and click handlers, and to move some of
 * its methods onto the UI thread or a background thread. onCreate registers this activity with its
 * own view notifier, then sets the activity_main layout. Setting the layout makes onViewChanged
 * look up views and fragments, attach listeners and then call init(). The two ad display methods
 * are posted to the UI thread, while loadAdv and onReceiverRegistrationId run on a background
 * executor. IntentBuilder_ starts this class from a Context, a platform fragment or a support
 * fragment.
 */
package com.ralnevo.thmeythmey;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.menuv1.MenuFrg;
import com.ralnevo.thmeythmey.news.swapList.SwapListNewsFrg;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that holds the listener registered in init_ and is fired by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so that registerOnViewChangedListener in init_
        // attaches to it, and restores the previous notifier once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so app and server are already set when MainActivity's own
        // onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier has already been restored here, but setContentView uses the
        // onViewChangedNotifier_ field directly, so onViewChanged still runs for this activity.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets listeners find views through HasViews; an id missing from the layout gives null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // A new Server_ bound to this activity is made on every onCreate, including each time the
        // activity is recreated.
        server = new Server_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so calling any of them again rebinds every field and runs init()
        // again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a view of another type makes the cast throw
        // ClassCastException.
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tsTitle = ((TextSwitcher) hasViews.internalFindViewById(R.id.tsTitle));
        imgAdvTop = ((ImageView) hasViews.internalFindViewById(R.id.imgAdvTop));
        imgAdvBottom = ((ImageView) hasViews.internalFindViewById(R.id.imgAdvBottom));
        // These three buttons are only used to attach listeners and are not kept in fields.
        View view = hasViews.internalFindViewById(R.id.btnHome);
        View view_ = hasViews.internalFindViewById(R.id.btnApp);
        View view__ = hasViews.internalFindViewById(R.id.btnRadio);
        // Each null check lets the layout omit that view; its click is then simply not wired.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The btnHome view triggers onClickBtnMenu.
                    MainActivity_.this.onClickBtnMenu();
                }

            }
            );
        }
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onClickBtnApp();
                }

            }
            );
        }
        if (view__ != null) {
            view__.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onClickBtnRadio();
                }

            }
            );
        }
        if (imgAdvTop!= null) {
            imgAdvTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onClickimgAdvTop();
                }

            }
            );
        }
        if (imgAdvBottom!= null) {
            imgAdvBottom.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onClickimgAdvBottom();
                }

            }
            );
        }
        // Fragments come from the support FragmentManager; init() runs last so it sees every view
        // and fragment field already assigned.
        frgMenu = ((MenuFrg) findSupportFragmentById(R.id.frgMenu));
        frgSwapListNews = ((SwapListNewsFrg) findSupportFragmentById(R.id.frgSwapListNews));
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(id);
    }

    @Override
    protected void showAdvTop(final Advertise adv) {
        // Posted with zero delay and an empty id, so callers on any thread reach the parent's view
        // code on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showAdvTop(adv);
            }
        }
        , 0);
    }

    @Override
    protected void showAdvBottom(final Advertise adv) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showAdvBottom(adv);
            }
        }
        , 0);
    }

    @Override
    protected void loadAdv() {
        // Returns at once and runs the parent's loadAdv on a background thread with no delay and
        // empty id and serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadAdv();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught exception handler, so failures
                    // surface as crashes instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void onReceiverRegistrationId(final String regId) {
        // The final regId is captured by the task, which runs the parent's method off the calling
        // thread in the same way as loadAdv.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.onReceiverRegistrationId(regId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Each constructor sets at most one of these two fields; startForResult uses them to
         * choose who starts the activity.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is checked first, then the platform fragment, then the context,
            // so the result goes to whoever built the intent; for example, a builder made from an
            // application Context takes the last branch, drops requestCode and calls plain
            // startActivity.
            if (fragmentSupport_ != null) {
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
            // Wraps the builder's context so that transition calls can follow the start.
            return new PostActivityStarter(context);
        }

    }

}
