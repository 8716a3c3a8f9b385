/*
 * Listener interface with one no-argument callback, onLoadMore.
 */
package com.evleno.yun.Widget.ListLib.stickylistheaders.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
