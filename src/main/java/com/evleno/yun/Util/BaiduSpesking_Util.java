package com.evleno.yun.Util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * 语音播报，用系统的 TextToSpeech 朗读文字。
 */
public class BaiduSpesking_Util {
    private static TextToSpeech tts;
    private static String pending;

    public static void Speaking(Context context, String text) {
        if (text == null || text.length() == 0) return;
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            return;
        }
        // 引擎初始化完成后再读第一句
        pending = text;
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && pending != null) tts.speak(pending, TextToSpeech.QUEUE_ADD, null, null);
                pending = null;
            }
        });
    }
}
