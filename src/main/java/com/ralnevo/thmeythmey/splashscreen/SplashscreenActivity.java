/*
 * Shows a fading splash image, fetches banner data, and either shows a splash-screen advert or
 * moves on to MainActivity_. load runs on a background thread. It starts a splashscreenTime timer
 * before calling server.getBanner, and loadFinish applies the result on the UI thread and starts
 * loading the ad image. When the timer fires, afterSleep2Sec either shows the ad and starts an
 * adsSleepTime-second timer, or calls startMainActivity. That method opens MainActivity_ only when
 * the local categories table has rows; otherwise it shows an alert.
 */
package com.ralnevo.thmeythmey.splashscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.Debugs;
import ralnevo.tool.Dialog;

import com.ralnevo.thmeythmey.MainActivity_;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseActivity;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Category;
import com.ralnevo.thmeythmey.server.ApiCallErrorListner;
import com.ralnevo.thmeythmey.server.HttpInterceptor;
import com.ralnevo.thmeythmey.server.Response;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_splashscreen)
public class SplashscreenActivity extends BaseActivity {

	/**
	 * imv holds the advert and imvSplashscreen the splash image; btnClose is made visible only
	 * together with the advert.
	 */
	@ViewById ImageView imv, imvSplashscreen;
	@ViewById View btnClose;

	/**
	 * Timer threads; each start method interrupts the previous instance, so at most one of each is
	 * meant to fire.
	 */
	SleepThread sleepThread;
	Sleep2SecThread sleep2SecThread;

	/**
	 * Set by the image listener on load completion and read by afterSleep2Sec; if the image
	 * finishes after the first timer fires, the advert is not shown.
	 */
	boolean isLoadAds = false;
	/**
	 * Seconds, not milliseconds: 4 once a banner is found, so SleepThread sleeps 4 * 1000 = 4000
	 * ms.
	 */
	int adsSleepTime = 0;
	String url = "";

	/**
	 * Milliseconds for the first timer; it is 4000 by default and drops to 2000 when no internet
	 * is reported.
	 */
	int splashscreenTime = 4000;

	@AfterViews
	protected void init() {
		load();
	}

	@Background
	protected void load() {
		// show splashscreen
		showSplashscreen();
		// The timer starts before the network call, so the splash length does not wait on
		// getBanner.
		startSleep2Sec();
		// A static listener: on no internet it restarts the timer at 2000 ms, interrupting the
		// running one, and shows a toast.
		HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {

			@Override
			public void onNoInternet() {
				splashscreenTime = 2000;
				startSleep2Sec();
				onLoadError(getString(R.string.no_internet));
			}

		};
		HttpInterceptor.context = this;
		try {
			// A RestClientException skips loadFinish, which leaves the running timer alone to
			// decide what happens next.
			Response response = server.getBanner();

			loadFinish(response);

		} catch (RestClientException e) {
		}

	}

	@UiThread
	protected void loadFinish(Response response) {

		if (response != null && response.getCode() == 200) {
			// The server result carries SQL statements that are applied to the local database
			// before banners are read back.
			SugarRecord.executeQuerys(response.getResult().getQueries());
			List<Advertise> lsAdvertises = SugarRecord.findWithQuery(
					Advertise.class, "select * from banners where type='splash_screen'");
			Advertise advertise = null;
			// Only the first splash_screen row is used; an empty result falls through to
			// startMainActivity.
			if (lsAdvertises != null && lsAdvertises.size() > 0) {
				advertise = lsAdvertises.get(0);
			}
			if (advertise != null) {
				adsSleepTime = 4;
				url = advertise.getUrl();

				ImageLoaderHelper.diaplayImage(advertise.getBanner(), imv,
						ImageLoaderHelper.newOption(0, 0),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								// Keeps imv hidden while loading; it appears only when showAds
								// runs.
								hideAds();
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								isLoadAds = true;
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

			} else {
				startMainActivity();
			}

		} else {

			List<Category> lsCats = SugarRecord
					.findWithQuery(Category.class, "select * from categories");

			// With no cached categories the activity gives up; with cached ones nothing happens
			// here, and the timer later opens MainActivity_.
			if (lsCats == null || lsCats.size() == 0) {
				Dialog.showToast(myApp, getString(R.string.no_internet));
				this.finish();
			}
		}

	}

	@UiThread
	protected void showSplashscreen() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		// Fades from 0 to 1 alpha over 500 ms; setFillAfter keeps the image opaque once the
		// animation ends.
		alphaAnimation.setDuration(500);

		alphaAnimation.setFillAfter(true);
		imvSplashscreen.setAnimation(alphaAnimation);
	}

