/*
 * Trigger interface with one no-argument hook, onLoadMore.
 */
package com.evleno.yun.Widget.ListLib.stickylistheaders.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
