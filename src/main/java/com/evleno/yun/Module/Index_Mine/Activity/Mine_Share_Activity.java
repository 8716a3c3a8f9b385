/*
 * Shows the user's four kinds of shared earnings and opens a detail list for whichever one is
 * tapped. Every time the screen resumes, GetUserShare fetches the summary for the current user, so
 * the figures refresh after returning from a detail screen. The four sections start hidden, and
 * each is shown only when the response has a non-empty object for it. Tapping a section passes its
 * rebate type, "1" to "4", to Mine_Share_Info_Activity, which uses it to choose its title and
 * query.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_Share_Activity extends Base_Activity implements View.OnClickListener {

    private TextView tv_back,tv_action,tv_Title;

    /**
     * The four sections map in order to response keys "one" to "four" and rebate types "1" to "4".
     */
    private LinearLayout ly_one,ly_two,ly_three,ly_four;
    /**
     * Each "free" view shows the section's "fee" value and each "num" view shows its count with a
     * label.
     */
    private TextView tv_one_free,tv_one_num,tv_two_free,tv_two_num,tv_three_free,tv_three_num,
        tv_four_free,tv_four_num;

    @Override
    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.activity_mine_share);
        InitView();
        super.onCreate(bundle);
    }

    private void InitView()
    {
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("我的共享");

        tv_action = (TextView) findViewById(R.id.tv_action);
        // The action view is hidden here and has no case in onClick, so it gets no behaviour even
        // though a listener is attached.
        tv_action.setVisibility(View.GONE);
        tv_action.setOnClickListener(this);

        ly_one = (LinearLayout) findViewById(R.id.ly_one);
        // Sections stay hidden until the server returns data for them, so an empty or failed
        // response leaves no blank rows on screen.
        ly_one.setVisibility(View.GONE);
        ly_one.setOnClickListener(this);

        ly_two = (LinearLayout) findViewById(R.id.ly_two);
        ly_two.setVisibility(View.GONE);
        ly_two.setOnClickListener(this);

        ly_three = (LinearLayout) findViewById(R.id.ly_three);
        ly_three.setVisibility(View.GONE);
        ly_three.setOnClickListener(this);

        ly_four = (LinearLayout) findViewById(R.id.ly_four);
        ly_four.setVisibility(View.GONE);
        ly_four.setOnClickListener(this);

        tv_one_free = (TextView)findViewById(R.id.tv_one_free);
        tv_one_num = (TextView)findViewById(R.id.tv_one_num);

        tv_two_free = (TextView)findViewById(R.id.tv_two_free);
        tv_two_num = (TextView)findViewById(R.id.tv_two_num);

        tv_three_free = (TextView)findViewById(R.id.tv_three_free);
        tv_three_num = (TextView)findViewById(R.id.tv_three_num);

        tv_four_free = (TextView)findViewById(R.id.tv_four_free);
        tv_four_num = (TextView)findViewById(R.id.tv_four_num);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only the first, so the summary is re-requested each time the
        // user comes back to this screen.
        GetUserShare();
        super.onResume();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_back:
            {
                finish();
                break;
            }
            case R.id.ly_one:
            {
                // The string passed here becomes the "rebateType" extra, which the detail screen
                // compares against "1" to "4" to pick its title and build its URL.
                To_Mine_Share_Info_Activity("1",Mine_Share_Info_Activity.class);
                break;
            }
            case R.id.ly_two:
            {
                To_Mine_Share_Info_Activity("2",Mine_Share_Info_Activity.class);
                break;
            }
            case R.id.ly_three:
            {
                To_Mine_Share_Info_Activity("3",Mine_Share_Info_Activity.class);
                break;
            }
            case R.id.ly_four:
            {
                To_Mine_Share_Info_Activity("4",Mine_Share_Info_Activity.class);
                break;
            }
        }
    }

    /**
     * description:跳转
     */
    private void To_Mine_Share_Info_Activity(String rebateType,Class<?> clazz)
    {
        // Packs the rebate type into a bundle and starts the given activity class; only
        // Mine_Share_Info_Activity is passed to it here.
        Intent intent = new Intent();
        intent.setClass(Mine_Share_Activity.this,clazz);
        Bundle bundle = new Bundle();
        bundle.putString("rebateType",rebateType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * description:获取共享信息
     */
    private void GetUserShare()
    {
        // Requests the summary from "/user/share/" plus the current user id; the callbacks run off
        // the UI thread, so each view change is posted with runOnUiThread.
        Http_Util.Http_Get(YunConfig.GetUrl("/user/share/"+ YunApplication.getUserId_2()), Mine_Share_Activity.this,true,true, new HttpResult_InterFace() {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // A missing or JSON-null key skips the section completely, leaving
                                // its visibility as it was from the previous load.
                                if (!jsonObject.isNull("one"))
                                {
                                    JSONObject one = jsonObject.getJSONObject("one");
                                    // An empty object hides the section. For example,
                                    // {"one":{"fee":"12.5","num":"3"},"two":{}} shows section one
                                    // with "12.5" and the trade count 3, hides section two, and
                                    // leaves three and four unchanged.
                                    if (one.length()>0)
                                    {
                                        ly_one.setVisibility(View.VISIBLE);
                                        tv_one_free.setText(one.getString("fee"));
                                        // getString throws if "fee" or "num" is absent, and the
                                        // catch below then skips every later section, so a bad
                                        // "one" leaves two to four untouched.
                                        tv_one_num.setText("交易次数"+one.getString("num"));
                                    }else
                                    {
                                        ly_one.setVisibility(View.GONE);
                                    }
                                }

                                if (!jsonObject.isNull("two"))
                                {
                                    JSONObject two = jsonObject.getJSONObject("two");
                                    if (two.length()>0)
                                    {
                                        ly_two.setVisibility(View.VISIBLE);
                                        tv_two_free.setText(two.getString("fee"));
                                        // Same handling as section one, but the count is labelled
                                        // as a member count.
                                        tv_two_num.setText("会员数"+two.getString("num"));
                                    }else
                                    {
                                        ly_two.setVisibility(View.GONE);
                                    }
                                }

                                if (!jsonObject.isNull("three"))
                                {
                                    JSONObject three = jsonObject.getJSONObject("three");
                                    if (three.length()>0)
                                    {
                                        ly_three.setVisibility(View.VISIBLE);
                                        tv_three_free.setText(three.getString("fee"));
                                        // Same handling again, with the count labelled as a
                                        // merchant count.
                                        tv_three_num.setText("商户数"+three.getString("num"));
                                    }else
                                    {
                                        ly_three.setVisibility(View.GONE);
                                    }
                                }

                                if (!jsonObject.isNull("four"))
                                {
                                    JSONObject four = jsonObject.getJSONObject("four");
                                    if (four.length()>0)
                                    {
                                        ly_four.setVisibility(View.VISIBLE);
                                        tv_four_free.setText(four.getString("fee"));
                                        // Last section, with the count labelled as an agent count;
                                        // a JSONException in any earlier section stops execution
                                        // before it reaches this point.
                                        tv_four_num.setText("代理数"+four.getString("num"));
                                    }else
                                    {
                                        ly_four.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On network failure the sections keep whatever they showed before, and a
                        // toast reports the error.
                        Centre_Toast.ToastShow(Mine_Share_Activity.this,"网络错误");
                    }
                });
            }
        });
    }
}
