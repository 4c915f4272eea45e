/*
 * Extends MenuFrg so that view lookups, dependency wiring and thread changes happen around the
 * fragment lifecycle. onCreate registers this fragment with its notifier and sets myApp and server
 * before the parent's onCreate runs. onCreateView keeps the root view so internalFindViewById can
 * search it, and onViewCreated then fires onViewChanged, which binds layPgb and listview and calls
 * init. The progress, error, finish and list overrides hand the parent's body to the UI thread,
 * and loadData runs the parent's body on a background executor.
 */
package com.ralnevo.thmeythmey.menuv1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.MyApp_;
import com.ralnevo.thmeythmey.db.Category;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFrg_
    extends MenuFrg
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById relies on that.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ and super.onCreate run, so the registration
        // in init_ attaches this fragment to its own notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when called before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; otherwise frg_menu_v1 is inflated unattached, because the
        // fragment manager adds the returned view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frg_menu_v1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and bound views after the parent's teardown releases the destroyed
        // hierarchy; the next onCreateView and onViewCreated bind fresh ones.
        contentView_ = null;
        this.layPgb = null;
        this.listview = null;
    }

    /**
     * Runs before super.onCreate, so myApp and server are already set when the parent's onCreate
     * code uses them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApp_.getInstance();
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated, so binding sees a complete
        // view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init is called only after both views are bound, so it can use layPgb and listview;
        // either is null if the layout lacks that id.
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        init();
    }

    @Override
    public void showProgressbar() {
        // The parent's body is queued to the main thread with no delay, so the background loadData
        // can call this without touching views off that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuFrg_.super.showProgressbar();
            }

        }
                , 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuFrg_.super.hideProgressbar();
            }

        }
                , 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        // msg is captured and passed unchanged to the parent on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuFrg_.super.onLoadError(msg);
            }

        }
                , 0);
    }

    @Override
    protected void loadFinish(final Response res, final long tick) {
        // res and tick are captured at call time and handed to the parent's loadFinish on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuFrg_.super.loadFinish(res, tick);
            }

        }
                , 0);
    }

    @Override
    protected void updateList(final List<Category> catList) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MenuFrg_.super.updateList(catList);
            }

        }
                , 0);
    }

    @Override
    protected void loadData() {
        // The parent's loadData runs on the background executor, and this call returns at once.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MenuFrg_.super.loadData();
                } catch (Throwable e) {
                    // Any failure in loading is passed to the default uncaught-exception handler
                    // instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
                ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Collects arguments in args and builds a MenuFrg_, so every instance gets the wiring above
     * while callers see it as MenuFrg.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MenuFrg>
    {


        @Override
        public MenuFrg build() {
            MenuFrg_ fragment_ = new MenuFrg_();
            // Arguments are set before the fragment is returned, and so before it can be attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
