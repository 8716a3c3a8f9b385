/*
 * Edit variant of the recommend page that fills the image and text from the parcelable recommand
 * extra, so saving without a new pick keeps the old image url.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import com.evleno.yun.Module.Index_Mine.Datas.Mine_Business_Recommand_Data;

/**
 * 店长推荐的第 position 项：修改或删除（extra recommand、position）。
 */
public class Mine_Business_Recommand_Editor_Activity extends Mine_Business_Recommand_Add_Activity {
    @Override
    protected void InitView() {
        super.InitView();
        Mine_Business_Recommand_Data data = intent.getParcelableExtra("recommand");
        ShowUrl(data.getImgUrl());
        edt_text.setText(data.getText());
    }
}
