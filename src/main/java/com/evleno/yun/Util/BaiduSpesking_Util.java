/*
 * Speaks text with the platform TextToSpeech through one shared static engine created on first
 * use. Text that arrives before the engine reports its init result is held in pending or waiting
 * and spoken after success. On failure, that text is dropped, and the engine is shut down and
 * rebuilt on the next call.
 */
package com.evleno.yun.Util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音播报，用系统的 TextToSpeech 朗读文字。
 */
public class BaiduSpesking_Util {
    private static TextToSpeech tts;
    private static String pending;
    private static boolean ready;
    private static boolean failed;
    private static final List<String> waiting = new ArrayList<>();

    public static void Speaking(Context context, String text) {
        if (text == null || text.length() == 0) return;
        // A failed engine is discarded here, so this call goes on to create a new one with its
        // text.
        if (tts != null && failed) {
            tts.shutdown();
            tts = null;
            failed = false;
        }
        if (tts != null) {
            if (ready) tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
            else waiting.add(text);
            return;
        }
        // 引擎初始化完成后再读第一句
        pending = text;
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ready = true;
                    if (pending != null) tts.speak(pending, TextToSpeech.QUEUE_ADD, null, null);
                    // QUEUE_ADD keeps the first sentence ahead of the ones queued after it, in
                    // arrival order.
                    for (String s : waiting) tts.speak(s, TextToSpeech.QUEUE_ADD, null, null);
                } else {
                    failed = true;
                }
                pending = null;
                waiting.clear();
            }
        });
    }
}
