/*
 * Shows an order form over ChatRoomActivity: stay dates, guest count, price, coupon and identity
 * check, then submits the order and runs its payment. The three-argument constructor calls
 * initView, initData and initLisitener in that order, and the first two both read the order
 * entity. initData starts request 14 (identity and coupon count) and request 32 (closed dates),
 * and onSuccess routes each server reply by its request code. The send button runs a chain: order
 * update (100010), then a payment charge (100012) that starts the payment screen. A paid-status
 * poll (100013) retries up to three times before the dialog is dismissed.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.apple.utils.MySharedPreferencesMgr;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.ChatRoomActivity;
import com.evdelin.apple.activity.OrderCouponActivity;
import com.evdelin.apple.activity.UserAuthenticationActivity;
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
import com.evdelin.apple.vo.ShareInfo;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialog that keeps the order entity, picked dates, guest count and pay amounts as shared fields;
 * the request callbacks update them and then change the views.
 */
public class SendOrderDialog extends BaseDialog{

	/**
	 * View references, all bound in initView from the send_order layout before initData uses them.
	 */
	TextView title_check,title_leave,txt_order,title_number1,title_number2,txt_price,title_tv;
	public TextView txt_identify;
	public TextView txt_coupon,txt_actual_pay;
	public EditText edit_order;
	LinearLayout lay_price,ll_pay_in;
	public LinearLayout ll_pay_way,ll_pay_way_wx,ll_pay_way_zfb;
	TextView tv_pay_select_wx,tv_pay_select_zfb;
	Button  btn_send;
	ScrollView sv_send_order;
	/**
	 * Coupon picked for this order; onDatePicked and updateOrderInfo read it, and a null value
	 * means no coupon.
	 */
	public Coupon coupon;
	
	/**
	 * Request code for the payment activity started after a charge is received.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	
	/**
	 * Request code for the identity verification screen opened from txt_identify.
	 */
	private static final int REQUEST_TO_AUTHENTICATION = 3;
	/**
	 * Any other value shows the price and payment rows and the pay button text instead of the
	 * message box.
	 */
	int type; //1=发送联系信息
	
	//日期日历
	private AlertDialog theDialog;
	private CalendarPickerView dialogView;
	/**
	 * Dates the space cannot be booked on, filled by reply 32; the calendar filter treats null as
	 * every date selectable.
	 */
	private UnSelectableEntity closedDate;
	
	BaseActivity mActivity;
	/**
	 * Stay bounds in epoch milliseconds, first taken from the entity and later replaced by the
	 * calendar pick.
	 */
	long curLeave = 0,curCheck = 0;
	Intent mIntent;
	int number = 1; //入住人数
	/**
	 * -1 means the per-night price has not been derived yet; initView replaces it once from the
	 * entity.
	 */
	double price = -1;
	/**
	 * Amount after the coupon, clamped at zero by onDatePicked.
	 */
	public double actualPay = 0;
	SendOrderListener listener;
	String contactname,converId;
	public OrderEntity entity;
	/**
	 * Order id copied from the entity in initData and sent as orderId in the update request.
	 */
	int orderId;
	private PersonEntity personEntity;
	/**
	 * Identity status from reply 14; 0 and 3 block sending and show the verification row, and
	 * until that reply arrives it stays 0.
	 */
	public int identifStatus;
	int couponNum = 0;
	public double mount; //优惠前的价格
	public CashChargeEntiry cashChargeEntiry;
	public CashIsPaidEntiry cashIsPaidEntiry;
	/**
	 * hasReqIsPaid counts how many paid-status polls are scheduled (0 to 3); top is only stored
	 * and logged.
	 */
	int hasReqIsPaid = 0,top;//查询支付状态接口的请求次数
	
