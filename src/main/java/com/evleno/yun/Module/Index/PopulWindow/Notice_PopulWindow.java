/*
 * Shows an in-app banner across the top of the screen for an incoming push, filled with its title
 * and summary, and opens a matching screen when the banner is tapped. The constructor only stores
 * its inputs. Show builds the views, speaks the optional "musicContent" value through
 * BaiduSpesking_Util, picks an icon from "pushType" and displays the window. A tap on the action
 * area calls Judge, which reads the same extras again to choose the activity and the extra it
 * needs, and then the window is dismissed. Show must run before any tap can be handled, because
 * the click listener is attached there.
 */
package com.evleno.yun.Module.Index.PopulWindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Payment_Success_By_Invitaion_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Info_Show_Activity;
import com.evleno.yun.Module.Join.Activity.Join_Info_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.BaiduSpesking_Util;
import com.evleno.yun.Widget.CircleImageView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick only has to handle the single view that Show
 * registers.
 */
public class Notice_PopulWindow extends PopupWindow implements View.OnClickListener{
    private LinearLayout ly_Action;
    private CircleImageView Cimgv_Icon;
    private TextView tv_Title;
    private TextView tv_Summary;
    private Context context;
    private String title;
    private String summary;
    /**
     * Push extras as key/value pairs, kept untyped. Both Show and Judge wrap this map in a
     * JSONObject and read "pushType" from it, so a map without that key makes both of them skip
     * their work.
     */
    private Map extraMap;
    /**
     * Builds no views; nothing is inflated or shown until Show is called.
     */
    public Notice_PopulWindow(Context context, String title, String summary, Map extraMap){
        this.context=context;
        this.title=title;
        this.summary=summary;
        this.extraMap=extraMap;
    }
    @TargetApi(23)
    public void Show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        ly_Action=(LinearLayout)view.findViewById(R.id.ly_Action);
        ly_Action.setOnClickListener(this);
        Cimgv_Icon=(CircleImageView)view.findViewById(R.id.Cimgv_Icon);
        tv_Title=(TextView)view.findViewById(R.id.tv_Title);
        tv_Summary=(TextView)view.findViewById(R.id.tv_Summary);
        tv_Title.setText(title);
        tv_Summary.setText(summary);
        //解析Map，播报语音内容并设置图标
        try{
            JSONObject jsonObject = new JSONObject(extraMap);
            // getString throws JSONException when "pushType" is absent, which jumps straight to
            // the catch block, so there is no speech and no icon change.
            String pushType = jsonObject.getString("pushType");
            // isNull is true both for a missing key and for a JSON null, so speech only happens
            // when "musicContent" holds a real value.
            if (!jsonObject.isNull("musicContent")) {
                String musicContent = jsonObject.getString("musicContent");
                BaiduSpesking_Util.Speaking(context, musicContent);
            }
            // Any other pushType leaves the icon as the layout defines it; "goodsReceiptBill"
            // reuses the invitation icon.
            if (pushType.equals("receiptBill")) {
                Cimgv_Icon.setBackgroundResource(R.mipmap.ico_income);
            } else if (pushType.equals("incomeBill")) {
                Cimgv_Icon.setBackgroundResource(R.mipmap.ico_gains);
            } else if (pushType.equals("invitation")) {
                Cimgv_Icon.setBackgroundResource(R.mipmap.ico_invitation);
            } else if (pushType.equals("webview")) {
                Cimgv_Icon.setBackgroundResource(R.mipmap.ico_notice);
            } else if (pushType.equals("goodsReceiptBill")) {
                Cimgv_Icon.setBackgroundResource(R.mipmap.ico_invitation);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // These steps come after the try block, so the window still appears when parsing the
        // extras fails.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the top edge with zero offsets; together with MATCH_PARENT this makes a
        // full-width strip at the top.
        showAtLocation(view, Gravity.TOP, 0, 0);
        setAnimationStyle(R.style.mystyle);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_Action:
                // Navigation runs before dismiss and uses the context stored by the constructor,
                // not the clicked view's context.
                Judge(context, extraMap);
                this.dismiss();
                break;
            default:
                break;
        }
    }
    //判断跳转
    private void Judge(Context context,Map extraMap){
        // Repeats the routing in AliYun_Receiver.Judge_String but reads a Map; both must change
        // together so that tapping the banner and opening the system notification lead to the same
        // screen. Every branch adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the
        // context is not an Activity.
        try{
            JSONObject jsonObject = new JSONObject(extraMap);
            String pushType = jsonObject.getString("pushType");
            // Both bill types open the same detail screen, keyed by "billId".
            if (pushType.equals("receiptBill") || pushType.equals("incomeBill")) {
                Intent intent = new Intent();
                intent.setClass(context, Mine_Share_Info_Show_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("billId", jsonObject.getString("billId"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (pushType.equals("invitation")) {
                Intent intent = new Intent();
                intent.setClass(context, Payment_Success_By_Invitaion_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("phone", jsonObject.getString("phone"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (pushType.equals("webview")) {
                Intent intent_ImgUrls_Activity=new Intent();
                intent_ImgUrls_Activity.setClass(context, Index_AD_Activity.class);
                Bundle bundle=new Bundle();
                // The payload key "url" is passed on under the extra name "href".
                bundle.putString("href",jsonObject.getString("url"));
                intent_ImgUrls_Activity.putExtras(bundle);
                // setFlags here has the same effect as addFlags in the other branches, because the
                // new Intent carries no flags yet.
                intent_ImgUrls_Activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_ImgUrls_Activity);
            } else if (pushType.equals("goodsReceiptBill")) {
                Intent intent = new Intent();
                intent.setClass(context, Join_Info_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // The payload's "billId" is passed on under the extra name "orderNo".
                bundle.putString("orderNo", jsonObject.getString("billId"));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }catch (JSONException e){
            // A missing id key for the chosen branch lands here and no activity starts; onClick
            // still dismisses the window afterwards.
            e.printStackTrace();
        }
    }
}
