/*
 * Feeds a list view with audio article rows and banner ad rows mixed into one items list. setData
 * and addData take the article list, count the articles in itemCount and splice in an ad after
 * every seven articles, cycling through the ad list. The ad cursor and startI carry over between
 * calls, so addData continues the spacing and the rotation where setData stopped. getView recycles
 * row views through Holder and binds either the ad banner or the article title, thumbnail and play
 * state.
 */
package com.ralnevo.thmeythmey.news.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.ArticlePlaying;
import com.google.gson.Gson;

import java.util.List;

public class AudioAdapter extends NewsAdapter{
    /**
     * List position of the row shown as playing; -1 matches no row, since getView only stores
     * positions from 0 upward.
     */
    protected int selectedPos = -1;

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public AudioAdapter(Context context) {
        super(context, "000000");
    }


    @Override
    public List<ListNewsItem> getItems(){
        return items;
    }
    /**
     * Index of the next ad to use; it wraps to 0 after the last ad, and only setAdvertiseList
     * resets it, so the rotation continues across setData and addData calls.
     */
    private int lastAdvIndexInListAdv = 0;
    /**
     * Number of articles between two consecutive ads.
     */
    private final int showAdvIn =  7;

    @Override
    public void setAdvertiseList(List<Advertise> advertiseList) {
        this.advertiseList = advertiseList;
        lastAdvIndexInListAdv = 0;
    }

    @Override
    public void setData(List<ListNewsItem> data) {
        // set numItems
        Debugs.log(new Exception());
        // itemCount counts articles only, not the ads inserted below, so addData can work out its
        // ad slots from the article total.
        itemCount = data.size();

        if(advertiseList != null && advertiseList.size() > 0){
            int advs = advertiseList.size();
            // Example: 20 articles give 20 / 7 = 2 ads; 14 articles give 2, lowered to 1 below so
            // that no ad lands after the last article.
            int lastIndexAdvToShow = itemCount / showAdvIn;
            if(itemCount % showAdvIn == 0) {
                lastIndexAdvToShow--;
            }

            // startI stays -1 when no ad is inserted, so addData then starts from the first ad
            // slot.
            startI = -1;
            for (int i = 0; i < lastIndexAdvToShow; i++) {
                ListNewsItem item = new ListNewsItem();
                item.type = 0;
                item.object = advertiseList.get(lastAdvIndexInListAdv);

                // Each earlier ad shifts later rows down by one, so ad i goes to (i + 1) * 7 + i:
                // positions 7, 15, 23, each after seven articles.
                lastAdvIndexInListNews = (i+1) * showAdvIn + i;
                // Inserts into the caller's list itself, which then becomes items.
                data.add(lastAdvIndexInListNews, item);

                // move adv
                if((lastAdvIndexInListAdv + 1) == advs){
                    lastAdvIndexInListAdv = 0;
                } else {
                    lastAdvIndexInListAdv++;
                }
                // remember the index of the last inserted advertise
                startI = i;
            }
        }
        items = data;
    }

    @Override
    public void addData(List<ListNewsItem> data) {

        for (ListNewsItem d : data) {
            items.add(d);
        }

        itemCount += data.size();

        if(advertiseList != null && advertiseList.size() > 0){
            int advs = advertiseList.size();
            int lastIndexAdvToShow = itemCount / showAdvIn;
            // Resumes after the last ad slot filled, and unlike setData there is no decrement, so
            // a batch ending on a multiple of seven gets a trailing ad. Example: 14 articles with
            // one ad at 7 (startI 0), plus 7 more, give 21 / 7 = 3. The ads then go to 15 and 23,
            // and the one at 23 is appended at the end of the 23-row list.
            for (int i = startI + 1; i < lastIndexAdvToShow; i++) {
                ListNewsItem item = new ListNewsItem();
                item.type = 0;
                item.object = advertiseList.get(lastAdvIndexInListAdv);

                lastAdvIndexInListNews = (i + 1) * showAdvIn + i;
                items.add(lastAdvIndexInListNews, item);

                lastAdvIndexInListAdv = (lastAdvIndexInListAdv + 1 == advs) ? 0 : lastAdvIndexInListAdv+1;
                startI = i;
            }
        }
    }


    @Override
    public int getCount() {
        if (items == null)
            return 0;

        return items.size();
    }


    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }



    private void onBindData(Holder v, ListNewsItem item){
        // Type 0 marks an ad row built in setData or addData; any other type is bound as an
        // Article.
        if(item.type != 0){
            bindAudio(v, (Article)item.object);
        } else {
            bindAdertise(v, (Advertise)item.object);
        }
    }

    private void bindAdertise(Holder v, Advertise object){
        v.layAdvertise.setVisibility(View.VISIBLE);
        // Rows are recycled between ads and articles, so each bind shows one layout and hides the
        // other.
        v.layAudio.setVisibility(View.GONE);
        displayImageBigHolder(object.getBanner(), v.imvAdv);
    }

    public int getPlayingPosition(ArticlePlaying object){
        Gson gson = new Gson();
        int position = 0;
        for (ListNewsItem item : items) {
            if (item.getType() == 0){
                position++;
                continue;
            }

            // Round-trips each object through JSON to read it as an Article. The returned index
            // counts ad rows too, so it is a list position, and -1 means no article has the
            // playing id.
            Article article = gson.fromJson(gson.toJson(item.getObject()), Article.class);
            if(article.getId() == object.getId()){
                return position;
            }
            position++;
        }

        return -1;
    }

    private void bindAudio(Holder v, Article object){
        v.layAudio.setVisibility(View.VISIBLE);
        v.layAdvertise.setVisibility(View.GONE);

        v.tvTitle.setText(object.getTitle());
        displayImage(object.getThumbnail(), v.imv);

        Debugs.log(new Exception(), getSelectedPos());
        // Relies on getView storing the row position in the holder before binding.
        if(v.position == getSelectedPos()){
            v.pgb.setVisibility(View.VISIBLE);
            v.btnPause.setImageResource(R.drawable.ic_pause);
        } else {
            v.pgb.setVisibility(View.INVISIBLE);
            v.btnPause.setImageResource(R.drawable.ic_play);
        }
    }

    class Holder{
        View layAdvertise, layAudio;
        TextView tvTitle;
        ImageView imv, imvAdv, btnPause;
        ProgressBar pgb;

        /**
         * List position last bound to this row, set on every getView call.
         */
        int position;
    }

    private void onCreateRow(View v, Holder vh) {

        vh.layAdvertise = v.findViewById(R.id.layAdvertise);
        vh.layAudio = v.findViewById(R.id.layAudio);
        vh.tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        vh.imv = (ImageView)v.findViewById(R.id.imv);
        vh.imvAdv = (ImageView)v.findViewById(R.id.imvAdv);
        vh.btnPause = (ImageView)v.findViewById(R.id.btnPause);
        vh.pgb = (ProgressBar)v.findViewById(R.id.pgb);

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Holder vh = null;
        // A null view means there is no row to recycle: inflate one and keep its Holder in the tag
        // for later reuse.
        if (v == null) {
            vh = new Holder();
            v = mInflater.inflate(R.layout.listitem_audio_advertise, parent, false);
            v.setTag(vh);
            onCreateRow(v, vh);
        } else {
            vh = (Holder)v.getTag();
        }

        ListNewsItem item = items.get(position);
        vh.position = position;
        onBindData(vh, item);
        return v;
    }


}
