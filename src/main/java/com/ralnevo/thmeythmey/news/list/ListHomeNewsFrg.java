/*
 * Shows the home news list with a radio entry and controls playback of that radio. loadDB reads
 * banners, the first Radio record and the latest articles from the Sugar ORM database on a
 * background thread, then hands them to the adapter through updateList on the UI thread. The audio
 * that is playing is kept as the single row of the ArticlePlaying table: playAudio writes it,
 * while the click listener, checkRadioIsPlaying and the pause receiver read or clear it.
 * AudioPlayerService events reach the radio views in holderRadio through mAudioPlayerCallback, and
 * receivers registered in onResume trigger reloads or reset the radio controls.
 */
package com.ralnevo.thmeythmey.news.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.AudioPlayer.AudioPlayerCallback;
import com.ralnevo.thmeythmey.AudioPlayer.AudioPlayerService;
import com.ralnevo.thmeythmey.MainActivity;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.OnItemClickListner;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.ralnevo.thmeythmey.db.Radio;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.frg_list_news)
public class ListHomeNewsFrg extends ListNewsFrg {
    /**
     * Id passed to AudioPlayerService.stop when the radio is stopped from this list.
     */
    public static long ID = 1111L;
    /**
     * Radio row views, handed to the adapter in init; the update methods below return early until
     * its progress bar is set.
     */
    HolderRadio holderRadio = new HolderRadio();

    public class HolderRadio {
        TextView tvTitleRadio;
        ImageView imvRadio, btnPauseRadio;
        ProgressBar pgbRadio;
    }

    /**
     * First Radio record, set by loadDB; it stays null if that table is empty.
     */
    Radio radio;

    OnItemClickListner onItemClickListner = new OnItemClickListner() {
        @Override
        public void onClickItem(int position, int typeClassify) {

            // The table holds at most one row, because playAudio clears it before saving, so its
            // first row is what is playing.
            List<ArticlePlaying> playingList = SugarRecord.findWithQuery(ArticlePlaying.class, "Select * from articles_playing limit 1");

            boolean isRadioPlaying = false;
            // A row whose audio URL equals the radio URL means the radio is playing, so this click
            // stops it; otherwise the click starts the radio.
            if(playingList != null && playingList.size() > 0 && playingList.get(0).getAudioPlaying().equalsIgnoreCase(radio.getUrl()))
                isRadioPlaying = true;

            if(isRadioPlaying){
                SugarRecord.deleteAll(ArticlePlaying.class);
                AudioPlayerService.stop(getActivity(), ID);
                updateStopPlayView();
            } else {
                playAudio(radio);
            }
        }
    };

    @Override
    protected void init() {
        super.init();
        adapter.setIsHome(true);
        adapter.setHolderRadio(holderRadio);
        adapter.setOnItemClickListner(onItemClickListner);

        // Only on the activity's first launch: show the refresh spinner and schedule loadTimeOut
        // to hide it after 8 seconds, then clear the flag so later instances skip this step.
        if(((MainActivity)getActivity()).isFirst){
            onLoadStart();
            loadTimeOut();
            ((MainActivity)getActivity()).isFirst = false;
        }

        // The home list loads a fixed set of articles, so the load-more footer is removed.
        listview.removeFooterView(layLoadMore);
    }

    @UiThread
    protected void onLoadStart() {
        vSwipeRefresh.setRefreshing(true);
    }

    @UiThread
    protected void onLoadFinish() {
        if(vSwipeRefresh != null)
            vSwipeRefresh.setRefreshing(false);
    }


    /**
     * Runs on a background thread. The ads are set before updateList passes the articles to the
     * adapter's setData, so they are already available when the list is built.
     */
    @Override
    @Background
    protected void loadDB() {
        String sql = "select * from banners where type='list_articles' order by ordering";
        List<Advertise> items = SugarRecord.findWithQuery(Advertise.class, sql);
        adapter.setAdvertiseList(items);

        List<Radio> radios = SugarRecord.listAll(Radio.class);
        if (radios.size() > 0) {
            radio = radios.get(0);
            adapter.setRadio(radio);
        }

        // Takes the 30 most recently published articles outside category 66.
        sql = "SELECT * FROM articles where category_id != 66 ORDER BY published DESC LIMIT 0, 30";
        List<Article> data = SugarRecord.findWithQuery(Article.class, sql);

        // the first article is shown as the primary item
        boolean isPrimary = true;
        List<ListNewsItem> list = new ArrayList<ListNewsItem>();
        for (Article item : data) {
            ListNewsItem i = new ListNewsItem();
            // Type 1 for the first article and type 2 for the rest.
            i.type = (isPrimary)? 1 : 2;
            i.object = item;
            list.add(i);
            isPrimary = false;
        }
        updateList(list);
    }

    protected void playAudio(Radio item){
        // Clearing the table first keeps a single playing row.
        SugarRecord.deleteAll(ArticlePlaying.class);

        String url = item.getUrl();
        AudioPlayerService.playRadio(getActivity(), url, item.getName(), item.getImage(), mAudioPlayerCallback);

        Gson gson = new Gson();
        // Copies the Radio's fields into an ArticlePlaying by a JSON round trip. The URL stored in
        // audioPlaying is what the click listener and checkRadioIsPlaying compare with
        // radio.getUrl().
        ArticlePlaying a  = gson.fromJson(gson.toJson(item), ArticlePlaying.class);
        a.setAudioPlaying(item.getUrl());
        SugarRecord.save(a);
    }

