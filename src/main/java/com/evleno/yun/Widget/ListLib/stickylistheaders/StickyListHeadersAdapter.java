/*
 * Adapter contract for sticky headers: each row position supplies a header view and a header id.
 */
package com.evleno.yun.Widget.ListLib.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
