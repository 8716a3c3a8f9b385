/*
 * Shows a face-to-face collection screen that asks the server for a WeChat or Alipay payment link
 * and draws it as a QR code. InitView reads the intent extras, styles the screen for the chosen
 * channel, and shows the payee name and amount. It then calls Post_RateOrderPay, which posts the
 * same extras to /rateorder/pay. A returned "url" is encoded into a bitmap on the UI thread; a
 * network failure only shows a toast.
 */
package com.evleno.yun.Module.Index_Mine.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.R;
import com.evleno.yun.Util.Qcode.BitmapUtil;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//当面收款二维码
public class Mine_Business_PayTpye_WX_Or_Ali_Activity extends Base_Activity implements View.OnClickListener {

  private TextView tv_back;  //返回键
  private TextView tv_Title;  //标题
  private TextView tv_name;  //姓名
  private TextView tv_money;
  private TextView tv_text;
  private TextView tv_PayType,tv_Text;
  private LinearLayout ly_PayTpyeBack;
  private Intent intent;
  private ImageView img_Qcode,imgv_PayTypeIco;

  /**
   * Holds the most recently generated QR image, replaced on each successful response.
   */
  private Bitmap bitmap;
  /**
   * Stays empty unless the PayTpye extra matches one of the two known labels, and is sent to the
   * server as it is.
   */
  private String payType="";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before InitView, because every findViewById there searches this
    // content view.
    setContentView(R.layout.activity_mine_business_pay_wx);

    InitView();

    super.onCreate(savedInstanceState);
  }

  private void InitView() {
    intent=getIntent();
    tv_name=findViewById(R.id.tv_name);
    tv_money=findViewById(R.id.tv_money);
    tv_text=findViewById(R.id.tv_text);
    img_Qcode=findViewById(R.id.img_Qcode);
    tv_back=findViewById(R.id.tv_back);
    tv_back.setOnClickListener(this);
    tv_Title=findViewById(R.id.tv_Title);
    tv_Title.setText("当面收款二维码");
    ly_PayTpyeBack=findViewById(R.id.ly_PayTpyeBack);
    imgv_PayTypeIco=findViewById(R.id.imgv_PayTypeIco);
    tv_PayType=findViewById(R.id.tv_PayType);
    tv_Text=findViewById(R.id.tv_Text);
    // The PayTpye extra selects the colour, icon and captions; any other value leaves the layout's
    // defaults in place.
    if(intent.getStringExtra("PayTpye").equals("微信")){
      ly_PayTpyeBack.setBackgroundResource(R.color.Green);
      imgv_PayTypeIco.setBackgroundResource(R.mipmap.withdraw_ico_wechat);
      tv_PayType.setText("微信收款");
      tv_Text.setText("请用微信扫描以上二维码付款");
    }else if(intent.getStringExtra("PayTpye").equals("支付宝")){
      ly_PayTpyeBack.setBackgroundResource(R.color.AliBac);
      imgv_PayTypeIco.setBackgroundResource(R.mipmap.withdraw_ico_alipay);
      tv_PayType.setText("支付宝收款");
      tv_Text.setText("请用支付宝扫描以上二维码付款");
    }

    // The payee line and the fraud warning are filled only when a name extra is present; otherwise
    // the layout text stays.
    if(intent.getStringExtra("name")!=null){
      tv_name.setText(intent.getStringExtra("name")+"正在向您收款");
      tv_text.setText("温馨提示：如您不知道"+intent.getStringExtra("name")+"，请谨慎操作。凡任何以兼职、信用卡套现、养卡、提额、淘宝刷单、系统延迟等为由的均为诈骗！请在支付前再三确认付款用途。");
    }



    // The amount string is shown unchanged behind a yuan sign, so a TotalFee of "12.50" displays
    // as ￥12.50, and the same string is sent in the request.
    tv_money.setText("￥"+intent.getStringExtra("TotalFee"));

    // The request is sent once per InitView, and so once each time the activity is created.
    Post_RateOrderPay();


  }


  @Override
  public void onClick(View view) {
    // Only the back view is handled; it closes the screen.
    switch (view.getId()){
      case R.id.tv_back:
        finish();
        break;
    }
  }

  private void Post_RateOrderPay(){
    // Maps the display label to the server code: "微信" becomes wxpay and "支付宝" becomes alipay.
    if(intent.getStringExtra("PayTpye").equals("微信")){
      payType="wxpay";
    }else if(intent.getStringExtra("PayTpye").equals("支付宝")){
      payType="alipay";
    }
    // Every value is copied straight from the intent extras without checking.
    Map<String,String> param=new HashMap<>();
    param.put("userId",intent.getStringExtra("Userid"));
    param.put("totalFee",intent.getStringExtra("TotalFee"));
    param.put("payType",payType);
    param.put("type",intent.getStringExtra("type"));
    param.put("receiveBankId",intent.getStringExtra("receiveBankId"));
    Http_Util.Http_Post(YunConfig.GetUrl("/rateorder/pay"), param, this, true, true, new HttpResult_InterFace() {
      @Override
      public void onResponse(Call call, JSONObject jsonObject) {
        try {
          // The view update is posted to the UI thread so the ImageView is changed there.
          Mine_Business_PayTpye_WX_Or_Ali_Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              try {
                // A missing or null url leaves the QR area blank and shows no message.
                if(!jsonObject.isNull("url")){
                  // Encodes the returned link as a 280-sized QR bitmap; a null result is skipped.
                  bitmap= BitmapUtil.createQRCode(jsonObject.getString("url"),280);
                  if(bitmap!=null){
                    img_Qcode.setImageBitmap(bitmap);
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });

        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(Call call, IOException e) {

        // The toast is also posted to the UI thread. No retry is made, so the user must reopen the
        // screen.
        Mine_Business_PayTpye_WX_Or_Ali_Activity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Centre_Toast.ToastShow(Mine_Business_PayTpye_WX_Or_Ali_Activity.this,"网络错误");
          }
        });
      }
    });
  }
}
