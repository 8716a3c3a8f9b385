/*
 * Runs once per process as the Android Application: it prepares multidex, starts the image
 * libraries, push registration and Bugly crash reporting, then opens a set of SharedPreferences
 * files and exposes them through static getter/setter pairs. Data() fills the static
 * SharedPreferences fields during onCreate, so every static accessor below works only after
 * onCreate has run; before that the field is null and the call throws NullPointerException. Each
 * stored value lives in its own preferences file under a single key, and each setter writes with
 * commit(). Static fields such as client, PayInfoBundle, httpBar and yunApplication are shared
 * process-wide by every caller.
 */
package com.evleno.yun.FrameWork.APPlication;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.bugly.Bugly;
import com.evleno.yun.R;
import com.evleno.yun.Widget.HttpBar;


import okhttp3.OkHttpClient;

public class YunApplication extends Application {
    private static final int Pures_app = 1;
    /**
     * App id passed to Bugly.init in InitView together with the application context.
     */
    public static final String Bugly_AppId = "YOUR_BUGLY_APP_ID";
    public static final String Baidu_App_Id = "YOUR_BAIDU_APP_ID";
    public static final String Baidu_Api_Key = "YOUR_BAIDU_API_KEY";
    public static final String Baidu_Secret_key = "YOUR_BAIDU_SECRET_KEY";

    public static final String WXAppId = "YOUR_WX_APP_ID";
    public static final String Type_Wx = "wxpay";
    public static final String Type_Ali = "alipay";
    public static final String Type_Bank = "bankpay";
    /**
     * Mutable static that holds a single value shared by every caller in the process; nothing in
     * this class reads or writes it after initialization.
     */
    public static String PaySign = "";
    public static String orderNo = "-1";
    /**
     * One OkHttpClient built when the class loads and shared by all callers; OkHttp keeps its
     * connection pool and dispatcher threads per client, so reusing this instance lets requests
     * share them.
     */
    public final static OkHttpClient client = new OkHttpClient();
    /**
     * Set in InitView during onCreate and null before that; it gives static code a Context without
     * passing one around.
     */
    public static YunApplication yunApplication;

    /**
     * Single Bundle shared across the process; any writer replaces entries that another screen may
     * still expect to read.
     */
    public static Bundle PayInfoBundle = new Bundle();


    public static String wxbind = "0";

    public static boolean first_bool = true;


    /**
     * Dialog built once in InitView from the application context and reused; it is null until
     * onCreate has run.
     */
    public static HttpBar httpBar;

    /**
     * MultiDex.install must run here, before onCreate, so classes placed in secondary dex files
     * can be loaded when onCreate starts touching the libraries.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Order of steps: Fresco first, then push registration, then Data() opens the preferences,
     * then InitView, then ImageLoader; super.onCreate() runs last. Data() must finish before any
     * activity calls a static getter.
     */
    @Override
    public void onCreate() {
        Fresco.initialize(this);
        initCloudChannel(this);
        Data();
        InitView();
        InitImageLoader();
        super.onCreate();
    }

    /**
     * Initializes Bugly with its debug flag set to false, stores the static self reference, then
     * builds the shared httpBar from it.
     */
    private void InitView() {

        Bugly.init(getApplicationContext(), Bugly_AppId, false);
        yunApplication = this;
        httpBar = new HttpBar(yunApplication.getApplicationContext(),  R.style.DialogThemeBar);
        // An application context has no activity window token, so the dialog's window type is set
        // to a system alert window to let it show outside any activity.
        httpBar.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }


