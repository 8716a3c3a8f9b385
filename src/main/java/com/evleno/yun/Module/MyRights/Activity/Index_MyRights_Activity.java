/*
 * Shows the user's rights as a paged pull-to-refresh list, loaded from the /rights endpoint for
 * the current city. The page counter and the right_datas list are shared by the refresh listeners,
 * Get_Rights and the item click handler. Pulling down resets to page 1 and clears the list, while
 * pulling up asks for the next page and adds to the end. Each response appends its items and then
 * ends the refresh animation. Tapping a row opens Index_AD_Activity with that item's href.
 */
package com.evleno.yun.Module.MyRights.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.MyRights.Adapter.Right_Adapter;
import com.evleno.yun.Module.MyRights.Datas.Right_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 我的权益的页面
 *
 */
public class Index_MyRights_Activity extends Base_Activity implements View.OnClickListener
{
    //Titlebar
    private TextView tv_back;
    private TextView tv_Title;
    private PullToRefreshListView plv_right;
    private Right_Adapter right_adapter;
    /**
     * The page number sent to the server starts at 1. It moves forward only on pull-up and is
     * stepped back after a failed load so the same page can be requested again.
     */
    private Integer page = 1;
    /**
     * This list backs the adapter directly. Each successful load appends to it, so it must be
     * cleared before reloading from page 1, or the rows would be duplicated.
     */
    private ArrayList<Right_Data> right_datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_index_rights);
        InitView();
        super.onCreate(savedInstanceState);
    }

    private void InitView()
    {
        // A rights state of -1 is reset to 0 when this page opens; any other value is kept.
        if (YunApplication.getRights_State().equals("-1"))
        {
            YunApplication.setRights_State("0");
        }

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("我的权益");

        plv_right = (PullToRefreshListView) findViewById(R.id.plv_right);
        right_adapter = new Right_Adapter(this, right_datas);
        plv_right.setAdapter(right_adapter);
        // BOTH enables pull-down for a fresh load and pull-up for the next page.
        plv_right.setMode(PullToRefreshBase.Mode.BOTH);
        plv_right.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // ShowBar is passed to Http_Post, so a fresh load uses true and a next-page load
                // uses false.
                ShowBar = true;
                page = 1;
                // The list is emptied and the adapter notified before the request, so the old rows
                // disappear at once instead of staying until the reply arrives.
                right_datas.clear();
                right_adapter.notifyDataSetChanged();
                Get_Rights();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                ShowBar = false;
                // The page number is raised before the call, and onFailure lowers it again if the
                // call fails.
                page++;
                Get_Rights();
            }
        });

        plv_right.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(Index_MyRights_Activity.this,Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                // the list's header row shifts positions by one
                bundle.putString("href",right_datas.get(position-1).getHref());
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);
            }
        });

        // The first load follows the same steps as a pull-down but skips notifying the adapter,
        // which is still empty at this point.
        ShowBar = true;
        page = 1;
        right_datas.clear();
        Get_Rights();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void Get_Rights()
    {
        Map<String, String> param = new HashMap<>();
        param.put("cityName", YunApplication.getCityName());
        // The page is sent as its decimal string, so 3 becomes "3".
        param.put("page",page+"");
        Http_Util.Http_Post(YunConfig.GetUrl("/rights"), param,Index_MyRights_Activity.this, true, ShowBar, new HttpResult_InterFace()
        {
            @Override
            public void onResponse(Call call, final JSONObject jsonObject)
            {
                try
                {
                    final JSONArray data = jsonObject.getJSONArray("data");
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // An empty data array adds nothing but still notifies the
                                        // adapter and completes the refresh, so a pull-up past the
                                        // last page just stops the animation.
                                        for (int i = 0; i < data.length(); i++)
                                        {
                                            JSONObject jsonObject = data.getJSONObject(i);
                                            Right_Data right_data = new Right_Data(jsonObject);
                                            right_datas.add(right_data);
                                        }
                                        right_adapter.notifyDataSetChanged();
                                        plv_right.onRefreshComplete();
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Centre_Toast.ToastShow(Index_MyRights_Activity.this, "网络错误");
                        // Only a next-page load steps back. For example, if page 4 fails the
                        // counter returns to 3, so the next pull-up asks for 4 again; a failed
                        // first page stays at 1.
                        if (page > 1)
                        {
                            page--;
                        }
                        // The refresh animation is ended on failure too; otherwise the list would
                        // stay in its refreshing state.
                        plv_right.onRefreshComplete();
                    }
                });
            }
        });
    }
}
