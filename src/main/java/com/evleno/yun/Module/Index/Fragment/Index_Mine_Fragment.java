/*
 * Shows the signed-in user's "mine" page: name, avatar, wallet balance and earnings, plus agent
 * and merchant panels that appear only when the server's reply holds a broker or shop object.
 * onResume and pull-to-refresh both go through GetData, which either resets the page for a
 * logged-out user (user id "-1") or calls GetUserMy to fetch "/user/my/{id}" and fill the views on
 * the UI thread. Clicks on the entries open other screens, and any entry that needs an account
 * sends a logged-out user to login first. The merchant entry makes a second request,
 * "/user/info/{id}", and picks a screen from its isChain and isShop flags. Screens opened with
 * request code 100 trigger a refresh when they return.
 */
package com.evleno.yun.Module.Index.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaeger.library.StatusBarUtil;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Fragment;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index.Activity.Login_Activity;
import com.evleno.yun.Module.Index.Dialog.Util_Dialog;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Agent_Index_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Business_Index_New_Series_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Info_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Set_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Share_Activity;
import com.evleno.yun.Module.Purse.Activity.Purse_Index_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Util.Network_Util;
import com.evleno.yun.Util.StatusBarUtils;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */

@SuppressWarnings("deprecation")
public class Index_Mine_Fragment extends Base_Fragment implements
		View.OnClickListener {//我的界面的Fragment
	//控件
	private View view;// Fragment根View
	private LinearLayout ly_mineinfo;
	private LinearLayout ly_Share;
	private LinearLayout ly_mine_agent;
	private LinearLayout ly_Business;
	private LinearLayout ly_wallet;
	private PullToRefreshScrollView pullsc_refu;
	private Button btn_btn;
	private TextView tv_Title;//标题
	private SimpleDraweeView sdv_headImg;//头像
	/**
	 * True until the first onResume has loaded data; that first load passes ShowBar as true, and
	 * every later load passes false.
	 */
	private boolean first = true;// 判断是否为首次刷新
	private TextView tv_incomeToday;// 今日收益
	private TextView tv_income;// 总收益
	private TextView tv_name;// 名字
	private TextView tv_wallet;// 钱包

	private TextView tv_business_income;// 商家总收益
	private TextView tv_business_incomeToday;// 商家今日收益
	/**
	 * Shop count and today's count come from the "broker" object and are filled only when that
	 * object is present.
	 */
	private TextView tv_shopNum;// 代理商所管辖店铺数量
	private TextView tv_shopNumToday;// 代理商今日开店数量-所有
	/**
	 * Label above tv_shopNum, switched between service-centre and agent wording by the user's
	 * employeeType.
	 */
	private TextView tv_shopNum_name;// 代理所管辖店铺数量字段

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 加载布局
		view = inflater.inflate(R.layout.fragment_index_mine, container, false);
		InitView();//初始化界面
		// The transparent status bar is applied only on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtil.setTransparent(getActivity());
		}
		return view;
	}

	private void InitView() {
		tv_shopNum_name = (TextView) view.findViewById(R.id.tv_shopNum_name);
		pullsc_refu = (PullToRefreshScrollView) view
				.findViewById(R.id.pullsc_refu);
		//设置界面标题
		tv_Title = (TextView) view.findViewById(R.id.tv_Title);
		tv_Title.setText("我的");
		//设置按钮
		btn_btn = (Button) view.findViewById(R.id.btn_btn);
		btn_btn.setOnClickListener(this);
		ly_mineinfo = (LinearLayout) view.findViewById(R.id.ly_mineinfo);//个人中心按钮
		ly_mineinfo.setOnClickListener(this);
		ly_Share = (LinearLayout) view.findViewById(R.id.ly_Share);//分享按钮
		ly_Share.setOnClickListener(this);
		ly_mine_agent = (LinearLayout) view.findViewById(R.id.ly_mine_agent);//代理中心入口
		// Agent and merchant entries start hidden and are shown only after GetUserMy finds
		// "broker" or "shop" in the reply.
		ly_mine_agent.setVisibility(View.GONE);
		ly_mine_agent.setOnClickListener(this);
		ly_Business = (LinearLayout) view.findViewById(R.id.ly_Business);//进入商家中心
		ly_Business.setVisibility(View.GONE);
		ly_Business.setOnClickListener(this);
		tv_income = (TextView) view.findViewById(R.id.tv_income);//总收益
		tv_incomeToday = (TextView) view.findViewById(R.id.tv_incomeToday);//总收益-今日收益
		tv_name = (TextView) view.findViewById(R.id.tv_name);//名字
		tv_wallet = (TextView) view.findViewById(R.id.tv_wallet);//钱包
		tv_business_income = (TextView) view
				.findViewById(R.id.tv_business_income);//商家总收益
		tv_business_incomeToday = (TextView) view
				.findViewById(R.id.tv_business_incomeToday);//商家今日总收益
		tv_shopNum = (TextView) view.findViewById(R.id.tv_shopNum);//代理商商铺总数
		tv_shopNumToday = (TextView) view.findViewById(R.id.tv_shopNumToday);//代理商商铺总数-今日数量
		ly_wallet = (LinearLayout) view.findViewById(R.id.ly_wallet);//钱包按钮
		ly_wallet.setOnClickListener(this);
		sdv_headImg = (SimpleDraweeView) view.findViewById(R.id.sdv_headImg);//头像
		// Only pull-down is enabled, so onPullDownToRefresh is the only callback that fires and
		// the empty pull-up handler is never reached.
		pullsc_refu.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 按屏幕宽度设置最小高度
		WindowManager wm = this.getActivity().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Minimum height is the screen width in pixels plus 30, e.g. a 1080-pixel-wide display
		// gives 1110.
		pullsc_refu.setMinimumHeight(width + 30);
		pullsc_refu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down reloads with ShowBar false, so the request gets false as its extra
				// flag.
				ShowBar = false;
				GetData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}

		});
	}

	@Override
	public void onResume() {
		StatusBarUtils.setWindowStatusBarColor(getActivity(),// 全局设置颜色
				R.color.f7d55b);
		// The first resume always loads. Later resumes reload only when Network_Util reports a
		// connection, so offline returns keep the last shown values.
		if (first) {
			ShowBar = true;
			GetData();
			first = false;
		} else {
			if (Network_Util.isNetworkAvailable(getActivity())) {
				ShowBar = false;
				GetData();
			}
		}

		// The status bar colour is set on every resume, so returning from another screen restores
		// it.
		super.onResume();
	}

	/********* 获取数据 *********/
	private void GetData() {
		// 判断是否登录
		if (YunApplication.getUserId_2().equals("-1")) {
			// A user id of "-1" is treated as logged out. The account fields are reset and the
			// merchant and agent panels hidden without any request, and the refresh spinner is
			// stopped here because no callback will stop it.
			tv_name.setText("未登录");
			ly_Business.setVisibility(View.GONE);
			ly_mine_agent.setVisibility(View.GONE);
			tv_incomeToday.setText("今日收益" + 0);
			tv_income.setText(0 + "");// 收益
			tv_wallet.setText(0 + "");// 余额
			sdv_headImg.setImageURI("");// 头像
			pullsc_refu.onRefreshComplete();
		} else {
			//请求数据
			GetUserMy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_btn://设置
				Intent intent_Mine_Set_Activity = new Intent();
				intent_Mine_Set_Activity.setClass(getActivity(),
						Mine_Set_Activity.class);
				// Settings is opened with request code 100 like login, so onActivityResult reloads
				// the page whenever either returns.
				startActivityForResult(intent_Mine_Set_Activity, 100);

				break;
			case R.id.ly_Share://分享
				if (YunApplication.getUserId_2().equals("-1")) {
					ToLogin();
				} else {
					Intent Intent_Mine_Share_Activity = new Intent();
					Intent_Mine_Share_Activity.setClass(getActivity(),
							Mine_Share_Activity.class);
					getActivity()
							.startActivity(Intent_Mine_Share_Activity);
				}

				break;
			case R.id.ly_Business://商家中心
				if (YunApplication.getUserId_2().equals("-1")) {
					ToLogin();
				} else {
					// The merchant entry does not open a screen directly; getUserInfo chooses the
					// target from the server's isChain and isShop flags.
					getUserInfo();
				}
				break;
			case R.id.ly_mine_agent://代理中心
				if (YunApplication.getUserId_2().equals("-1")) {
					ToLogin();
				} else {
					Intent intent_Mine_Agent_Index_Activity = new Intent();
					intent_Mine_Agent_Index_Activity.setClass(getActivity(),
							Mine_Agent_Index_Activity.class);
					getActivity()
							.startActivity(intent_Mine_Agent_Index_Activity);
				}

				break;
			case R.id.ly_mineinfo://个人中心入口
				if (YunApplication.getUserId_2().equals("-1")) {
					ToLogin();
				} else {
					Intent intent_Mine_Info_Activity = new Intent();
					intent_Mine_Info_Activity.setClass(getActivity(),
							Mine_Info_Activity.class);
					getActivity().startActivity(intent_Mine_Info_Activity);
				}
				break;
			case R.id.ly_wallet://钱包入口
				if (YunApplication.getUserId_2().equals("-1")) {
					ToLogin();
				} else {
					Intent intent_Purse_Index_Activity = new Intent();
					intent_Purse_Index_Activity.setClass(getActivity(),
							Purse_Index_Activity.class);
					getActivity()
							.startActivity(intent_Purse_Index_Activity);
				}
				break;
			default:
				break;
		}
	}

	/********* 跳转到登录界面 *********/
	private void ToLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), Login_Activity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 100:// 刷新个人中心
				// The reload runs for request code 100 whatever the resultCode, so cancelling
				// login or settings still refreshes the page.
				GetData();
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/********* 进入商家中心 *********/
	private void getUserInfo() {//获取用户的信息
		// The fourth argument is false here, unlike GetUserMy, which passes ShowBar.
		Http_Util.Http_Get(YunConfig.GetUrl("/user/info/"+ YunApplication.getUserId_2()), getActivity(), true,
				false, new HttpResult_InterFace() {
					@Override
					public void onResponse(Call call, final JSONObject jsonObject) {
						try {
							// The JSON is read inside runOnUiThread because the branches below
							// start activities and show dialogs.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										final JSONObject data = jsonObject.getJSONObject("data");
										if (!data.isNull("isChain")){//判断是否是连锁
											// isChain 1 goes straight to the chain-merchant
											// screen, and 0 falls through to the isShop check. Any
											// other number matches no case, so the tap does
											// nothing.
											int isChain = data.getInt("isChain");//判断返回得结果
											switch (isChain){//根据返回得结果来选择
												case 0://为非连锁
													JudgeIsShop(data);
													break;
												case 1://连锁
													To_Activity(Mine_Business_Index_New_Series_Activity.class);
													//根据返回值进入新版的商户界面
													break;
											}
										}else {
											// With no isChain value, the user is treated as a
											// non-chain account and only isShop decides.
											JudgeIsShop(data);
										}

									} catch (JSONException e) {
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
						// A null activity means the fragment is no longer attached, so there is
						// nothing to post the toast to and the failure is dropped.
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {//这里进入了UI线程
							@Override
							public void run() {
								Centre_Toast.ToastShow(getActivity(), "网络错误");
							}
						});
					}
				});
	}

	private void JudgeIsShop(JSONObject data) {
		try {//网络请求代码结果
			if (!data.isNull("isShop")) {//是否为商家
				// isShop 0 shows the settle dialog and 1 opens the merchant screen. Any other
				// value does nothing, while a missing or null isShop shows a data-error toast.
				int shopcode = data.getInt("isShop");
				switch (shopcode) {
					case 0:
						Util_Dialog.ShowDialog_Settle(getActivity());
						break;
					case 1:
						To_Activity(Mine_Business_Index_New_Activity.class);
						break;
				}
			} else {
				Centre_Toast.ToastShow(getActivity(), "数据错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void To_Activity(Class<?> name){
		// Login is checked again here because the account may have changed while the request was
		// in flight.
		if (YunApplication.getUserId_2().equals("-1")) {
			// 判断是否登录
			ToLogin();
		} else {
			Intent intent =new Intent();
			intent.setClass(getActivity(),name);
			getActivity().startActivity(intent);
		}
	}

	private void GetUserMy() {
		// 获取个人中心数据
		Http_Util.Http_Get(YunConfig.GetUrl("/user/my/" + YunApplication.getUserId_2()), getActivity(),
				true, ShowBar, new HttpResult_InterFace() {

					@Override
					public void onResponse(Call call,
										   final JSONObject jsonObject) {
						try {
							// The raw reply is logged in full before any field is read.
							Log.d("返回值", jsonObject + "");
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// shared and user start as empty objects, so if either key is
									// missing the later getString calls throw JSONException, which
									// the catch blocks log, instead of a NullPointerException.
									JSONObject shared = new JSONObject();
									JSONObject user = new JSONObject();
									// The spinner is stopped before any parsing, so a malformed
									// reply cannot leave it running.
									pullsc_refu.onRefreshComplete();
									try {
										shared = jsonObject
												.getJSONObject("shared");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									try {
										// Each field is read in its own try block, so one missing
										// key leaves only that view unchanged while the rest still
										// update.
										tv_incomeToday.setText("今日收益"
												+ shared.getString("incomeToday")
												.toString());//设置今日的收益
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										tv_income.setText(shared.getString("income")
												.toString());//设置总收益
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										user = jsonObject.getJSONObject("user");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									try {
										tv_name.setText(user.getString("name"));//名字
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										tv_wallet.setText(user.getString("wallet"));//钱包
									} catch (JSONException e) {
										e.printStackTrace();
									}


									// 检测是否为代理
									try {
										// A null or absent "broker" hides the agent panel.
										// Otherwise the panel is shown and filled from that
										// object.
										if (jsonObject.isNull("broker")) {
											ly_mine_agent
													.setVisibility(View.GONE);
										} else {
											ly_mine_agent
													.setVisibility(View.VISIBLE);
											JSONObject shop = jsonObject
													.getJSONObject("broker");
											// A missing shopNum leaves tv_shopNum with whatever it
											// showed before.
											if (!shop.isNull("shopNum")) {
												// 代理商所管辖商铺数量
												tv_shopNum.setText(shop
														.getString("shopNum"));
											}

											// 在这里判断是否为代理或服务中心
											if (!shop.isNull("shopNumToday")
													&& !user.isNull("employeeType")) {
												try {
													// 获取身份
													if (user.getString("employeeType")
															.equals("2")) {
														//employeeType服务中心
														tv_shopNum_name.setText("维护店铺总数");
														tv_shopNumToday
																.setText("今日亮红"
																		+ shop.getString("shopNumToday"));
													} else {
														//这里是代理
														tv_shopNum_name.setText("签约店铺总数");
														tv_shopNumToday
																.setText("今日签约"
																		+ shop.getString("shopNumToday"));
													}

												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									// 商家判断
									try {
										// The merchant panel follows the same pattern as the agent
										// one: it is hidden when "shop" is null or absent, and
										// otherwise each earnings field is updated only if its key
										// is non-null.
										if (jsonObject.isNull("shop")) {
											ly_Business.setVisibility(View.GONE);
										} else {
											ly_Business.setVisibility(View.VISIBLE);
											JSONObject shop = jsonObject
													.getJSONObject("shop");
											if (!shop.isNull("incomeToday")) {
												// 商家收益-今日
												tv_business_incomeToday
														.setText("今日营收"
																+ shop.getString(
																		"incomeToday")
																.toString());
											}

											if (!shop.isNull("income")) {
												// 商家总收益
												tv_business_income
														.setText(shop
																.getString("income")
																.toString());
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// If user has no headImg, uri stays null and that null is what
									// setImageURI receives.
									Uri uri = null;
									try {
										uri = Uri.parse(user.getString("headImg"));//头像
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// 头像
									sdv_headImg.setImageURI(uri);
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						// The failure path checks for a detached fragment before posting to the UI
						// thread, then stops the spinner and shows a network-error toast.
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								pullsc_refu.onRefreshComplete();
								Centre_Toast.ToastShow(getActivity(), "网络错误");
							}
						});
					}
				});

	}
}