    /**
     * Opens each preferences file in MODE_PRIVATE and caches the handle in its static field; the
     * accessors below dereference these fields directly, with no null check.
     */
    private void Data() {
        sharedPreferences_Userid = getSharedPreferences(UserId_Share, Context.MODE_PRIVATE);
        sharedPreferences_UserPhone = getSharedPreferences(UserPhone_Share, Context.MODE_PRIVATE);
        sharedPreferences_CityName = getSharedPreferences(CityFile_Share, Context.MODE_PRIVATE);
        SharedPreferences_Local_CityFile_Share = getSharedPreferences(Local_CityFile_Share, Context.MODE_PRIVATE);
        sharedPreferences_Pay_Type_Share = getSharedPreferences(Pay_Type_Share, Context.MODE_PRIVATE);
        SharedPreferences_TakeOutMoney_Type_Share = getSharedPreferences(TakeOutMoney_Type_Share, Context.MODE_PRIVATE);
        sharedPreferences_TakeOutMoney_Card_Share = getSharedPreferences(TakeOutMoney_Card_Share, Context.MODE_PRIVATE);
        sharedPreferences_TakeOutMoney_CardNumber_Share = getSharedPreferences(TakeOutMoney_CardNumber_Share, Context.MODE_PRIVATE);
        sharedPreferences_TakeOutMoney_Name_Share = getSharedPreferences(TakeOutMoney_Name_Share, Context.MODE_PRIVATE);
        sharedPreferences_Rights_State_Share = getSharedPreferences(Rights_State_Share, Context.MODE_PRIVATE);
        sharedPreferences_joinUserId_Share = getSharedPreferences(joinUserId_Share, Context.MODE_PRIVATE);
        sharedPreferences_Pay_Money_Share = getSharedPreferences(Pay_Money_Share, Context.MODE_PRIVATE);
        sharedPreferences_Rebate_Money_Share = getSharedPreferences(Rebate_Money_Share, Context.MODE_PRIVATE);
        sharedPreferences_Reality_Pay_Money_Share = getSharedPreferences(Reality_Pay_Money_Share, Context.MODE_PRIVATE);
        sharedPreferences_StartTime_Share = getSharedPreferences(StartTime_Share, Context.MODE_PRIVATE);
        sharedPreferences_EndTime_Share = getSharedPreferences(EndTime_Share, Context.MODE_PRIVATE);
        sharedPreferences_TodayTime_Share = getSharedPreferences(TodayTime_Share, Context.MODE_PRIVATE);
        sharedPreferences_HasPwd_State_Share = getSharedPreferences(HasPwd_State_Share, Context.MODE_PRIVATE);
        sharedPreferences_Certification_Share = getSharedPreferences(Certification_Share, Context.MODE_PRIVATE);
        SharedPreferences_Redirect_Share = getSharedPreferences(Redirect_Share, Context.MODE_PRIVATE);
    }

