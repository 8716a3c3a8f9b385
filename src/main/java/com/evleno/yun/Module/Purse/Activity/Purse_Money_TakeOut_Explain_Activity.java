/*
 * Shows the withdrawal explanation page: a WebView loads a fixed HTTPS page once at creation, and
 * the back view closes the screen.
 */
package com.evleno.yun.Module.Purse.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.R;

public class Purse_Money_TakeOut_Explain_Activity extends Base_Activity implements View.OnClickListener{
    private TextView tv_back;
    private TextView tv_Title;
    private WebView wv_Explain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purse_money_takeout_explain);
        Initview();
        super.onCreate(savedInstanceState);
    }
    private void Initview(){
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText("提现说明");

        wv_Explain = (WebView) findViewById(R.id.wv_Explain);
        // The page is loaded once, when the views are bound; nothing reloads it later.
        wv_Explain.loadUrl("https://m.wallet-app.example/reflect");

        wv_Explain.setWebChromeClient(new WebChromeClient());//处理网页的alert等对话框
    }




    @Override
    public void onClick(View view){
        // Only the back view is registered with this listener, so any other id is ignored.
        switch (view.getId()){
            case R.id.tv_back:
                Purse_Money_TakeOut_Explain_Activity.this.finish();
                break;
        }
    }
}
