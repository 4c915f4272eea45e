/*
 * ListView adapter that renders each ListNewsItem as an advertisement, a big article or a small
 * article, toggling three sections inside one row layout. setData and addData insert an
 * advertisement item after every five news items, taking banners in turn from advertiseList and
 * wrapping at its end. The fields itemCount, startI, lastAdvIndexInListNews and
 * lastAdvIndexInListAdv keep that insertion progress between calls, so addData continues where
 * setData stopped. getView reuses rows through Holder, and onBindData picks the section by
 * item.type. In home mode the big-article row also shows a radio strip, whose views are copied
 * into the shared ListHomeNewsFrg.HolderRadio.
 */
package com.ralnevo.thmeythmey.news.list;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ralnevo.ImageLoaderHelper.MyBaseAdapterWithImageLoader;
import ralnevo.tool.Debugs;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.base.OnItemClickListner;
import com.ralnevo.thmeythmey.db.Advertise;
import com.ralnevo.thmeythmey.db.Article;
import com.ralnevo.thmeythmey.db.Radio;
import com.google.gson.Gson;

import java.util.List;

public class NewsAdapter extends MyBaseAdapterWithImageLoader {

    /**
     * The list given to setData, with news and advertisement items mixed. It is mutated in place
     * by both setData and addData.
     */
    protected List<ListNewsItem> items;
    private ListHomeNewsFrg.HolderRadio holderRadio;
    /**
     * Count of news items only, excluding inserted advertisements. It decides how many
     * advertisements belong in the list.
     */
    protected int itemCount = 0;
    /**
     * Index just past the most recently inserted advertisement. The next one goes five positions
     * later.
     */
    protected int lastAdvIndexInListNews = 0;
    protected List<Advertise> advertiseList;
    /**
     * Next banner to take from advertiseList. It wraps to 0 after the last entry and is reset only
     * by setAdvertiseList, so the rotation carries on across setData calls.
     */
    private int lastAdvIndexInListAdv = 0;
    /**
     * Loop index of the last advertisement inserted, or -1 when none. addData resumes its loop at
     * startI + 1.
     */
    protected int startI = -1;
    private final int showAdvIn = 5;
    /**
     * One third of the display height, worked out in the constructor and applied to rootNewsBig in
     * every new row.
     */
    private int hieghtImageBig = 0;
    private boolean isHome = false;
    String color;
    private OnItemClickListner onItemClickListner;
    /**
     * radio refer
     */
    private Radio radio;
    boolean radioPlaying = false;
    /**
     * Picks the play or pause icon in bindBigNews. It starts as STOPED.
     */
    RADIO_STATUS radioStatus = RADIO_STATUS.STOPED;

    public enum RADIO_STATUS {
        PREPARE, PLAY, STOPED
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public NewsAdapter(Context c, String color) {
        super(c);
        this.color = color;
        lastAdvIndexInListAdv = 0;
        WindowManager wm = ((Activity) c).getWindowManager();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            hieghtImageBig = size.y / 3;
        } else {
            hieghtImageBig = wm.getDefaultDisplay().getHeight() / 3;
        }
    }

    public void setRadioStatus(RADIO_STATUS radioStatus) {
        this.radioStatus = radioStatus;
    }

    public void setRadioPlaying(boolean radioPlaying) {
        this.radioPlaying = radioPlaying;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
        Debugs.log(new Exception(), radio);
    }

