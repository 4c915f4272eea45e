/*
 * Once its views are bound, init() shows title in the header and loads url into the WebView.
 */
package com.ralnevo.thmeythmey.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseSubActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a web page under a title.
 */
@EActivity(R.layout.activity_webview)
public class WebviewActivity extends BaseSubActivity {
    @Extra
    protected String title;
    @Extra
    protected String url;
    @ViewById
    protected WebView webview;

    @Override
    protected void init() {
        super.init();
        setTitle(title);
        // With a WebViewClient set, links tapped in the page open inside this WebView instead of
        // being passed to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);
    }
}