	@UiThread
	protected void hideAds() {
		imv.setVisibility(View.GONE);
	}
	
	@UiThread
	protected void showAds() {
		imv.setVisibility(View.VISIBLE);
		// create animation
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(500);

		alphaAnimation.setFillAfter(true);
		imv.setAnimation(alphaAnimation);
		btnClose.setVisibility(View.VISIBLE);
		imv.setVisibility(View.VISIBLE);
	}

	/**
	 * x is in seconds; the previous timer is interrupted so only the newest can call
	 * startMainActivity.
	 */
	protected void startSleepXSec(int x) {
		if (sleepThread != null)
			sleepThread.interrupt();
		sleepThread = new SleepThread(x);
		sleepThread.start();
	}

	protected void stopSleepXSec() {
		if (sleepThread != null) {
			sleepThread.interrupt();
			sleepThread = null;
		}
	}

	/**
	 * The restart from onNoInternet relies on this interrupt; otherwise both the old and new
	 * timers would call afterSleep2Sec.
	 */
	protected void startSleep2Sec() {
		if (sleep2SecThread != null)
			sleep2SecThread.interrupt();
		sleep2SecThread = new Sleep2SecThread();
		sleep2SecThread.start();
	}

	protected void stopSleep2Sec() {
		if (sleep2SecThread != null) {
			sleep2SecThread.interrupt();
			sleep2SecThread = null;
		}
	}
	
	@UiThread
	protected void afterSleep2Sec(){
		// For example, with the image loaded and adsSleepTime 4, the advert shows for 4 s before
		// startMainActivity.
		if (isLoadAds) {
			showAds();
			startSleepXSec(adsSleepTime);
			Debugs.log(new Exception());
		}else{
			startMainActivity();
			Debugs.log(new Exception());
		}
	}

	@UiThread
	protected void startMainActivity() {

		List<Category> lsCats = SugarRecord.findWithQuery(Category.class,
				"select * from categories");

		if (lsCats != null && lsCats.size() != 0) {
			MainActivity_.intent(this).start();
			this.finish();
		} else {
			Dialog.alert(this, getString(R.string.no_internet),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
						}
					}, getString(R.string.ok));
		}

		// Both timers are stopped after either branch, so a pending timer cannot call this method
		// again.
		stopSleep2Sec();
		stopSleepXSec();
	}

	@UiThread
	protected void onLoadError(String message) {
		Dialog.showToast(myApp, message, Gravity.BOTTOM);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopSleep2Sec();
		stopSleepXSec();
	}

	public class Sleep2SecThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Debugs.log(new Exception());
				// An interrupt makes sleep throw, and the catch then skips afterSleep2Sec; the
				// stop methods end timers this way.
				Thread.sleep(splashscreenTime);
				afterSleep2Sec();
			} catch (Exception e) {
			}
		}
	}

	public class SleepThread extends Thread {
		int sec;

		public SleepThread(int sec) {
			this.sec = sec;
		}

		@Override
		public void run() {
			super.run();
			try {
				// sec * 1000 converts seconds to the milliseconds that sleep expects.
				Thread.sleep(sec * 1000);
				startMainActivity();
			} catch (Exception e) {
			}
		}
	}

	@Click(R.id.imv)
	protected void onClickImv() {
		// Opens the banner URL stored by loadFinish in whatever app handles ACTION_VIEW.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@Click(R.id.btnClose)
	protected void onClickBtnClose() {
		this.finish();
		startMainActivity();
	}

}
