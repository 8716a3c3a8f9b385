/*
 * Two-callback contract, onSure and onCancel, each given the dialog and clicked button id.
 */
package com.evleno.yun.Widget.Normal_Dialog.Interface;

import android.content.DialogInterface;

public interface NormalDialog_InterFace {
    void onSure(DialogInterface dialog, int which);
    void onCancel(DialogInterface dialog, int which);
}
