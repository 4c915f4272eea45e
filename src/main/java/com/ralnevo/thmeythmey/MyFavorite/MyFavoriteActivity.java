/*
 * Activity screen for favorite news: its layout hosts the favorites list fragment, and once its
 * views are bound, init sets the screen title to the favorites string.
 */
package com.ralnevo.thmeythmey.MyFavorite;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseSubActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_myfavorite)
public class MyFavoriteActivity extends BaseSubActivity {

    @FragmentById
    MyFavoriteListNewsFrg myFavoriteListNewsFrg;

    @Override
    protected void init() {
        setTitle(getString(R.string.favorite_news));
    }
}
