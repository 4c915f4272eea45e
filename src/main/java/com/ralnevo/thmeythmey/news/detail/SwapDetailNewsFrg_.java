/*
 * Extends SwapDetailNewsFrg with field injection, view binding and threading. onCreate installs a
 * private notifier while init_ registers with it and fills myApp and server. onCreateView inflates
 * frg_swap_list_news when the base returns no view, and onViewCreated fires onViewChanged, which
 * binds layPgb and viewPager and then calls init(). Progress, loading and gotoPage overrides post
 * the base call to the main thread, and builder() creates instances that carry arguments.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwapDetailNewsFrg_
    extends SwapDetailNewsFrg
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view held from onCreateView until onDestroyView; lookups return null outside that
     * window.
     */
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        // getActivity() is read during onCreate, when the fragment is attached, and gives Server_
        // its context.
        server = new Server_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is kept; the layout is inflated only when the base returns
        // null, without attaching, since the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_swap_list_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the base has handled the view, so init() sees bound views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onDestroyView() {
        // Dropping view references after super lets the view tree be freed while the fragment
        // instance lives on; the next onViewChanged binds them again.
        super.onDestroyView();
        contentView_ = null;
        layPgb = null;
        viewPager = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = ((View) hasViews.internalFindViewById(R.id.layPgb));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        init();
    }

    @Override
    public void showProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsFrg_.super.showProgressbar();
            }

        }
        , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsFrg_.super.hideProgressbar();
            }

        }
        , 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsFrg_.super.onLoadError(msg);
            }

        }
        , 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsFrg_.super.loadFinish(res, tick);
            }

        }
        , 0);
    }

    @Override
    public void gotoPage(final int index) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SwapDetailNewsFrg_.super.gotoPage(index);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SwapDetailNewsFrg_.FragmentBuilder_, SwapDetailNewsFrg>
    {


        @Override
        public SwapDetailNewsFrg build() {
            SwapDetailNewsFrg_ fragment_ = new SwapDetailNewsFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
