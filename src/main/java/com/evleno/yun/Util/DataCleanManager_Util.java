/*
 * Reports the total size of a file or directory tree as readable text, and deletes the contents of
 * given paths.
 */
package com.evleno.yun.Util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小和清除缓存，只处理传进来的目录。
 */
public class DataCleanManager_Util {

    public static String getCacheSize(File file) throws Exception {
        double size = getFolderSize(file);
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the size is below 1024 or the unit is GB, e.g. 1572864 bytes gives
        // 1.5MB; larger sizes stay in GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(size) + units[i];
    }

    public static void cleanApplicationData(Context context, String... filepath) {
        for (String path : filepath) {
            if (path != null) deleteFiles(new File(path));
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing file counts as 0, so an absent directory shows 0B.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) for (File f : files) size += getFolderSize(f);
        return size;
    }

    // 删除目录里的内容，目录本身保留
    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, so such a path is
        // left untouched.
        if (files == null) return;
        for (File f : files) {
            // Children are emptied first because delete fails on a non-empty directory.
            if (f.isDirectory()) deleteFiles(f);
            f.delete();
        }
    }
}
