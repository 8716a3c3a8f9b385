/*
 * Shows a drop-down menu with two rows under an anchor view and routes each tap by the current
 * user id and a server status. Show inflates the layout, hides the store-settle row and displays
 * the window below ancview. A dismiss listener and each click restore the Index_Home_Fragment
 * background alpha to 1, so SetIndex_Home_Fragment must be called beforehand for that reset to
 * happen. A tap with user id "-1" opens the login dialog; otherwise it sends a GET to
 * /shop/receipt/<user id> and dismisses the menu at once. Both response handlers reach the UI
 * thread by casting context to Activity, so context must be one, and they branch on the JSON
 * "status" field.
 */
package com.evleno.yun.Module.Index_Home.Popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index.Dialog.Util_Dialog;
import com.evleno.yun.Module.Index.Fragment.Index_Home_Fragment;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Qcode_pay_Activity;
import com.evleno.yun.Module.More.Activity.More_Add_Store_Choose_Type_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Index_More_Popupwindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout ly_storesettled,ly_code;
    private Context context;
    private View ancview;
    /**
     * Optional; while it is null, neither clicks nor dismissal touch any background alpha.
     */
    private Index_Home_Fragment Index_Home_Fragment;

    /**
     * Only stores the arguments; nothing is inflated or shown until Show is called.
     */
    public Index_More_Popupwindow(Context context, View ancview) {
        this.context = context;
        this.ancview = ancview;
    }

    public void Show() {
        // The layout is inflated again on each Show call, so each call replaces the previous
        // content view.
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_index_more, null);
        ly_storesettled = (LinearLayout) view.findViewById(R.id.ly_storesettled);
        ly_storesettled.setOnClickListener(this);
        // Its click listener is still set above, but a GONE view receives no taps, so as shown
        // only the ly_code row can be used.
        ly_storesettled.setVisibility(View.GONE);
        ly_code = (LinearLayout) view.findViewById(R.id.ly_code);
        ly_code.setOnClickListener(this);
        setContentView(view);
        // Of the two setOutsideTouchable calls below, the later one with false is the value in
        // effect.
        setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // 设置宽度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点
        this.setFocusable(true);
        // 设置弹出框以外的区域不可触摸
        this.setOutsideTouchable(false);
        // 以下拉方式显示popupwindow
        this.showAsDropDown(ancview, -160, 20);

        // Registered after showing and fired on any dismissal, including the explicit dismiss
        // calls in onClick, so one tap can set alpha 1 twice with the same value.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (Index_Home_Fragment != null) {
                    Index_Home_Fragment.backgroundAlpha(1f);
                }
            }
        });

    }



    /**
     * Both branches reset the alpha first and always dismiss the menu; the HTTP callbacks that
     * follow use context, not this window, so they still run after dismissal.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_storesettled:
                if (Index_Home_Fragment != null) {
                    Index_Home_Fragment.backgroundAlpha(1f);
                }
                // The id is compared as the string "-1"; that value leads to the login dialog
                // instead of a request.
                if(YunApplication.getUserId_2().equals("-1")){
                    Util_Dialog.ToLoginDialog(context);
                    dismiss();
                }else{
                    Get_Shopreceipt_settle();
                    dismiss();
                }
                break;
            case R.id.ly_code:
                if (Index_Home_Fragment != null) {
                    Index_Home_Fragment.backgroundAlpha(1f);
                }
                if(YunApplication.getUserId_2().equals("-1")){
                    Util_Dialog.ToLoginDialog(context);
                    dismiss();
                }else{
                    Get_Shopreceipt();
                    dismiss();
                }

                break;
        }
    }

    /**
     * Used by the ly_code row. Status 200 opens Mine_Business_Qcode_pay_Activity, 401 and 402 show
     * two different dialogs, and any other status does nothing.
     */
    private void Get_Shopreceipt() {
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/receipt/"+ YunApplication.getUserId_2()), context, false,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing or non-integer "status" throws JSONException, which is
                                // only printed, so the user sees no change.
                                int status = jsonObject.getInt("status");
                                switch (status){
                                    case 200:
                                        Intent intent = new Intent();
                                        intent.setClass(context, Mine_Business_Qcode_pay_Activity.class);
                                        context.startActivity(intent);
                                        break;
                                    case 401:
                                        Util_Dialog.ShowDialog_UnderStand(context);
                                        break;
                                    case 402:
                                        Util_Dialog.ShowDialog_Settle(context);
                                        break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An IOException shows a network-error toast on the UI thread; no retry is made.
            @Override
            public void onFailure(Call call, IOException exception) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(context,"网络错误");
                    }
                });
            }
        });
    }

    /**
     * Hits the same endpoint as Get_Shopreceipt but maps statuses differently, for the
     * ly_storesettled row. Here 200 only shows a toast, 401 shows the same dialog as there, and
     * 402 opens More_Add_Store_Choose_Type_Activity.
     */
    private void Get_Shopreceipt_settle() {
        Http_Util.Http_Get(YunConfig.GetUrl("/shop/receipt/"+ YunApplication.getUserId_2()), context, false,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, JSONObject jsonObject) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // As above, a missing "status" key is caught and printed, and no
                                // UI change follows.
                                int status = jsonObject.getInt("status");
                                switch (status){
                                    case 200:
                                        Centre_Toast.ToastShow(context,"您已经是商户");
                                        break;
                                    case 401:
                                        Util_Dialog.ShowDialog_UnderStand(context);
                                        break;
                                    case 402:
                                        Intent intent1 = new Intent();
                                        intent1.setClass(context, More_Add_Store_Choose_Type_Activity.class);
                                        context.startActivity(intent1);
                                        break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same failure handling as Get_Shopreceipt: a toast on the UI thread and nothing else.
            @Override
            public void onFailure(Call call, IOException exception) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(context,"网络错误");
                    }
                });
            }
        });
    }

    /**
     * Must be set before the menu is dismissed for the background alpha to be restored; passing
     * null turns the reset off.
     */
    public void SetIndex_Home_Fragment(Index_Home_Fragment Index_Home_Fragment) {
        this.Index_Home_Fragment = Index_Home_Fragment;
    }
}
