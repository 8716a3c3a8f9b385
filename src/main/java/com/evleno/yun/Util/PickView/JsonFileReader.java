/*
 * Reads a whole asset file into a string, copying it in 4096-byte chunks and decoding once at the
 * end; any failure prints the stack trace and gives an empty string.
 */
package com.evleno.yun.Util.PickView;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 里的文件，读不到时返回空字符串。
 */
public class JsonFileReader {

    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            in.close();
            // Decoding only after all reads keeps a multi-byte character that is split across two
            // chunks intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
