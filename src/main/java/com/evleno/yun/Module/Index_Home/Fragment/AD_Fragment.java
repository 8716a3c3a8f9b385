/*
 * Displays a home-page banner carousel whose pages and indicator dots are built from the server's
 * /index/banner reply. initView attaches an adapter that starts with no pages and sends the
 * request; the reply refills imgUrl_datas, builds one image view and one dot per entry, and calls
 * notifyDataSetChanged. Selecting a page moves the yellow dot through changePointView, which also
 * records currentItem. Tapping a page opens Index_AD_Activity with that entry's href. onStart and
 * onStop create and shut down a scheduled executor that runs ScrollTask.
 */
package com.evleno.yun.Module.Index_Home.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.FrameWork.Base.Base_Fragment;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Datas.ImgUrl_Data;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AD_Fragment extends Base_Fragment {

    /**
     * One view per banner, replaced as a whole in PostIndexBanner; the adapter reads this field on
     * every call, so the new list is seen after notifyDataSetChanged.
     */
    private List<ImageView> imageViews = new ArrayList<>();


    /**
     * Created in onStart and shut down in onStop, so onStop relies on onStart having run first.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private View view;
    private ViewPager viewPager1;
    private MyAdapter myAdapter;

    //切换的图片序号
    private int currentItem = 0;

    private LinearLayout pointLinear = null;

    /**
     * Kept index-aligned with imageViews, so page i opens the href of entry i.
     */
    private ArrayList<ImgUrl_Data> imgUrl_datas = new ArrayList<>();

    private class ScrollTask implements Runnable {
        public void run() {
        }
    }

    /**
     * Created on the thread that constructs the fragment; for any message, it moves the pager to
     * currentItem.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ad, container, false);

        initView();

        return view;
    }

    private void initView() {

        pointLinear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
        pointLinear.setDividerPadding(60);
        viewPager1 = (ViewPager) view.findViewById(R.id.vp1);
        myAdapter = new MyAdapter();
        viewPager1.setAdapter(myAdapter);
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());

        // Requested once per view creation; until the reply, getCount is 0 and the pager is empty.
        PostIndexBanner();
    }

    @Override
    public void onStart() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after 1 second, then one every 5 seconds, on the executor's single
        // background thread rather than the UI thread.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // A shut-down executor cannot be reused, which is why onStart builds a new one each time.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            changePointView(position);

        }

        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    /**
     * Index of the dot currently drawn yellow; PostIndexBanner resets it to 0 when it rebuilds the
     * dots.
     */
    int positon = 0;

    //改变点的状态
    public void changePointView(int cur) {
        // Turns the dot at positon white and the dot at cur yellow; for example, moving from page
        // 0 to page 2 whitens dot 0, yellows dot 2 and sets positon and currentItem to 2. If
        // either index has no dot, nothing changes.
        View view = pointLinear.getChildAt(positon);
        View curView = pointLinear.getChildAt(cur);
        if (view == null || curView == null) {
            return;
        }
        ImageView pointView = (ImageView) view;
        ImageView curPointView = (ImageView) curView;
        pointView.setBackgroundResource(R.mipmap.homepage_icon_dot_white);
        curPointView.setBackgroundResource(R.mipmap.homepage_icon_dot_yellow);
        positon = cur;
        currentItem = cur;
    }

    private class MyAdapter extends PagerAdapter {



        @Override
        public int getCount() {
            Log.d("Banner","adapter"+imageViews.size());
            // Reads the current imageViews field, so the count follows each list replacement.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the image views themselves, which is why instantiateItem returns the view
            // and this identity check matches it.
            return arg0 == arg1;
        }

        /**
         * Detaches a page that scrolls out of range; instantiateItem adds it again when it comes
         * back.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        /**
         * 把对应位置的 子view 添加到viewPager中
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The listener is reattached each time the page is created and captures position, so a
            // tap starts Index_AD_Activity with that entry's href under the key "href".
            final View view = imageViews.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent_ImgUrls_Activity = new Intent();
                    intent_ImgUrls_Activity.setClass(getActivity(), Index_AD_Activity.class);
                    Bundle bundle = new Bundle();
                    Log.d("href",imgUrl_datas.get(position).getHref());
                    bundle.putString("href", imgUrl_datas.get(position).getHref());
                    intent_ImgUrls_Activity.putExtras(bundle);
                    startActivity(intent_ImgUrls_Activity);
                }
            });
            ViewPager viewPager = (ViewPager) container;
            // The pager shows only the views its adapter adds to the container.
            viewPager.addView(view);

            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returning null means the adapter saves no state, and restoreState ignores whatever it is
         * given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }

    /**
     * 获取首页 滚动图
     */
    private void PostIndexBanner() {
        // The banner endpoint is posted with an empty parameter map.
        Map<String, String> param = new HashMap<>();
        Http_Util.Http_Post(YunConfig.GetUrl("/index/banner"), param, getActivity(), true, false, new HttpResult_InterFace() {
            @Override
            public void onFailure(Call call, IOException e) {
                // By the time the request fails, the fragment may be detached; getActivity() is
                // then null and no toast is shown.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Centre_Toast.ToastShow(activity, "网络错误");
                    }
                });


            }

            @Override
            public void onResponse(Call call, final JSONObject jsonObject) {
                try {
                    // If the fragment is detached here, getActivity() is null; the
                    // NullPointerException is caught and printed below, and the banners stay as
                    // they were.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // Clearing first stops a repeated reply from appending duplicates
                                // and keeps indices aligned with the views built next.
                                imgUrl_datas.clear();

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    ImgUrl_Data imgUrl_data = new ImgUrl_Data(jsonObject1);
                                    imgUrl_datas.add(imgUrl_data);
                                }

                                // A fresh list replaces the old one, so the old views are dropped
                                // along with their entries.
                                imageViews = new ArrayList<>();

                                //将加载的图片放入imageViews
                                for (int i = 0; i < imgUrl_datas.size(); i++) {
                                    SimpleDraweeView img_imgUrls = new SimpleDraweeView(getActivity());
                                    Uri uri = Uri.parse(imgUrl_datas.get(i).getImgUrl());
                                    img_imgUrls.setImageURI(uri);
                                    imageViews.add(img_imgUrls);
                                }


                                // Old dots are removed and positon is reset so that the tracked
                                // index matches the yellow first dot.
                                pointLinear.removeAllViews();
                                positon = 0;
                                //添加底部原点
                                for (int i = 0; i < imageViews.size(); i++) {
                                    ImageView pointView = new ImageView(getActivity());
                                    // A single banner hides the dot row and two or more show it;
                                    // with zero banners, the loop body never runs and the row
                                    // keeps its earlier visibility.
                                    if (imageViews.size() == 1) {
                                        pointLinear.setVisibility(View.GONE);
                                    } else {
                                        pointLinear.setVisibility(View.VISIBLE);
                                    }
                                    if (i == 0) {
                                        pointView.setBackgroundResource(R.mipmap.homepage_icon_dot_yellow);
                                    } else {
                                        pointView.setBackgroundResource(R.mipmap.homepage_icon_dot_white);
                                    }

                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Margins are in pixels: 4 on the left and right of each dot.
                                    lp.setMargins(4, 0, 4, 0);


                                    pointView.setLayoutParams(lp);
                                    pointLinear.addView(pointView);
                                }

                                // Must follow the replacement of imageViews, or the pager keeps
                                // its old page count.
                                myAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
