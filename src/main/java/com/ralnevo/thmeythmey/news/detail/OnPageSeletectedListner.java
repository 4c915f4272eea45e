/*
 * Callback contract that passes a selected position together with an Article.
 */
package com.ralnevo.thmeythmey.news.detail;

import com.ralnevo.thmeythmey.db.Article;

public interface OnPageSeletectedListner {
    public void onPageSelected(int pos, Article article);
}