    @UiThread
    protected void radioPreparing() {
        if(holderRadio == null || holderRadio.pgbRadio == null)
            return;

        adapter.setRadioStatus(NewsAdapter.RADIO_STATUS.PREPARE);
        // The bar is indeterminate while the stream prepares, before any progress is known.
        holderRadio.pgbRadio.setIndeterminate(true);
        holderRadio.pgbRadio.setVisibility(View.VISIBLE);
    }


    @UiThread
    protected void updateProgressbarRadio(int maxProgress, int progress) {
        if(holderRadio == null || holderRadio.pgbRadio == null)
            return;

        adapter.setRadioStatus(NewsAdapter.RADIO_STATUS.PLAY);
        holderRadio.pgbRadio.setIndeterminate(false);
        holderRadio.pgbRadio.setVisibility(View.VISIBLE);
        // Determinate bar scaled to maxProgress, fed by onProgressUpdate.
        holderRadio.pgbRadio.setMax(maxProgress);
        holderRadio.pgbRadio.setProgress(progress);
    }

    @UiThread
    protected void updateStopPlayView() {
        if(holderRadio == null || holderRadio.pgbRadio == null)
            return;

        adapter.setRadioStatus(NewsAdapter.RADIO_STATUS.STOPED);
        holderRadio.btnPauseRadio.setImageResource(R.drawable.ic_play);
        holderRadio.pgbRadio.setIndeterminate(false);
        // INVISIBLE rather than GONE keeps the space the bar takes in the row layout.
        holderRadio.pgbRadio.setVisibility(View.INVISIBLE);
    }

    @UiThread
    protected void updatePlayView() {
        if(holderRadio == null || holderRadio.pgbRadio == null)
            return;

        adapter.setRadioStatus(NewsAdapter.RADIO_STATUS.PLAY);
        // The pause icon shows that a click will stop the radio.
        holderRadio.btnPauseRadio.setImageResource(R.drawable.ic_pause);
        holderRadio.pgbRadio.setIndeterminate(true);
        holderRadio.pgbRadio.setVisibility(View.VISIBLE);
    }

    @Override
    @UiThread
    protected void updateList(List<ListNewsItem> items) {
        adapter.setData(items);
        adapter.notifyDataSetChanged();

        // tv is the empty-list message, visible only when the adapter has no rows.
        if(adapter.getCount() > 0) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These receivers are registered from onResume until onPause; the class-name action is the
        // one onBroadcastReceive reloads on.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver,
                new IntentFilter(ListHomeNewsFrg.class.getName()));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiverPause,
                new IntentFilter("com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL"));

        // Re-syncs the radio controls with the playing row, since playback may have changed while
        // the fragment was paused.
        checkRadioIsPlaying();
    }


    @Background
    protected void checkRadioIsPlaying(){

        String sql = "Select * from articles_playing limit 1";
        List<ArticlePlaying> list = SugarRecord.findWithQuery(ArticlePlaying.class, sql);

        if(list != null && list.size() > 0){
            ArticlePlaying articlePlaying = list.get(0);
            // If loadDB has not set radio yet, any playing row is treated as not the radio.
            if(radio != null && radio.getUrl() != null && articlePlaying != null
                    && articlePlaying.getAudioPlaying().equalsIgnoreCase(radio.getUrl())){
                // Reattaches the callback so service events update this fragment's controls again.
                AudioPlayerService.setAudioPlayerCallback(mAudioPlayerCallback);
                adapter.setRadioStatus(NewsAdapter.RADIO_STATUS.PLAY);
                return;
            }
            // Another audio is playing: reset the radio controls and detach the callback so its
            // events no longer drive them.
            updateStopPlayView();
            AudioPlayerService.setAudioPlayerCallback(null);
        }
        // Reached when there is no playing row or when the row is not the radio.
        adapter.setRadioStatus(NewsAdapter.RADIO_STATUS.STOPED);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, pairing with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiverPause);
        super.onPause();
    }

    /**
     * Maps each service event to a UI update; buffering updates are ignored, and errors and stops
     * both reset the controls.
     */
    AudioPlayerCallback mAudioPlayerCallback = new AudioPlayerCallback() {
        @Override
        public void onPrepareStarted() {
            radioPreparing();
        }

        @Override
        public void onPlayStarted() {
            updatePlayView();
        }

        @Override
        public void onPlayError() {
            updateStopPlayView();
        }

        @Override
        public void onPlayStop(Context context) {
            updateStopPlayView();
        }

        @Override
        public void onBufferingUpdate() {

        }

        @Override
        public void onProgressUpdate(int maxDuration, int iCurrentPosition) {
            updateProgressbarRadio(maxDuration, iCurrentPosition);
        }
    };

    /**
     * Stops the refresh spinner 8 seconds after init if no reload broadcast has done so first.
     */
    @UiThread(delay = 8000)
    protected void loadTimeOut() {
        if(vSwipeRefresh != null)
            vSwipeRefresh.setRefreshing(false);
    }

    @Override
    @UiThread
    protected void onBroadcastReceive(String action){
        // On the fragment's own action, reload from the database; loadDB is @Background, so the
        // spinner is stopped right away rather than after the load ends.
        if ( action.equalsIgnoreCase(ListHomeNewsFrg.class.getName())){
            loadDB();
            if(vSwipeRefresh != null)
                vSwipeRefresh.setRefreshing(false);
        }
    }

    protected BroadcastReceiver messageReceiverPause = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only clears the playing row and resets the radio controls.
            if (action.equalsIgnoreCase("com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL")) {
                SugarRecord.deleteAll(ArticlePlaying.class);
                updateStopPlayView();
                Debugs.log(new Exception());
            }
        }
    };
}
