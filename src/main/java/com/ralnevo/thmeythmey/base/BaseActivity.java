/*
 * Base screen that gives subclasses the app object, a REST client and a progress overlay they can
 * show or hide from any thread, and closes itself when the home button is tapped.
 */
package com.ralnevo.thmeythmey.base;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.news.list.ListNewsFrg;
import com.ralnevo.thmeythmey.server.Server;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity
public class BaseActivity extends AppCompatActivity {

    @App
    protected MyApp myApp;

    @RestService
    protected Server server;

    /**
     * Looked up by the id layPgb once a content view is set, so it is null before setContentView.
     */
    @ViewById
    protected View layPgb;

    @UiThread
    public void showProgressbar() {
        layPgb.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void hideProgressbar() {
        layPgb.setVisibility(View.INVISIBLE);
    }

    /**
     * Subclasses may override this; BaseSubActivity binds its override to the title instead.
     */
    @Click(R.id.btnHome)
    protected void onClickBtnHome() {
        finish();
    }


    private void signalIGotIt() {
        Intent intent = new Intent(ListNewsFrg.class.getName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
