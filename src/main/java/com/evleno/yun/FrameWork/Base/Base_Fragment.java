package com.evleno.yun.FrameWork.Base;

import android.app.Fragment;

/**
 * 所有 Fragment 的基类。
 */
public class Base_Fragment extends Fragment {
    // 首次加载时显示加载框，下拉刷新时子类把它设为 false
    public boolean ShowBar = true;
}
