/*
 * Subclass of WebviewActivity that reads the title and url extras, fills in the app and server
 * fields, binds the layout's views and click handlers, and provides a builder for the starting
 * intent. init_ copies the extras into title and url before the parent's onCreate. setContentView
 * then fires onViewChanged, which binds webview and calls init(), so the page loads only after
 * both the extras and the view are in place. The builder and injectExtras_ use the same
 * TITLE_EXTRA and URL_EXTRA keys, and setIntent reads them again when the intent is replaced.
 */
package com.ralnevo.thmeythmey.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class WebviewActivity_
    extends WebviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Shared by IntentBuilder_ and injectExtras_, so a value put by title() or url() is read back
     * under the same key.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String URL_EXTRA = "url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read first, so title and url are set before the parent's onCreate and before
        // init() uses them.
        injectExtras_();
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

    /**
     * Typical use is intent(context).title(t).url(u) followed by a start call, which fills the
     * extras that injectExtras_ reads.
     */
    public static WebviewActivity_.IntentBuilder_ intent(Context context) {
        return new WebviewActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPgb = hasViews.internalFindViewById(R.id.layPgb);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        View view_btnHome = hasViews.internalFindViewById(R.id.btnHome);
        if (view_btnHome!= null) {
            view_btnHome.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebviewActivity_.this.onClickBtnHome();
                }

            });
        }
        // Tapping the title does the same as the home button.
        if (tvTitle!= null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebviewActivity_.this.onClickBtnHome();
                }

            });
        }
        // init() comes after webview is bound, because the parent's init calls setWebViewClient
        // and loadUrl on it.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras leaves both fields untouched, and a missing key keeps the
        // field's previous value, which is null on first launch.
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again when a new intent replaces the current one; it does not call
        // init(), so the page already shown is not reloaded here.
        injectExtras_();
    }

    @Override
    public void showProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebviewActivity_.super.showProgressbar();
            }
        }, 0);
    }

    @Override
    public void hideProgressbar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebviewActivity_.super.hideProgressbar();
            }
        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebviewActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, WebviewActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result, so requestCode is used only in that case;
            // from any other context the activity is started plainly and the request code is
            // dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public WebviewActivity_.IntentBuilder_ title(String title) {
            // Returns this builder through extra(), so the setters can be chained.
            return super.extra(TITLE_EXTRA, title);
        }

        public WebviewActivity_.IntentBuilder_ url(String url) {
            return super.extra(URL_EXTRA, url);
        }

    }

}
