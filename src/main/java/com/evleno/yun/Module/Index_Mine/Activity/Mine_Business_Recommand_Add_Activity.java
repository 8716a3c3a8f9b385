/*
 * Reuses the image page for recommend entries. It switches key, shows a text field, requires
 * non-blank text before saving, and stores each entry as an object holding the image url and the
 * text.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.view.View;
import android.widget.EditText;

import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店长推荐：一张图片加一段文字 {imgUrl, text}，加到门店的 recommend。
 */
public class Mine_Business_Recommand_Add_Activity extends Mine_Business_Picture_Add_Activity {
    protected EditText edt_text;

    @Override
    protected void InitView() {
        super.InitView();
        // Set right after super.InitView and before any save, so every array edit targets
        // recommend.
        key = "recommend";
        tv_title.setText(intent.hasExtra("position") ? "编辑推荐" : "添加推荐");
        edt_text = (EditText) findViewById(R.id.edt_text);
        edt_text.setVisibility(View.VISIBLE);
    }

    @Override
    protected void Save(String url) {
        if (edt_text.getText().toString().trim().length() == 0) {
            Centre_Toast.ToastShow(this, "请输入推荐内容");
            return;
        }
        super.Save(url);
    }

    @Override
    protected Object Item(String url) throws JSONException {
        return new JSONObject().put("imgUrl", url).put("text", edt_text.getText().toString());
    }
}
