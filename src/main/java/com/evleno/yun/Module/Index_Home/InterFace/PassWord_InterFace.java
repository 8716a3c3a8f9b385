/*
 * Declares two no-argument callbacks, OnCancel and onSuccess, for a caller to implement.
 */
package com.evleno.yun.Module.Index_Home.InterFace;

public interface PassWord_InterFace {

    void OnCancel();

    void onSuccess();
}
