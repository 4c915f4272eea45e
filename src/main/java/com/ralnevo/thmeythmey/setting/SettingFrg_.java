/*
 * Subclasses SettingFrg to fill in its injected members, bind its views and move selected calls
 * onto the right thread. onCreate swaps in this fragment's notifier while init_ registers the
 * listener and sets myApp and server. onCreateView keeps the root view, and onViewCreated fires
 * onViewChanged, which binds layPgb and chbNotification and then calls init(). The progress bar,
 * load error, load finish and success overrides re-post the superclass method to the main thread.
 * registerToken and unRegisterToken run the superclass body on a background executor.
 * onDestroyView drops the view references, and builder() creates instances that carry arguments.
 */
package com.ralnevo.thmeythmey.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingFrg_
    extends SettingFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; it is null before that call and after onDestroyView, and
     * internalFindViewById depends on it.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; the listener that init_ registers ends up here and is fired
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingFrg_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, so that registerOnViewChangedListener lands on this
        // fragment's notifier; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null rather than throwing when no content view is held, for example before
     * onCreateView or after onDestroyView.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; only if it returns null is
        // frg_setting inflated, unattached, into the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_setting, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views means later lookups return null instead of
        // touching views from the destroyed hierarchy.
        contentView_ = null;
        layPgb = null;
        chbNotification = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        // A new Server_ is created for each fragment instance, bound to the activity current at
        // onCreate time.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged resolve against the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingFrg_ .FragmentBuilder_ builder() {
        return new SettingFrg_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        chbNotification = ((CheckBox) hasViews.internalFindViewById(R.id.chbNotification));
        // init() runs only after both fields are bound, so it can use them directly.
        init();
    }

    @Override
    public void showProgressbar() {
        // Posted with zero delay, so it is safe to call from the background token tasks; the
        // superclass body always runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingFrg_.super.showProgressbar();
            }
        }, 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingFrg_.super.hideProgressbar();
            }
        }, 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingFrg_.super.onLoadError(msg);
            }
        }, 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        // Parameters are final so that the posted Runnable can capture them unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingFrg_.super.loadFinish(res, tick);
            }
        }, 0);
    }

    @Override
    protected void onSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingFrg_.super.onSuccess();
            }
        }, 0);
    }

    @Override
    public void registerToken() {
        // The superclass registration runs off the main thread, so network or disk work in it does
        // not block the UI.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingFrg_.super.registerToken();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught handler so it is not silently
                    // lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void unRegisterToken() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingFrg_.super.unRegisterToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingFrg_ .FragmentBuilder_, SettingFrg>
    {


        @Override
        public SettingFrg build() {
            SettingFrg_ fragment_ = new SettingFrg_();
            // args is the Bundle filled in through the FragmentBuilder calls; it is attached
            // before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
