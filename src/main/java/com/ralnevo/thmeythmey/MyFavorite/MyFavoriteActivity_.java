/*
 * Concrete subclass that wires up the favorites activity: it injects the app and server objects,
 * binds the toolbar, title, progress layout and list fragment from the layout, and hooks up home
 * clicks. The order in onCreate matters: a per-instance notifier is installed so this instance
 * registers as the view listener, then setContentView fires that notifier, which runs
 * onViewChanged and finally the superclass init. Progress-bar calls are moved onto the UI thread,
 * and a nested builder creates and starts intents for this screen from a context or from either
 * kind of fragment.
 */
package com.ralnevo.thmeythmey.MyFavorite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFavoriteActivity_
    extends MyFavoriteActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; each setContentView overload fires it, which calls onViewChanged to
     * bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ targets it; the previous
        // one is restored after super.onCreate so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires the notifier, so views are bound and init runs only
        // after the content exists.
        setContentView(R.layout.activity_myfavorite);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers as the view listener and fills the myApp and server fields before super.onCreate
     * runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        server = new Server_(this);
    }

    /**
     * All three setContentView overloads notify listeners after inflating, so any content change
     * rebinds the views and runs init again.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static MyFavoriteActivity_ .IntentBuilder_ intent(Context context) {
        return new MyFavoriteActivity_ .IntentBuilder_(context);
    }

    public static MyFavoriteActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new MyFavoriteActivity_ .IntentBuilder_(supportFragment);
    }

    public static MyFavoriteActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MyFavoriteActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        View view_btnHome = hasViews.internalFindViewById(R.id.btnHome);
        if (view_btnHome != null) {
            view_btnHome.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFavoriteActivity_ .this.onClickBtnHome();
                }
            }
            );
        }
        if (tvTitle!= null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFavoriteActivity_ .this.onClickBtnHome();
                }
            });
        }
        myFavoriteListNewsFrg = ((MyFavoriteListNewsFrg) findSupportFragmentById(R.id.myFavoriteListNewsFrg));
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void showProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyFavoriteActivity_ .super.showProgressbar();
            }
        }
        , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyFavoriteActivity_ .super.hideProgressbar();
            }
        }
        , 0);
    }

    /**
     * Builds the intent for this activity; when built from a fragment, exactly one of the two
     * fragment fields is set, and that field decides who receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyFavoriteActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyFavoriteActivity_ .class);
        }

        /**
         * The launching context is the fragment's host activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyFavoriteActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MyFavoriteActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

    }

}
