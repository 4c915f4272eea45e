/*
 * Callback interface that passes along the ListNewsFrg instance reported as visible.
 */
package com.ralnevo.thmeythmey.news.list;

public interface OnFragmentVisibleListner {

    void onFragmentVisible(ListNewsFrg frg);
}
