/*
 * Onboarding page shown on first launch. Its start button records in SharedPreferences that
 * onboarding has been seen and asks the host Index_Activity to hide the page.
 */
package com.evleno.yun.Module.Index.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evleno.yun.FrameWork.Base.Base_Fragment;
import com.evleno.yun.Module.Index.Activity.Index_Activity;
import com.evleno.yun.R;

/**
 * 第一次启动时的引导页。点"立即体验"后记下已看过，并收起引导。
 */
public class Loading_Fragment extends Base_Fragment {
    private Index_Activity index_Activity;

    /**
     * Must be set before the button is tapped, because the click handler uses this activity
     * directly.
     */
    public void SetIndex_Activity(Index_Activity index_Activity) {
        this.index_Activity = index_Activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes First=false synchronously before the page is hidden, so the flag
                // is already stored when the onboarding disappears.
                index_Activity.getSharedPreferences("First_Share", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
                index_Activity.Setly_Loading_Gone();
            }
        });
        return view;
    }
}
