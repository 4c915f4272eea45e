/*
 * Concrete settings activity that injects the app and server objects, binds the toolbar views,
 * makes both the home button and the title go home, and then runs init. onCreate registers this
 * instance as a view-change listener. Each setContentView call notifies it, so onViewChanged binds
 * the views and calls init. A nested builder starts the activity from a context or from either
 * fragment type, and the progress bar calls are moved onto the UI thread.
 */
package com.ralnevo.thmeythmey.setting;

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

public final class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in init_, and is notified after each setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in first so that the registration inside init_ lands on
        // this instance's notifier. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so the views are bound and init runs only
        // after the base onCreate has finished.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApp and server are fields declared in a superclass, and they are filled before
        // super.onCreate runs.
        myApp = MyApp_.getInstance();
        server = new Server_(this);
    }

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

    public static SettingActivity_.IntentBuilder_ intent(Context context) {
        return new SettingActivity_.IntentBuilder_(context);
    }

    public static SettingActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SettingActivity_.IntentBuilder_(supportFragment);
    }

    public static SettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SettingActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null. btnHome and tvTitle get click listeners
        // only when present, while the other fields are assigned as they are.
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        {
            View view = hasViews.internalFindViewById(R.id.btnHome);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onClickBtnHome();
                    }

                });
            }
        }
        if (tvTitle!= null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBtnHome();
                }

            });
        }
        // init is called last, after every view field here has been assigned.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when this builder is created.
            super(fragment.getActivity(), SettingActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: support fragment, then platform fragment, then
            // activity context. With none of these it falls back to a plain startActivity, which
            // returns no result.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

    @Override
    public void showProgressbar() {
        // Runs the base implementation on the UI thread with no delay, so background callers can
        // show the progress bar.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingActivity_.super.showProgressbar();
            }
        }, 0);

    }

    @Override
    public void hideProgressbar() {
        // Uses the same UI-thread hop as showProgressbar, here for hiding the bar.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingActivity_.super.hideProgressbar();
            }
        }, 0);

    }

}
