/*
 * Shows an advertisement banner taken from a JSON news item passed as a fragment argument, and
 * opens its URL when tapped. init decodes strNews and treats only type 0 items as ads. For any
 * other type, adv stays null, so the click does nothing.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.BaseFragment;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_advertise)
public class AdvertiseFrg extends BaseFragment {

	@ViewById
	ImageView imv;
	@FragmentArg
	String strNews;
	Advertise adv;

	@AfterViews
	protected void init() {
		Gson gson = new Gson();

		ListNewsItem listNewsItem = gson.fromJson(strNews, ListNewsItem.class);

		if (listNewsItem.getType() == 0) {
			// getObject comes back as a generic Gson structure, so it is turned back into JSON and
			// parsed again as Advertise.
			adv = gson.fromJson(gson.toJson(listNewsItem.getObject()), Advertise.class);
			ImageLoaderHelper.diaplayImage(adv.getBanner(), imv, ImageLoaderHelper.newOption(R.drawable.ic_photo_loading_big, R.drawable.ic_no_photo_big));
		}
	}

	@Click(R.id.imv)
	protected void onClickImv() {
		// The tap is ignored when no ad was parsed or its URL is empty.
		if (adv != null && !TextUtils.isEmpty(adv.getUrl())) {
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adv.getUrl()));
			startActivity(myIntent);
		}
	}
}
