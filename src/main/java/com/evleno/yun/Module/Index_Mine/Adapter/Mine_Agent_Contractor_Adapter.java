/*
 * Lists merchant records with an image, a name, a rebate rate, a status-driven card button and a
 * coloured count dot. Tapping the button passes that row's userId to whichever host screen was
 * registered through the two setters, then checks the camera permission. Without the permission it
 * only requests it; with it, it opens CaptureActivity for a result with request code 100. The
 * context must be an Activity, because both paths cast it, and the permission and scan results
 * arrive in that Activity's callbacks, not here. A host must be registered before the tap if it is
 * to receive the userId.
 */
package com.evleno.yun.Module.Index_Mine.Adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Aent_Contractor_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Aent_Contractor_Search_Info_Activity;
import com.evleno.yun.Module.Index_Mine.Datas.Mine_Agent_Contractor_Data;
import com.evleno.yun.R;

import java.util.ArrayList;

public class Mine_Agent_Contractor_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mine_Agent_Contractor_Data> mine_agent_contractorDatas;
    /**
     * Optional host screens, null until their setters are called. The click handler notifies only
     * the ones that are set, so either one, both or neither may receive the userId.
     */
    private Mine_Aent_Contractor_Activity mine_aent_contractor_activity;
    private Mine_Aent_Contractor_Search_Info_Activity mine_aent_contractor_search_info_activity;
    /**
     * The request code sent with the camera permission request; the hosting Activity's permission
     * callback receives this value.
     */
    private static final int MY_PERMISSIONS_CAMERA = 1;

    public Mine_Agent_Contractor_Adapter(Context context, ArrayList<Mine_Agent_Contractor_Data> mine_agent_contractorDatas) {
        this.context = context;
        this.mine_agent_contractorDatas = mine_agent_contractorDatas;
    }

    @Override
    public int getCount() {
        return mine_agent_contractorDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mine_agent_contractorDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mine_agent_contractor, parent, false);
        }

        //商户头像
        SimpleDraweeView img_imgUrl = (SimpleDraweeView) convertView.findViewById(R.id.img_imgUrl);
        // Clears the image first, so a record with a null image URL does not show the picture of
        // the row's previous record.
        img_imgUrl.setImageURI("");
        //商户名称
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(mine_agent_contractorDatas.get(position).getName());
        //让利比例
        TextView tv_rebateRate = (TextView) convertView.findViewById(R.id.tv_rebateRate);
        // A null rebate rate leaves the text empty. Otherwise the value sits between the label and
        // a percent sign: a rate of 5 shows "让利比例5%".
        if (mine_agent_contractorDatas.get(position).getRebateRate() != null) {
            tv_rebateRate.setText("让利比例" + mine_agent_contractorDatas.get(position).getRebateRate() + "%");
        } else {
            tv_rebateRate.setText("");
        }
        if (mine_agent_contractorDatas.get(position).getImgUrl() != null) {
            Uri uri = Uri.parse(mine_agent_contractorDatas.get(position).getImgUrl());
            img_imgUrl.setImageURI(uri);
        }

        //绑定台卡
        final TextView btn_Card = (TextView) convertView.findViewById(R.id.btn_Card);
        // Visibility, text colour and background are restored to the visible yellow style on every
        // bind. Statuses 0 and 2 hide the button, and a reused row would otherwise stay hidden.
        btn_Card.setVisibility(View.VISIBLE);
        btn_Card.setTextColor(Color.parseColor("#F0C400"));
        btn_Card.setBackgroundResource(R.drawable.util_shape_deep_yellow);
        btn_Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The userId is handed to the registered host screens before the permission check,
                // so they hold it whether or not the scan starts now.
                if (mine_aent_contractor_activity != null) {
                    mine_aent_contractor_activity.SetUserid(mine_agent_contractorDatas.get(position).getUserId());
                }

                if (mine_aent_contractor_search_info_activity != null) {
                    mine_aent_contractor_search_info_activity.SetUserid(mine_agent_contractorDatas.get(position).getUserId());
                }

                // 扫码前需要摄像头权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_CAMERA);
                } else {
                    To_CaptureActivity();
                }
            }
        });


        // Status 0 and status 2 both hide the button. Status 1 shows "绑定台卡" in yellow. Any other
        // value keeps the visible yellow style set above and whatever text the view already had.
        switch (mine_agent_contractorDatas.get(position).getStatus()) {
            case 0:
                btn_Card.setVisibility(View.GONE);
                break;
            case 1:
                btn_Card.setText("绑定台卡");
                btn_Card.setTextColor(Color.parseColor("#F0C400"));
                break;
            case 2:
                btn_Card.setVisibility(View.GONE);
                btn_Card.setText("添加台卡");
                btn_Card.setTextColor(Color.parseColor("#666564"));
                break;
            default:
                break;
        }

        //设置台卡个数
        TextView tv_color = (TextView) convertView.findViewById(R.id.tv_color);

        // Colours 1 to 4 choose the red, yellow, green or grey dot background. Other values set
        // nothing, so a reused row keeps the dot from its previous record.
        switch (mine_agent_contractorDatas.get(position).getColor()) {
            case 1:
                tv_color.setBackgroundResource(R.mipmap.ico_reddot_big);
                break;
            case 2:
                tv_color.setBackgroundResource(R.mipmap.ico_yellowdot_big);
                break;
            case 3:
                tv_color.setBackgroundResource(R.mipmap.ico_greendot_big);
                break;
            case 4:
                tv_color.setBackgroundResource(R.mipmap.ico_graydot);
                break;
            default:
                break;
        }

        return convertView;
    }

    //跳转扫二维码
    private void To_CaptureActivity() {
        // Opens the scanner through an explicit intent. Request code 100 lets the hosting
        // Activity's onActivityResult recognise the scan result.
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivity.class);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Registers the main contractor screen, which then receives the userId of each tapped row.
     */
    public void SetMine_Aent_Contractor_Activity(Mine_Aent_Contractor_Activity mine_aent_contractor_activity) {
        this.mine_aent_contractor_activity = mine_aent_contractor_activity;
    }

    public void Set_Mine_Aent_Contractor_Search_Info_Activity(Mine_Aent_Contractor_Search_Info_Activity mine_aent_contractor_search_info_activity) {
        this.mine_aent_contractor_search_info_activity = mine_aent_contractor_search_info_activity;
    }

}
