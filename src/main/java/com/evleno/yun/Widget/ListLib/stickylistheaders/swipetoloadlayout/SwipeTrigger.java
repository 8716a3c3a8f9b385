/*
 * Swipe trigger hooks: prepare, move by scrolled distance, release, complete, reset.
 */
package com.evleno.yun.Widget.ListLib.stickylistheaders.swipetoloadlayout;

public interface SwipeTrigger {

    void onPrepare();

    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();

}