	/**
	 * Only calls the base constructor; no views, entity or listeners are set up here.
	 */
	public SendOrderDialog(Context mContext, int style) {
		super(mContext, style);
	}
	String title;
	/**
	 * The entity must be assigned before initView, because initView divides its amount by its
	 * nights, and the views must exist before initData fills them.
	 */
	public SendOrderDialog(BaseActivity act,int top,OrderEntity orderEntity) {
		super(act, R.style.MyDialog);
		this.top = top;
		this.mActivity = act;
		this.entity = orderEntity;
		this.title = title;
		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}

	
	/**
	 * Routes each server reply by request code; every branch except 200001 checks for null first,
	 * and code "200" marks success.
	 */
	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		
		// Identity and coupon-count reply, requested from initData.
		case 14: //询问身份信息
			PersonEntity personEntity = (PersonEntity) object;
			if (personEntity != null && "200".equals(personEntity.code)) {
				this.personEntity = personEntity;
				identifStatus = personEntity.userIdentificationStatus;
				// Same statuses that treatClickEvent refuses for sending, so the verification row
				// is visible exactly while sending is blocked.
				if(identifStatus == 0 || identifStatus == 3){
					findViewById(R.id.layout_identify).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.layout_identify).setVisibility(View.GONE);
				}
				couponNum = personEntity.couponCount;
				txt_coupon.setText(couponNum + "张可用");
				
			}else if(personEntity != null){
				Toast.makeText(mActivity, personEntity.message, Toast.LENGTH_SHORT).show();
			}
			break;
			
		// Reply to updateOrderInfo; the server's order replaces the local entity, so later charge
		// and poll calls use its orderId and actualPaidAmount.
		case 100010: //生成订单
			entity = (OrderEntity) object;
			if(entity != null && entity.code.equals("200")){
				// Nothing to pay, or the contact-message mode: the host activity reloads the order
				// and the dialog closes; otherwise a charge is requested.
				if (entity.actualPaidAmount <= 0 || type == 1) {
					((ChatRoomActivity)mActivity).getOrderById(String.valueOf(entity.orderId),entity.shareInfo);
					dismiss();
				} else {
					getCharge(String.valueOf(entity.orderId),String.valueOf(entity.ownerId),MySharedPreferencesMgr.getString("login_name", "默认匿名"));
					
				}
			}else if(entity != null){
				Toast.makeText(mActivity, entity.message, Toast.LENGTH_SHORT).show();
			}	
			break;
			
		// Charge reply; an empty charge string stops here with a toast and no payment screen.
		case 100012: //获取支付信息
			cashChargeEntiry = (CashChargeEntiry) object;
			if(cashChargeEntiry != null && cashChargeEntiry.code.equals("200")){
				MyLogger.e("SendOrderDialog", "cashChargeEntiry="+cashChargeEntiry.charge);
				if(Tools.isNull(cashChargeEntiry.charge)){
					mActivity.showToast("获取支付信息失败");
					return ;
				}
				Intent intent = new Intent();
				String packageName = mActivity.getPackageName();
				// The payment screen is found by the app's package name plus the
				// wxapi.WXPayEntryActivity suffix, and its result goes back to the host with
				// request code 1.
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", cashChargeEntiry.charge);
				((ChatRoomActivity)mActivity).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}else{
				mActivity.showToast("获取支付信息失败");
			}
			break;
			
		// Paid-status reply; each unpaid answer calls getPaidStatus again, so polling continues
		// until paid or until the retry limit.
		case 100013: //查询支付状态
			cashIsPaidEntiry = (CashIsPaidEntiry) object;
			if(cashIsPaidEntiry != null && "200".equals(cashIsPaidEntiry.code)){
				// On success the share info may be null, and the host reloads the order with
				// whatever was returned.
				if (cashIsPaidEntiry.isPaid) {
					ShareInfo shareInfo = null;
					if (cashIsPaidEntiry.shareInfo != null)
						shareInfo = cashIsPaidEntiry.shareInfo;
					((ChatRoomActivity) mActivity).getOrderById(String.valueOf(entity.orderId), shareInfo);
					dismiss();
				} else {
					getPaidStatus();
				}
			}else{
				mActivity.showToast(mActivity.getResources().getString(R.string.common_error_server));
			}
			
			break;
			
		// Closed-date reply; code 301 clears the stored user and closes the dialog.
		case 32: //查询锁定日期
			UnSelectableEntity unSelectableEntity = (UnSelectableEntity) object;			
			if(unSelectableEntity != null && "200".equals(unSelectableEntity.code)){
				closedDate = unSelectableEntity;
			}else if(unSelectableEntity != null && unSelectableEntity.code.equals("301")){
				mActivity.showToast(unSelectableEntity.message);
				TenantUtil.clearUserInfo();
				dismiss();
			}else if(unSelectableEntity != null){
				mActivity.showToast(unSelectableEntity.message);
			}
			break;
			
		// Generic reply: null and "200" end silently, and only "301" acts, by clearing the user
		// and closing.
		case 200001:
			DefaultEntity orderDefaultEntiry = (DefaultEntity) object;
			if((orderDefaultEntiry != null && "200".equals(orderDefaultEntiry.code)) || orderDefaultEntiry == null){
				return;
			}
			if(orderDefaultEntiry != null && orderDefaultEntiry.code.equals("301")){
				mActivity.showToast(orderDefaultEntiry.message);
				TenantUtil.clearUserInfo();
				dismiss();
			}
			break;
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
	}
	
	

	/**
	 * Inflates the form, binds the view fields, and derives the per-night price the first time.
	 */
	protected void initView(Activity act) {
		
		View v = LayoutInflater.from(act.getApplicationContext()).inflate(R.layout.send_order, null);
		title_check = (TextView) v.findViewById(R.id.title_check);
		title_leave = (TextView) v.findViewById(R.id.title_leave);
		title_tv = (TextView) v.findViewById(R.id.title_tv);
		txt_order = (TextView) v.findViewById(R.id.txt_price_head);
		title_number1 = (TextView) v.findViewById(R.id.title_number1);
		title_number2 = (TextView) v.findViewById(R.id.title_number2);
		btn_send = (Button) v.findViewById(R.id.btn_send);
		edit_order = (EditText) v.findViewById(R.id.edit_order);
		lay_price = (LinearLayout) v.findViewById(R.id.lay_price);
		ll_pay_in = (LinearLayout) v.findViewById(R.id.ll_pay_in);
		txt_price = (TextView) v.findViewById(R.id.txt_price);
		txt_identify = (TextView) v.findViewById(R.id.txt_identify);
		txt_coupon = (TextView) v.findViewById(R.id.txt_coupon);
		txt_actual_pay = (TextView) v.findViewById(R.id.txt_actual_pay);
		ll_pay_way = (LinearLayout) v.findViewById(R.id.ll_pay_way);
		ll_pay_way_wx = (LinearLayout) v.findViewById(R.id.ll_pay_way_wx);
		ll_pay_way_zfb = (LinearLayout) v.findViewById(R.id.ll_pay_way_zfb);
		tv_pay_select_wx = (TextView) v.findViewById(R.id.tv_pay_select_wx);
		tv_pay_select_zfb = (TextView) v.findViewById(R.id.tv_pay_select_zfb);
		sv_send_order = (ScrollView) v.findViewById(R.id.sv_send_order);
		
		setContentView(v);
		
		
		if (price == -1) {
			// 86,400,000 ms per day, with the fraction dropped; checkout three days after check-in
			// with amount 600 gives 3 nights and a price of 200.
			int nightt = (int) ((entity.checkOutDate - entity.checkInDate) / (1000 * 60 * 60 * 24));
			price = entity.amount / nightt;
		}
	}
	
	/**
	 * Makes the form fill the screen with a 0.6 dim behind it and a vertical offset of
	 * dialogPadding; tapping outside cancels it.
	 */
	public void setDialogLayoutParams(Dialog dialog,int dialogPadding,int gravity,float alpha){
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = alpha;
		lp.dimAmount = 0.6f; //0.0-1.0
		lp.y = dialogPadding;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager m = mActivity.getWindowManager();
		Display d = m.getDefaultDisplay(); //取屏幕宽度
		lp.width = d.getWidth();
		// Asks for match-parent in both directions, which sets the same width and height fields
		// that were just assigned above.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		Log.i("HU", "setDialogLayoutParams==top="+top+" height=="+d.getHeight());
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	
	/**
	 * Registers click handling for each id that treatClickEvent switches on.
	 */
	@Override
	protected void initLisitener() {
		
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

	/**
	 * Fills the form from the entity and starts the two lookups the form depends on.
	 */
	@Override
	protected void initData(Context context) {
		
		curCheck = entity.checkInDate;
		curLeave = entity.checkOutDate;
		mount = entity.amount;
		if(type == 1){
			edit_order.setVisibility(View.VISIBLE);
			lay_price.setVisibility(View.GONE);
			ll_pay_in.setVisibility(View.GONE);
			
		}else{
			edit_order.setVisibility(View.GONE);
			lay_price.setVisibility(View.VISIBLE);
			
			// Amount in cents truncated to int; a total under one cent (for example 0.004 becomes
			// 0.4 and then 0) hides both payment rows.
			if ((int) (Double.valueOf(entity.amount) * 1 * 100) == 0) {
				ll_pay_in.setVisibility(View.GONE);
				ll_pay_way.setVisibility(View.GONE);
			} else {
				ll_pay_way.setVisibility(View.VISIBLE);
				ll_pay_in.setVisibility(View.VISIBLE);
			}
		}
		orderId = entity.orderId;
		
		//入住日期
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so week_arry must hold seven names starting with
		// Sunday.
		calendar.setTimeInMillis(entity.checkInDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int w = calendar.get(Calendar.DAY_OF_WEEK);
		String[] week = mActivity.getResources().getStringArray(R.array.week_arry);
		title_check.setText(year + "年" + month + "月" + day + "日" + "  " + week[w-1]);
		// The tags hold the raw millisecond values that updateOrderInfo sends; the text is for
		// display only.
		title_check.setTag(entity.checkInDate);
		
		//退房日期
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(entity.checkOutDate);
		year = calendar1.get(Calendar.YEAR);
		month = calendar1.get(Calendar.MONTH) + 1;
		day = calendar1.get(Calendar.DAY_OF_MONTH);
		w = calendar1.get(Calendar.DAY_OF_WEEK);
		title_leave.setText(year + "年" + month + "月" + day + "日" + "  " + week[w-1]);
		title_leave.setTag(entity.checkOutDate);
		
		// Contact mode relabels the title and button and fills in the entity's name; otherwise the
		// total is shown in both the price and actual-pay fields.
		if(type == 1){
			title_tv.setText(mActivity.getString(R.string.title_conact));
			btn_send.setText(mActivity.getString(R.string.title_send));
			txt_order.setText(String.format(mActivity.getString(R.string.order_conact_msg),entity.name));
		}else{
			title_tv.setText(mActivity.getString(R.string.send_order_des));
			btn_send.setText(mActivity.getString(R.string.pay_commit));
			txt_order.setText(mActivity.getString(R.string.title_total));
			txt_price.setText("¥" + entity.amount);
			txt_price.setTextColor(mActivity.getResources().getColor(R.color.font_gray));
			txt_actual_pay.setText("¥" + entity.amount);
		}
		
		
		// Any guest count other than 1 is shown and sent as 2.
		if(entity.guestNum == 1){
			title_number1.setTextColor(mActivity.getResources().getColor(R.color.font_green));
			title_number2.setTextColor(mActivity.getResources().getColor(R.color.title_text));
			number = 1;
		}else{
			title_number1.setTextColor(mActivity.getResources().getColor(R.color.title_text));
			title_number2.setTextColor(mActivity.getResources().getColor(R.color.font_green));
			number = 2;
		}
		
		// Without a positive actual amount, the coupon and actual-pay rows are hidden for the life
		// of the dialog.
		if (entity.actualPaidAmount <= 0) {
			findViewById(R.id.lay_coupon).setVisibility(View.GONE);
			findViewById(R.id.lay_actual_pay).setVisibility(View.GONE);
		}

		// Both replies arrive later through onSuccess: identity status and coupon count (14) and
		// closed dates (32).
		queryEndUserById(MySharedPreferencesMgr.getInt("login_id", 0));
		queryClosedDate(entity.spaceId);
		
	}

	
	/**
	 * Stores the listener; nothing in this dialog calls it.
	 */
	public void setMenuListener(SendOrderListener listener){
		this.listener = listener;
	}
	
	/**
	 * Callback carrying an OrderEntity to an outside listener.
	 */
	public interface SendOrderListener{
		public void onOrderListener(OrderEntity orderEntity);
	}

	/**
	 * Handles taps on the ids registered in initLisitener.
	 */
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		Bundle bundle;
		bundle = new Bundle();
		switch (v.getId()) {
		
		case R.id.btn_close:
			dismiss();
			break;

		case R.id.btn_send:
			// Refused while the status is 0 or 3, which includes the time before reply 14 arrives.
			if(identifStatus != 0 && identifStatus != 3){
				updateOrderInfo();
			}else{
				Toast.makeText(mActivity, "请提交身份证实名认证信息!", Toast.LENGTH_SHORT).show();
			}
									
			break;
		// Check-in and check-out rows both open the same range picker, and one pick sets both
		// dates.
		case R.id.lay_check:
			showCalendarInDialog();
			break;

		case R.id.lay_lever:
			
			showCalendarInDialog();
			
			break;
			
		// Number buttons highlight the picked count in green and set the guest number that is
		// sent.
		case R.id.title_number1:
			title_number1.setTextColor(mActivity.getResources().getColor(R.color.font_green));
			title_number2.setTextColor(mActivity.getResources().getColor(R.color.title_text));
			number = 1;
			break;
			
		case R.id.title_number2:
			number = 2;
			title_number1.setTextColor(mActivity.getResources().getColor(R.color.title_text));
			title_number2.setTextColor(mActivity.getResources().getColor(R.color.font_green));
			
			break;
			
		case R.id.txt_identify:
			// Verification is opened unless it was just submitted (status 1), as in SendOrderActivity.
			if (identifStatus != 1) {
				Intent intentAuth =new Intent(mActivity, UserAuthenticationActivity.class);
				((ChatRoomActivity)mActivity).startActivityForResult(intentAuth,REQUEST_TO_AUTHENTICATION);
			}
			break;
		
		case R.id.lay_coupon: //選擇優惠券
			// Its result comes back to the activity with request code 4, and the current coupon id
			// is preselected.
			Intent intenCoupon = new Intent(mActivity.getApplicationContext(), OrderCouponActivity.class);
			if (coupon != null) {
				intenCoupon.putExtra("COUPON_ID", coupon.getCpDetailId());
			}
			mActivity.startActivityForResult(intenCoupon, ChatRoomActivity.REQUEST_TO_COUPON); //選擇優惠券返回
			break;	
			
		// The chosen method is tracked only by which check mark is visible; getCharge reads it
		// back from there.
		case R.id.ll_pay_way_wx: //優先使用微信支付
			tv_pay_select_wx.setVisibility(View.VISIBLE);
			tv_pay_select_zfb.setVisibility(View.GONE);
			break;
			
		case R.id.ll_pay_way_zfb: //優先使用支付寶支付
			tv_pay_select_zfb.setVisibility(View.VISIBLE);
			tv_pay_select_wx.setVisibility(View.GONE);
			break;	
			
		
		default:
			break;
		}
	}
	
	
	
	/**
	 * Lays out the window full-screen before showing it.
	 */
	public void goShow(){
		setDialogLayoutParams(this, 0, Gravity.BOTTOM, 1f);
		this.show();
	}
	
	/**
	 * Sends the chosen dates, guest count and optional coupon as a hand-built JSON string under
	 * bizParams, as request 100010.
	 */
	void updateOrderInfo(){
		initParameter(mActivity.app.getVerName(), mActivity.mDeviceId);
		String token = MySharedPreferencesMgr.getString("login_token", "");

		StringBuffer builder = new StringBuffer();
		builder.append("{\"userToken\":\"" + token + "\",");
		builder.append("\"orderId\":" + orderId + ",");
		// The coupon id is included only when it is positive; otherwise the key is left out.
		if(coupon != null && coupon.getCpDetailId() > 0)
			builder.append("\"cpDetailId\":" + coupon.getCpDetailId() + ",");
		// Values come from the view tags, so they reflect the latest onDatePicked call or the
		// entity's dates.
		builder.append("\"checkInDate\":" + title_check.getTag().toString() + ",");
		builder.append("\"checkOutDate\":" + title_leave.getTag().toString() + ",");
		builder.append("\"guestNum\":" + number + "}");
		mParams.put("bizParams", builder.toString());
		MyLogger.e("SendOrderDialog","updateOrderInfo() params=" + builder.toString());
		
		sendRequest(100010, TenantRes.getInstance().getUrl(100010), mParams, mActivity.getAsyncClient(),false,mActivity.app.getVerName(), mActivity.mDeviceId);
	}
	
	/**
	 * Requests a payment charge for the order as request 100012, using the channel picked in the
	 * pay-way rows.
	 */
	private void getCharge(String orderNo, String ownerId, String userName) {
		initParameter(mActivity.app.getVerName(), mActivity.mDeviceId);
		String token = MySharedPreferencesMgr.getString("login_token", "");
		
		params.put("userToken", token);
		// isShown also needs every parent visible, so when the pay-way row is hidden the channel
		// becomes alipay.
		if (tv_pay_select_wx.isShown()) {
			params.put("channel", "wx");
		} else {
			params.put("channel", "alipay");
		}
		
		params.put("orderNo", orderNo);
		params.put("body", String.format(mActivity.getResources().getString(R.string.pay_body), userName, ownerId));
		// The charge amount is the actual pay after the coupon, sent in cents as an int, rounded.
		params.put("amount", (int) Math.round(entity.actualPaidAmount * 100));
		params.put("currency", "cny");
		params.put("subject",mActivity.getResources().getString(R.string.pay_subject));
		params.put("description", "book");
		MyLogger.e("SendOrderDialog","getCharge() params=" + params);
		ajax(100012, TenantRes.getInstance().getUrl(100012), params, mActivity.getAsyncClient(), true,
				mActivity.app.getVerName(), mActivity.mDeviceId);
	}
	
	/**
	 * Schedules the next paid-status query with a growing delay: 500 ms, then 1000 ms, then 2000
	 * ms for counts 0, 1 and 2.
	 */
	public void getPaidStatus() {
		// Each branch raises the counter before posting, so a reply that arrives later sees the
		// next stage.
		if (hasReqIsPaid == 0){
			hasReqIsPaid ++;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isPaid(String.valueOf(entity.orderId),cashChargeEntiry.id);
				}
				
			}, 500);
		}else if (hasReqIsPaid == 1){
			hasReqIsPaid ++;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isPaid(String.valueOf(entity.orderId),cashChargeEntiry.id);
				}
				
			}, 1000);
		}else if (hasReqIsPaid == 2){
			hasReqIsPaid ++;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isPaid(String.valueOf(entity.orderId),cashChargeEntiry.id);
				}
				
			}, 2000);
		
		}else{
			// After three unpaid replies the counter goes back to 0, so a later getPaidStatus
			// starts a new round of three, and a failure toast is shown.
			MyLogger.e("SendOrderDialog 1111");
			hasReqIsPaid = 0;
			mActivity.showToast(mActivity.getResources().getString(R.string.pay_faild));
		}
		
	}
	
	/**
	 * Queries whether the charge was paid (request 100013); the reply comes back to onSuccess.
	 */
	public void isPaid(String orderId, String chargeId) {
		initParameter(mActivity.app.getVerName(), mActivity.mDeviceId);
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("orderId", orderId);
		params.put("chargeId", chargeId);
		MyLogger.e("SendOrderDialog","isPaid() params=" + params);
		ajax(100013, TenantRes.getInstance().getUrl(100013), params, mActivity.getAsyncClient(), true,
				mActivity.app.getVerName(), mActivity.mDeviceId);
	}

	
	/**
	 * Fetches the user's identity status and coupon count as request 14; a login_id of 0 is sent
	 * when none is stored.
	 */
	private void queryEndUserById(int userId) {
		initParameter(mActivity.app.getVerName(), mActivity.mDeviceId);
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("userId", userId);
		MyLogger.e("params=" + params);
		ajax(14, TenantRes.getInstance().getUrl(14), params, mActivity.getAsyncClient(), true,mActivity.app.getVerName(), mActivity.mDeviceId);
	}
	
	private void getCouponDetailByOrderId(int orderId) {
		initParameter(mActivity.app.getVerName(), mActivity.mDeviceId);
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("orderId", orderId);
		MyLogger.e("params=" + params);
		ajax(31, TenantRes.getInstance().getUrl(31), params, mActivity.getAsyncClient(), true,
				mActivity.app.getVerName(), mActivity.mDeviceId);
	}
	
	/**
	 * Fetches the unbookable dates for the space as request 32.
	 */
	private void queryClosedDate(long spaceId) {
		initParameter(mActivity.app.getVerName(), mActivity.mDeviceId);
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("spaceId", spaceId);
		ajax(32, TenantRes.getInstance().getUrl(32), params, mActivity.getAsyncClient(), true,
				mActivity.app.getVerName(), mActivity.mDeviceId);
	}
	
	
	/**
	 * Opens a range calendar from today; it is built on the first call and reset and shown again
	 * on later calls.
	 */
	private void showCalendarInDialog() {
		
		// End date moves four months ahead, to day 1, then back one day; from May 10 that is Sep
		// 10, then Sep 1, then Aug 31.
		Calendar endCal = Calendar.getInstance();
		endCal.add(Calendar.MONTH, 4);
		endCal.set(Calendar.DAY_OF_MONTH, 1);
		endCal.add(Calendar.DATE, -1);
		Calendar startCal = Calendar.getInstance();

		// Reusing the picker clears any earlier selection through init.
		if (theDialog != null) {
			dialogView.init(startCal.getTime(), endCal.getTime())
					.inMode(CalendarPickerView.SelectionMode.RANGE)
					;
			theDialog.show();
		} else {
			View view = getLayoutInflater().inflate(R.layout.dialog_main, null, false);
			dialogView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
			// The filter reads closedDate each time it checks, so dates loaded after the picker
			// was built are still blocked.
			dialogView.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
				@Override
				public boolean isDateSelectable(Date date) {
					return ( closedDate == null || !closedDate.contains(date));
				}
			});
			// In range mode the first tap selects one cell; the dates are applied only once a
			// second tap gives two or more cells.
			dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
				@Override
				public void onDateSelected(Date date) {
					List<MonthCellDescriptor> list = dialogView.getSelectedCells();
					if(list == null || list.size() < 2){
						return;
					}
					
						
					// Both default to now, so a selection with no FIRST or LAST cell would produce
					// a zero-night stay.
					Date start = new Date();
					Date end = new Date();
					for (MonthCellDescriptor cal : dialogView.getSelectedCells()) {
						if (cal.getRangeState() == MonthCellDescriptor.RangeState.FIRST) {
							start = cal.getDate();
						}
						if (cal.getRangeState() == MonthCellDescriptor.RangeState.LAST) {
							end = cal.getDate();
						}

					}

					// Applies the range to the form before closing the picker.
					onDatePicked(start, end);

					theDialog.dismiss();
				}
				@Override
				public void onDateUnselected(Date date) {
				}
			});

			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The decorator gets the closedDate value that exists when the picker is first built.
			dialogView.setDecorators(Arrays.asList((CalendarCellDecorator)new SampleDecorator(closedDate,dm)));

			dialogView.init(startCal.getTime(), endCal.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
			
			// The window attributes are applied after show, and the calendar view is set as
			// content after that.
			theDialog = new AlertDialog.Builder(mActivity,R.style.custom_dialog).create();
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
	 * Writes the picked dates to the form and works out the new price and the amount due.
	 */
	private void onDatePicked(Date start, Date end) {
		
		MyLogger.e("onDatePicked:start="+start+"  end="+end);
		
		try{
			DecimalFormat df = new DecimalFormat("######0.0");
			curCheck = start.getTime();
			curLeave = end.getTime();
			title_check.setTag(curCheck);
			title_check.setText(formatDateStr(start));
			title_leave.setTag(curLeave);
			title_leave.setText(formatDateStr(end));
			
			// Whole nights times the per-night price; at 200 per night, 3 nights give a total of
			// 600.0.
			int nights = (int) ((curLeave - curCheck)/(1000*60*60*24));
			mount = nights * price;
			txt_price.setText("¥" +df.format(mount));
			if (coupon != null) {
				
				// The coupon amount is in cents, so 5000 takes off 50.0, and 600 - 50.0 = 550.0.
				actualPay = mount - (coupon.getAmount().intValue()) / 100.0;
			} else {
				actualPay = mount;
			}
			
			
			// A coupon that covers the whole stay makes the amount 0 and hides the payment
			// methods.
			if (actualPay <= 0) {
				actualPay = 0;
				ll_pay_way.setVisibility(View.GONE);
			}else{
				ll_pay_way.setVisibility(View.VISIBLE);
			}
			
			// The charge itself uses the server's actualPaidAmount from reply 100010, not this
			// local value.
			txt_actual_pay.setText("¥" +df.format(actualPay));
			
		}catch (Exception e) {
			MyLogger.e(e);
		}
	}
	
	/**
	 * Builds the same year-month-day and weekday label as initData, with the same Sunday-first
	 * index.
	 */
	private String formatDateStr(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int w = calendar.get(Calendar.DAY_OF_WEEK);
		String[] week = mActivity.getResources().getStringArray(R.array.week_arry);
		return year + "年" + month + "月" + day + "日" + "  " + week[w - 1];
	}
	/**
	 * Sizes a dialog to 90% of the screen width and 80% of its height, with a 0.6 dim, and cancels
	 * it on an outside tap.
	 */
	public void setDialogLayoutParams(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 0.6f; // 0.0-1.0
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager m = mActivity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 取屏幕宽度
		lp.height = (int) (d.getHeight()*0.8);
		lp.width = (int) (d.getWidth()*0.9);

		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
	}
	
}
