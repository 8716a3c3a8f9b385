/*
 * Recycles a bitmap's pixel memory, skipping null bitmaps and bitmaps that are already recycled.
 */
package com.evleno.yun.Util;

import android.graphics.Bitmap;

/**
 * 通用工具类
 */
public class BitmapNormalUtil {


    /**
     * 内存回收 特别针对Bitmap
     *
     * @param bitmap
     *
     */
    public static void clearbitmap(Bitmap bitmap){
        if (bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
