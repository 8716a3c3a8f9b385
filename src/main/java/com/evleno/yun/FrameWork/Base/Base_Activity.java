/*
 * Activity base holding a loading flag, an optional HttpBar that Http_Util reuses during requests,
 * and a helper that starts another activity.
 */
package com.evleno.yun.FrameWork.Base;

import android.app.Activity;
import android.content.Intent;

import com.evleno.yun.Widget.HttpBar;

/**
 * 所有页面的基类。子类在 super.onCreate 之前设置布局，所以这里不设置内容。
 */
public class Base_Activity extends Activity {
    // 首次加载时显示加载框，下拉刷新时子类把它设为 false
    public boolean ShowBar = true;
    public HttpBar httpBar;

    protected void To_Activity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
