// Stand-in for Android-PullToRefresh (handmark, not served here): a view holding a scrollable view;
// pulling down at its top or up at its end calls the OnRefreshListener2 until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView top, bottom;
    private final T view;
    private final int slop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing, pulled;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes such as the pull mode are not read here; mode starts as PULL_FROM_START
     * and changes only through setMode.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        top = label(context, "正在刷新…");
        T v = createRefreshableView(context, attrs);
        v.setId(View.NO_ID);
        v.setVisibility(VISIBLE);
        super.addView(v, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bottom = label(context, "正在加载…");
        view = v;
    }

    private TextView label(Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 20, 0, 20);
        t.setVisibility(GONE);
        super.addView(t, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) view).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return view;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        top.setVisibility(GONE);
        bottom.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pull(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        pull(e);
        return true;
    }

    private boolean pull(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulled = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && !refreshing) {
            float dy = e.getY() - downY;
            boolean start = dy > 0;
            // The refresh fires as soon as the finger moves past the touch slop, with no pull
            // distance or release needed, unlike the library, which refreshes on release after the
            // header is pulled out.
            if (Math.abs(dy) > slop && (start ? mode != Mode.PULL_FROM_END && !view.canScrollVertically(-1)
                    : mode != Mode.PULL_FROM_START && !view.canScrollVertically(1))) {
                pulled = refreshing = true;
                (start ? top : bottom).setVisibility(VISIBLE);
                if (listener != null) {
                    if (start) listener.onPullDownToRefresh(this);
                    else listener.onPullUpToRefresh(this);
                }
            }
        }
        return pulled;
    }
}
