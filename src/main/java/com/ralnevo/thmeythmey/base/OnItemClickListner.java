/*
 * Callback for a clicked item, receiving its position and an extra integer.
 */
package com.ralnevo.thmeythmey.base;

public interface OnItemClickListner {
    void onClickItem(int position, int extra);
}
