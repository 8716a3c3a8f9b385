/*
 * Holds one province name and hands it to the picker library as the row text through
 * getPickerViewText.
 */
package com.evleno.yun.Util.PickView;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 选择器里的省份。
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
