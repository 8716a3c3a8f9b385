/*
 * Plain holder for one city list entry: its display name and the sort-letter string whose first
 * character City_Adapter uses to group rows.
 */
package com.evleno.yun.Module.Index_Home.Datas;

/**
 * 城市列表的一项：城市名和分组字母。
 */
public class City_Data {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
