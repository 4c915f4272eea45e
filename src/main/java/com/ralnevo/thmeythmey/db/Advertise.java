/*
 * A row of the banners table: an ad's image and link, its placement type, its category and its
 * sort position. Only banner and url are readable.
 */
package com.ralnevo.thmeythmey.db;

import com.orm.dsl.Table;

@Table(name = "banners")
public class Advertise {
    long id;
    /** splash_screen, navigation_bar, local_admob, list_articles or article_detail */
    String type;
    String banner;
    String url;
    long category_id;
    int ordering;

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }
}
