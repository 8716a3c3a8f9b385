/*
 * Shows a list of image URLs, with or without captions, by placing one ImgUrls_Fragment in the
 * ly_imgurls container. InitView reads the "imgeurls" and "text" string-list extras and picks the
 * captioned overload whenever "text" is present.
 */
package com.evleno.yun.Module.Index_Home.Activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index_Home.Fragment.ImgUrls_Fragment;
import com.evleno.yun.R;

import java.util.ArrayList;

public class ImgUrls_Activity extends Base_Activity implements View.OnClickListener{

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Intent intent;

    /**
     * These initial empty lists are replaced in InitView by the extras, which may be null.
     */
    private ArrayList<String> imgeurls = new ArrayList<>();
    private ArrayList<String> text = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_imgurls);
        // InitView runs before super.onCreate, so the fragment transaction is committed from
        // within it.
        InitView();
        super.onCreate(savedInstanceState);
    }

    /*
    * 店铺图片
    * */
    private void Show_Stores_imgUrls_Fragment(ArrayList<String> imgeurls){

        // Each call makes a new fragment and gives it its data before committing, so the lists are
        // set before it is attached.
        ImgUrls_Fragment imgUrls_fragment = new ImgUrls_Fragment();
        imgUrls_fragment.Set_Data(imgeurls);

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in ly_imgurls, so a second call swaps the fragment
        // rather than stacking another.
        fragmentTransaction.replace(R.id.ly_imgurls, imgUrls_fragment);
        fragmentTransaction.commit();
    }

    /*
    * 带文字说明的图片
    * */
    private void Show_Stores_imgUrls_Fragment(ArrayList<String> imgeurls,ArrayList<String> text){

        ImgUrls_Fragment imgUrls_fragment = new ImgUrls_Fragment();
        imgUrls_fragment.Set_Data(imgeurls,text);

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ly_imgurls, imgUrls_fragment);
        fragmentTransaction.commit();
    }
    private void InitView(){
        intent = getIntent();
        //获取集合
        imgeurls = intent.getStringArrayListExtra("imgeurls");
        text = intent.getStringArrayListExtra("text");

        // The presence of "text", not its length, picks the overload, so an empty caption list
        // still takes the captioned path.
        if (text != null){
            Show_Stores_imgUrls_Fragment(imgeurls,text);
        }else {
            Show_Stores_imgUrls_Fragment(imgeurls);
        }
    }
    @Override
    public void onClick(View v) {

    }
}
