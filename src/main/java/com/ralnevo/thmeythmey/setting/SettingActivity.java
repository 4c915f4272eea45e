/*
 * Settings screen whose only own step is setting its title from a string resource when init is
 * called.
 */
package com.ralnevo.thmeythmey.setting;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseSubActivity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseSubActivity {
    @Override
    protected void init() {
        setTitle(getString(R.string.setting));
    }
}
