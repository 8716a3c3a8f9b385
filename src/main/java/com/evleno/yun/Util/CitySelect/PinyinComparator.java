/*
 * Orders cities by sort letter with the # group always last, then by the full pinyin of the name
 * within the same letter.
 */
package com.evleno.yun.Util.CitySelect;

import com.evleno.yun.Module.Index_Home.Datas.City_Data;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后；首字母相同按拼音排。
 */
public class PinyinComparator implements Comparator<City_Data> {

    @Override
    public int compare(City_Data o1, City_Data o2) {
        boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
        // e.g. # against A returns 1, so # sorts after it.
        if (other1 != other2) return other1 ? 1 : -1;
        int result = o1.getSortLetters().compareTo(o2.getSortLetters());
        if (result != 0) return result;
        CharacterParser parser = CharacterParser.getInstance();
        // Pinyin is computed on every comparison, not cached.
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
