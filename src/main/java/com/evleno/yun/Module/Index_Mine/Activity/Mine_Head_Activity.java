/*
 * Reuses image picking and uploading, but Save writes the uploaded url as the logged-in user's
 * headImg through the user edit endpoint. No shop array is touched, and Finish_InterFace closes
 * the page afterwards.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改头像：选图上传后存为用户的 headImg。
 */
public class Mine_Head_Activity extends Mine_Business_Picture_Add_Activity {
    @Override
    protected void InitView() {
        super.InitView();
        tv_title.setText("修改头像");
    }

    @Override
    protected void Save(String url) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", YunApplication.getUserId_2());
        param.put("headImg", url);
        Http_Util.Http_Post(YunConfig.GetUrl("/user/edit"), param, this, true, true, Finish_InterFace);
    }
}