    /**
     * PushServiceFactory.init must come before getCloudPushService. register reports back
     * asynchronously through the callback, and both branches only log, so a failed registration
     * does not stop startup.
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("注册阿里云推送","成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // errorMessage is logged but errorCode is not.
                Log.d("注册阿里云推送","失败" +  errorMessage)  ;
            }
        });
    }

    public static String BuyGoods  =  "1";
    public static String Join =  "2";
    public static String Invite =  "0";


    /**
     * 初始化ImageLoader配置
     */
    private void InitImageLoader() {
        // Builds a global config: decoded images kept in memory are capped at 375x200, loads run
        // on 3 threads just below normal priority, and only one size per image is held in memory.
        // The disk cache names files by MD5 of the URI. LIFO order loads the most recently
        // requested image first. The memory cache is 2*1024*1024 = 2,097,152 bytes, and the disk
        // cache is 20*1024*1024 = 20,971,520 bytes, capped at 300 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(
                        setImageOption(R.drawable.gray))
                .memoryCacheExtraOptions(375, 200).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                        // 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .discCacheSize(20 * 1024 * 1024)
                .discCacheFileCount(300).build();
        // ImageLoader is a singleton; display calls elsewhere need this init to have run first,
        // which onCreate guarantees.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds a new options object on each call, using the one drawable as placeholder for loading,
     * empty URIs and failures. It enables memory and disk caching, honours EXIF orientation,
     * scales to exactly the target size, and decodes as RGB_565 at 2 bytes per pixel: a 375x200
     * bitmap takes 150,000 bytes instead of 300,000 with ARGB_8888.
     */
    public static DisplayImageOptions setImageOption(int imageOption) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(imageOption); // 加载过程中显示默认图片
        builder.showImageForEmptyUri(imageOption); // 路径为空时显示默认图片
        builder.showImageOnFail(imageOption); // 路径无效时显示默认图片
        builder.cacheInMemory(true);// 开启内存缓存
        builder.considerExifParams(true);
        builder.cacheOnDisc(true);// 开启硬盘缓存
        builder.displayer(new SimpleBitmapDisplayer()); // 显示原图 不做其他处理
        builder.imageScaleType(ImageScaleType.EXACTLY);// 按目标尺寸缩放
        builder.bitmapConfig(Bitmap.Config.RGB_565);// 图片格式
        DisplayImageOptions defaultOptions = builder.build();
        return defaultOptions;
    }




    /**
     * Filled by Data(); null until onCreate runs.
     */
    private static SharedPreferences sharedPreferences_Userid;


    //*******用户Id*******//
    public final static String UserId_Share = "UserId_Share";
    public final static String UserId = "UserId";


    /**
     * Returns "-1" when no user id has been stored, so callers can test for "-1" to detect that no
     * user id is present.
     */
    public static String getUserId_2() {
        return sharedPreferences_Userid.getString(UserId, "-1");
    }

    /**
     * commit() writes to disk synchronously on the calling thread and returns a success flag,
     * which is ignored here.
     */
    public static void setUserId(String UserId) {
        SharedPreferences.Editor editor = sharedPreferences_Userid.edit();
        editor.putString(YunApplication.UserId, UserId);
        editor.commit();
    }


    private static SharedPreferences sharedPreferences_UserPhone;


    //*******用户获取电话名称*******//
    public final static String UserPhone_Share = "UserPhone_Share";
    public final static String UserPhone = "UserPhone";

    /**
     * Defaults to "-1" when nothing has been stored.
     */
    public static String getUserPhone() {
        String name = sharedPreferences_UserPhone.getString(UserPhone, "-1");
        return name;
    }

    public static void setUserPhone(String name) {
        SharedPreferences.Editor editor = sharedPreferences_UserPhone
                .edit();
        editor.putString(YunApplication.UserPhone, name);
        editor.commit();
    }

    private static SharedPreferences sharedPreferences_CityName;

    public final static String CityFile_Share = "CityFile_Share";
    public final static String CityName = "CityName";

    /**
     * Defaults to an empty string, unlike the "-1" defaults used for user id and phone.
     */
    public static String getCityName() {
        String name = sharedPreferences_CityName.getString(CityName, "");
        return name;
    }

    public static void setCityName(String name) {
        SharedPreferences.Editor editor = sharedPreferences_CityName
                .edit();
        editor.putString(YunApplication.CityName, name);
        editor.commit();
    }

    private static SharedPreferences SharedPreferences_Local_CityFile_Share;
    //****定位转化城市名称***//
    public final static String Local_CityFile_Share = "Local_CityFile_Share";
    public final static String Local_CityName = "Local_CityName";

    /**
     * Kept in a different file from CityName, so the located city and the city stored through
     * setCityName never overwrite each other.
     */
    public static String getLocal_CityName() {
        String Local_CityName_temp = SharedPreferences_Local_CityFile_Share.getString(Local_CityName, "");
        return Local_CityName_temp;
    }

    public static void setLocal_CityName(String Local_CityName_temp) {
        SharedPreferences.Editor Editor_Local_CityFile_Share = SharedPreferences_Local_CityFile_Share
                .edit();
        Editor_Local_CityFile_Share.putString(YunApplication.Local_CityName, Local_CityName_temp);
        Editor_Local_CityFile_Share.commit();
    }

    private static SharedPreferences sharedPreferences_Pay_Type_Share;
    //****支付支付方式***//
    public final static String Pay_Type_Share = "Pay_Type_Share";

    public final static String Pay_Type = "Pay_Type";

    /**
     * Stored with putInt and read with getInt, default 1. Reading this key with getString would
     * throw ClassCastException, so every access must stay int.
     */
    public static int getPay_Type() {
        int type = sharedPreferences_Pay_Type_Share.getInt(Pay_Type, 1);
        return type;
    }

    public static void setPay_Type(int type) {
        SharedPreferences.Editor Editor_Pay_Type_Share = sharedPreferences_Pay_Type_Share
                .edit();
        Editor_Pay_Type_Share.putInt(YunApplication.Pay_Type, type);
        Editor_Pay_Type_Share.commit();
    }

    //****提现方式***//
    private static SharedPreferences SharedPreferences_TakeOutMoney_Type_Share;
    public final static String TakeOutMoney_Type_Share = "TakeOutMoney_Type_Share";
    public final static String TakeOutMoney_Type = "TakeOutMoney_Type";

    /**
     * Withdrawal type is kept as a String with default "-1", whereas the payment type above is an
     * int.
     */
    public static String getTakeOutMoney_Type() {
        String Type = SharedPreferences_TakeOutMoney_Type_Share.getString(TakeOutMoney_Type, "-1");
        return Type;
    }

    public static void setTakeOutMoney_Type(String Type) {
        SharedPreferences.Editor Editor_Pay_Type_Share = SharedPreferences_TakeOutMoney_Type_Share
                .edit();
        Editor_Pay_Type_Share.putString(TakeOutMoney_Type, Type);
        Editor_Pay_Type_Share.commit();
    }

    //****银行卡Id***//
    private static SharedPreferences sharedPreferences_TakeOutMoney_Card_Share;
    public final static String TakeOutMoney_Card_Share = "TakeOutMoney_Card_Share";
    public final static String TakeOutMoney_CardId = "TakeOutMoney_CardId";

    /**
     * Defaults to "-1" when no card id is stored.
     */
    public static String getTakeOutMoney_CardId() {
        String CardId = sharedPreferences_TakeOutMoney_Card_Share.getString(TakeOutMoney_CardId, "-1");
        return CardId;
    }

    public static void setTakeOutMoney_CardId(String CardId) {
        SharedPreferences.Editor Editor_TakeOutMoney_Card_Share = sharedPreferences_TakeOutMoney_Card_Share
                .edit();
        Editor_TakeOutMoney_Card_Share.putString(TakeOutMoney_CardId, CardId);
        Editor_TakeOutMoney_Card_Share.commit();
    }

    //****银行卡号***//
    private static SharedPreferences sharedPreferences_TakeOutMoney_CardNumber_Share;
    public final static String TakeOutMoney_CardNumber_Share = "TakeOutMoney_CardNumber_Share";
    public final static String TakeOutMoney_CardNumber = "TakeOutMoney_CardNumber";

    /**
     * Defaults to "-1" when no card number is stored.
     */
    public static String getTakeOutMoney_CardNumber() {
        String CardNumber = sharedPreferences_TakeOutMoney_CardNumber_Share.getString(TakeOutMoney_CardNumber, "-1");
        return CardNumber;
    }

    public static void setTakeOutMoney_CardNumber(String CardNumber) {
        SharedPreferences.Editor Editor_TakeOutMoney_CardNumber_Share = sharedPreferences_TakeOutMoney_CardNumber_Share
                .edit();
        Editor_TakeOutMoney_CardNumber_Share.putString(TakeOutMoney_CardNumber, CardNumber);
        Editor_TakeOutMoney_CardNumber_Share.commit();
    }

    //****银行名称***//
    private static SharedPreferences sharedPreferences_TakeOutMoney_Name_Share;
    public final static String TakeOutMoney_Name_Share = "TakeOutMoney_Name_Share";
    public final static String TakeOutMoney_Name = "TakeOutMoney_Name";

    /**
     * Defaults to an empty string.
     */
    public static String getTakeOutMoney_Name() {
        String Money_Name = sharedPreferences_TakeOutMoney_Name_Share.getString(TakeOutMoney_Name, "");
        return Money_Name;
    }

    public static void setTakeOutMoney_Name(String Money_Name) {
        SharedPreferences.Editor Editor_TakeOutMoney_Name_Share = sharedPreferences_TakeOutMoney_Name_Share
                .edit();
        Editor_TakeOutMoney_Name_Share.putString(TakeOutMoney_Name, Money_Name);
        Editor_TakeOutMoney_Name_Share.commit();
    }

    //***获取用户是否有权益***//
    private static SharedPreferences sharedPreferences_Rights_State_Share;
    public final static String Rights_State_Share = "Rights_State_Share";
    public final static String Rights_State = "Rights_State";

    /**
     * Defaults to "-1" until a state has been saved.
     */
    public static String getRights_State() {
        String State = sharedPreferences_Rights_State_Share.getString(Rights_State, "-1");
        return State;
    }

    /**
     * Writes the Rights_State key in the Rights_State_Share file.
     */
    public static void setRights_State(String State) {
        SharedPreferences.Editor Editor_HasPwd_State_Share = sharedPreferences_Rights_State_Share.edit();
        Editor_HasPwd_State_Share.putString(Rights_State, State);
        Editor_HasPwd_State_Share.commit();
    }

    //*******加入用户Id*******//
    private static SharedPreferences sharedPreferences_joinUserId_Share;
    public final static String joinUserId_Share = "joinUserId_Share";
    public final static String joinUserId = "joinUserId";

    /**
     * Defaults to an empty string, while getUserId_2 defaults to "-1", so the two ids need
     * different "absent" checks.
     */
    public static String getjoinUserId() {
        return sharedPreferences_joinUserId_Share.getString(joinUserId, "");
    }

    public static void setjoinUserId(String UserId) {
        SharedPreferences.Editor editor = sharedPreferences_joinUserId_Share.edit();
        editor.putString(YunApplication.joinUserId, UserId);
        editor.commit();
    }

    //*******支付价格*******//
    private static SharedPreferences sharedPreferences_Pay_Money_Share;
    public final static String Pay_Money_Share = "Pay_Money_Share";
    public final static String Pay_Money = "Pay_Money";

    /**
     * Amounts are stored and returned as raw strings; no parsing or validation happens here, and
     * the default is an empty string.
     */
    public static String getPay_Money() {
        return sharedPreferences_Pay_Money_Share.getString(Pay_Money, "");
    }

    public static void setPay_Money(String setPay_Money) {
        SharedPreferences.Editor editor = sharedPreferences_Pay_Money_Share.edit();
        editor.putString(YunApplication.Pay_Money, setPay_Money);
        editor.commit();
    }


    //*******返利*******//
    private static SharedPreferences sharedPreferences_Rebate_Money_Share;
    public final static String Rebate_Money_Share = "Rebate_Money_Share";
    public final static String Rebate_Money = "Rebate_Money";

    /**
     * Raw string, empty by default.
     */
    public static String getRebate_Money() {
        return sharedPreferences_Rebate_Money_Share.getString(Rebate_Money, "");
    }

    public static void setRebate_Money(String Rebate_Money_temp) {
        SharedPreferences.Editor editor = sharedPreferences_Rebate_Money_Share.edit();
        editor.putString(YunApplication.Rebate_Money, Rebate_Money_temp);
        editor.commit();
    }


    //*******实付金额*******//
    private static SharedPreferences sharedPreferences_Reality_Pay_Money_Share;
    public final static String Reality_Pay_Money_Share = "Reality_Pay_Money_Share";
    public final static String Reality_Pay_Money = "Reality_Pay_Money";

    /**
     * Raw string, empty by default.
     */
    public static String getReality_Pay_Money() {
        return sharedPreferences_Reality_Pay_Money_Share.getString(Reality_Pay_Money, "");
    }

    public static void setReality_Pay_Money(String Reality_Pay_Money_temp) {
        SharedPreferences.Editor editor = sharedPreferences_Reality_Pay_Money_Share.edit();
        editor.putString(YunApplication.Reality_Pay_Money, Reality_Pay_Money_temp);
        editor.commit();
    }

    //*******获取开始时间*******//
    private static SharedPreferences sharedPreferences_StartTime_Share;
    public final static String StartTime_Share = "StartTime_Share";
    public final static String StartTime = "StartTime";

    /**
     * Stored as int, default -1 when unset.
     */
    public static int getStartTime() {
        return sharedPreferences_StartTime_Share.getInt(StartTime, -1);
    }

    public static void setStartTime(int StartTime_temp) {
        SharedPreferences.Editor editor = sharedPreferences_StartTime_Share.edit();
        editor.putInt(YunApplication.StartTime, StartTime_temp);
        editor.commit();
    }
    //*******获取结束时间*******//
    private static SharedPreferences sharedPreferences_EndTime_Share;
    public final static String EndTime_Share = "EndTime_Share";
    public final static String EndTime = "EndTime";

    /**
     * Stored as int, default -1 when unset.
     */
    public static int getEndTime() {
        return sharedPreferences_EndTime_Share.getInt(EndTime, -1);
    }

    /**
     * The parameter named StartTime is written under the EndTime key.
     */
    public static void setEndTime(int StartTime) {
        SharedPreferences.Editor editor = sharedPreferences_EndTime_Share.edit();
        editor.putInt(YunApplication.EndTime, StartTime);
        editor.commit();
    }


    //*******获取当前时间*******//
    private static SharedPreferences sharedPreferences_TodayTime_Share;
    public final static String TodayTime_Share = "TodayTime_Share";
    public final static String TodayTime = "TodayTime";

    /**
     * Unlike the start and end values, the default here is 1000.
     */
    public static int getTodayTime() {
        return sharedPreferences_TodayTime_Share.getInt(TodayTime, 1000);
    }

    public static void setTodayTime(int TodayTime_temp) {
        SharedPreferences.Editor editor = sharedPreferences_TodayTime_Share.edit();
        editor.putInt(YunApplication.TodayTime, TodayTime_temp);
        editor.commit();
    }

    //***获取支付密码是否设置***//
    private static SharedPreferences sharedPreferences_HasPwd_State_Share;
    public final static String HasPwd_State_Share = "HasPwd_State_Share";
    public final static String HasPwd_State = "HasPwd_State";

    /**
     * Defaults to "0" when nothing has been saved.
     */
    public static String getHasPwd_State() {
        String State = sharedPreferences_HasPwd_State_Share.getString(HasPwd_State, "0");
        return State;
    }

    public static void setHasPwd_State(String State) {
        SharedPreferences.Editor Editor_HasPwd_State_Share = sharedPreferences_HasPwd_State_Share.edit();
        Editor_HasPwd_State_Share.putString(HasPwd_State, State);
        Editor_HasPwd_State_Share.commit();
    }

    //***实名认证***//
    private static SharedPreferences sharedPreferences_Certification_Share;
    public final static String Certification_Share = "Certification_Share";
    public final static String Certification = "Certification";

    //***获取设置支付密码后重定向页面***//
    private static SharedPreferences SharedPreferences_Redirect_Share;
    public final static String Redirect_Share = "Redirect_Share";
    public final static String Redirect = "Redirect";

    /**
     * Defaults to an empty string when no target is stored.
     */
    public static String getRedirect() {
        String State = SharedPreferences_Redirect_Share.getString(Redirect, "");
        return State;
    }

    /**
     * Overwrites any previous value; commit() blocks until written.
     */
    public static void setRedirect(String State) {
        SharedPreferences.Editor Editor_Redirect_Share = SharedPreferences_Redirect_Share.edit();
        Editor_Redirect_Share.putString(Redirect, State);
        Editor_Redirect_Share.commit();
    }
}
