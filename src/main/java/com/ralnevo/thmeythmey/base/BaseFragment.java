/*
 * Base fragment with the app object, REST client and progress overlay, plus main-thread handlers
 * for a load. An error shows a toast and hides progress. A finished load applies any queries the
 * server sent, passes the caller's tick to onDataBaseChange and hides progress.
 */
package com.ralnevo.thmeythmey.base;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;

import ralnevo.tool.Debugs;
import ralnevo.tool.Dialog;

import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server;
import com.orm.SugarRecord;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment
public class BaseFragment extends Fragment {

    @App
    protected MyApp myApp;

    @RestService
    protected Server server;

    @ViewById
    protected View layPgb;

    @UiThread
    public void showProgressbar() {
        layPgb.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void hideProgressbar() {
        // layPgb is cleared when the view is destroyed, so a load that ends after that skips the
        // overlay.
        if (layPgb != null)
            layPgb.setVisibility(View.INVISIBLE);
    }

    @UiThread
    protected void onLoadError(String msg) {
        Dialog.showToast(myApp, msg, Gravity.BOTTOM);
        hideProgressbar();
    }

    /**
     * Called after every loadFinish; the default only passes a new Exception to Debugs.log.
     */
    public void onDataBaseChange(long tick) {
        Debugs.log(new Exception()); // debug
    }

    @UiThread
    protected void loadFinish(Response res, long tick) {
        // Queries run only for a 200 response with a non-empty query array; any other response,
        // even null, still reaches onDataBaseChange and hides progress.
        if (res != null && res.getCode() == 200 && res.getResult() != null && res.getResult().getQueries() != null && res.getResult().getQueries().length > 0) {
            SugarRecord.executeQuerys(res.getResult().getQueries());
        }
        onDataBaseChange(tick);
        hideProgressbar();
    }
}
