/*
 * Shows a service menu popup for an agent's shop with three actions: scan a table card, ask for
 * the shop to be closed, and open a help page. Show sets the card label from status and displays
 * the popup. onClick handles each action, checking the camera permission before starting the
 * scanner and confirming with a dialog before sending the close request. The hosting context must
 * be an Activity, since the permission request, the scanner launch and the UI-thread toasts all
 * cast to it.
 */
package com.evleno.yun.Module.Index_Mine.PopupWindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Server_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;
import com.evleno.yun.Widget.Normal_Dialog.Interface.NormalDialog_InterFace;
import com.evleno.yun.Widget.Normal_Dialog.Normal_Dialog;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class Mine_Server_Popupwindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View ancview;
    private TextView tv_card, tv_closeshop, tv_help;
    private Mine_Agent_Server_Activity mine_agent_server_activity;
    private String userId, shopUserId;
    /**
     * Request code handed to requestPermissions; the host Activity receives the result with this
     * code in its permission callback.
     */
    private static final int MY_PERMISSIONS_CAMERA = 1;
    /**
     * Only 1 and 2 change the card label; any other value keeps the text from the layout.
     */
    private int status;

    public Mine_Server_Popupwindow(Context context, View ancview, String userId, String shopUserId, int status) {
        this.context = context;
        this.ancview = ancview;
        this.userId = userId;
        this.status = status;
        this.shopUserId = shopUserId;
    }

    public void Show() {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_mine_server, null);
        tv_card = view.findViewById(R.id.tv_card);
        tv_card.setOnClickListener(this);
        switch (status) {
            case 1:
                tv_card.setText("绑定台卡");
                break;
            case 2:
                tv_card.setText("添加台卡");
                break;
            default:
                break;
        }
        tv_closeshop = view.findViewById(R.id.tv_closeshop);
        tv_closeshop.setOnClickListener(this);
        tv_help = view.findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // Offsets the popup 140 pixels left and 20 pixels below the anchor's bottom-left corner.
        showAsDropDown(ancview, -140, 20);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the host's background to full opacity whenever the popup closes.
                if (mine_agent_server_activity != null) {
                    mine_agent_server_activity.backgroundAlpha(1f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_card:
                // Without camera permission this only asks for it and leaves the popup open, so
                // the scanner is not started until a later tap finds the permission granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_CAMERA);
                } else {
                    To_CaptureActivity();
                }
                break;
            case R.id.tv_closeshop:
                // Sure sends the close request and closes the popup; cancel closes both the dialog
                // and the popup.
                Normal_Dialog.showNormalDialog(
                        context, "确定上报此店铺，让管理员审核关店？", "确定", "取消", new NormalDialog_InterFace() {
                            @Override
                            public void onSure(DialogInterface dialog, int which) {
                                GetBrokerShopDetail();
                                dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dismiss();
                            }
                        });
                break;
            case R.id.tv_help:
                // Opens the web page activity on a fixed help link passed as the href extra, then
                // closes the popup.
                intent = new Intent();
                intent.setClass(context, Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href", "https://m.shop-app.example/html/after-sales/help-list.html");
                intent.putExtras(bundle);
                context.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void SetMine_Agent_Server_Activity(Mine_Agent_Server_Activity mine_agent_server_activity) {
        this.mine_agent_server_activity = mine_agent_server_activity;
    }

    private void To_CaptureActivity() {
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivity.class);
        ((Activity) context).startActivityForResult(intent, 100);
        dismiss();
    }

    private void GetBrokerShopDetail() {
        // The request path is built from the logged-in user id from YunApplication and the
        // shopUserId given to the constructor.
        Http_Util.Http_Get(YunConfig.GetUrl("/broker/shop/close/" + YunApplication.getUserId_2() + "/" + shopUserId), context, true, false, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject response) {
                // The response body is not read: any call that reaches onResponse shows the
                // success toast.
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Centre_Toast.ToastShow(context, "申请关店成功");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Centre_Toast.ToastShow(context, "网络错误");
                    }
                });
            }
        });
    }
}