    public void setHolderRadio(ListHomeNewsFrg.HolderRadio holderRadio) {
        this.holderRadio = holderRadio;
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setIsHome(boolean isHome) {
        this.isHome = isHome;
    }

    public List<ListNewsItem> getItems() {
        return items;
    }

    /**
     * setData reads advertiseList, so advertisements are inserted only if this is called first. It
     * also restarts the rotation from the first banner.
     */
    public void setAdvertiseList(List<Advertise> advertiseList) {
        this.advertiseList = advertiseList;
        this.lastAdvIndexInListAdv = 0;
    }

    public void setData(List<ListNewsItem> items) {
        // With 12 news items: 12 / 5 = 2 and the remainder is 2, so two ads are inserted, at index
        // 5 and at index 11. lastAdvIndexInListNews ends at 12 and startI at 1. With 10 items, 10
        // / 5 = 2 but the remainder is 0, so only one ad is inserted and none trails the last news
        // item.
        final int COUNT = 5;
        if (items != null && items.size() > 0) {
            itemCount = items.size();
            if (advertiseList != null && advertiseList.size() > 0) {
                int sizeAdv = advertiseList.size();
                int lastIndexAdvToShow = (itemCount / COUNT);
                if ((itemCount % COUNT) == 0) {
                    lastIndexAdvToShow--;
                }
                startI = -1;
                lastAdvIndexInListNews = 0;
                // Each pass moves five positions past the previous ad, inserts there, and then
                // counts the ad itself. The result is an ad after every five news items.
                for (int i = 0; i < lastIndexAdvToShow; ++i) {
                    ListNewsItem itm = new ListNewsItem();
                    itm.type = 0;
                    itm.object = advertiseList.get(lastAdvIndexInListAdv);
                    lastAdvIndexInListNews += COUNT;
                    items.add(lastAdvIndexInListNews, itm);
                    lastAdvIndexInListNews++;
                    if ((lastAdvIndexInListAdv + 1) == sizeAdv) {
                        lastAdvIndexInListAdv = 0;
                    } else {
                        lastAdvIndexInListAdv++;
                    }
                    startI = i;
                }
            }
        }
        this.items = items;
    }

    /**
     * Needs setData to have stored a non-null list. Continuing the 12-item example, adding 5 items
     * makes itemCount 17, which allows 3 ads. The loop runs only for i = 2 and inserts at 12 + 5 =
     * 17, which is after the fifteenth news item.
     */
    public void addData(List<ListNewsItem> items) {
        final int COUNT = 5;
        for (ListNewsItem itm : items) {
            this.items.add(itm);
        }
        this.itemCount += items.size();
        if (advertiseList != null && advertiseList.size() > 0) {
            int sizeAdv = advertiseList.size();
            int lastIndexAdvToShow = (itemCount / COUNT);
            if ((itemCount % COUNT) == 0) {
                lastIndexAdvToShow--;
            }
            // Starting at startI + 1 skips ads that are already placed, so a repeated call never
            // inserts them twice.
            for (int i = startI + 1; i < lastIndexAdvToShow; ++i) {
                ListNewsItem adv = new ListNewsItem();
                adv.type = 0;
                adv.object = advertiseList.get(lastAdvIndexInListAdv);
                lastAdvIndexInListNews += COUNT;
                this.items.add(lastAdvIndexInListNews, adv);
                lastAdvIndexInListNews++;
                startI = i;
                lastAdvIndexInListAdv = (lastAdvIndexInListAdv + 1) == sizeAdv ? 0 : lastAdvIndexInListAdv + 1;
            }
        }
    }

    @Override
    public int getCount() {
        // Reports an empty list until setData has stored a non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private void onBindData(Holder holder, ListNewsItem item) {
        // Type 0 is an advertisement, type 1 is a big article, and any other value is a small
        // article. item.object must match the type or the cast throws ClassCastException.
        switch (item.type) {
            case 0:
                bindAdertise(holder, (Advertise) item.object);
                break;
            case 1:
                bindBigNews(holder, (Article) item.object);
                break;
            default:
                bindSmallNews(holder, (Article) item.object);
                break;
        }
    }

    private void bindAdertise(Holder holder, final Advertise advertise) {
        holder.layAdvertise.setVisibility(View.VISIBLE);
        holder.layNewsBig.setVisibility(View.GONE);
        holder.layNewsS.setVisibility(View.GONE);
        displayImageBigHolder(advertise.getBanner(), holder.imvAdv);
    }

    private void bindBigNews(Holder holder, final Article itm) {
        holder.layNewsBig.setVisibility(View.VISIBLE);
        holder.layAdvertise.setVisibility(View.GONE);
        holder.layNewsS.setVisibility(View.GONE);
        // The radio strip appears only when the adapter is in home mode and a Radio has been set.
        if (isHome) {
            holder.layRadio.setVisibility(View.VISIBLE);
            if (radio != null) {
                Debugs.log(new Exception(), radioStatus);
                switch (radioStatus) {
                    case PREPARE:
                        holder.btnPauseRadio.setImageResource(R.drawable.ic_play);
                        // This reads holderRadio.pgbRadio before the copies below run. It
                        // therefore changes the progress bar from the previous bind, and
                        // holderRadio must be non-null whenever isHome and radio are set.
                        holderRadio.pgbRadio.setIndeterminate(true);
                        holderRadio.pgbRadio.setVisibility(View.VISIBLE);
                        break;
                    case PLAY:
                        holder.btnPauseRadio.setImageResource(R.drawable.ic_pause);
                        break;
                    case STOPED:
                        holder.btnPauseRadio.setImageResource(R.drawable.ic_play);
                        break;
                }
                holder.tvTitleRadio.setText(radio.getName());
                // Copies this row's radio views into the shared holder so code outside the adapter
                // can update the strip. With recycled rows, it ends up pointing at the row bound
                // most recently.
                holderRadio.tvTitleRadio = holder.tvTitleRadio;
                holderRadio.btnPauseRadio = holder.btnPauseRadio;
                holderRadio.imvRadio = holder.imvRadio;
                holderRadio.pgbRadio = holder.pgbRadio;
            } else {
                holder.layRadio.setVisibility(View.GONE);
            }
        } else {
            holder.layRadio.setVisibility(View.GONE);
        }
        holder.tvTitleB.setText(itm.getTitle());
        // Removes the "/thumb3/" path segment to load a larger image, so "x/thumb3/a.jpg" becomes
        // "x/a.jpg". getThumbnail must not return null here.
        displayImageBigHolder(itm.getThumbnail().replace("/thumb3/", "/"), holder.imvNewsB);
        holder.tvTagB.setText(itm.getTag());
        Gson g = new Gson();
        // images is parsed as a JSON array of strings. The photo icon shows only for two or more
        // entries; a null result or a single image hides it.
        String[] imgs = g.fromJson(itm.getImages(), String[].class);
        if (imgs != null && imgs.length > 1) {
            holder.imvPhotoB.setVisibility(View.VISIBLE);
        } else {
            holder.imvPhotoB.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(itm.getVideo())) {
            holder.imvVideoB.setVisibility(View.GONE);
        } else {
            holder.imvVideoB.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itm.getAudio())) {
            holder.imvAudioB.setVisibility(View.GONE);
        } else {
            holder.imvAudioB.setVisibility(View.VISIBLE);
        }
        holder.tvSubTitleB.setText(itm.getOverview());
        // color holds hex digits without '#', so "FF0000" becomes "#FF0000". A value parseColor
        // rejects throws IllegalArgumentException.
        holder.layTitle.setBackgroundColor(Color.parseColor("#" + color));
    }

