/*
 * Plain holder for one search-history entry: an integer id and a display name, both of which can
 * be changed after construction.
 */
package com.evleno.yun.Module.Index_Home.Datas;

public class SearchHistory_Data {
    private int SearchHistory_id;
    private String SearchHistory_name;



    public SearchHistory_Data(int SearchHistory_id, String SearchHistory_name) {
        this.SearchHistory_id = SearchHistory_id;
        this.SearchHistory_name=SearchHistory_name;
    }
    /**
     * Leaves the id at the int default of 0, so entries built this way cannot be told apart by id.
     */
    public SearchHistory_Data(String SearchHistory_name){
        this.SearchHistory_name=SearchHistory_name;
    }

    public int getSearchHistory_id() {
        return SearchHistory_id;
    }

    public void setSearchHistory_id(int searchHistory_id) {
        SearchHistory_id = searchHistory_id;
    }

    public String getSearchHistory_name() {
        return SearchHistory_name;
    }

    public void setSearchHistory_name(String searchHistory_name) {
        SearchHistory_name = searchHistory_name;
    }
}
