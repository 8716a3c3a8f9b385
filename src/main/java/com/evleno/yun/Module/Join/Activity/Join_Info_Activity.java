/*
 * Shows the detail of one signup order, named by the "orderNo" extra of the launching intent, and
 * routes the user to its sub-screens. orderdetail fetches the order on every resume and every
 * pull. It fills the summary views and caches amounts, contact fields and an intro link in string
 * fields, which the click handler later reads when it builds intents. The reward and red-packet
 * rows first fetch the user's info, then open the matching wallet screen only when a real name and
 * ID number are known, and the certification screen otherwise. All network callbacks move to the
 * UI thread before touching views or fields.
 */
package com.evleno.yun.Module.Join.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evleno.yun.FrameWork.APPlication.YunApplication;
import com.evleno.yun.FrameWork.Base.Base_Activity;
import com.evleno.yun.FrameWork.HttpRequest.HttpResult_InterFace;
import com.evleno.yun.FrameWork.HttpRequest.Http_Util;
import com.evleno.yun.FrameWork.HttpRequest.YunConfig;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Mine.Activity.Mine_Certification_Activity;
import com.evleno.yun.R;
import com.evleno.yun.Widget.Centre_Toast;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Join_Info_Activity extends Base_Activity implements
		View.OnClickListener {

	private LinearLayout ly_Reward, ly_RedPacket, ly_Share, ly_Extend, ly_Earn,
			ly_TakeOutMoney_List, ly_Info, ly_Action_info; // 奖励，分红，邀请用户，邀请列表，分润，提现，报名信息，活动介绍
	private TextView tv_back, tv_Title, tv_levelsName, tv_totalAmount,
			tv_totalFixedNum, tv_totalFixedAmount, tv_receiveMaxNum,
			tv_totalProfitNum, tv_totalProfitAmount;
	/**
	 * Launching intent, kept so every request and every child screen reads the same "orderNo"
	 * extra from it.
	 */
	private Intent intent;
	private PullToRefreshScrollView psv_psv;
	/**
	 * Values cached from the last order-detail or user-info response. They start as "" so the
	 * empty checks in onClick and the user-info callbacks work before any response arrives. A key
	 * that comes back null leaves the previous value in place.
	 */
	private String name = "", phone = "", idcard = "", passNo = "", totalProfitAmount = "",
			profitWallet = "", url = "", withdrawMin = "", totalFixedAmount = "", fixedWallet = "",
			realName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before InitView, because every findViewById there looks up views
		// in this layout.
		setContentView(R.layout.activity_join_info);
		InitView();
		super.onCreate(savedInstanceState);

	}

	private void InitView() {
		intent = getIntent();
		psv_psv = (PullToRefreshScrollView) findViewById(R.id.psv_psv);
		// Both pull directions just reload the same order detail; this screen has no paging.
		psv_psv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				orderdetail();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				orderdetail();
			}
		});
		// Copied into a static field shared with other screens; the share row in onClick reads it
		// back and compares it with "-1".
		YunApplication.orderNo = intent.getStringExtra("orderNo");

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_Title = (TextView) findViewById(R.id.tv_Title);
		tv_Title.setText("报名详情");
		ly_Reward = (LinearLayout) findViewById(R.id.ly_Reward);
		ly_Reward.setOnClickListener(this);
		ly_RedPacket = (LinearLayout) findViewById(R.id.ly_RedPacket);
		ly_RedPacket.setOnClickListener(this);
		tv_levelsName = (TextView) findViewById(R.id.tv_levelsName);
		ly_Share = (LinearLayout) findViewById(R.id.ly_Share);
		ly_Share.setOnClickListener(this);
		ly_Extend = (LinearLayout) findViewById(R.id.ly_Extend);
		ly_Extend.setOnClickListener(this);
		ly_Earn = (LinearLayout) findViewById(R.id.ly_Earn);
		ly_Earn.setOnClickListener(this);
		ly_TakeOutMoney_List = (LinearLayout) findViewById(R.id.ly_TakeOutMoney_List);
		ly_TakeOutMoney_List.setOnClickListener(this);
		ly_Info = (LinearLayout) findViewById(R.id.ly_Info);
		ly_Info.setOnClickListener(this);
		ly_Action_info = (LinearLayout) findViewById(R.id.ly_Action_info);
		ly_Action_info.setOnClickListener(this);
		tv_totalAmount = (TextView) findViewById(R.id.tv_totalAmount);
		tv_totalFixedNum = (TextView) findViewById(R.id.tv_totalFixedNum);
		tv_totalFixedAmount = (TextView) findViewById(R.id.tv_totalFixedAmount);
		tv_receiveMaxNum = (TextView) findViewById(R.id.tv_receiveMaxNum);
		tv_totalProfitNum = (TextView) findViewById(R.id.tv_totalProfitNum);
		tv_totalProfitAmount = (TextView) findViewById(R.id.tv_totalProfitAmount);
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and again each time the user comes back from a child screen, so
		// totals and cached fields are fetched again every time the screen returns.
		orderdetail();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ly_Reward:
			// The reward and red-packet rows do not navigate directly; they wait for the user-info
			// request, which chooses between the wallet screen and certification.
			getUserInfo_Reward();
			break;
		case R.id.ly_RedPacket:
			getUserInfo_RedPacket();
			break;
		case R.id.ly_Share:
			// Sharing is skipped without any message when the shared order number is "-1".
			if (!YunApplication.orderNo.equals("-1")) {
				To_Activity(Join_Share_New_Activity.class);
			}
			break;
		case R.id.ly_Extend:
			Intent i1 = new Intent();
			i1.setClass(Join_Info_Activity.this, Join_Extend_List_Activity.class);
			i1.putExtra("orderNo", intent.getStringExtra("orderNo"));
			startActivity(i1);
			break;
		case R.id.ly_Earn:
			Intent i2 = new Intent();
			i2.setClass(Join_Info_Activity.this, Join_Earn_List_Activity.class);
			i2.putExtra("orderNo", intent.getStringExtra("orderNo"));
			startActivity(i2);
			break;
		case R.id.ly_TakeOutMoney_List:
			Intent i3 = new Intent();
			i3.setClass(Join_Info_Activity.this,
					Join_TakeOutMoney_List_Activity.class);
			i3.putExtra("orderNo", intent.getStringExtra("orderNo"));
			startActivity(i3);
			break;
		case R.id.ly_Info:
			Intent i4 = new Intent();
			i4.setClass(Join_Info_Activity.this,
					Join_User_Info_Activity.class);
			i4.putExtra("orderNo", intent.getStringExtra("orderNo"));
			// These four come from the last order-detail response; if it has not arrived yet they
			// are still empty strings.
			i4.putExtra("name", name);
			i4.putExtra("phone", phone);
			i4.putExtra("idcard", idcard);
			i4.putExtra("passNo", passNo);
			startActivity(i4);
			break;
		case R.id.ly_Action_info:
			// The intro link opens only after a detail response has supplied a non-empty url; with
			// an empty url the tap does nothing.
			if (url.length() > 0) {
				Intent i = new Intent();
				i.setClass(Join_Info_Activity.this, Index_AD_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("href", url);
				i.putExtras(bundle);
				startActivity(i);
			}
			break;

		default:
			break;
		}

	}

	private void orderdetail() {
		// GETs the order by the number from the launching intent; the two true flags are passed
		// unchanged to Http_Get.
		Http_Util.Http_Get(
				YunConfig.GetUrl("/order/detail/" + intent.getStringExtra("orderNo"))
				, this, true, true,
				new HttpResult_InterFace() {

					@Override
					public void onResponse(Call call, final JSONObject jsonObject) {
						try {
							// Views and the fields that onClick reads are changed here, so the
							// whole response is handled on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Stopped before parsing, so the pull indicator ends even
										// when the body lacks "data" and the JSONException below
										// is thrown.
										psv_psv.onRefreshComplete();
										JSONObject data = jsonObject.getJSONObject("data");
										// isNull is true both for a missing key and for JSON null,
										// so such keys leave the current view text and cached
										// value unchanged.
										if (!data.isNull("levelsName")) {
											tv_levelsName.setText("活动推广等级："
													+ data.getString("levelsName"));
										}
										if (!data.isNull("totalAmount")) {
											tv_totalAmount.setText(data.getString("totalAmount"));//累计金额（元）
										}
										if (!data.isNull("totalFixedNum")) {
											tv_totalFixedNum.setText(data.getString("totalFixedNum"));//累计邀请（人）
										}
										if (!data.isNull("totalFixedAmount")) {
											tv_totalFixedAmount.setText(data.getString("totalFixedAmount"));//累计固定奖励（元）
										}
										if (!data.isNull("receiveMaxNum")) {
											tv_receiveMaxNum.setText(data.getString("receiveMaxNum"));//最多邀请（人）
										}
										if (!data.isNull("totalProfitNum")) {
											tv_totalProfitNum.setText(data.getString("totalProfitNum"));
										}
										if (!data.isNull("totalProfitAmount")) {
											tv_totalProfitAmount.setText(data.getString("totalProfitAmount"));//累计分润（元）
											totalProfitAmount = data.getString("totalProfitAmount");
										}
										if (!data.isNull("withdrawMin")) {
											withdrawMin = data.getString("withdrawMin");
										}
										if (!data.isNull("name")) {
											name = data.getString("name");
										}
										if (!data.isNull("phone")) {
											phone = data.getString("phone");
										}
										if (!data.isNull("idcard")) {
											idcard = data.getString("idcard");
										}
										if (!data.isNull("passNo")) {
											passNo = data.getString("passNo");
										}
										if (!data.isNull("url")) {
											url = data.getString("url");
										}
                                        if (!data.isNull("profitWallet")) {
                                            profitWallet = data.getString("profitWallet");//分润收益（元）
                                        }
                                        // The same totalFixedAmount shown above is also cached
                                        // here so it can be passed to the reward screen.
                                        if (!data.isNull("totalFixedAmount")) {
                                            totalFixedAmount = data.getString("totalFixedAmount");//累计奖励（元）
                                        }
                                        if (!data.isNull("fixedWallet")) {
                                            fixedWallet = data.getString("fixedWallet");//奖励收益（元）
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
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On a transport failure the indicator is stopped too, and the
								// views keep whatever the last successful response put there.
								psv_psv.onRefreshComplete();
								Centre_Toast.ToastShow(Join_Info_Activity.this,
										"网络错误");
							}
						});

					}
				});
	}

	private void getUserInfo_Reward() {
		// Fetches the user's info by getUserId_2, not by order; the result only decides where the
		// reward row leads.
		Http_Util.Http_Get(
				YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2())
				, this, true, true,
				new HttpResult_InterFace() {

					@Override
					public void onResponse(Call call, final JSONObject jsonObject) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject data = jsonObject.getJSONObject("data");
										// realName and idcard are updated together or not at all.
										// idcard is the same field the order detail fills, so a
										// value from there can remain.
										if (!data.isNull("realName")
												&& !data.isNull("idcard")) {
											realName = data.getString("realName");
											idcard = data.getString("idcard");
										}
										// Example: the order detail set idcard to a number, but
										// this response has realName null. realName stays "" and
										// the user is sent to certification instead of the reward
										// screen.
										if (!realName.equals("") && !idcard.equals("")) {
											Intent i = new Intent();
											i.setClass(Join_Info_Activity.this,
													Join_Reward_Activity.class);
											i.putExtra("orderNo", intent.getStringExtra("orderNo"));
											// The amounts and withdrawMin are the values cached by
											// the last order-detail response, or empty strings if
											// none has arrived.
											i.putExtra("totalFixedAmount", totalFixedAmount);
											i.putExtra("fixedWallet", fixedWallet);
											i.putExtra("withdrawMin", withdrawMin);
											i.putExtra("orderNo", intent.getStringExtra("orderNo"));
											startActivity(i);
										} else {
											Intent i = new Intent();
											i.setClass(Join_Info_Activity.this,
													Mine_Certification_Activity.class);
											startActivity(i);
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
						// Failure only shows a toast; no screen is opened.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Centre_Toast.ToastShow(Join_Info_Activity.this,
										"网络错误");
							}
						});

					}
				});
	}

	private void getUserInfo_RedPacket() {
		// Same flow as getUserInfo_Reward; only the destination screen differs, and it passes the
		// profit totals instead of the fixed-reward totals.
		Http_Util.Http_Get(
				YunConfig.GetUrl("/user/info/" + YunApplication.getUserId_2())
				, this, true, true,
				new HttpResult_InterFace() {

					@Override
					public void onResponse(Call call, final JSONObject jsonObject) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject data = jsonObject.getJSONObject("data");
										if (!data.isNull("realName")
												&& !data.isNull("idcard")) {
											realName = data.getString("realName");
											idcard = data.getString("idcard");
										}
										// The red-packet screen opens only when both realName and
										// idcard are non-empty; if either is empty the user goes
										// to certification.
										if (!realName.equals("") && !idcard.equals("")) {
											Intent i = new Intent();
											i.setClass(Join_Info_Activity.this,
													Join_RedPacket_Activity.class);
											i.putExtra("orderNo", intent.getStringExtra("orderNo"));
											i.putExtra("totalProfitAmount", totalProfitAmount);
											i.putExtra("profitWallet", profitWallet);
											i.putExtra("withdrawMin", withdrawMin);
											i.putExtra("orderNo", intent.getStringExtra("orderNo"));
											startActivity(i);
										} else {
											Intent i = new Intent();
											i.setClass(Join_Info_Activity.this,
													Mine_Certification_Activity.class);
											startActivity(i);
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
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Centre_Toast.ToastShow(Join_Info_Activity.this,
										"网络错误");
							}
						});

					}
				});
	}
}
