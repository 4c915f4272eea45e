/*
 * Runs the app's main screen: a navigation drawer holding the menu fragment, a paged news
 * fragment, an animated toolbar title and two banner images. onCreate creates the GcmHelper and
 * starts a background banner load from the local database. After view injection, init builds the
 * title switcher and the drawer toggle. Drawer callbacks either open other screens or page the
 * news fragment, and mCurrentSelectedPosition is shared to skip repeated selections. When a
 * registration id arrives, device details are posted to the server on a background thread.
 */
package com.ralnevo.thmeythmey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.Debugs;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;
import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thmeythmey.MyFavorite.MyFavoriteActivity_;
import com.ralnevo.thmeythmey.base.MyApp;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.gcm.GcmHelper;
import com.ralnevo.thmeythmey.gcm.OnReceiverRegistrationIdListner;
import com.ralnevo.thmeythmey.menuv1.MenuFrg;
import com.ralnevo.thmeythmey.menuv1.NavigationDrawerCallbacks;
import com.ralnevo.thmeythmey.news.swapList.SwapListNewsFrg;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Response;
import com.ralnevo.thmeythmey.server.Server;
import com.ralnevo.thmeythmey.setting.SettingActivity_;
import com.ralnevo.thmeythmey.webview.WebviewActivity_;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity implements NavigationDrawerCallbacks, OnReceiverRegistrationIdListner {

    public boolean isFirst = true;

    @App
    protected MyApp app;
    @ViewById
    protected DrawerLayout drawerLayout;
    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected TextSwitcher tsTitle;
    @FragmentById
    protected MenuFrg frgMenu;
    @FragmentById
    protected SwapListNewsFrg frgSwapListNews;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Mirrors the PREF_USER_LEARNED_DRAWER preference and becomes true the first time any drawer
     * opens or closes.
     */
    private boolean mUserLearnedDrawer;
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Holds the last category page chosen; starting at -1000 lets a first selection at any other
     * position pass the inequality checks.
     */
    long mCurrentSelectedPosition = -1000;
    /**
     * True when recreated from saved state, which stops init from auto-opening the drawer again.
     */
    private boolean mFromSavedInstanceState;

    GcmHelper gcmHelper;

    /**
     * Loaded in initTitle; null until then, so setTitle(String, boolean) needs init to have run
     * first.
     */
    Animation inLeft;
    Animation outRight;
    Animation inRight;
    Animation outLeft;
    /**
     * The two title views the TextSwitcher alternates between.
     */
    TextView tv1;
    TextView tv2;

    protected View frgMenuView;

    @RestService
    protected Server server;

    /**
     * Stays null until loadAdv finds a banner row, so the click handlers check it first.
     */
    protected Advertise advTop;
    @ViewById
    protected ImageView imgAdvTop;

    @ViewById
    ImageView imgAdvBottom;
    protected Advertise advBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isShowFullScreenAd is static, so it is reset only on a fresh start and kept across
        // recreation.
        if (savedInstanceState != null) {
            mFromSavedInstanceState = true;
        } else {
            isShowFullScreenAd = false;
        }

        // Passing this as the listener routes the registration id back to
        // onReceiverRegistrationId.
        gcmHelper = new GcmHelper(this, server, this);

        loadAdv();

        DeviceUtils.logDpi(this);
    }


    @Background
    protected void loadAdv() {
        // The first navigation_bar row by its ordering column becomes the top banner.
        String sql = "SELECT * FROM banners WHERE type = 'navigation_bar' ORDER BY ordering";
        List<Advertise> lst = SugarRecord.findWithQuery(Advertise.class, sql);

        // A null or empty result leaves the banner field null and the image untouched.
        if (lst != null && lst.size() > 0) {
            showAdvTop(lst.get(0));
        }

        // ORDER BY RANDOM() can pick a different local_admob banner on each launch.
        sql = "SELECT * FROM banners WHERE type = 'local_admob' ORDER BY RANDOM()";
        lst = SugarRecord.findWithQuery(Advertise.class, sql);
        if (lst != null && lst.size() > 0) {
            showAdvBottom(lst.get(0));
        }
    }

    /**
     * Needed because loadAdv runs off the main thread, while image views may only be touched on
     * the UI thread.
     */
    @UiThread
    protected void showAdvTop(Advertise adv) {
        this.advTop = adv;
        if (advTop != null) {
            Debugs.log(new Exception(), advTop.getBanner());
            ImageLoaderHelper.diaplayImage(advTop.getBanner(), imgAdvTop, app.getOptionSilence());
        }
    }

    @UiThread
    protected void showAdvBottom(Advertise adv) {
        this.advBottom = adv;
        if (adv != null) {
            // The bottom image is shown only once a banner exists.
            imgAdvBottom.setVisibility(View.VISIBLE);
            ImageLoaderHelper.diaplayImage(advBottom.getBanner(), imgAdvBottom, app.getOptionSilence());
        }
    }

    /**
     * @param animate : true - animate to left, false - animate to right
     */
    public void setTitle(String title, boolean animate) {
        if (animate) {
            tsTitle.setInAnimation(inLeft);
            tsTitle.setOutAnimation(outRight);
        } else {
            tsTitle.setInAnimation(inRight);
            tsTitle.setOutAnimation(outLeft);
        }
        tsTitle.setText(title);
    }

    /**
     * Keeps whichever in/out animations the last call to the two-argument overload set.
     */
    public void setTitle(String title) {
        tsTitle.setText(title);
    }


    protected void initTitle() {
        LayoutInflater inflater = getLayoutInflater();
        // Both views are inflated up front so the factory can hand them out without inflating
        // again.
        tv1 = (TextView) inflater.inflate(R.layout.actionbar_textview_title, null, false);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tv1.setGravity(Gravity.CENTER_VERTICAL);
        tv1.setLayoutParams(lp1);

        tv2 = (TextView) inflater.inflate(R.layout.actionbar_textview_title, null, false);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tv2.setGravity(Gravity.CENTER_VERTICAL);
        tv2.setLayoutParams(lp2);

        tsTitle.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                // ViewSwitcher.setFactory asks for two views: the first call sees no tag, returns
                // tv1 and sets tag 2; the second returns tv2 and sets tag 1.
                int id = (tsTitle.getTag() == null) ? 1 : (int) tsTitle.getTag();
                if (id == 1) {
                    tsTitle.setTag(2);
                    return tv1;
                } else {
                    tsTitle.setTag(1);
                    return tv2;
                }
            }
        });

        // Load animation
        inLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        outRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        inRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        outLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
    }


    @AfterViews
    protected void init() {
        int screenWidth = DeviceUtils.getWidthScreen(this);
        Debugs.log(new Exception(), screenWidth);
        // The bottom banner's height is 18% of the screen width, truncated; for example, a width
        // of 1080 gives 194.4, stored as 194.
        imgAdvBottom.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.18)));
        initTitle();
        // Every toolbar menu click is consumed by returning true, and nothing else happens.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem itemMenu) {
                return true;
            }
        });

        // The menu fragment's container view is the drawer identity that every open, close and
        // comparison uses.
        frgMenuView = findViewById(R.id.frgMenu);

        // set drawer
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Only the menu drawer's events reach the toggle, so no other drawer view moves
                // the toolbar icon.
                if (drawerView == frgMenuView) {
                    super.onDrawerClosed(drawerView);
                    supportInvalidateOptionsMenu();
                }
                // This runs for any drawer view, so closing any drawer also records that the user
                // has learned it.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (drawerView == frgMenuView) {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu();
                }
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView == frgMenuView) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            }
        };

        // On a fresh first run, the drawer opens to show the menu; recreation or a stored flag
        // skips this.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            drawerLayout.openDrawer(frgMenuView);
        }
        // syncState is posted so it runs after the drawer layout has restored its open or closed
        // state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        drawerLayout.setDrawerListener(drawerToggle);

        // The stored ad count goes back to 0 on each view initialization.
        resetAdCount();
    }

    public void toggleMenuLeft() {
        if (drawerLayout.isDrawerOpen(frgMenuView)) {
            drawerLayout.closeDrawer(frgMenuView);
        } else {
            drawerLayout.openDrawer(frgMenuView);
        }
    }

    public void closeDrawerLeft() {
        // Guards against calls made before views are injected.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(frgMenuView);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Actions -2 to -6 need the network, while -1 (favorites) does not. For example, -4 while
        // offline shows an alert and returns without closing the drawer.
        if ((position == -2 || position == -3 || position == -4 || position == -5 || position == -6) && !DeviceUtils.isOnline(this)) {
            Dialog.alertInternetRequire(this);
            return;
        }

        // These action cases never update mCurrentSelectedPosition, so tapping the same action
        // twice runs it both times.
        if (mCurrentSelectedPosition != position) {
            switch (position) {
                case -1://my stored
                    MyFavoriteActivity_.intent(this).start();
                    break;
                case -2://setting
                    SettingActivity_.intent(this).start();
                    break;

                case -3://Share
                    shareApp();
                    break;
                case -4://rating
                    // If no app handles the market URI, the exception is swallowed and the drawer
                    // still closes.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException ex) {
                    }
                    break;

                case -5://contact for advertise
                    // The url local declared here is reused by the -6 case below.
                    String url = "http://app.news.example/mobile/files/statics/contact.php";

                    openWeb(url, getString(R.string.contact_for_advertise));
                    break;

                case -6://about this app
                    url = "http://app.news.example/mobile/files/statics/about.php";

                    openWeb(url, getString(R.string.about_this_app));
                    break;
            }
        }
        closeDrawerLeft();

    }

    protected void openWeb(String url, String title) {
        WebviewActivity_.intent(this).title(title).url(url).start();
    }

    /**
     * Shares plain text holding the store listing address for this package, with an empty subject,
     * through a chooser.
     */
    protected void shareApp() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
    }

    @Override
    public void onCategoryItemSelected(int position) {
        // Only category picks record the position, so picking the current page again just closes
        // the drawer.
        if (mCurrentSelectedPosition != position) {
            frgSwapListNews.gotoPage(position);
            mCurrentSelectedPosition = position;
        }
        closeDrawerLeft();
    }

    @Click(R.id.btnHome)
    protected void onClickBtnMenu() {
        toggleMenuLeft();
    }

    @Click(R.id.btnApp)
    protected void onClickBtnApp() {
        // If scrollToTop returns false, the fragment jumps to page 0 with an animation.
        if (!frgSwapListNews.scrollToTop()) {
            frgSwapListNews.gotoPageWithAnim(0);
        }
    }

    @Click(R.id.btnRadio)
    protected void onClickBtnRadio() {
        // Closes the menu first so the radio page is not hidden behind it.
        if (drawerLayout.isDrawerOpen(frgMenuView)) {
            drawerLayout.closeDrawer(frgMenuView);
        }
        frgSwapListNews.gotoPageRadio();
    }

    @Override
    public void onBackPressed() {
        // Back closes the menu if it is open; otherwise it does the default handling.
        if (drawerLayout.isDrawerOpen(frgMenuView)) {
            drawerLayout.closeDrawer(frgMenuView);
        } else {
            super.onBackPressed();
        }

        // Runs on every back press, whether it closed the drawer or is leaving the activity.
        MyApp.getMyApplication().clearDisposableExecutor();
    }

    @Background
    @Override
    public void onReceiverRegistrationId(String regId) {
        // Registration goes ahead only when GcmHelper.isNotify reports true.
        if (!GcmHelper.isNotify(this)) {
            return;
        }
        Debugs.log(new Exception(), regId);

        // Form fields for the token request; the app version and package are fixed strings.
        LinkedMultiValueMap<String, String> postData = new LinkedMultiValueMap<String, String>();
        postData.add("device_id", DeviceUtils.getDeviceId(this));
        postData.add("device_token", regId);
        postData.add("model", Build.MODEL);
        postData.add("platform", "Android");
        postData.add("version_phone", Build.VERSION.RELEASE);
        postData.add("version_app", "1.1.7");
        postData.add("manufacture", Build.MANUFACTURER);
        postData.add("package", "com.ralnevo.thmeythmey");


        // The static context is set before the request so HttpInterceptor can use this activity.
        HttpInterceptor.context = this;

        try {
            // A null or non-200 response leaves the notify flag as it was; a RestClientException
            // is logged and not rethrown.
            Response response = server.registerToken(postData);
            if (response != null) {
                if (response.getCode() == 200) {
                    GcmHelper.setIsNotify(this, true);
                }
            }
        } catch (RestClientException ex) {
            Log.d("MainActivity", "fcm : " + ex.getMessage());
        }
    }

    @Click(R.id.imgAdvTop)
    protected void onClickimgAdvTop() {
        if (advTop != null) {
            // Opens the banner's url with any app that handles ACTION_VIEW for it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advTop.getUrl())));
        }

    }

    @Click(R.id.imgAdvBottom)
    protected void onClickimgAdvBottom() {
        if (advBottom != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advBottom.getUrl())));
        }
    }

    /**
     * Key for an int counter kept in shared preferences through SharedPrefUtils.
     */
    private final String KEY_AD_COUNT = "adCount";
    private void resetAdCount() {
        SharedPrefUtils.setInt(this, KEY_AD_COUNT, 0);
    }

    /**
     * Reads the stored count, then writes it back plus one; the read and write are two separate
     * calls.
     */
    private void increaseAdCount() {
        int adCount = SharedPrefUtils.getInt(this, KEY_AD_COUNT);
        SharedPrefUtils.setInt(this, KEY_AD_COUNT, adCount + 1);
    }

    /**
     * Static, so it outlives an activity instance; onCreate clears it only when there is no saved
     * state.
     */
    static boolean isShowFullScreenAd;
}
