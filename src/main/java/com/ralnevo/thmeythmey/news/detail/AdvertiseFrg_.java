/*
 * Extends AdvertiseFrg to bind its views, read its strNews argument and move work between threads
 * across the fragment lifecycle. onCreate registers this fragment with its notifier, copies
 * strNews from the arguments and sets myApp and server, all before the parent's onCreate. After
 * onViewCreated, onViewChanged binds layPgb and imv, wires clicks on imv to onClickImv and calls
 * init. The progress, error and finish overrides run the parent's body on the UI thread, and the
 * builder writes strNews under the same key that onCreate reads.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdvertiseFrg_
    extends AdvertiseFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key shared by injectFragmentArguments_ and the builder's strNews method, which uses
     * the same literal; the two must stay equal.
     */
    public final static String STR_NEWS_ARG = "strNews";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ and super.onCreate run, so this fragment
        // registers with its own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or the view has been destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating frg_advertise unattached when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_advertise, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and bound views after the parent's teardown; they are bound again on the
        // next view creation.
        contentView_ = null;
        this.layPgb = null;
        this.imv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before super.onCreate, so strNews is already set when the
        // parent's code runs.
        injectFragmentArguments_();
        myApp = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        imv = ((ImageView) hasViews.internalFindViewById(R.id.imv));
        // The click listener is attached only when the layout contains imv.
        if (imv != null) {
            imv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickImv();
                }

            }
            );
        }
        // init runs after binding and click wiring, so it can rely on both.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // strNews keeps its current value when there are no arguments or the key is absent.
        if (args_!= null) {
            if (args_.containsKey(STR_NEWS_ARG)) {
                strNews = args_.getString(STR_NEWS_ARG);
            }
        }
    }

    @Override
    public void showProgressbar() {
        // Queues the parent's body on the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdvertiseFrg_.super.showProgressbar();
            }

        }
                , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdvertiseFrg_.super.hideProgressbar();
            }

        }
                , 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        // msg is captured and shown by the parent on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdvertiseFrg_.super.onLoadError(msg);
            }

        }
                , 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        // res and tick are captured and passed to the parent's loadFinish on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AdvertiseFrg_.super.loadFinish(res, tick);
            }

        }
                , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AdvertiseFrg>
    {


        @Override
        public AdvertiseFrg build() {
            // Creates the subclass so the wiring above applies, and sets the collected arguments
            // before returning it.
            AdvertiseFrg_ fragment_ = new AdvertiseFrg_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ strNews(String strNews) {
            // Stored under the same key that injectFragmentArguments_ reads back in onCreate.
            args.putString("strNews", strNews);
            return this;
        }

    }

}
