/*
 * Shop bill entry that reuses the share bill fields from its parent and adds the month read from
 * the same JSON object.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import org.json.JSONObject;

/**
 * 店铺账单的一条（/shop/bill/list），多了月份。
 */
public class Mine_Buiness_Revenue_Data extends Mine_Share_Info_Data {
    private String month;

    public Mine_Buiness_Revenue_Data(JSONObject jsonObject) {
        super(jsonObject);
        month = jsonObject.optString("month");
    }

    public String getMonth() {
        return month;
    }
}
