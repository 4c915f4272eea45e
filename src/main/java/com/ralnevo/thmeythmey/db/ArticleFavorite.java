/*
 * An Article kept in the articles_favorite table, plus a dt value that the caller sets.
 */
package com.ralnevo.thmeythmey.db;

import com.orm.dsl.Table;

@Table(name = "articles_favorite")
public class ArticleFavorite extends Article {
    long dt;

    public void setDt(long dt) {
        this.dt = dt;
    }
}
