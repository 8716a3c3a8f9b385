/*
 * Pairs a month string with its list of time rows, storing both exactly as given.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import java.util.ArrayList;

/**
 * 注釋:績效 Time Data
 */
public class Mine_Business_Time_Data {
    private String Month;
    private ArrayList<Mine_Business_Time_List_Data> mine_business_time_list_datas;

    /**
     * Keeps the caller's list reference, so later changes to that list show through the getter.
     */
    public Mine_Business_Time_Data(String Month,ArrayList<Mine_Business_Time_List_Data> mine_business_time_list_datas){
        this.Month = Month;
        this.mine_business_time_list_datas = mine_business_time_list_datas;
    }

    public String getMonth() {
        return Month;
    }

    public ArrayList<Mine_Business_Time_List_Data> getMine_business_time_list_datas() {
        return mine_business_time_list_datas;
    }
}
