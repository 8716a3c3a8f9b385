/*
 * Lets the user pick how a store will be added and routes to the next screen. InitView binds the
 * header and two store-type buttons and registers this activity as the click listener for each, so
 * every tap ends in onClick, which switches on the view id. The back label finishes the screen.
 * The header action and the explain row both open Index_AD_Activity with a page address under the
 * "href" key. The two type buttons start More_Select_Store_Activity, and the chain path adds
 * extras.
 */
package com.evleno.yun.Module.More.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.R;

public class More_Add_Store_Choose_Type_Activity extends Base_Activity implements View.OnClickListener  {

    private TextView tv_back;
    private TextView tv_Title;
    private TextView tv_action;
    private LinearLayout ly_Explain;

    private ImageButton imbtn_ordinarystore;
    private ImageButton imbtn_chainstore;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_add_store_choose_typt);
        super.onCreate(savedInstanceState);
        InitView();
    }


    /**
     * Must run after setContentView, because each findViewById looks up views in the inflated
     * layout.
     */
    private void InitView(){
        ly_Explain = (LinearLayout)findViewById(R.id.ly_Explain);
        ly_Explain.setOnClickListener(this);

        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_Title.setText("入驻类型");

        tv_action = (TextView)findViewById(R.id.tv_action);
        tv_action.setText("入驻手册");
        tv_action.setOnClickListener(this);
        // parseColor reads the #RRGGBB string into an ARGB int for the action label's text colour.
        tv_action.setTextColor(Color.parseColor("#F3CA00"));

        imbtn_ordinarystore = (ImageButton)findViewById(R.id.imbtn_ordinarystore);
        imbtn_ordinarystore.setOnClickListener(this);

        imbtn_chainstore = (ImageButton)findViewById(R.id.imbtn_chainstore);
        imbtn_chainstore.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:{
                finish();
                break;
            }


            // Index_AD_Activity reads the page to show from the "href" entry of the extras bundle;
            // this tap passes the manual page.
            case R.id.tv_action:{
                Intent intent_ImgUrls_Activity = new Intent();
                intent_ImgUrls_Activity.setClass(this,Index_AD_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("href","https://m.store.example/html/manual.html");
                intent_ImgUrls_Activity.putExtras(bundle);
                startActivity(intent_ImgUrls_Activity);
                break;
            }


            case R.id.imbtn_ordinarystore:{
                Intent intent_More_Select_Store_Activity = new Intent();
                intent_More_Select_Store_Activity.setClass(this,More_Select_Store_Activity.class);
                startActivity(intent_More_Select_Store_Activity);
                break;
            }


            // Starts the same screen as the ordinary button, so only the "Choosetype"="chainstore"
            // and "back"="ok" extras let the receiver tell the chain path apart.
            case R.id.imbtn_chainstore:{
                Intent intent_More_Add_Store_Activity = new Intent();
                intent_More_Add_Store_Activity.setClass(this,More_Select_Store_Activity.class);
                intent_More_Add_Store_Activity.putExtra("Choosetype","chainstore");
                intent_More_Add_Store_Activity.putExtra("back","ok");
                startActivity(intent_More_Add_Store_Activity);
                break;
            }

            case R.id.ly_Explain:{
                Intent intent_Explain=new Intent();
                intent_Explain.setClass(this,Index_AD_Activity.class);
                Bundle bundle_intent_Explain=new Bundle();
                bundle_intent_Explain.putString("href","https://m.store.example/html/agreement.html");
                intent_Explain.putExtras(bundle_intent_Explain);
                startActivity(intent_Explain);
                break;
            }

        }
    }
}
