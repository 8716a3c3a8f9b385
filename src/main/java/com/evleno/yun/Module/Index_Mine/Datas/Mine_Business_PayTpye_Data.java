/*
 * Builds the list of payment-type entries for one checkout. The constructor takes the shared user
 * id, name, receive bank id, total fee and type string, along with a JSON array. It then wraps
 * each array element in a Mine_Business_PayTpye_List_Data that carries those same shared values.
 */
package com.evleno.yun.Module.Index_Mine.Datas;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注釋:收銀台 type數據
 */
public class Mine_Business_PayTpye_Data {
   private String Tpye;
   private JSONArray jsonArray;
    private ArrayList<Mine_Business_PayTpye_List_Data> mine_business_payTpye_list_datas;
    private String Userid;
    private String name;
    private String receiveBankId;
    private String TotalFee;

   /**
    * The fields are all assigned before SetData runs, because SetData passes them on to every list
    * item.
    */
   public Mine_Business_PayTpye_Data(String Userid,String name,String receiveBankId,String TotalFee,String Tpye, JSONArray jsonArray){
       this.Tpye = Tpye;
       this.jsonArray = jsonArray;
       this.Userid = Userid;
       this.TotalFee = TotalFee;
       this.receiveBankId = receiveBankId;
       this.name = name;
       SetData();
   }

    /**
     * jsonArray must not be null, since its length is read directly. An element that is not a JSON
     * object throws and is skipped, so the list can be shorter than the array.
     */
    private void SetData(){
       mine_business_payTpye_list_datas = new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Mine_Business_PayTpye_List_Data mine_business_payTpye_list_data = new Mine_Business_PayTpye_List_Data(Userid,name,receiveBankId,TotalFee,Tpye,jsonObject);
                mine_business_payTpye_list_datas.add(mine_business_payTpye_list_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getTpye() {
        return Tpye;
    }

    /**
     * Returns the same array that was passed in.
     */
    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public ArrayList<Mine_Business_PayTpye_List_Data> getMine_business_payTpye_list_datas() {
        return mine_business_payTpye_list_datas;
    }
}
