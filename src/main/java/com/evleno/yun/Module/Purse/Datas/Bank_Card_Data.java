/*
 * One bank card read from a JSON object. The bank name comes from the lowercase key bankname and
 * the card number from cardNo, each empty when absent.
 */
package com.evleno.yun.Module.Purse.Datas;

import org.json.JSONObject;

/**
 * 一张银行卡（/user/bank/list）：银行名和卡号。
 */
public class Bank_Card_Data {
    private String name, cardNo;

    public Bank_Card_Data(JSONObject jsonObject) {
        name = jsonObject.optString("bankname");
        cardNo = jsonObject.optString("cardNo");
    }

    public String getName() {
        return name;
    }

    public String getCardNo() {
        return cardNo;
    }
}
