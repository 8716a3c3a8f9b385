/*
 * Shows a small drop-down menu under an anchor view of Mine_Aent_Contractor_Search_Info_Activity
 * with three entries. One entry calls back into that activity's Search(); the other two open
 * Mine_Agent_List_Activity or Mine_Agent_Info_Activity, passing the stored user id as the "UserId"
 * extra. The constructor only stores the activity, the anchor and the id, and Show() inflates the
 * layout, wires the click listener and displays the popup, so Show() must run before any item can
 * be tapped. Every dismissal, whether from a tap or otherwise, resets the activity's background
 * alpha to 1.0f.
 */
package com.evleno.yun.Module.Index_Mine.PopupWindow;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evleno.yun.Module.Index_Mine.Activity.Mine_Aent_Contractor_Search_Info_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Info_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_List_Activity;
import com.evleno.yun.R;

public class Mine_Shop_Search_Info_PopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView tv_Search,tv_Info,tv_Agent;
    private View ancview;
    private Mine_Aent_Contractor_Search_Info_Activity mine_aent_contractor_search_info_activity;
    private String Userid;

    /**
     * Only stores references, so no view exists until Show() runs; the same activity object later
     * serves as the Context, the Intent source and the callback target.
     */
    public Mine_Shop_Search_Info_PopupWindow(Mine_Aent_Contractor_Search_Info_Activity mine_aent_contractor_search_info_activity, View ancview,String Userid) {
        this.ancview = ancview;
        this.mine_aent_contractor_search_info_activity = mine_aent_contractor_search_info_activity;
        this.Userid=Userid;
    }

    public void Show() {

        // A fresh content view is inflated on every Show() call, so the three TextView fields
        // always point at the views of the most recent popup.
        View view = LayoutInflater.from(mine_aent_contractor_search_info_activity).inflate(R.layout.popupwindow_shop_search_info, null);
        tv_Search = (TextView) view.findViewById(R.id.tv_Search);
        tv_Search.setOnClickListener(this);
        tv_Info = (TextView) view.findViewById(R.id.tv_Info);
        tv_Info.setOnClickListener(this);
        tv_Agent = (TextView) view.findViewById(R.id.tv_Agent);
        tv_Agent.setOnClickListener(this);

        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // Places the popup below the anchor, shifted horizontally by -150 from the anchor's left
        // edge.
        showAsDropDown(ancview, -150, 0);
        // This listener runs on every dismissal, including the dismiss() calls in onClick, so the
        // alpha reset does not need repeating in the item handlers.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mine_aent_contractor_search_info_activity != null) {
                    mine_aent_contractor_search_info_activity.backgroundAlpha(1.0f);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_Search:
                // Search() runs on the activity before the popup closes, and the following
                // dismiss() then triggers the alpha reset.
                mine_aent_contractor_search_info_activity.Search();
                dismiss();
                break;
            case R.id.tv_Agent:
                // Both navigation items forward the stored Userid under the key "UserId" and close
                // the popup after starting the target activity.
                Intent intent_Mine_Agent_List_Activity = new Intent();
                intent_Mine_Agent_List_Activity.setClass(mine_aent_contractor_search_info_activity, Mine_Agent_List_Activity.class);
                intent_Mine_Agent_List_Activity.putExtra("UserId", Userid);
                mine_aent_contractor_search_info_activity.startActivity(intent_Mine_Agent_List_Activity);
                dismiss();
                break;
            case R.id.tv_Info:
                Intent intent = new Intent();
                intent.setClass(mine_aent_contractor_search_info_activity, Mine_Agent_Info_Activity.class);
                intent.putExtra("UserId", Userid);
                mine_aent_contractor_search_info_activity.startActivity(intent);
                dismiss();
                break;
            default:
                break;
        }
    }

}
