/*
 * Holds one time row made of a month, a data string and an int count, all set once in the
 * constructor.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

/**
 * 注釋:績效TIME 列表Data
 */
public class Mine_Business_Time_List_Data {
    private String Month;
    private String Data;
    private int number;
    public Mine_Business_Time_List_Data(String Month,String Data,int number){
        this.Month = Month;
        this.Data = Data;
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public String getMonth() {
        return Month;
    }

    public String getData() {
        return Data;
    }
}
