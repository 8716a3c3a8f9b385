/*
 * Converts a string to lowercase toneless pinyin one character at a time, through a single shared
 * instance whose output format is set in its private constructor. Characters listed in place use
 * the reading stored there. Others take the first reading pinyin4j returns, and characters with no
 * reading, such as digits or Latin letters, are appended unchanged.
 */
package com.evleno.yun.Util.CitySelect;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音（小写、不带声调），其他字符原样保留。
 */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
    // 城市名里的多音字按地名的读音（pinyin4j 先给的是别的读音）
    private final Map<Character, String> place = new HashMap<>();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        place.put('长', "chang");
        place.put('重', "chong");
        place.put('厦', "xia");
        place.put('都', "du");
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // No separator between syllables, e.g. 北京 gives beijing.
        for (char c : chs.toCharArray()) {
            if (place.containsKey(c)) {
                buffer.append(place.get(c));
                continue;
            }
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // pinyin stays null when the lookup throws; only the first of several readings is
            // used.
            buffer.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return buffer.toString();
    }
}
