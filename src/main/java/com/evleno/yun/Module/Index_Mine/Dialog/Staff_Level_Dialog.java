/*
 * Bottom sheet that lists three fixed level strings and hands the tapped one to whichever
 * registration activity was attached through a setter, then closes. The caller attaches an
 * activity before the dialog is shown. onCreate builds the list from levels. The click handler
 * checks the three activity fields in a fixed order, so if several were set only the first
 * non-null one in that order receives the choice. If none was set, a tap only dismisses.
 */
package com.evleno.yun.Module.Index_Mine.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_AddServer_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_AddStaff_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_UpdataServer_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Util_Adapter;
import com.evleno.yun.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择员工职位，选中的文字交给登记的页面的 Set_Staff_Level。
 */
public class Staff_Level_Dialog extends BottomSheetDialog {
    /**
     * List order is the display order, and a row's position indexes straight into this list in the
     * click handler.
     */
    private ArrayList<String> levels = new ArrayList<>(Arrays.asList("经理", "主管", "专员"));
    private Mine_Agent_AddStaff_Activity addStaff_activity;
    private Mine_Agent_AddServer_Activity addServer_activity;
    private Mine_Agent_UpdataServer_Activity updataServer_activity;

    public Staff_Level_Dialog(Context context) {
        super(context);
    }

    public void Set_Mine_Agent_AddStaff_Activity(Mine_Agent_AddStaff_Activity activity) {
        addStaff_activity = activity;
    }

    public void Set_Mine_Agent_AddServer_Activity(Mine_Agent_AddServer_Activity activity) {
        addServer_activity = activity;
    }

    public void Set_Mine_Agent_UpdataServer_Activity(Mine_Agent_UpdataServer_Activity activity) {
        updataServer_activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_level);
        ListView lv_level = (ListView) findViewById(R.id.lv_level);
        lv_level.setAdapter(new Mine_Agent_Util_Adapter(getContext(), levels));
        lv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same levels list the adapter was built from, so the tapped
                // row and the string always match.
                String level = levels.get(position);
                // Checked in the order add staff, add server, update server; only the first
                // attached activity is told.
                if (addStaff_activity != null) {
                    addStaff_activity.Set_Staff_Level(level);
                } else if (addServer_activity != null) {
                    addServer_activity.Set_Staff_Level(level);
                } else if (updataServer_activity != null) {
                    updataServer_activity.Set_Staff_Level(level);
                }
                // Dismisses after every tap, including when no activity is attached.
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onCreate(savedInstanceState);
    }
}
