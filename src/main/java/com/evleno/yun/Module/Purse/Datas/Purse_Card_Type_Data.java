/*
 * One card type from a JSON object, plus a selection flag set at construction and changeable later
 * with setCheck. name and type are empty strings when their keys are absent.
 */
package com.evleno.yun.Module.Purse.Datas;

import org.json.JSONObject;

/**
 * 银行卡类型（/user/bank/namelist），带选中状态。
 */
public class Purse_Card_Type_Data {
    /**
     * The only mutable field, and not read from the JSON.
     */
    private boolean check;
    private String name, type;

    public Purse_Card_Type_Data(boolean check, JSONObject jsonObject) {
        this.check = check;
        name = jsonObject.optString("name");
        type = jsonObject.optString("type");
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
