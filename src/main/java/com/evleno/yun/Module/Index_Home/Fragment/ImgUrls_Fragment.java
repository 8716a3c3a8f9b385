/*
 * Shows a set of image URLs as full pages in a ViewPager, with a current-page number, the total
 * count and an optional caption per image. The host supplies the data through one of the Set_Data
 * overloads before the view is created, because initView reads it at once to build one image view
 * per URL. Changing pages updates the number, the caption and the indicator dots, and tapping any
 * image closes the host activity.
 */
package com.evleno.yun.Module.Index_Home.Fragment;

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
import com.evleno.yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 */
public class ImgUrls_Fragment extends Base_Fragment {
    /**
     * Built once in initView from imgeurls; the adapter serves pages straight from this list.
     */
    private List<SimpleDraweeView> imageViews;
    private View view;
    private ViewPager viewPager1;

    //滚动图片
    private ArrayList<String> imgeurls;
    /**
     * Optional captions matched to images by index; left null by the single-argument Set_Data.
     */
    private ArrayList<String> text;

    //切换的图片序号
    private int currentItem = 0;

    private LinearLayout pointLinear = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager1.setCurrentItem(currentItem);
        }
    };

    private TextView tv_position;
    private TextView tv_name;
    private TextView tv_imgurls_size;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_imgurls, container, false);
        initView();
        return view;
    }

    /**
     * @param imgeurls 图片list
     */
    public void Set_Data(ArrayList<String> imgeurls) {
        // Must be called before onCreateView, since initView calls imgeurls.size() right away and
        // fails on null.
        this.imgeurls = imgeurls;
    }

    /**
     * @param imgeurls 图片集合
     * @param text     图片底部文字信息
     */
    public void Set_Data(ArrayList<String> imgeurls, ArrayList<String> text) {
        // text needs at least as many entries as imgeurls, because onPageSelected reads
        // text.get(position) for each page and initView reads entry 0.
        this.imgeurls = imgeurls;
        this.text = text;
    }

    private void initView() {

        pointLinear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        tv_imgurls_size = (TextView) view.findViewById(R.id.tv_imgurls_size);
        // With 5 images this shows "/5", next to the number in tv_position.
        tv_imgurls_size.setText("/" + imgeurls.size());

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        if (text != null) {
            // Only the first caption is set here, since page 0 is shown first and onPageSelected
            // does not fire for it.
            tv_name.setText(text.get(0));
        }

        imageViews = new ArrayList<>();

        //将加载的图片放入imageViews
        for (int i = 0; i < imgeurls.size(); i++) {
            SimpleDraweeView img_imgUrls = new SimpleDraweeView(getActivity());
            Uri uri = Uri.parse(imgeurls.get(i));
            img_imgUrls.setImageURI(uri);
            imageViews.add(img_imgUrls);
        }

        viewPager1 = (ViewPager) view.findViewById(R.id.vp1);
        viewPager1.setAdapter(new MyAdapter());
        viewPager1.setOnPageChangeListener(new MyPageChangeListener());
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            changePointView(position);
            // position + 1 is added as ints before the string is joined, so page index 2 shows
            // "3".
            tv_position.setText(position + 1 + "");
            if (text != null) {
                tv_name.setText(text.get(position));
            }
        }

        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    int positon = 0;

    //改变点的状态
    public void changePointView(int cur) {
        // Swaps the drawables of the dots at positon and cur and then records cur; it returns
        // early unless both indices have a child in pointLinear.
        View view = pointLinear.getChildAt(positon);
        View curView = pointLinear.getChildAt(cur);
        if (view == null || curView == null) {
            return;
        }
        ImageView pointView = (ImageView) view;
        ImageView curPointView = (ImageView) curView;
        pointView.setBackgroundResource(R.drawable.page_indicator_focused);
        curPointView.setBackgroundResource(R.drawable.page_indicator_unfocused);
        positon = cur;
        currentItem = cur;
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key, so identity comparison is enough.
            return arg0 == arg1;
        }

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
        public Object instantiateItem(ViewGroup container, int position) {

            // The same view object is reused every time this page is instantiated; a tap on any
            // image finishes the host activity.
            View view = imageViews.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            ViewPager viewPager = (ViewPager) container;
            // Adding the view to the container is what makes the page visible; destroyItem removes
            // it again.
            viewPager.addView(view);

            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No state is saved, and restoreState ignores what it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

    }
}
