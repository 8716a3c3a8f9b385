/*
 * Trigger interface with one no-argument hook, onRefresh.
 */
package com.evleno.yun.Widget.ListLib.stickylistheaders.swipetoloadlayout;

public interface SwipeRefreshTrigger {

    void onRefresh();

}
