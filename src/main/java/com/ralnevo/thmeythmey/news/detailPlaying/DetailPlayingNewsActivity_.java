/*
 * Concrete activity behind DetailPlayingNewsActivity, and the class to start for this screen. It
 * injects myApp and server, binds views and click listeners, runs @UiThread methods on the main
 * thread, and builds launch intents. onCreate registers this object as a view-change listener on
 * its own notifier, then calls setContentView. Each setContentView overload fires that notifier,
 * which leads to onViewChanged: it looks up the views and the fragment, attaches listeners, and
 * calls init last. Callers launch the screen through intent(...), which returns an IntentBuilder_.
 */
package com.ralnevo.thmeythmey.news.detailPlaying;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailPlayingNewsActivity_ extends DetailPlayingNewsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: it holds the listener registered in init_ and fires it whenever the
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myApp and server are already set when the base class's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, so onViewChanged and then init run from
        // here, with every view field already bound.
        setContentView(R.layout.activity_detail_playing);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up ids in the activity's own content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApp = MyApp_.getInstance();
        // Each activity instance gets its own Server_, built with this activity as its context.
        this.server = new Server_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so the lookups in onViewChanged can find the
        // views.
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
     * Entry points for launching this screen. Each overload remembers its caller so startForResult
     * can deliver the result back to it.
     */
    public static DetailPlayingNewsActivity_ .IntentBuilder_ intent(Context context) {
        return new DetailPlayingNewsActivity_ .IntentBuilder_(context);
    }

    public static DetailPlayingNewsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new DetailPlayingNewsActivity_ .IntentBuilder_(fragment);
    }

    public static DetailPlayingNewsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DetailPlayingNewsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, which is why each listener below is
        // attached only after a null check.
        this.layPgb = hasViews.internalFindViewById(R.id.layPgb);
        this.toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        this.tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        this.btnStar = ((ImageView) hasViews.internalFindViewById(R.id.btnStar));
        View view_btnHome = hasViews.internalFindViewById(R.id.btnHome);
        View view_btnShare = hasViews.internalFindViewById(R.id.btnShare);
        if (view_btnHome!= null) {
            view_btnHome.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailPlayingNewsActivity_ .this.onClickBtnHome();
                }

            }
            );
        }
        // The title text is wired to the same home action as btnHome.
        if (tvTitle!= null) {
            tvTitle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailPlayingNewsActivity_ .this.onClickBtnHome();
                }

            }
            );
        }
        if (view_btnShare!= null) {
            view_btnShare.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailPlayingNewsActivity_ .this.onClickBtnShare();
                }

            }
            );
        }
        if (btnStar!= null) {
            btnStar.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailPlayingNewsActivity_ .this.onClickBtnStar();
                }

            }
            );
        }
        // Looked up in the support fragment manager after the content view is set, so a fragment
        // declared in the layout can be found by its id.
        this.frgDetailPlaying = ((DetailPlayingNewsFrg) findSupportFragmentById(R.id.frgDetailPlaying));
        // init runs last, once every field above has been assigned.
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void showProgressbar() {
        // Runs the base method on the main thread through UiThreadExecutor with no delay, so
        // callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsActivity_ .super.showProgressbar();
            }

        }
        , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsActivity_ .super.hideProgressbar();
            }

        }
        , 0);
    }

    @Override
    public void afterViewFragment(final Article article) {
        // The fragment calls this from its background load. The article is captured in the
        // Runnable, and the base method runs later on the main thread, where the star icon can be
        // changed.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailPlayingNewsActivity_ .super.afterViewFragment(article);
            }

        }
        , 0);
    }

    /**
     * Builds the launch intent and records whether a platform or a support fragment started it, so
     * any result reaches that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DetailPlayingNewsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DetailPlayingNewsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DetailPlayingNewsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DetailPlayingNewsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Caller kinds are tried in order: support fragment, then platform fragment, then an
            // Activity context. A plain Context cannot receive a result, so it falls back to
            // startActivity and the request code is not used.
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
            // Returned so the caller can chain follow-up steps on the same context.
            return new PostActivityStarter(context);
        }

    }

}
