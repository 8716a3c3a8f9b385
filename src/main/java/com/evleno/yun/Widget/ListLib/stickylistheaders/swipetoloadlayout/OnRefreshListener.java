/*
 * Listener interface with one no-argument callback, onRefresh.
 */
package com.evleno.yun.Widget.ListLib.stickylistheaders.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();

}
