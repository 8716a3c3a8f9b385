/*
 * Static helpers that build and show an AlertDialog with the fixed title "提示", the caller's
 * message and button labels. The positive button is routed to onSure and the negative button to
 * onCancel of the supplied NormalDialog_InterFace. Each helper calls show() before fetching its
 * buttons, so that their colours and visibility can be changed. The three variants differ only in
 * button count, cancelability and text colours.
 */
package com.evleno.yun.Widget.Normal_Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;

public class Normal_Dialog {

    /**
     * Two-button dialog: a click calls the matching callback with which set to
     * AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE, and the AlertDialog then dismisses itself.
     * Closing it with Back or an outside tap calls neither callback, because no cancel listener is
     * set.
     */
    public static void showNormalDialog(Context context, String Message, String SureButtonName, String CancelButtonName, final NormalDialog_InterFace normalDialog_interFace) {
        AlertDialog normalDialog = new AlertDialog.Builder(context).create();
        normalDialog.setTitle("提示");
        normalDialog.setMessage(Message);
        normalDialog.setButton(AlertDialog.BUTTON_POSITIVE, SureButtonName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onSure(dialog, which);
                    }
                });
        normalDialog.setButton(AlertDialog.BUTTON_NEGATIVE, CancelButtonName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onCancel(dialog, which);
                    }
                });

        // 显示
        normalDialog.show();
        // Buttons are fetched only after show() above; before that point the dialog has not
        // created them.
        Button btnPositive = normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = normalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // 注意2：存在现实和隐藏的问题。只有按钮显示成功的时候，其标签颜色才能被改变
        btnNegative.setTextColor(Color.parseColor("#666564"));
        btnPositive.setTextColor(Color.parseColor("#F0C400"));
    }

    /**
     * Single-button variant: only the positive button is registered, so onCancel is never called
     * from here. When Must is true, Back and outside taps cannot close the dialog, which leaves
     * the button as the only way out. When Must is false, those gestures close it without any
     * callback.
     */
    public static void showNormalDialog_OnlySure(Context context, String Message, String SureButtonName,boolean Must, final NormalDialog_InterFace normalDialog_interFace) {
        AlertDialog normalDialog = new AlertDialog.Builder(context).create();
        normalDialog.setTitle("提示");
        normalDialog.setMessage(Message);
        normalDialog.setButton(AlertDialog.BUTTON_POSITIVE, SureButtonName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onSure(dialog, which);
                    }
                });

        if (Must == true){
            normalDialog.setCancelable(false);
        }

        // 显示
        normalDialog.show();

        // Looked up after show(), as in the other helpers. The negative slot is kept GONE because
        // no negative button was registered.
        Button btnPositive = normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = normalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setVisibility(View.GONE);
        btnPositive.setTextColor(Color.parseColor("#F5C800"));
    }

    /**
     * Same construction as showNormalDialog; it differs only in giving both buttons one shared
     * text colour, so neither choice stands out from the other.
     */
    public static void showNormalDialog_danger(Context context, String Message, String SureButtonName, String CancelButtonName, final NormalDialog_InterFace normalDialog_interFace) {
        AlertDialog normalDialog = new AlertDialog.Builder(context).create();
        normalDialog.setTitle("提示");
        normalDialog.setMessage(Message);
        normalDialog.setButton(AlertDialog.BUTTON_POSITIVE, SureButtonName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onSure(dialog, which);
                    }
                });
        normalDialog.setButton(AlertDialog.BUTTON_NEGATIVE, CancelButtonName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog_interFace.onCancel(dialog, which);
                    }
                });

        // 显示
        normalDialog.show();
        Button btnPositive = normalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = normalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // 注意2：存在现实和隐藏的问题。只有按钮显示成功的时候，其标签颜色才能被改变
        btnNegative.setTextColor(Color.parseColor("#F42A43"));
        btnPositive.setTextColor(Color.parseColor("#F42A43"));
    }

}
