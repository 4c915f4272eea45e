/*
 * Activity base with a toolbar and title text: once views are bound it sets a back icon on API 21
 * and up, and tapping the title finishes the screen.
 */
package com.ralnevo.thmeythmey.base;

import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralnevo.thmeythmey.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class BaseSubActivity extends BaseActivity {
    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected TextView tvTitle;


    @AfterViews
    protected void init() {
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
    }

    @Override
    @Click(R.id.tvTitle)
    protected void onClickBtnHome() {
        finish();
    }

    /**
     * A String argument resolves to this overload, which sets the tvTitle text rather than calling
     * Activity.setTitle(CharSequence).
     */
    protected void setTitle(String title) {
        tvTitle.setText(title);
    }
}
