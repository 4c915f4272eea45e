/*
 * Callback interface fired when a refresh starts, passing a long item id.
 */
package com.ralnevo.thmeythmey.news.list;

public interface RefreshListner {

    void onRefreshStart(long itemId);
}