    private void bindSmallNews(Holder holder, final Article itm) {
        holder.layNewsS.setVisibility(View.VISIBLE);
        holder.layNewsBig.setVisibility(View.GONE);
        holder.layAdvertise.setVisibility(View.GONE);
        holder.tvTitleS.setText(itm.getTitle());
        // The small row loads the thumbnail URL unchanged, unlike the big row.
        displayImage(itm.getThumbnail(), holder.imvNewsS);
        holder.tvTagS.setText(itm.getTag());
        Gson g = new Gson();
        String[] imgs = g.fromJson(itm.getImages(), String[].class);
        if (imgs != null && imgs.length > 1) {
            holder.imvPhotoS.setVisibility(View.VISIBLE);
        } else {
            holder.imvPhotoS.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(itm.getVideo())) {
            holder.imvVideoS.setVisibility(View.GONE);
        } else {
            holder.imvVideoS.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itm.getAudio())) {
            holder.imvAudioS.setVisibility(View.GONE);
        } else {
            holder.imvAudioS.setVisibility(View.VISIBLE);
        }
    }

    private void onCreateRow(View rowView, Holder holder) {
        holder.layAdvertise = rowView.findViewById(R.id.layAdvertise);
        holder.layNewsBig = rowView.findViewById(R.id.layNewsBig);
        holder.layNewsS = rowView.findViewById(R.id.layNewsS);
        holder.rootNewsBig = rowView.findViewById(R.id.rootNewsBig);
        holder.layRadio = rowView.findViewById(R.id.layRadio);
        // Gives the big-article root a fixed height of one third of the screen, matching the
        // parent's width.
        holder.rootNewsBig.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hieghtImageBig));
        /**
         * small news
         */
        holder.tvTitleS = (TextView) rowView.findViewById(R.id.tvTitleS);
        holder.imvNewsS = (ImageView) rowView.findViewById(R.id.imvNewsS);
        holder.tvTagS = (TextView) rowView.findViewById(R.id.tvTagS);
        holder.imvPhotoS = (ImageView) rowView.findViewById(R.id.imvPhotoS);
        holder.imvAudioS = (ImageView) rowView.findViewById(R.id.imvAudioS);
        holder.imvVideoS = (ImageView) rowView.findViewById(R.id.imvVideoS);

        /**
         * big news
         */
        holder.tvSubTitleB = (TextView) rowView.findViewById(R.id.tvSubTitleB);
        holder.tvTitleB = (TextView) rowView.findViewById(R.id.tvTitleB);
        holder.imvNewsB = (ImageView) rowView.findViewById(R.id.imvNewsB);
        holder.tvTagB = (TextView) rowView.findViewById(R.id.tvTagB);
        holder.imvPhotoB = (ImageView) rowView.findViewById(R.id.imvPhotoB);
        holder.imvAudioB = (ImageView) rowView.findViewById(R.id.imvAudioB);
        holder.imvVideoB = (ImageView) rowView.findViewById(R.id.imvVideoB);
        holder.layTitle = rowView.findViewById(R.id.layTitle);

        /**
         * radio view
         */
        holder.tvTitleRadio = (TextView) rowView.findViewById(R.id.tvTitleRadio);
        holder.imvRadio = (ImageView) rowView.findViewById(R.id.imvRadio);
        holder.btnPauseRadio = (ImageView) rowView.findViewById(R.id.btnPauseRadio);
        holder.pgbRadio = (ProgressBar) rowView.findViewById(R.id.pgbRadio);

        /**
         * advertise
         */
        holder.imvAdv = (ImageView) rowView.findViewById(R.id.imvAdv);

        // A tap on the radio strip always reports (0, 0) to the listener, whatever the row
        // position.
        holder.layRadio.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onClickItem(0, 0);
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only once. Its Holder is kept as the view tag and reused when ListView
        // recycles the view.
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.listitem_newssmall_newsbig_advertise, parent, false);
            convertView.setTag(holder);
            onCreateRow(convertView, holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every bind sets the visibility of all three sections, so a recycled row that last showed
        // another type is reset.
        onBindData(holder, items.get(position));
        return convertView;
    }

    /**
     * View references for the three row sections and the radio strip, found once in onCreateRow.
     */
    class Holder {

        View layAdvertise, layNewsBig, layNewsS, rootNewsBig, layRadio, layTitle;
        ImageView imvAdv, imvNewsB, imvNewsS, imvRadio,
                imvPhotoB, imvVideoB, imvAudioB,
                imvPhotoS, imvVideoS, imvAudioS;
        TextView tvTitleB, tvSubTitleB, tvTagB, tvTitleS, tvTagS, tvTitleRadio;
        ImageView btnPauseRadio;
        ProgressBar pgbRadio;
    }
}
