// Stand-in for Android-PickerView 2.x (Bigkoo, not served here): an item that names itself on a wheel.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
