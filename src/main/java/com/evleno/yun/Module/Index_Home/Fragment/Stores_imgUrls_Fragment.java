/*
 * Shows a list of image URLs as a swipeable, auto-advancing gallery with a "current/total"
 * counter. The caller hands in the URLs through Set_Data before the view is created. initView then
 * builds one SimpleDraweeView per URL, and MyAdapter pages through those same view instances.
 * Between onStart and onStop a single background thread runs ScrollTask every five seconds; it
 * advances the shared currentItem and posts a message so the handler moves the pager. Manual
 * swipes go through MyPageChangeListener, which updates the counter and, via changePointView,
 * writes the new page back into currentItem so the next automatic step continues from it.
 */
package com.evleno.yun.Module.Index_Home.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evleno.yun.FrameWork.Base.Base_Fragment;
import com.evleno.yun.Module.Index_Home.Activity.ImgUrls_Activity;
import com.evleno.yun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Stores_imgUrls_Fragment extends Base_Fragment {

    private View view;
    private ViewPager viewPager1;
    private List<ImageView> imageViews;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Shared between the scheduler thread (ScrollTask) and the UI side (changePointView); volatile
     * plus the lock on viewPager1 keeps writes from either side visible to the other.
     */
    private volatile int currentItem = 0;
    private LinearLayout pointLinear = null;
    /**
     * Supplied by Set_Data and must be non-null before onCreateView, since initView reads its size
     * straight away.
     */
    private ArrayList<String> imgeurls;
    private TextView tv_position;
    private TextView tv_imgurls_size;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stores_imgurls, container, false);
        initView();
        return view;
    }

    public void Set_Data(ArrayList<String> imgeurls) {
        this.imgeurls = imgeurls;
    }

    private void initView() {
        pointLinear = view.findViewById(R.id.gallery_point_linear);
        tv_position = view.findViewById(R.id.tv_position);
        tv_imgurls_size = view.findViewById(R.id.tv_imgurls_size);
        // With 5 URLs this label reads "/5", so together with tv_position the user sees for
        // example "1/5".
        tv_imgurls_size.setText("/" + imgeurls.size());
        imageViews = new ArrayList<>();
        for (int i = 0; i < imgeurls.size(); i++) {
            // Each URL gets its own view, created once here and kept for the fragment's lifetime;
            // the adapter only reuses these and never makes new ones.
            SimpleDraweeView img_imgUrls = new SimpleDraweeView(getActivity());
            Uri uri = Uri.parse(imgeurls.get(i));
            img_imgUrls.setImageURI(uri);
            imageViews.add(img_imgUrls);
        }
        viewPager1 = view.findViewById(R.id.vp1);
        viewPager1.setAdapter(new MyAdapter());
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            changePointView(position);
            // Pages are zero-based, so page 0 displays as "1".
            tv_position.setText(position + 1 + "");
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }


    /**
     * Receives the empty message from ScrollTask and applies currentItem to the pager on the
     * looper of the thread that created this fragment, not on the scheduler thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }

    };

    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (viewPager1) {
                // Wraps around: with 3 images the index goes 0, 1, 2, 0. An empty list makes the
                // modulo divide by zero, which throws inside the scheduled task and ends its later
                // runs.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per image view, fixed once initView has run.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the view built for this position; destroyItem detaches it first, so adding it
            // back later does not hit a view that already has a parent.
            View view = imageViews.get(position);
            // Tapping any page opens ImgUrls_Activity with the whole URL list under the "imgeurls"
            // key, not just the tapped image.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_ImgUrls_Activity = new Intent();
                    intent_ImgUrls_Activity.setClass(getActivity(), ImgUrls_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imgeurls", imgeurls);
                    intent_ImgUrls_Activity.putExtras(bundle);
                    startActivity(intent_ImgUrls_Activity);
                }
            });
            ((ViewPager) container).addView(view);
            return imageViews.get(position);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }


    // 开始自动轮播，每5秒切换一张
    @Override
    public void onStart() {
        // A new executor is made on every start because onStop shuts the previous one down, and a
        // shut-down executor accepts no new tasks.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first step comes after 1 second, then one every 5 seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();

    }

    // 停止自动轮播
    @Override
    public void onStop() {
        // Stops further ScrollTask runs; a run already in progress may still post one last page
        // change.
        scheduledExecutorService.shutdown();
        super.onStop();
    }


    /**
     * Index of the indicator child last handled by changePointView; starts at the first child.
     */
    int positon = 0;

    /**
     * Swaps the indicator backgrounds between the previous child and the child at cur. Only when
     * both children exist does it record cur and sync currentItem. With an empty indicator row, a
     * manual swipe therefore leaves currentItem unchanged, and the next automatic step counts from
     * the old page.
     */
    public void changePointView(int cur) {
        View view = pointLinear.getChildAt(positon);
        View curView = pointLinear.getChildAt(cur);
        if (view != null && curView != null) {
            ImageView pointView = (ImageView) view;
            ImageView curPointView = (ImageView) curView;
            pointView.setBackgroundResource
                    (R.drawable.page_indicator_focused);
            curPointView.setBackgroundResource
                    (R.drawable.page_indicator_unfocused);
            positon = cur;
            synchronized (viewPager1) {
                currentItem = cur;
            }
        }
    }
}
