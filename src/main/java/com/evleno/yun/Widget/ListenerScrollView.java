/*
 * Forwards each vertical scroll offset to the listener set last, after the scroll view's own
 * handling.
 */
package com.evleno.yun.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把纵向位置告诉监听者。
 */
public class ListenerScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new top offset in pixels; with no listener set, nothing is reported.
        if (onScrollListener != null) onScrollListener.onScroll(t);
    }
}
