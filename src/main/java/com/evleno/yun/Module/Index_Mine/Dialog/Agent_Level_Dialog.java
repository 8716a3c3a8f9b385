/*
 * Bottom sheet that lists the four agent levels. A tap passes the 1-based level to whichever page
 * has been registered, then closes the sheet.
 */
package com.evleno.yun.Module.Index_Mine.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_AddAgent;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Apply_Activity;
import com.evleno.yun.Module.Index_Mine.Adapter.Mine_Agent_Util_Adapter;
import com.evleno.yun.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择代理等级，第 n 项交给登记的页面的 SetLevel(n)（1 省级 … 4 VIP）。
 */
public class Agent_Level_Dialog extends BottomSheetDialog {
    /**
     * The list order fixes the level numbers: index 0 becomes 1 and index 3 becomes 4, so
     * reordering the list changes what each page receives.
     */
    private ArrayList<String> levels = new ArrayList<>(Arrays.asList("省级代理", "市级代理", "区域代理", "VIP代理"));
    private Mine_Agent_AddAgent addAgent;
    private Mine_Agent_Apply_Activity apply_activity;

    public Agent_Level_Dialog(Context context) {
        super(context);
    }

    /**
     * Register the receiving page before the user taps an item; otherwise the tap only closes the
     * sheet.
     */
    public void SetMine_Agent_AddAgent(Mine_Agent_AddAgent activity) {
        addAgent = activity;
    }

    public void SetMine_Agent_Apply_Activity(Mine_Agent_Apply_Activity activity) {
        apply_activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_level);
        ListView lv_level = (ListView) findViewById(R.id.lv_level);
        lv_level.setAdapter(new Mine_Agent_Util_Adapter(getContext(), levels));
        lv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add-agent page takes precedence when both pages are registered, and with
                // neither set the tap only dismisses the sheet.
                if (addAgent != null) {
                    addAgent.SetLevel(position + 1);
                } else if (apply_activity != null) {
                    apply_activity.SetLevel(position + 1);
                }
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
