/*
 * Shows two pages of labelled image buttons in a ViewPager, with a row of dot indicators beneath
 * that follows the selected page. initView inflates each layout in viewId into imageViews and adds
 * one dot per page to pointLinear. MyAdapter then serves those prebuilt views to the pager. Page
 * selections go through MyPageChangeListener to changePointView, which moves the highlighted dot
 * and records the index in positon and currentItem. Tapping any button opens
 * Index_ClassStores_Activity with that button's label text as the "q" extra. onStart and onStop
 * start and shut down a 5-second scheduled task.
 */
package com.evleno.yun.Module.Index_Stores.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Fragment;
import com.evleno.yun.Module.Index_Home.Datas.ImgUrl_Data;
import com.evleno.yun.Module.Index_Stores.Activity.Index_ClassStores_Activity;
import com.evleno.yun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 分类页面
 */

public class Class_Fragment extends Base_Fragment {
    /**
     * Root view returned by onCreateView; initView finds every child through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private ViewPager viewPager1;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Pages served by MyAdapter, one per entry in viewId; getCount returns its size and
     * instantiateItem indexes into it by position.
     */
    private List<View> imageViews = new ArrayList<>();
    /**
     * Page index last reported by changePointView; the handler below moves the pager to this
     * index.
     */
    private int currentItem = 0;
    /**
     * Holds one dot ImageView per page, so child index equals page index, which changePointView
     * relies on.
     */
    private LinearLayout pointLinear = null;
    private MyAdapter myAdapter;
    private ArrayList<ImgUrl_Data> imgUrl_datas = new ArrayList<>();
    /**
     * Layout ids for the pages, in page order; two entries give two pages and two dots.
     */
    private int[] viewId;
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself; a view that already has a parent cannot be added again.
        view = inflater.inflate(R.layout.fragment_class, container, false);
        initView();
        return view;
    }

    private void initView() {
        pointLinear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
        pointLinear.setDividerPadding(60);

        viewPager1 = (ViewPager) view.findViewById(R.id.vp1);
        viewId = new int[]{R.layout.view_class_first, R.layout.view_class_second};

        // A fresh list each time the view is built keeps pages from an earlier onCreateView out of
        // the pager.
        imageViews = new ArrayList<View>();
        for (int i = 0; i < viewId.length; i++) {
            // With a null parent, the layout params from the page XML are not applied until the
            // ViewPager adds the view.
            View view = LayoutInflater.from(getActivity()).inflate(viewId[i], null, false);
            imageViews.add(view);
        }
        // Adds one dot per page: page 0 gets dot1 (selected) and every later page gets dot2,
        // matching positon starting at 0.
        for (int i = 0; i < imageViews.size(); i++) {

            ImageView pointView = new ImageView(getActivity());
            // A single page hides the indicator row, and two or more pages show it. With the two
            // layouts in viewId, the row is visible.
            if (imageViews.size() == 1) {
                pointLinear.setVisibility(View.GONE);
            } else {
                pointLinear.setVisibility(View.VISIBLE);
            }
            if (i == 0) {
                pointView.setBackgroundResource(R.mipmap.store_ico_dot1);
            } else {
                pointView.setBackgroundResource(R.mipmap.store_ico_dot2);
            }
            // 设置点点的间距
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so the 4-pixel gap on each side shrinks visually on
            // denser screens.
            lp.setMargins(4, 0, 4, 0);
            pointView.setLayoutParams(lp);
            pointLinear.addView(pointView);
        // imageViews is already full here, so getCount sees the final page count when the adapter
        // is attached.
        myAdapter = new MyAdapter();
         viewPager1.setAdapter(myAdapter);
         viewPager1.setOnPageChangeListener(new MyPageChangeListener());
        }
    }

    @Override
    public void onStart() {

        //  每五秒执行一次滚动任务
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after 1 second and then every 5 seconds on one background thread. A
        // new executor is created on each start because a shut-down executor cannot be restarted.
        scheduledExecutorService.scheduleAtFixedRate(new Class_Fragment.ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {

        // 当页面不可见的时候停止切换
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 定时滚动任务，目前不执行任何操作
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
        }

    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and handleMessage
     * runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }
    };

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          changePointView(position);
        }

    }

    /**
     * Index of the dot currently drawn as selected; starts at 0 to match the dot1 that initView
     * gives the first dot.
     */
    int positon = 0;

    /**
     * Swaps images: the old dot at positon gets dot2 and the dot at cur gets dot1. Moving from
     * page 0 to page 1 leaves child 0 as dot2, child 1 as dot1, and sets positon and currentItem
     * to 1. If cur equals positon, both refer to one view and dot1 is set last.
     */
    public void changePointView(int cur){
        //线性布局转型
        View view=pointLinear.getChildAt(positon);
        View curView=pointLinear.getChildAt(cur);
        // getChildAt returns null for an out-of-range index, so an unknown index changes no dot
        // and leaves positon and currentItem as they were.
        if((view!=null)&&(curView!=null)){
            ImageView pointView=(ImageView)view;
            ImageView curPointView=(ImageView)curView;
            pointView.setBackgroundResource(R.mipmap.store_ico_dot2);
            curPointView.setBackgroundResource(R.mipmap.store_ico_dot1);
            positon=cur;
            currentItem = cur;
        }

    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches a page to its key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager stores no adapter state.
            return null;
        }

        @Override
        public void startUpdate(View container) {


        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The view is taken from imageViews rather than inflated, so each call re-attaches
            // click listeners to the same button objects.
            View view = imageViews.get(position);
            // Every page layout must contain all ten button and label ids; findViewById returns
            // null for a missing id, and setOnClickListener on it would throw.
            ImageButton imgbtn_one = (ImageButton) view.findViewById(R.id.imgbtn_one);
           final TextView tv_one= (TextView) view.findViewById(R.id.tv_one);

            imgbtn_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is read when the click happens, so the extra carries whatever text
                    // the TextView shows at that moment.
                    Manager(tv_one.getText().toString());
                }
            });
            ImageButton imgbtn_two = (ImageButton) view.findViewById(R.id.imgbtn_two);
            final TextView tv_two= (TextView) view.findViewById(R.id.tv_two);
            imgbtn_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_two.getText().toString());
                }
            });
            ImageButton imgbtn_three = (ImageButton) view.findViewById(R.id.imgbtn_three);
            final TextView tv_three= (TextView) view.findViewById(R.id.tv_three);
            imgbtn_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_three.getText().toString());
                }
            });
            ImageButton imgbtn_four = (ImageButton) view.findViewById(R.id.imgbtn_four);
            final TextView tv_four= (TextView) view.findViewById(R.id.tv_four);
            imgbtn_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_four.getText().toString());
                }
            });
            ImageButton imgbtn_five = (ImageButton) view.findViewById(R.id.imgbtn_five);
            final TextView tv_five = (TextView) view.findViewById(R.id.tv_five);
            imgbtn_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_five.getText().toString());
                }
            });
            ImageButton imgbtn_six = (ImageButton) view.findViewById(R.id.imgbtn_six);
            final TextView tv_six = (TextView) view.findViewById(R.id.tv_six);
            imgbtn_six.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_six.getText().toString());
                }
            });
            ImageButton imgbtn_server = (ImageButton) view.findViewById(R.id.imgbtn_server);
            final TextView tv_server = (TextView) view.findViewById(R.id.tv_server);
            imgbtn_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_server.getText().toString());
                }
            });

            ImageButton imgbtn_eight = (ImageButton) view.findViewById(R.id.imgbtn_eight);
            final TextView tv_eight = (TextView) view.findViewById(R.id.tv_eight);
            imgbtn_eight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_eight.getText().toString());
                }
            });    ImageButton imgbtn_nine = (ImageButton) view.findViewById(R.id.imgbtn_nine);
            final TextView tv_nine= (TextView) view.findViewById(R.id.tv_nine);
            imgbtn_nine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_nine.getText().toString());
                }
            });
            ImageButton imgbtn_ten = (ImageButton) view.findViewById(R.id.imgbtn_ten);
            final TextView tv_ten = (TextView) view.findViewById(R.id.tv_ten);
            imgbtn_ten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Manager(tv_ten.getText().toString());
                }
            });
            ((ViewPager) container).addView(view);
            return imageViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

         /**
          * Opens Index_ClassStores_Activity and passes the tapped label as the string extra "q".
          */
         private void Manager(String s){
            Intent Purse_AllStores_Activity = new Intent();
            Purse_AllStores_Activity.setClass(getActivity(), Index_ClassStores_Activity.class);
           Purse_AllStores_Activity.putExtra("q",s);
            getActivity().startActivity(Purse_AllStores_Activity);
        }
    }
}
