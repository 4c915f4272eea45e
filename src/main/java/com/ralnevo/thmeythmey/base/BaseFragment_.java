/*
 * Concrete fragment that wires BaseFragment: onCreate registers it and sets the app object and
 * REST client, onCreateView keeps the root view so onViewCreated can bind layPgb from it, and
 * onDestroyView drops both references. The progress, error and load-finish methods are re-posted
 * to the main thread, so background loaders may call them directly.
 */
package com.ralnevo.thmeythmey.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseFragment_
    extends BaseFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same static notifier swap as in the activity: init_ registers with this instance's
        // notifier, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside the view's
        // life give null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so internalFindViewById searches this fragment's own view rather than the
        // activity's.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing layPgb lets a late hideProgressbar see null and skip the view of a destroyed
        // layout.
        layPgb = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        // onCreate comes after the fragment is attached, so getActivity() can serve as the
        // client's context.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BaseFragment_.FragmentBuilder_ builder() {
        return new BaseFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
    }

    @Override
    public void showProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseFragment_.super.showProgressbar();
            }
        }, 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseFragment_.super.hideProgressbar();
            }
        }, 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseFragment_.super.onLoadError(msg);
            }
        }, 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        // res and tick are final so the runnable can carry them; the database work in loadFinish
        // therefore also runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BaseFragment_.super.loadFinish(res, tick);
            }
        }, 0);
    }

    /**
     * build() returns a new BaseFragment_ with the collected arguments, typed as BaseFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BaseFragment_.FragmentBuilder_, BaseFragment>
    {


        @Override
        public BaseFragment build() {
            BaseFragment_ fragment_ = new BaseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
