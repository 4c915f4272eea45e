/*
 * Shows the articles of one category as a radio list: a tap on a banner row opens its URL, and a
 * tap on an article row starts or stops its audio through AudioPlayerService. selectedPos records
 * which adapter row is playing and is copied into AudioAdapter after each change. When the player
 * is stopped to switch rows or to stop the current one, the follow-up work is kept in
 * pandingAction. That work runs 500 ms after the pause broadcast arrives. The playing article is
 * stored as a row in the ArticlePlaying table, so each list reload can find its position again.
 */
package com.ralnevo.thmeythmey.news.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ralnevo.tool.Debugs;
import ralnevo.tool.Dialog;

import com.ralnevo.thmeythmey.AudioPlayer.AudioPlayerCallback;
import com.ralnevo.thmeythmey.AudioPlayer.AudioPlayerService;
import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.frg_list_news)
public class ListRadioNewsFrg
    extends ListNewsFrg
{

    /**
     * Work waiting for the next pause broadcast, where null means none is waiting; it is set by a
     * tap on another row or on the playing row, and cleared when it runs.
     */
    Runnable pandingAction = null;
    /**
     * Adapter position of the playing row, where -1 means none.
     */
    protected int selectedPos = - 1;
    AudioPlayerCallback mAudioPlayerCallback = new AudioPlayerCallback() {


        public void onPlayError() {
            Debugs.log(new Exception());
        }

        public void onPrepareStarted() {
            updatePlayView(selectedPos);
        }

        public void onPlayStarted() {
        }

        // Resets the row to the play icon and clears the selection, but only when a row was
        // selected.
        public void onPlayStop(Context context) {
            if (selectedPos!= - 1) {
                updateStopPlayView(selectedPos);
                selectedPos = - 1;
                ((AudioAdapter) adapter).setSelectedPos(selectedPos);
            }
            Debugs.log(new Exception(), selectedPos);
        }

        public void onProgressUpdate(int max, int progress) {
            // Only visible rows have child views, so the position is turned into a child index;
            // with first visible 10 and selectedPos 12, child 2 is updated.
            int lastPos = listview.getLastVisiblePosition();
            int firstPos = listview.getFirstVisiblePosition();
            if ((selectedPos >= firstPos)&&(selectedPos <= lastPos)) {
                View view = listview.getChildAt((selectedPos - listview.getFirstVisiblePosition()));
                ProgressBar pgb = ((ProgressBar) view.findViewById(R.id.pgb));
                if (pgb!= null) {
                    pgb.setIndeterminate(false);
                    pgb.setVisibility(View.VISIBLE);
                    pgb.setMax(max);
                    pgb.setProgress(progress);
                }
            }
        }

        public void onBufferingUpdate() {
        }

    }
    ;
    protected BroadcastReceiver messageReceiverPause = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Resets the selected row's icon; the selection is cleared only when nothing is
            // waiting, so a queued switch or stop can decide the new selection itself.
            if (action.equalsIgnoreCase("com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL")) {
                ((AudioAdapter) adapter).setSelectedPos(selectedPos);
                updateStopPlayView(selectedPos);
                if (pandingAction == null) {
                    selectedPos = - 1;
                    ((AudioAdapter) adapter).setSelectedPos(selectedPos);
                }
                runPandingAction();
            }
        }

    }
    ;

    @Override
    protected void init() {
        super.init();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> parent, View vContent, final int pos, long id) {
                final ListNewsItem newsItem = ((ListNewsItem) adapter.getItem(pos));
                // Type 0 rows carry an Advertise, and opening its URL leaves the playback state
                // untouched.
                if (newsItem.type == 0) {
                    Advertise advertise = ((Advertise) newsItem.object);
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(advertise.getUrl()));
                    startActivity(intent);
                } else {
                    // A tap on another row while one is playing stops the old row, queues the new
                    // row for the pause receiver to start, and shows the new row as preparing in
                    // the meantime.
                    if ((selectedPos!= - 1)&&(selectedPos!=pos)) {
                        updateStopPlayView(selectedPos);
                        pandingAction = new ListRadioNewsFrg.PandingAction(pos, newsItem);
                        AudioPlayerService.stop(getActivity());
                        updatePlayView(pos);
                    } else if (selectedPos == pos) {
                        updateStopPlayView(selectedPos);
                        pandingAction = new Runnable() {


                            public void run() {
                                selectedPos = - 1;
                                ((AudioAdapter) adapter).setSelectedPos(selectedPos);
                                pandingAction = null;
                            }

                        }
                        ;
                        AudioPlayerService.stop(getActivity());
                    }else {
                        Gson gson = new Gson();
                        // A round trip through JSON copies the item's object into an Article by
                        // matching field names, whatever the object's runtime type.
                        Article a = gson.fromJson(gson.toJson(newsItem.getObject()), Article.class);
                        // An article without audio only shows an alert, and selectedPos stays -1.
                        if (TextUtils.isEmpty(a.getAudio())){
                            Dialog.alert(getString(R.string.can_not_play),getActivity());
                        }else {
                            selectedPos = pos;
                            playAudio(a);
                        }
                    }
                    ((AudioAdapter) adapter).setSelectedPos(selectedPos);
                }
            }

        }
        );
    }

    /**
     * The casts to AudioAdapter in this class depend on this override.
     */
    protected NewsAdapter getAdapter() {
        return new AudioAdapter(getActivity());
    }

    @Background
    protected void loadDB() {
        // Runs off the main thread; banners are handed to the adapter, and each article in the
        // category, newest first, is wrapped as a type 2 item before updateList moves back to the
        // main thread.
        List<Advertise> advertises = SugarRecord.findWithQuery(Advertise.class, "select * from banners where type='list_articles' order by ordering");
        adapter.setAdvertiseList(advertises);
        List<Article> list = SugarRecord.findWithQuery(Article.class, "SELECT * FROM articles where category_id = " + categoryId + " ORDER BY published DESC");
        List<ListNewsItem> array = new ArrayList<>();
        for (Article article : list) {
            ListNewsItem newsItem = new ListNewsItem();
            newsItem.type = 2;
            newsItem.object = article;
            array.add(newsItem);
        }
        updateList(array);
    }

    @UiThread
    protected void updateList(List<ListNewsItem> array) {
        adapter.setData(array);
        // The first stored playing row, if any, fixes selectedPos; with an empty table selectedPos
        // keeps its current value.
        List<ArticlePlaying> list = SugarRecord.listAll(ArticlePlaying.class);
        if (list.size()>0){
            ArticlePlaying currentPlaying = list.get(0);
            selectedPos = ((AudioAdapter)adapter).getPlayingPosition(currentPlaying);
        }
        ((AudioAdapter) adapter).setSelectedPos(selectedPos);
        // The callback is attached again only when a row is playing, so progress and stop events
        // reach this instance.
        if (selectedPos!= - 1) {
            AudioPlayerService.setAudioPlayerCallback(mAudioPlayerCallback);
        }
        adapter.notifyDataSetChanged();
        // The empty-list text is shown only when the adapter has no rows, and the refresh spinner
        // is stopped in both cases.
        if (adapter.getCount()> 0) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        vSwipeRefresh.setRefreshing(false);
    }

    protected void playAudio(Article a) {
        String audio = a.getAudio();
        // Clearing the table before saving leaves this article as the only row this method writes,
        // which is the row updateList reads back.
        SugarRecord.deleteAll(ArticlePlaying.class);
        AudioPlayerService.playRadio(getActivity(), audio, a.getTitle(), a.getThumbnail(), mAudioPlayerCallback);
        Gson gson = new Gson();
        // Copied through JSON by matching field names, then given the audio URL that is being
        // played.
        ArticlePlaying articlePlaying = gson.fromJson(gson.toJson(a), ArticlePlaying.class);
        articlePlaying.setAudioPlaying(a.getAudio());
        SugarRecord.save(articlePlaying);
    }

    protected void updateStopPlayView(int pos) {
        // Only rows on screen are changed, using the same position-to-child mapping as
        // onProgressUpdate, and the button goes back to the play icon while the progress bar is
        // hidden.
        int lastPos = listview.getLastVisiblePosition();
        if ((pos >= listview.getFirstVisiblePosition())&&(pos <= lastPos)) {
            View vContent = listview.getChildAt((pos - listview.getFirstVisiblePosition()));
            ImageView btnPause = vContent.findViewById(R.id.btnPause);
            btnPause.setImageResource(R.drawable.ic_play);
            ProgressBar pgb = vContent.findViewById(R.id.pgb);
            pgb.setIndeterminate(false);
            pgb.setVisibility(View.INVISIBLE);
        }
    }

    protected void updatePlayView(int pos) {
        // Same visible-row check; the row shows the pause icon and an indeterminate progress bar
        // until progress updates arrive.
        int lastPos = listview.getLastVisiblePosition();
        if ((pos >= listview.getFirstVisiblePosition())&&(pos <= lastPos)) {
            View vContent = listview.getChildAt((pos - listview.getFirstVisiblePosition()));
            ImageView btnPause = vContent.findViewById(R.id.btnPause);
            btnPause.setImageResource(R.drawable.ic_pause);
            ProgressBar pgb = vContent.findViewById(R.id.pgb);
            pgb.setIndeterminate(true);
            pgb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The 500 ms delay on the main thread comes between the pause broadcast and the queued switch
     * or stop.
     */
    @UiThread(delay = 500L)
    protected void runPandingAction() {
        if (pandingAction!= null) {
            pandingAction.run();
        }
    }

    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed, so pause broadcasts sent
        // while it is paused are not handled.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiverPause, new IntentFilter("com.ralnevo.thmeythmey.ACTION_PAUSE_FOR_DETAIL"));
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiverPause);
        super.onPause();
    }

    /**
     * Deferred start of a row tapped while another was playing, holding the row's position and its
     * item.
     */
    class PandingAction
        implements Runnable
    {

        int pos = 0;
        ListNewsItem item;

        public PandingAction(int pos, ListNewsItem listNewsItem) {
            this.pos = pos;
            this.item = listNewsItem;
        }

        /**
         * Selects the row, starts its audio, and clears pandingAction so the next pause broadcast
         * does not run it again.
         */
        public void run() {
            selectedPos = pos;
            Debugs.log(new Exception(), pos);
            ((AudioAdapter) adapter).setSelectedPos(selectedPos);
            Gson gson = new Gson();
            Article a = gson.fromJson(gson.toJson(item.getObject()), Article.class);
            playAudio(a);
            pandingAction = null;
        }

    }

}
