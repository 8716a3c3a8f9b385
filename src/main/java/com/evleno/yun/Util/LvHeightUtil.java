/*
 * Sets a list's or grid's layout height to the summed measured height of its item views, so it
 * shows its rows without scrolling inside a parent. Each item is obtained fresh from the adapter
 * and measured unconstrained.
 */
package com.evleno.yun.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的列表按内容设置高度。
 */
public class LvHeightUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Integer.MAX_VALUE means no row limit.
        setHeight(listView, Integer.MAX_VALUE);
    }

    // 最多显示四行
    public static void setListViewHeightBasedOnChildrenfour(ListView listView) {
        setHeight(listView, 4);
    }

    public static void setListViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        // Steps one row at a time, and each row's height is its tallest item, e.g. 5 items in 2
        // columns give rows {0,1}, {2,3} and {4}.
        for (int i = 0; i < adapter.getCount(); i += columns) {
            int rowHeight = 0;
            for (int j = i; j < i + columns && j < adapter.getCount(); j++) {
                rowHeight = Math.max(rowHeight, measure(adapter.getView(j, null, gridView)));
            }
            height += rowHeight;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }

    private static void setHeight(ListView listView, int maxRows) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        // e.g. 7 items with maxRows 4 measure 4 rows and add 3 divider heights.
        int rows = Math.min(adapter.getCount(), maxRows);
        int height = 0;
        for (int i = 0; i < rows; i++) height += measure(adapter.getView(i, null, listView));
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows, so an empty adapter gets height 0.
        params.height = height + listView.getDividerHeight() * Math.max(rows - 1, 0);
        listView.setLayoutParams(params);
    }

    private static int measure(View item) {
        // Width is unspecified too, so items are measured at their natural width rather than the
        // list's width.
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }
}
