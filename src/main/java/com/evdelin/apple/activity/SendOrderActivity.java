/*
 * Books a space or contacts its host. The guest picks a date range in a calendar dialog, a guest
 * count of 1 or 2, and either writes a message (type 1) or pays. initData reads the intent extras
 * and asks the server for the user record and the closed dates. The send button opens the IM
 * client, fetches the conversation with the owner and creates the order. The server replies are
 * routed by request code in onSuccess: create order, then charge, then the payment screen, then up
 * to three paid-status polls, then an order lookup, and finally the chat room. Any "301" reply
 * clears the stored user info and finishes the activity.
 */
package com.evdelin.apple.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;
import com.evdelin.apple.R;
import com.evdelin.apple.calendar.SampleDecorator;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.CashChargeEntiry;
import com.evdelin.apple.data.CashIsPaidEntiry;
import com.evdelin.apple.data.DefaultEntity;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.data.PersonEntity;
import com.evdelin.apple.data.UnSelectableEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.vo.Coupon;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SendOrderActivity extends TenantBaseAct {

	TextView title_check, title_leave , title_tv;
	/**
	 * Epoch milliseconds of the chosen check-out and check-in days. Zero means not picked yet, and
	 * the send button refuses to proceed until both are set.
	 */
	long curLeave = 0, curCheck = 0;
	
	/**
	 * converId comes from the fetched conversation and is sent with the new order and to the chat
	 * room.
	 */
	String contactname, converId, spaceId , ownerId;	
	
	LinearLayout lay_price , ll_pay_in;
	EditText edit_order;
	/**
	 * number is the guest count, 1 or 2. identifStatus comes from the user query; 0 and 3 block
	 * sending, and it becomes 1 after a successful identity check.
	 */
	int number = 1 ,identifStatus;
	/**
	 * Booking total in yuan. It starts as one night's price in initData and becomes nights times
	 * price in onDatePicked.
	 */
	double mount;
	/**
	 * Nightly price from the intent. It is parsed with Double.valueOf, so it must be a numeric
	 * string.
	 */
	String price;
	Button btn_send;
	
	TextView title_number1, title_number2 , txt_order , txt_price , txt_coupon , txt_actual_pay , txt_identify;
	
	/**
	 * orderEntity is kept after a successful create or lookup; its orderId feeds getCharge, the
	 * paid polls and getOrderById.
	 */
	OrderEntity orderEntity;
	/**
	 * Its id is the chargeId that isPaid sends.
	 */
	CashChargeEntiry cashChargeEntiry;
	CashIsPaidEntiry cashIsPaidEntiry;
	
	/**
	 * Null until request 32 succeeds; while null, every date in the calendar is selectable.
	 */
	private UnSelectableEntity closedDate ;
	
	
	/**
	 * Request codes that tell apart the three screens whose results come back to onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT= 1;
	private static final int REQUEST_TO_AUTHENTICATION= 2;
	private static final int REQUEST_TO_COUPON = 3;
	
	/**
	 * The dialog and picker are built once in showCalendarInDialog and reused on later opens.
	 */
	private AlertDialog theDialog;
	private CalendarPickerView dialogView;

	/**
	 * userId defaults to 0 when no login id is stored. type 1 means contacting the host; any other
	 * value is a paid booking.
	 */
	int userId = 0 , orderId , type;
	
	LinearLayout ll_pay_way , ll_pay_way_wx , ll_pay_way_zfb;
	
	/**
	 * Tick marks for the payment channel; getCharge picks the channel from whether the WeChat tick
	 * is shown.
	 */
	TextView tv_pay_select_wx , tv_pay_select_zfb;
	
	@Override
	protected void initView(Bundle arg0) {
		setContentView(R.layout.send_order);
		
		title_check = (TextView) findViewById(R.id.title_check);
		title_leave = (TextView) findViewById(R.id.title_leave);
		title_tv = (TextView) findViewById(R.id.title_tv);
		txt_order = (TextView) findViewById(R.id.txt_price_head);
		title_number1 = (TextView) findViewById(R.id.title_number1);
		title_number2 = (TextView) findViewById(R.id.title_number2);
		btn_send = (Button) findViewById(R.id.btn_send);
		edit_order = (EditText) findViewById(R.id.edit_order);
		lay_price = (LinearLayout) findViewById(R.id.lay_price);
		ll_pay_in = (LinearLayout) findViewById(R.id.ll_pay_in);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_coupon = (TextView) findViewById(R.id.txt_coupon);
		txt_actual_pay = (TextView) findViewById(R.id.txt_actual_pay);
		
		ll_pay_way = (LinearLayout) findViewById(R.id.ll_pay_way);
		ll_pay_way_wx = (LinearLayout) findViewById(R.id.ll_pay_way_wx);
		ll_pay_way_zfb = (LinearLayout) findViewById(R.id.ll_pay_way_zfb);
		tv_pay_select_wx = (TextView) findViewById(R.id.tv_pay_select_wx);
		tv_pay_select_zfb = (TextView) findViewById(R.id.tv_pay_select_zfb);
		
		txt_identify = (TextView) findViewById(R.id.txt_identify);
	}

	@Override
	protected void initLisitener() {
		// treatClickEvent's switch handles each id registered here except lay_price, which falls
		// through to default.
		setOnClickListener(R.id.lay_lever);
		setOnClickListener(R.id.lay_check);
		setOnClickListener(R.id.title_number1);
		setOnClickListener(R.id.title_number2);
		setOnClickListener(R.id.btn_send);
		setOnClickListener(R.id.lay_price);
		setOnClickListener(R.id.btn_close);
		setOnClickListener(R.id.ll_pay_way_wx);
		setOnClickListener(R.id.ll_pay_way_zfb);
		setOnClickListener(R.id.txt_identify);
		
		setOnClickListener(R.id.lay_coupon);
	}
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_close:
			this.AppFinish();
			break;
		case R.id.btn_send:
			// The checks run in this order: check-in, check-out, identity, then the message for
			// type 1. The first failure shows a toast and returns before any network call.
			if(curCheck==0){
				Toast.makeText(getApplicationContext(),
						getString(R.string.send_checktime_nosel), Toast.LENGTH_SHORT).show();
				return;
			}
			if(curLeave==0){
				Toast.makeText(getApplicationContext(),
						getString(R.string.send_leavetime_nosel), Toast.LENGTH_SHORT).show();
				return;
			}
			if(identifStatus == 0 || identifStatus == 3){
				showToast("请提交身份证实名认证信息!");
				return;
			}
			
			if(type == 1 && TextUtils.isEmpty(edit_order.getText())){
				showToast(getResources().getString(R.string.send_order_desc));
				return;
			}
			final ChatManager chatManager = ChatManager.getInstance();
			chatManager.setupDatabaseWithSelfId(userId + "");
			// Opens the IM client as this user and then fetches the conversation with the owner.
			// The order step runs only when both succeed; an error is only logged or toasted.
			chatManager.openClientWithSelfId(userId + "",new AVIMClientCallback() {
						@Override
						public void done(AVIMClient avimClient,AVIMException e) {
							if (null != e) {
								MyLogger.e(e.getMessage());
							} else {
								chatManager.fetchConversationWithUserId(true,ownerId + "", null,
										new AVIMConversationCreatedCallback() {
											@Override
											public void done(AVIMConversation conversation,AVIMException e) {
												if (null != e) {
													Toast.makeText(
															getApplicationContext(),
															e.getMessage(),
															Toast.LENGTH_LONG)
															.show();
													MyLogger.e("SendOrderActivity AVIMConversationCreatedCallback "
															+ e.getMessage());
												} else {
													// If an earlier tap already created the order (code
													// 200), no second order is made; payment is
													// requested again for the same orderId.
													if(orderEntity != null && orderEntity.code.equals("200")){
														getCharge(
																String.valueOf(orderEntity.orderId),
																ownerId,
																MySharedPreferencesMgr.getString("login_name", "默认匿名"));
													}else{
														chatManager.registerConversation(conversation);
														converId = conversation.getConversationId();
														// The button is disabled for 3 seconds so quick
														// repeated taps don't create duplicate orders. The
														// Handler re-enables it whatever the request's
														// outcome.
														btn_send.setEnabled(false);
														final Handler handler = new Handler();
														handler.postDelayed(new Runnable()
														{
															@Override
															public void run()
															{
																btn_send.setEnabled(true);
															}
														}, 3000);
														onSendOrder();
													}
												}
											}
										});
							}
						}
					});
			break;
		// Both date rows open the same range picker; one range sets check-in and check-out
		// together.
		case R.id.lay_check:
			showCalendarInDialog();
			break;
		case R.id.lay_lever:
			showCalendarInDialog();
			break;
		// The two number views act as a toggle: the chosen one turns green and sets the guest
		// count.
		case R.id.title_number1:
			title_number1
					.setTextColor(getResources().getColor(R.color.font_green));
			title_number2.setTextColor(getResources().getColor(R.color.title_text));
			number = 1;
			break;
		case R.id.title_number2:
			number = 2;
			title_number1
					.setTextColor(getResources().getColor(R.color.title_text));
			title_number2.setTextColor(getResources().getColor(R.color.font_green));
			break;
		case R.id.txt_identify:
			// Once the identity status is 1, tapping does nothing.
			if(identifStatus != 1){
				Intent intentAuth = new Intent(getApplicationContext(), UserAuthenticationActivity.class);
				startActivityForResult(intentAuth, REQUEST_TO_AUTHENTICATION);
			}
			break;
		case R.id.lay_coupon:
			Intent intenCoupon = new Intent(getApplicationContext(), OrderCouponActivity.class);
			startActivityForResult(intenCoupon, REQUEST_TO_COUPON);
			break;
			
		// Exactly one tick is left visible, and that tick decides the channel sent in getCharge.
		case R.id.ll_pay_way_wx:
			tv_pay_select_wx.setVisibility(View.VISIBLE);
			tv_pay_select_zfb.setVisibility(View.GONE);
			break;
			
		case R.id.ll_pay_way_zfb:
			tv_pay_select_zfb.setVisibility(View.VISIBLE);
			tv_pay_select_wx.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Count of paid-status polls already scheduled, from 0 to 3; see getPaidStatus.
	 */
	int hasReqIsPaid = 0;
	
	/**
	 * 支付、身份认证和优惠券页面的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, both success and any other result start polling the server, which has the
		// final say; non-success also shows a wait message. RESULT_CANCELED shows a failure, and
		// other result codes are ignored.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" -
				 * 取消支付 "invalid" - 支付插件未安装（一般是微信客户端未安装的情况） "unknown" - app进程异常被杀死(一般是低内存状态下,app进程被杀死)
				 */
				String errorMsg = data.getExtras().getString(
						"error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString(
						"extra_msg"); // 额外信息
				MyLogger.e("onActivityResult", "errorMsg=" + errorMsg);
				MyLogger.e("onActivityResult", "extraMsg=" + extraMsg);
				MyLogger.e("onActivityResult", "result=" + result);
				if ("success".equals(result)) {
					getPaidStatus();
				} else {
					getPaidStatus();
					showToast("支付结果确认中，请稍等...");
				}
			} else if (resultCode == RESULT_CANCELED) {
				showToast("操作失败");
			}
		} else if(requestCode == REQUEST_TO_AUTHENTICATION){
			// Only a "200" result code counts. Setting status 1 lets the send check pass and stops
			// further taps from opening the identity page.
			if(data != null){
				String authResultCode = data.getExtras().getString("resultCode");
				/**
				 * 身份证认证 成功
				 */
				if(authResultCode != null && authResultCode.equals("200")){
					identifStatus = 1;
					txt_identify.setText(getResources().getString(R.string.identify_commited));
					txt_identify.setTextColor(getResources().getColor(R.color.font_orange));
				}	
			}
		} else if(requestCode == REQUEST_TO_COUPON){
			if (resultCode == RESULT_OK) {
				if(data != null){
					// Coupon amounts are in fen. With a total of 300.0 and a 5000-fen coupon, the
					// actual pay is 300 - 50 = 250.0 and shows as ¥250.0. A null coupon or a zero
					// amount leaves both figures as they were.
					coupon = (Coupon) data.getExtras().get("COUPON");
					if(coupon != null && coupon.getAmount().intValue()>0){
						
						DecimalFormat df = new DecimalFormat("######0.0");
						
						// Casting to double before dividing keeps fractions: 550 fen gives 5.5,
						// not 5. The result uses the current total, and onDatePicked recomputes it
						// if dates change later.
						actualPay = mount - (double)coupon.getAmount().intValue()/100;
						if(actualPay <= 0){
							actualPay = 0;
							ll_pay_way.setVisibility(View.GONE);
						} else {
							ll_pay_way.setVisibility(View.VISIBLE);
						}
						txt_actual_pay.setText("¥" + df.format(actualPay));
						// Whole yuan show without decimals: 500 fen is shown as ¥5, 550 fen as ¥5.5.
						txt_coupon.setText("¥" + new DecimalFormat("######0.##").format(coupon.getAmount().intValue()/100.0));
					}
				}
			}
		}
	}

	@Override
	protected void initData(Bundle arg0) {
		ownerId = getIntent().getStringExtra("ownerId");
		spaceId = getIntent().getStringExtra("spaceId");
		orderId = getIntent().getIntExtra("orderid", -1);
		contactname = getIntent().getStringExtra("contactname");
		price = getIntent().getStringExtra("price");
		
		// Read from preferences rather than the intent, so the screen acts for whoever is logged
		// in.
		userId = MySharedPreferencesMgr.getInt("login_id",0);
		
		type = getIntent().getIntExtra("type", 0);
		
		
		/**
		 * 如果是订单沟通的情况，则不显示 数量显示、 金额和支付方式
		 */
		if(type == 1){
			edit_order.setVisibility(View.VISIBLE);
			lay_price.setVisibility(View.GONE);
			ll_pay_in.setVisibility(View.GONE);
			ll_pay_way.setVisibility(View.GONE);
		} else {
			edit_order.setVisibility(View.GONE);
			lay_price.setVisibility(View.VISIBLE);
			if(Double.valueOf(price) == 0){
				ll_pay_in.setVisibility(View.GONE);
				ll_pay_way.setVisibility(View.GONE);
			} else {
				ll_pay_way.setVisibility(View.VISIBLE);
				ll_pay_in.setVisibility(View.VISIBLE);
			}
		}
		
		// Until dates are picked, the total equals one night's price.
		mount = Double.valueOf(price) * 1;
		if(type == 1){
			title_tv.setText("联系沙发主");
			btn_send.setText("确认并发送");
			txt_order.setText(String.format(getString(R.string.order_conact_msg), contactname));
		} else {
			title_tv.setText(getString(R.string.send_order_des));
			btn_send.setText(getString(R.string.pay_commit));
			txt_order.setText(getString(R.string.order_price));
			// Shows the raw double text, for example a price of "120" shows as ¥120.0.
			txt_price.setText("¥" + Double.valueOf(price) * 1);
			
			txt_actual_pay.setText("¥" + Double.valueOf(price) * 1);
		}
		
		// With nothing to pay, the coupon and actual-pay rows are hidden.
		if(mount <= 0){
			findViewById(R.id.lay_coupon).setVisibility(View.GONE);
			findViewById(R.id.lay_actual_pay).setVisibility(View.GONE);
		}
		
		// Both replies arrive in onSuccess, as request 14 and request 32. spaceId must be numeric
		// for Long.valueOf.
		queryEndUserById(userId);
		queryClosedDate(Long.valueOf(spaceId));
	}
	
	@Override
	public void onFailure(Throwable error,
			String content,int reqType) {
		super.onFailure(error, content, reqType);
	}

	@Override
	public void onSuccess(final String content, Object jsondata,int reqType) {
		super.onSuccess(content, jsondata, reqType);
		// The branch is chosen by the request code passed to ajax or sendRequest. Each branch
		// treats "200" as success, and "301" clears the user info and finishes.
		switch (reqType) {
		
		// Order created. With nothing left to pay, or for a contact request, it goes straight to
		// the chat room; otherwise it asks for a charge.
		case 10005:
			orderEntity = (OrderEntity) jsondata;
			if(orderEntity != null && orderEntity.code.equals("200")){
				
				if(actualPay <= 0 || type == 1){
					Intent intent = new Intent(getApplicationContext(),
							ChatRoomActivity.class);
					intent.putExtra("convid", converId);
					intent.putExtra("message" , "" + edit_order.getText().toString().trim());
					intent.putExtra("data", orderEntity);
					// CLEAR_TOP removes any activities above an existing chat room instance in the
					// task before delivering this intent.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					AppFinish();
				} else {
					/**
					 * 如果有实际支付金额，则需要启动充值页面
					 */
					getCharge(
							String.valueOf(orderEntity.orderId),
							ownerId,
							MySharedPreferencesMgr.getString("login_name", "默认匿名"));
				}
				
			} else {
				if(orderEntity != null && orderEntity.code.equals("301")){
					showToast(orderEntity.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else {
					if(orderEntity != null && !orderEntity.code.equals("200"))
						showToast(orderEntity.message);
				}
			}
			break;
		
		// The order lookup after payment. Only status 20 moves on to the chat room; other statuses
		// leave the screen as it is. The local variable replaces the field only on success.
		case 17: {
			OrderEntity orderEntity = (OrderEntity) jsondata;
			if(orderEntity != null && orderEntity.code.equals("200")){
				this.orderEntity = orderEntity;
				if(orderEntity.status == 20){
					toChat();
				}
			} else {
				if(orderEntity != null && orderEntity.code.equals("301")){
					showToast(orderEntity.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else if(orderEntity != null) {
					showToast(orderEntity.message);
				}
			}
			break;
		}
			
		// The identity status decides whether the identity row shows. The coupon count, for
		// example "3张可用", is replaced once a coupon is chosen.
		case 14:
			PersonEntity personEntity = (PersonEntity) jsondata;
			if(personEntity != null && "200".equals(personEntity.code)){
				this.personEntity = personEntity;
				/**
				 * 获取身份证验证 情况
				 */
				identifStatus = personEntity.userIdentificationStatus;
				/**
				 * 如果是 未提交/未通过 的情况下 需要填写身份证
				 */
				if(identifStatus == 0 || identifStatus == 3)
					findViewById(R.id.layout_identify).setVisibility(View.VISIBLE);
				else 
					findViewById(R.id.layout_identify).setVisibility(View.GONE);
					
				couponNum = personEntity.couponCount;
				txt_coupon.setText(couponNum + "张可用");
			} else {
				if(personEntity != null && personEntity.code.equals("301")){
					showToast(personEntity.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else {
					if(personEntity != null && !personEntity.code.equals("200"))
						showToast(personEntity.message);
				}
			}
			break;
		
		// Stored for the calendar's selectable filter, which reads the field each time a date is
		// checked.
		case 32:
			UnSelectableEntity entity = (UnSelectableEntity) jsondata;
			if(entity != null && "200".equals(entity.code)){
				closedDate = entity;
			} else {
				if(entity != null && entity.code.equals("301")){
					showToast(entity.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else if(entity != null) {
					showToast(entity.message);
				}
			}
			break;
		
		// An empty charge stops here. Otherwise the payment screen is started from this app's own
		// package, and its result returns under REQUEST_CODE_PAYMENT.
		case 100012:
			cashChargeEntiry = (CashChargeEntiry) jsondata;
			if(cashChargeEntiry != null && cashChargeEntiry.code.equals("200")){
				MyLogger.e("cashChargeEntiry=" + cashChargeEntiry.charge);
				if(Tools.isNull(cashChargeEntiry.charge)){
					showToast("获取支付信息失败");
					return ;
				}
				Intent intent = new Intent();
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", cashChargeEntiry.charge);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			} else {
				if(cashChargeEntiry != null && cashChargeEntiry.code.equals("301")){
					showToast(cashChargeEntiry.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else {
					showToast("获取支付信息失败");
				}
			}
			break;
		
		// Paid leads to the order lookup (17). Not paid schedules the next poll, until
		// getPaidStatus gives up.
		case 100013:
			cashIsPaidEntiry = (CashIsPaidEntiry) jsondata;
			if(cashIsPaidEntiry != null && "200".equals(cashIsPaidEntiry.code)){
				if(cashIsPaidEntiry.isPaid)
					this.getOrderById(String.valueOf(orderEntity.orderId));
				else
					getPaidStatus();
			} else {
				if(cashIsPaidEntiry != null && cashIsPaidEntiry.code.equals("301")){
					showToast(cashIsPaidEntiry.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else {
					showToast(getResources().getString(R.string.common_error_server));
				}
			}
			break;
		// A success reply needs no action; only errors are reported.
		case 200001:
			DefaultEntity defaultEntity = (DefaultEntity) jsondata;
			if(defaultEntity == null || !"200".equals(defaultEntity.code)){
				if(defaultEntity != null && defaultEntity.code.equals("301")){
					showToast(defaultEntity.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else if(defaultEntity != null) {
					showToast(defaultEntity.message);
				}
			}
			break;
		}
	}
	
	/**
	 * Builds the order JSON by string concatenation. Status is 10 for a contact request and 20 for
	 * a booking. cpDetailId is added only for a chosen coupon with a positive id. The dates are
	 * the millisecond tags set in onDatePicked, so they are present once the send checks pass. The
	 * result looks like
	 * {"userToken":"…","status":20,"spaceId":…,"convId":"…","checkInDate":…,"checkOutDate":…,"guestNum":2}.
	 */
	void onSendOrder() {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token","");
		StringBuffer builder = new StringBuffer();
		builder.append("{\"userToken\":\"" + token + "\",");
		if(type == 1){
			builder.append("\"status\":10,");
		} else {
			builder.append("\"status\":20,");
		}
		builder.append("\"spaceId\":" + spaceId + ",");
		builder.append("\"convId\":\"" + converId + "\",");
		if(coupon != null && coupon.getCpDetailId()>0){
			builder.append("\"cpDetailId\":" + coupon.getCpDetailId() + ",");
		}
		builder.append("\"checkInDate\":" + title_check.getTag().toString() + ",");
		builder.append("\"checkOutDate\":" + title_leave.getTag().toString() + ",");
		builder.append("\"guestNum\":" + number + "}");
		mParams.put("bizParams", builder.toString());
		MyLogger.e("onSendOrder bizParams=" + builder.toString());
		sendRequest(10005,TenantRes.getInstance().getUrl(10005),mParams, getAsyncClient(),true);
	}
	
	/**
	 * 获取 充值信息
	 * @param orderNo
	 * @param ownerId
	 * @param userName
	 */
	private void getCharge(String orderNo, String ownerId, String userName) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		
		if (tv_pay_select_wx.isShown())
			params.put("channel", "wx");
		else
			params.put("channel", "alipay");
		params.put("orderNo", orderNo);
		params.put("body", String.format(getResources().getString(R.string.pay_body), userName, ownerId));
		// The amount is the actual pay after the coupon, converted to fen and rounded: 250.0 becomes 25000.
		params.put("amount", (int) Math.round(actualPay * 100));
		params.put("currency", "cny");
		params.put("subject", getResources().getString(R.string.pay_subject));
		params.put("description", "book");
		MyLogger.e("params=" + params);
		ajax(100012, TenantRes.getInstance().getUrl(100012), params,
				getAsyncClient(), true);
	}
	
	/**
	 * 以递增的延迟最多查询三次支付结果
	 */
	private void getPaidStatus(){
		if(hasReqIsPaid == 0){
			hasReqIsPaid ++;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					//execute the task
					isPaid(String.valueOf(orderEntity.orderId) , cashChargeEntiry.id);
				}
			}, 500);
		} else if(hasReqIsPaid == 1){
			hasReqIsPaid ++;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					//execute the task
					isPaid(String.valueOf(orderEntity.orderId) , cashChargeEntiry.id);
				}
			}, 1000);
		}else if(hasReqIsPaid == 2){
			hasReqIsPaid ++;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					//execute the task
					isPaid(String.valueOf(orderEntity.orderId) , cashChargeEntiry.id);
				}
			}, 2000);
		} else {
			hasReqIsPaid = 0;
			showToast("付款失败");
		}
	}
	
	/**
	 * 判断是否付款成功
	 * @param orderId
	 * @param chargeId
	 */
	private void isPaid(String orderId, String chargeId) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("orderId", orderId);
		params.put("chargeId", chargeId);
		
		MyLogger.e("params=" + params);
		ajax(100013,
				TenantRes.getInstance().getUrl(100013), params,
				getAsyncClient(), true);
	}

	/**
	 * 根据订单号查询订单状态
	 * @param orderId
	 */
	private void getOrderById(String orderId) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("orderId", orderId);
		MyLogger.e("params=" + params);
		ajax(17, 
				TenantRes.getInstance().getUrl(17), 
				params,getAsyncClient(), true);
	}
	
	/**
	 * The reply comes back as request 14 and sets the identity status and coupon count.
	 */
	private void queryEndUserById(final int userId) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token","");
		params.put("userToken", token);
		params.put("userId", userId);
		ajax(14,
				TenantRes.getInstance().getUrl(14),
				params, getAsyncClient(), true);
	}
	
	/**
	 * Reached only from request 17, which this class sends only after a paid 100013 reply, so
	 * cashIsPaidEntiry is set here. Its shareInfo is copied onto the order passed to the chat
	 * room.
	 */
	private void toChat(){
		Intent intent = new Intent(getApplicationContext(),
				ChatRoomActivity.class);
		intent.putExtra("convid", converId);
		intent.putExtra("message" , "" + edit_order.getText().toString().trim());
		intent.putExtra("data", orderEntity);
		if(orderEntity != null)
			orderEntity.shareInfo = cashIsPaidEntiry.shareInfo;
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		AppFinish();
	}
	
	/**
	 * The reply comes back as request 32 and fills closedDate.
	 */
	private void queryClosedDate(long spaceId) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token","");
		params.put("userToken", token);
		params.put("spaceId", spaceId);
		ajax(32,
				TenantRes.getInstance().getUrl(32),
				params, getAsyncClient(), true);
	}

	private PersonEntity personEntity;
	
	/**
	 * The end date is the last day of the third month after this one. Called mid-January: plus
	 * four months is mid-May, set to day 1 gives May 1, and minus one day gives April 30.
	 */
	private void showCalendarInDialog() {
		final Calendar endCal = Calendar.getInstance();
		endCal.add(Calendar.MONTH, 4);
		endCal.set(Calendar.DAY_OF_MONTH, 1);
		endCal.add(Calendar.DATE, -1);

		final Calendar startCal = Calendar.getInstance();
		
		// Reopening re-initialises the existing picker with fresh bounds in range mode, which
		// clears the previous selection but keeps its filter and decorator.
		if (theDialog != null) {
			dialogView.init(startCal.getTime(),endCal.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
			theDialog.show();
		} else {

			View view = getLayoutInflater().inflate(R.layout.dialog_main,null, false);
			dialogView = (CalendarPickerView) view.findViewById(R.id.calendar_view);

			dialogView.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter(){
	            @Override
	            public boolean isDateSelectable(Date date) {
	            	// A date can be picked unless the closed-date set contains it.
	            	return closedDate == null || !closedDate.contains(date);
	            }
	        });
			
			dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

				@Override
				public void onDateSelected(Date selectDate) {
					List<MonthCellDescriptor> selectCells = dialogView.getSelectedCells();
					// The callback fires on every tap, but only a completed range has two or more
					// cells. The FIRST and LAST cells give check-in and check-out; if either is
					// missing, it stays the current time.
					if(selectCells != null && selectCells.size() >= 2){
						Date startTime = new Date() , endTime = new Date();
						for (MonthCellDescriptor cal : dialogView.getSelectedCells()) {
		            		if(cal.getRangeState() == MonthCellDescriptor.RangeState.FIRST)
		            			startTime = cal.getDate();
		            		if(cal.getRangeState() == MonthCellDescriptor.RangeState.LAST)
		            			endTime = cal.getDate();
		            	}
						onDatePicked(startTime , endTime);
						theDialog.dismiss();
					}
				}

				@Override
				public void onDateUnselected(Date date) {
				}

			});
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The decorator receives the closedDate value current when the dialog is first built.
			dialogView.setDecorators(Arrays.asList((CalendarCellDecorator) new SampleDecorator(closedDate, dm)));
			dialogView.init(startCal.getTime(),
					endCal.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
			// The dialog is shown before its content and size are set.
			theDialog = new AlertDialog.Builder(this, R.style.custom_dialog).create();
			theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					dialogView.fixDialogDimens();
				}
			});

			theDialog.show();
			setDialogLayoutParams(theDialog);
			theDialog.setContentView(view);
		}
	}

	/**
	 * Amount left after the coupon, in yuan and never below 0. getCharge and the create-order
	 * reply read it.
	 */
	double actualPay = 0 ;
	private Coupon coupon;
	int couponNum = 0;
	
	private void onDatePicked(Date start, Date end) {
		MyLogger.e("onDatePicked:" + "start=" + start + "  " + "end=" +end);
		try {
			DecimalFormat df = new DecimalFormat("######0.0");
			// The tags hold the milliseconds that onSendOrder writes into the order.
			this.curCheck = start.getTime();
			this.curLeave = end.getTime();
			this.title_check.setTag(this.curCheck);
			this.title_check.setText(formatDateStr(start));
			this.title_leave.setTag(this.curLeave);
			this.title_leave.setText(formatDateStr(end));
			
			long dateSub = this.curLeave - this.curCheck;
			// Whole days between check-in and check-out, rounded: a 3-day range at midnight gives
			// 259200000 ms / 86400000 = 3 nights, and a range that crosses a daylight-saving change
			// (an hour more or less) gives the same count.
			int num = (int) Math.round(dateSub / (1000.0 * 60 * 60 * 24));
			// The nightly price is multiplied by the night count. The total stays in yuan here;
			// the actual pay is only scaled to fen in getCharge.
			mount = (num) * Double.valueOf(price);
			
			txt_price.setText("¥" + df.format(mount));
			
			if(coupon != null){
				actualPay = mount - (double)coupon.getAmount().intValue()/100;
			} else {
				actualPay = mount;
			}
			// A coupon larger than the total is clamped to 0. The payment-way picker is then
			// hidden, because nothing is left to charge; a contact (type 1) never shows it.
			if(actualPay <= 0){
				actualPay = 0;
				ll_pay_way.setVisibility(View.GONE);
			} else if(type != 1){
				ll_pay_way.setVisibility(View.VISIBLE);
			}
			txt_actual_pay.setText("¥" + df.format(actualPay));
		} catch (Exception e) {
			MyLogger.e(e);
		}
	}

	private String formatDateStr(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1. DAY_OF_WEEK runs from 1 (Sunday) to 7, so w
		// - 1 indexes a seven-entry week array starting with Sunday.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int w = calendar.get(Calendar.DAY_OF_WEEK);

		String[] week = getResources().getStringArray(R.array.week_arry);
		return year + "年" + month + "月" + day + "日" + "  " + week[w - 1];
	}

	/**
	 * Sizes the dialog to 80% of the display's height and 90% of its width, so a 1920×1080 display
	 * gives 1536×972. The area behind is dimmed to 0.6.
	 */
	public void setDialogLayoutParams(Dialog dialog) {
		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		// dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added next.
		lp.dimAmount = 0.6f;

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 背景变暗
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		lp.height = (int) (d.getHeight() * 0.8);// 高度设置为屏幕的0.8
		lp.width = (int) (d.getWidth() * 0.9);// 宽度设置为屏幕的0.9
		window.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
	}
	
}
