/*
 * A row of the articles table, holding an article's text, media, tag and sharing fields, all read
 * through getters. ArticleFavorite and ArticlePlaying inherit these same fields for their own
 * tables, so adding or renaming a field here changes all three.
 */
package com.ralnevo.thmeythmey.db;

import com.orm.dsl.Table;

@Table(name = "articles")
public class Article {
    long id;
    long category_id;
    String title;
    String overview;
    String content;
    String thumbnail;
    String images;
    String video;
    String audio;
    String tag;
    String share_url;
    /**
     * This field has no getter, so the only way other code can use it is in SQL against the table.
     */
    long published;

    public long getId() {
        return id;
    }

    public long getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** a JSON array of image URLs */
    public String getImages() {
        return images;
    }

    public String getVideo() {
        return video;
    }

    public String getAudio() {
        return audio;
    }

    public String getTag() {
        return tag;
    }

    public String getShare_url() {
        return share_url;
    }
}
