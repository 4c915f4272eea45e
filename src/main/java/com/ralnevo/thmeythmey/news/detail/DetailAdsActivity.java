/*
 * Looks up the local_admob banners by ordering. If there is at least one, the first is shown in an
 * AdvertiseFrg that fills the content area; if there are none, the activity closes at once.
 */
package com.ralnevo.thmeythmey.news.detail;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.news.list.ListNewsItem;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.List;

/**
 * Shows one local_admob banner full screen over the article; back closes it.
 */
public class DetailAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Advertise> advs = SugarRecord.findWithQuery(Advertise.class,
                "SELECT * FROM banners WHERE type = 'local_admob' ORDER BY ordering");
        if (advs.isEmpty()) {
            finish();
        } else if (savedInstanceState == null) {
            // The banner reaches the fragment as Gson JSON of a ListNewsItem wrapping the
            // Advertise. Its type stays at the default 0, the banner code.
            ListNewsItem banner = new ListNewsItem();
            banner.object = advs.get(0);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AdvertiseFrg_.builder().strNews(new Gson().toJson(banner)).build())
                    .commit();
        }
    }
}
