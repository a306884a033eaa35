/*
 * Runs the chat screen for one booking order: it shows the order's summary header above the chat,
 * lets the logged-in user act on the order, and sends order-status changes as chat text. onCreate
 * reads the OrderEntity from the intent, fills the header and calls onUpdateView. onUpdateView
 * turns the numeric status and whether the user owns the order into the visible actions. Clicks
 * open dialogs or ask the server for refund info, with replies arriving in onSuccess by request
 * type and dialog results in onListData and onOrderListener. A status change sets
 * orderEntity.status, sends the prefixed status text and redraws; onChangeView parses such text
 * back into a status.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avoscloud.leanchatlib.activity.ChatActivity;
import com.avoscloud.leanchatlib.controller.MessageAgent;
import com.avoscloud.leanchatlib.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.ClientRefundInfoEntiry;
import com.evdelin.apple.data.DefaultEntity;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.dialog.AfterSendSpaceDialog;
import com.evdelin.apple.dialog.OrderDialog;
import com.evdelin.apple.dialog.OrderDialogOld;
import com.evdelin.apple.dialog.OrderSucDialog;
import com.evdelin.apple.dialog.SendOrderDialog;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.vo.Coupon;
import com.evdelin.apple.vo.ShareInfo;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 *订单
 */
public class ChatRoomActivity extends ChatActivity implements SendOrderDialog.SendOrderListener, OrderDialog.onOrderListener {

	/**
	 * Request code for the coupon picker; its result in onActivityResult puts the chosen coupon on
	 * the SendOrderDialog and recomputes the amount to pay.
	 */
	public static final int REQUEST_TO_COUPON = 0x04;
	/**
	 * The order being shown; server replies in onSuccess replace it, and status changes write into
	 * it before onUpdateView redraws from it.
	 */
	OrderEntity orderEntity;
	ImageView back_btn, user_logo,auth_icon;
	TextView title_tv, title_time, title_statue, title_price, title_mount,
			title_action1, title_action2;
	LinearLayout lay_action, lay_yd;
	/**
	 * Created only when title_action2 is clicked at status 10; the payment, identity and coupon
	 * branches of onActivityResult write into this instance.
	 */
	SendOrderDialog dialog;
	listener listener;
	/**
	 * Logged-in user id, -1 when none is stored; it is compared with ownerId to tell the order's
	 * owner from the guest.
	 */
	int userId;
	private static final int REQUEST_CODE_PAYMENT = 1;
	private static final int REQUEST_CODE_COMMENT = 2;
	private static final int REQUEST_TO_AUTHENTICATION = 3;
	/**
	 * Becomes true in onUpdateView only for status 99 with reviewflag 0, and then makes
	 * title_action1 open the comment screen instead of the order actions.
	 */
	boolean isCanComment=false ;
	/**
	 * Dialog type for the OrderDialog opened when the refund-info reply arrives; it is set just
	 * before each request because that reply comes back later through onSuccess.
	 */
	int mType;
	View view_line;
	/**
	 * The last share dialog opened by showSuccessDialog, kept so onResume can check whether it is
	 * still showing.
	 */
	AfterSendSpaceDialog afterSendSpaceDialog;
	/**
	 * Share details for the success dialog; showSuccessDialog opens a dialog only when both
	 * description and URL are non-empty.
	 */
	ShareInfo shareInfo;

	public void onCreate(Bundle savedInstanceState) {
		Intent intent=getIntent();
		
		// The order and its avatar are taken before super.onCreate runs, so the avatar field
		// already holds a value during the base class setup.
		orderEntity =(OrderEntity) intent.getSerializableExtra("data");
		avatar=orderEntity.avatar;

		super.onCreate(savedInstanceState);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		auth_icon = (ImageView) findViewById(R.id.auth_icon);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_time = (TextView) findViewById(R.id.title_time);
		title_statue = (TextView) findViewById(R.id.title_statue);
		title_price = (TextView) findViewById(R.id.title_price);
		title_mount = (TextView) findViewById(R.id.title_mount);
		lay_action = (LinearLayout) findViewById(R.id.lay_action);
		title_action1 = (TextView) findViewById(R.id.title_action1);
		title_action2 = (TextView) findViewById(R.id.title_action2);
		lay_yd = (LinearLayout) findViewById(R.id.lay_yd);
		view_line = findViewById(R.id.view_line);
		user_logo = (ImageView) findViewById(R.id.user_logo);
		// The tag holds the order's USERID as text; the click handler compares it with the login
		// id to pick the profile type.
		user_logo.setTag(orderEntity.USERID+"");
		getResources().getStringArray(R.array.week_arry);
		userId = MySharedPreferencesMgr.getInt("login_id", -1);
		final String[] night = getResources().getStringArray(
				R.array.limitgusts_suc);


		if (orderEntity != null) {

			// The corner radius equals the view's width, so the rounded corners cover the whole
			// avatar.
			final int w = user_logo.getLayoutParams().width;
			ImageLoader.getInstance().displayImage(
					orderEntity.avatar,
					user_logo,
					new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.mipmap.order_userlogo)
							.showImageOnFail(R.mipmap.order_userlogo)
							.displayer(new RoundedBitmapDisplayer(w))
							.cacheInMemory(true).cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build());

			title_tv.setText("" + orderEntity.name);

			// Calendar.MONTH counts from 0, hence the +1; the first sum is done numerically before
			// any string joins. Check-in 3 March and check-out 6 March show "3/3 - 3/6".
			Calendar cur = Calendar.getInstance();
			cur.setTimeInMillis(orderEntity.checkInDate);
			Calendar checkout = Calendar.getInstance();
			checkout.setTimeInMillis(orderEntity.checkOutDate);
			title_time.setText(cur.get(Calendar.MONTH) + 1 + "/"
					+ cur.get(Calendar.DAY_OF_MONTH) + " - "
					+ (checkout.get(Calendar.MONTH) + 1) + "/"
					+ checkout.get(Calendar.DAY_OF_MONTH));

			// An exception from onUpdateView is only printed, so the price, nights and badge below
			// are still filled in.
			try {
				onUpdateView(orderEntity);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// An amount of 0 shows the word for free; any other amount shows with a yuan sign,
			// e.g. 280 shows "¥280".
			title_price.setText(orderEntity.amount == 0 ? "免费"
					: ("¥" + orderEntity.amount));
			// The night count is whole days between check-out and check-in, rounded to the nearest
			// day, so a stay across a daylight-saving change keeps its count. For example, a gap of
			// 3 days and 5 hours (284,400,000 ms) divided by 86,400,000 gives 3.
			int n = (int) Math.round((orderEntity.checkOutDate - orderEntity.checkInDate) / (24 * 3600 * 1000.0));
			// guestNum indexes the limitgusts_suc array directly, so guestNum 2 picks its third
			// entry and must stay below the array's length.
			title_mount.setText(n + "天" + " · " + night[orderEntity.guestNum]);

		 	// Only identify 2 shows the verified-identity badge; any other value hides it.
		 	if (orderEntity.identify==2){
				auth_icon.setVisibility(View.VISIBLE);
				auth_icon.setImageResource(R.mipmap.icon_spacedetail_authenticatonid);
			}else {
				auth_icon.setVisibility(View.GONE);
			}

			shareInfo = orderEntity.shareInfo;
			// Opens the share dialog on entry when the order carries share info with a description
			// and URL.
			showSuccessDialog("afterpay");
		}


		try {
			// The Handler posts to the thread that created it, so one second after onCreate the
			// "message" extra is sent as a chat text with the usual attributes; a missing or blank
			// extra sends nothing.
			Handler handler = new Handler();

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					String data=getIntent().getStringExtra("message");
					if (data == null
							|| data.trim().equals("")) {

					}else{
						HashMap<String, Object> attributes = getSendData(data);
						messageAgent.sendText(attributes,data);
					}
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}



		// One listener instance serves all five clickable views and tells them apart by view id.
		listener = new listener();
		back_btn.setOnClickListener(listener);
		title_action1.setOnClickListener(listener);
		title_action2.setOnClickListener(listener);
		lay_yd.setOnClickListener(listener);
		user_logo.setOnClickListener(listener);
	}

	/**
	 * Installed in initData so each send from this screen reports back here.
	 */
	public MessageAgent.SendCallback defaultSendCallback = new DefaultSendCallback();

	@Override
	public void initData(Intent intent) {
		super.initData(intent);
		messageAgent.setSendCallback(defaultSendCallback);
	}

	@Override
	public void sendText() {
		// Empty input is ignored; the field is cleared only after the text has been handed to the
		// agent.
		String content = contentEdit.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			HashMap<String, Object> attributes = getSendData(content);
			messageAgent.sendText(attributes,content);
			contentEdit.setText("");
		}
	}

	/**
	 * Builds the attributes sent with every text. With no stored login_name and no login_id the
	 * username becomes "用户_888"; "dev" is added only in debug logging mode.
	 */
	private HashMap<String, Object> getSendData(String content) {
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		int userid=MySharedPreferencesMgr.getInt("login_id",
				888);

		String username = MySharedPreferencesMgr.getString(
				"login_name", "用户_" + userid);
		attributes.put("username",username);
		if (MyLogger.isDebug()) {
			attributes.put("dev", true);
		}
		return attributes;
	}

	@Override
	protected void onAddLocationButtonClicked(View btn) {
		// The location button only shows a toast here.
		toast("这里可以跳转到地图界面，选取地址");
	}

	@Override
	protected void onLocationMessageViewClicked(AVIMLocationMessage locationMsg) {
	}

	class listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				AppFinish();
				break;
			case R.id.user_logo:
				// Compared as text with the avatar's tag: a tag "15" with login id 15 gives type
				// "1", any other pair gives "2".
				String id = "" + MySharedPreferencesMgr.getInt("login_id", 0);
				Intent intent=new Intent(getApplicationContext(),UserActivity.class);
				if (v.getTag().toString().equals(id)) {
					intent.putExtra("type", "1");
				} else {
					intent.putExtra("type", "2");
				}
				intent.putExtra("userID", v.getTag().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.title_action1:
				// Once commenting is allowed, this button opens the comment screen and skips the
				// status-based actions below.
				if ( isCanComment) {
					//订单评论
					Intent mainIntent = new Intent(mBaseAct,
							CommentAc.class);
					mainIntent.putExtra("orderId",
							orderEntity.orderId);

					mainIntent.putExtra("data",
							orderEntity);
					// Read with default 0 into a local that hides the field; the owner is sent as
					// type 2, anyone else as type 1.
					int userId = MySharedPreferencesMgr.getInt("login_id", 0);
					if (orderEntity.ownerId == userId) {
						mainIntent.putExtra("type",
								2);
					} else {
						mainIntent.putExtra("type",
								1);
					}
					startActivityForResult(mainIntent,
							REQUEST_CODE_COMMENT);
				}else {
					if (orderEntity != null) {
						MyLogger.e("ChatRoomActivity title_action1 orderEntity.status="+orderEntity.status
								+"  userId="+ userId+" orderEntity.ownerId="+orderEntity.ownerId);
						// Status 20: a guest gets refund info as userType 1 with dialog type 3,
						// the owner as userType 2 with dialog type 2. Status 30 uses type 3 for
						// both roles; status 10 offers only the guest a cancel dialog.
						if (orderEntity.status == 20) {
							if (userId != orderEntity.ownerId) {//订单已付款时,租客操作
								mType = 3;
								getClientRefundInfo(orderEntity.orderId, 1);
							} else {//订单已付款时,房东操作
								mType = 2;
								getClientRefundInfo(orderEntity.orderId, 2);
							}
						} else if (orderEntity.status == 10) {//待付款时,租客操作
							if (userId != orderEntity.ownerId) {
								OrderDialogOld dialog = new OrderDialogOld(
										ChatRoomActivity.this, 0,
										getString(R.string.order_cancel_title),
										1, orderEntity.orderId + "", false);
								dialog.setMenuListener(ChatRoomActivity.this);
								dialog.goShow();
							}

						} else if (orderEntity.status == 30) {
							if (userId != orderEntity.ownerId) {//租客操作
								mType = 3;
								getClientRefundInfo(orderEntity.orderId, 1);
							} else {//房东操作
								mType = 3;
								getClientRefundInfo(orderEntity.orderId, 2);
							}

						}
					}
				}
				break;
			case R.id.title_action2:
				if (orderEntity != null) {
					if (orderEntity.status == 10) {
						if (orderEntity != null) {

							// Kept in the field so onActivityResult can pass payment, identity and
							// coupon results back to this dialog.
							dialog = new SendOrderDialog(mBaseAct, 0,
									orderEntity);
							dialog.setMenuListener(ChatRoomActivity.this);
							dialog.goShow();
						}
					} else if (orderEntity.status == 20) {//订单已付款时
						// At status 20 the guest asks for refund info, while the owner gets a
						// confirmation dialog whose text includes the order's name.
						if (userId != orderEntity.ownerId) {//租客操作
							mType = 3;
							getClientRefundInfo(orderEntity.orderId,1);
						}else {//房东操作
							String txt = String.format(
									getString(R.string.order_action30_msg),
									orderEntity.name);
							OrderDialogOld dialog = new OrderDialogOld(
									ChatRoomActivity.this, 0, txt, 1,
									orderEntity.orderId + "", true);
							dialog.setMenuListener(ChatRoomActivity.this);
							dialog.goShow();
						}
					}
				}
				break;
			case R.id.lay_yd:
				// Tapping lay_yd flips the action row between shown and hidden.
				lay_action
						.setVisibility(lay_action.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Flag 1 moves the order to 30, flag 2 to 40, flags 3 and 4 to 60; each sends the status text
	 * first and then sets the local status. Any other flag only redraws.
	 */
	@Override
	public void onListData(int flag, int status, Object data) {
		// 1：发送定房凭证 2：拒绝  3：取消订单

		if (flag == 1) {
			// The code follows a fixed prefix so onChangeView can strip the prefix and parse the
			// rest, e.g. prefix plus "30" gives 30.
			messageAgent.sendText("orderstatus\ud83d\udeb2\ud83d\ude97"+"30");
			orderEntity.status = 30;
			OrderEntity order=(OrderEntity) data;
			OrderSucDialog dialog=null;
			if(order!=null&&order.shareInfo!=null&&!TextUtils.isEmpty(order.shareInfo.getShareUrl())&&
					!TextUtils.isEmpty(order.shareInfo.getShareDesc())){
				shareInfo = order.shareInfo;
				showSuccessDialog("permitOrder");
				// Cleared after use so this order object does not open the share dialog a second
				// time.
				order.shareInfo = null;
			}else{
				dialog=new OrderSucDialog(this, 0,
						String.format(getString(R.string.order_action30_msg1), orderEntity.name),1);
				dialog.goShow();
			}



		} else if (flag == 2) {
			// A refusal sends code 40 to the other party and sets the local order to 40 too.
			messageAgent.sendText("orderstatus\ud83d\udeb2\ud83d\ude97"+"40");
			orderEntity.status = 40;
			OrderSucDialog dialog=new OrderSucDialog(this, 0,
					String.format(getString(R.string.order_refuse_success), orderEntity.name),2);
			dialog.goShow();
		} else if (flag == 3) {
			messageAgent.sendText("orderstatus\ud83d\udeb2\ud83d\ude97"+"60");
			orderEntity.status = 60;
			OrderSucDialog dialog=new OrderSucDialog(this, 0,
					String.format(getString(R.string.order_cancel_success), orderEntity.name),1);
			dialog.goShow();
		}else if (flag == 4) {
			messageAgent.sendText("orderstatus\ud83d\udeb2\ud83d\ude97" + "60");
			orderEntity.status = 60;
			OrderSucDialog dialog = new OrderSucDialog(this, 0,
					String.format(getString(R.string.order_cancel_success), orderEntity.name), 1);
			dialog.goShow();
		}



		try {
			onUpdateView(orderEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called when payment or booking succeeds: it always sends status 20 but copies oEntity's own
	 * status into the local order, then redraws the header from oEntity.
	 */
	@Override
	public void onOrderListener(OrderEntity oEntity) {
		getResources().getStringArray(R.array.week_arry);

		userId = MySharedPreferencesMgr.getInt("login_id", -1);
		final String[] night = getResources().getStringArray(R.array.limitgusts_suc);

		messageAgent.sendText("orderstatus\ud83d\udeb2\ud83d\ude97" +"20");
		orderEntity.status = oEntity.status;

		if (oEntity != null) {
			Calendar cur = Calendar.getInstance();
			cur.setTimeInMillis(oEntity.checkInDate);
			Calendar checkout = Calendar.getInstance();
			checkout.setTimeInMillis(oEntity.checkOutDate);
			title_time.setText(cur.get(Calendar.MONTH) + 1 + "/"+cur.get(Calendar.DAY_OF_MONTH) + " - "
							+ (checkout.get(Calendar.MONTH) + 1) + "/"+ checkout.get(Calendar.DAY_OF_MONTH));

			try {
				onUpdateView(orderEntity);

			} catch (Exception e) {
				e.printStackTrace();
			}
			title_price.setText(oEntity.amount == 0 ? "免费" : ("¥"+ oEntity.amount));
			int n = (int) Math.round((oEntity.checkOutDate - oEntity.checkInDate) / (24 * 3600 * 1000.0));
			title_mount.setText(n + "晚" + " · " + night[oEntity.guestNum]);
		}

	}

	/**
	 * The base handler runs first, then each reply is handled by its request type. In every
	 * branch, code 301 shows the message, clears the stored user and closes the screen.
	 */
	@Override
	public void onSuccess(String content, Object entity, int reqType) {
		super.onSuccess(content, entity, reqType);

		switch (reqType) {
			case TenantRes.REQ_METHOD_GETORDERBYID:
				if (entity == null) break; // an unreadable reply keeps the order shown
				orderEntity = (OrderEntity) entity;
				if (orderEntity != null
						&& orderEntity.code.equals("200")) {
					// A 200 reply refreshes the header through onOrderListener, which also sends
					// the status text, and then shows a share dialog stored by getOrderById once.
					onOrderListener(orderEntity);
					if (shareInfo != null) {
						showSuccessDialog("afterpay");

						shareInfo = null;
					}
				} else if (orderEntity != null
						&& orderEntity.code.equals("301")) {
					showToast(orderEntity.message);
					setResult(1);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else if (orderEntity != null
						&& !orderEntity.code.equals("200")) {
					showToast(orderEntity.message);
				}
				break;
			case TenantRes.REQ_METHOD_GET_UPDATEORD:
				if (entity == null) break; // an unreadable reply keeps the order shown
				orderEntity = (OrderEntity) entity;
				if (orderEntity != null
						&& orderEntity.code.equals("200")) {
					int status = orderEntity.status;
					// After an update the server's status is sent to the other side before the
					// local view redraws.
					messageAgent.sendText("orderstatus\ud83d\udeb2\ud83d\ude97" + status);

					try {
						onUpdateView(orderEntity);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (orderEntity != null
						&& orderEntity.code.equals("301")) {
					showToast(orderEntity.message);
					setResult(1);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else if (orderEntity != null
						&& !orderEntity.code.equals("200")) {
					showToast(orderEntity.message);
				}
				break;
			case TenantRes.REQ_METHOD_POST_GETCLIENTREFUNDINFO://退订政策
				ClientRefundInfoEntiry refundInfo = (ClientRefundInfoEntiry) entity;
				if (refundInfo != null
						&& refundInfo.code.equals("200")) {
					// The refund info's ownerId decides the role: the guest's dialog gets false
					// and the owner's true, and both use the mType chosen at click time.
					if (refundInfo.ownerId != userId) {//租客订单界面
						OrderDialog orderDialog = new OrderDialog(
								ChatRoomActivity.this, 0, "无意义参数", mType,
								orderEntity.orderId + "", false, refundInfo);
						orderDialog.setMenuListener(ChatRoomActivity.this);
						orderDialog.goShow();
					} else {//房东订单界面
						OrderDialog orderDialog = new OrderDialog(
								ChatRoomActivity.this, 0, "无意义参数", mType,
								orderEntity.orderId + "", true, refundInfo);
						orderDialog.setMenuListener(ChatRoomActivity.this);
						orderDialog.goShow();
					}
				} else if (refundInfo != null
						&& refundInfo.code
						.equals("301")) {
					showToast(refundInfo.message);
					setResult(1);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else if (refundInfo != null) {
					showToast(refundInfo.message);
				}
				break;
			case TenantRes.REQ_METHOD_POST_UPDATE_ORDER_REPLYFLAG:
				DefaultEntity defaultEntity = (DefaultEntity) entity;

				if (defaultEntity != null
						&& "200".equals(defaultEntity.code)) {
					// Setting replyFlag to 1 stops DefaultSendCallback from asking for this update
					// again.
					orderEntity.replyFlag = 1;
				}else if (defaultEntity != null
						&& defaultEntity.code.equals("301")) {
					showToast(defaultEntity.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				} else if (defaultEntity != null) {
					showToast(defaultEntity.message);
				}
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the share dialog is still showing when the screen resumes, it is replaced by a fresh
		// one of page type "order".
		if (afterSendSpaceDialog != null && afterSendSpaceDialog.isShowing()) {
			afterSendSpaceDialog.dismiss();

			showSuccessDialog("order");
		}
	}

	/**
	 * Strips the status prefix and parses the rest; text such as prefix plus "abc" throws before
	 * the assignment, so the status stays as it was and only a stack trace is printed.
	 */
	public void onChangeView(String log) {
		String status = log.replace("orderstatus\ud83d\udeb2\ud83d\ude97", "").trim();
		try {
			orderEntity.status = Integer.valueOf(status);
			onUpdateView(orderEntity);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_PAYMENT) {
			// 支付页面返回处理
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 通过判断pay_result的获取值，处理支付结果
				 */
				String errorMsg = data.getExtras().getString("error_msg");   // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg");

				MyLogger.e("onActivityResult","errorMsg="+errorMsg);
				MyLogger.e("onActivityResult","extraMsg="+extraMsg);
				MyLogger.e("onActivityResult","result="+result);
				if ("success".equals(result)) {
					// Both outcomes ask the dialog to check the paid status; only a non-success
					// result also shows the waiting toast.
					dialog.getPaidStatus();
				} else {
					dialog.getPaidStatus();
					showToast("支付结果确认中，请稍等...");
				}
			} else if (resultCode == RESULT_CANCELED) {
				showToast("操作失败");
			}
		} else if (requestCode == REQUEST_CODE_COMMENT) {
			// A result code of 1 from the comment screen hides the action row.
			if (resultCode==1) {
				lay_action.setVisibility(View.GONE);
			}
		} else if (requestCode == REQUEST_TO_AUTHENTICATION) {// 证件认证返回结果

			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			String authResultCode = bundle.getString("resultCode");
			// Only a resultCode of "200" marks the identity as submitted on the dialog; other
			// values leave it unchanged.
			if (null != authResultCode && authResultCode.equals("200")) {
				dialog.identifStatus = 1;
				dialog.txt_identify.setText(getResources().getString(
						R.string.identify_commited));
				dialog.txt_identify.setTextColor(getResources().getColor(
						R.color.font_orange));
			}

		} else if (requestCode == REQUEST_TO_COUPON && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			dialog.coupon = (Coupon) bundle.get("COUPON");

			if (dialog.coupon != null && dialog.coupon.getAmount().intValue() > 0) {

				DecimalFormat df = new DecimalFormat("######0.0");
				// The coupon amount is in cents: a total of 150.0 with a 2000-cent coupon leaves
				// 130.0 to pay and shows "¥130.0".
				dialog.actualPay = dialog.mount - dialog.coupon.getAmount().intValue() / 100.0;

				// A coupon larger than the total is clamped to 0, and the payment-method row is
				// hidden because nothing is left to pay.
				if (dialog.actualPay <= 0) {
					dialog.actualPay = 0;
					dialog.ll_pay_way.setVisibility(View.GONE);
				} else {
					dialog.ll_pay_way.setVisibility(View.VISIBLE);
				}

				dialog.txt_actual_pay.setText("¥"
						+ df.format(dialog.actualPay));
				// Whole yuan show without decimals: 2000 cents shows as ¥20, 2550 cents as ¥25.5.
				dialog.txt_coupon.setText("¥" + new DecimalFormat("######0.##").format(dialog.coupon.getAmount().intValue() / 100.0));
			}

		}
		// The base class sees every result after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores shareInfo so the 200 reply in onSuccess can show the after-pay dialog once; the token
	 * is empty when none is stored.
	 */
	public void getOrderById(String orderId,ShareInfo shareInfo) {

		initParameter();
		this.shareInfo=shareInfo;
		String userToken = MySharedPreferencesMgr.getString("login_token",
				"");
		params.put("userToken", userToken);
		params.put("orderId", orderId);
		MyLogger.e("ChatRoomActivity","orderId="+orderId);

		ajax(TenantRes.REQ_METHOD_GETORDERBYID,
				TenantRes.getInstance().getUrl(
						TenantRes.REQ_METHOD_GETORDERBYID), params,
				getAsyncClient(), true);

	}

	public void onUpdateView(OrderEntity orderEntity) {
		// The status is matched as text and each case writes the same number back. Each case sets
		// only some views, so what shows can also depend on the state drawn before; unknown
		// statuses leave the view as it is.
		switch ("" + orderEntity.status) {
			case "10":
				orderEntity.status = 10;
				title_statue.setText(getString(R.string.order_statue10));
				title_statue.setTextColor(getResources().getColor(
						R.color.order_statue3));
				// At status 10 only the guest sees cancel and pay, with a different label when the
				// amount is 0; the owner sees no actions.
				if (userId != orderEntity.ownerId) {
					lay_action.setVisibility(View.VISIBLE);
					title_action1.setText(getString(R.string.title_cancel));
					title_action1.setTextColor(getResources().getColor(
							R.color.title_text));
					if (orderEntity.amount > 0) {
						title_action2.setText(getString(R.string.order_statue20));
					} else {
						title_action2.setText(getString(R.string.order_statue20_free_action));
					}

					title_action2.setTextColor(getResources().getColor(
							R.color.font_green));
				} else {
					lay_action.setVisibility(View.GONE);
				}
				lay_yd.setVisibility(View.GONE);
				break;
			case "30":
				orderEntity.status = 30;
				title_statue.setText(getString(R.string.order_statue30));
				title_statue.setTextColor(getResources().getColor(
						R.color.order_statue2));
				title_action1.setVisibility(View.VISIBLE);
				title_action1.setText(getString(R.string.order_action1));
				title_action1.setTextColor(getResources().getColor(
						R.color.title_text));
				title_action2.setVisibility(View.GONE);
				break;
			case "20":
				orderEntity.status = 20;
				if (orderEntity.amount > 0) {
					title_statue.setText(getString(R.string.order_statue20_paid));
				} else {
					title_statue.setText(getString(R.string.order_statue20_free));
				}
				title_statue.setTextColor(getResources().getColor(
						R.color.order_statue3));
				lay_yd.setVisibility(View.GONE);
				//你是房东还是租客
				if (userId != orderEntity.ownerId) {
					lay_action.setVisibility(View.VISIBLE);
					title_action1.setText(getString(R.string.order_action1));
					title_action1.setTextColor(getResources().getColor(
							R.color.title_text));
					title_action2.setVisibility(View.GONE);


				} else {
					lay_action.setVisibility(View.VISIBLE);
					title_action1.setText(getString(R.string.order_action60));
					title_action1.setTextColor(getResources().getColor(
							R.color.font_green));
					title_action2.setText(getString(R.string.order_action30));
					title_action2.setTextColor(getResources().getColor(
							R.color.font_green));
				}
				break;

			case "50":
				orderEntity.status = 50;
				title_statue.setText(getString(R.string.order_statue50));
				title_statue.setTextColor(getResources().getColor(
						R.color.order_statue1));

				title_action1.setVisibility(View.GONE);
				lay_yd.setVisibility(View.GONE);
				lay_action.setVisibility(View.GONE);

				break;
			case "60":
				orderEntity.status = 60;
				title_statue.setText(getString(R.string.order_statue60));
				title_statue.setTextColor(getResources().getColor(
						R.color.order_statue1));
				title_action1.setVisibility(View.GONE);
				lay_yd.setVisibility(View.GONE);
				lay_action.setVisibility(View.GONE);
				break;
			case "40":
				orderEntity.status = 40;
				title_statue.setText(getString(R.string.order_statue40));
				title_statue.setTextColor(getResources().getColor(
						R.color.order_statue1));

				title_action1.setVisibility(View.GONE);
				lay_yd.setVisibility(View.GONE);
				lay_action.setVisibility(View.GONE);

				break;
			case "99":
				orderEntity.status = 99;
				title_statue.setText(getString(R.string.order_statue99));
				title_statue.setTextColor(getResources().getColor(
						R.color.order_statue2));

				// A finished order offers commenting only while reviewflag is 0; otherwise every
				// action is hidden.
				if (orderEntity.reviewflag == 0 && orderEntity.status == 99) {
					isCanComment=true;
					title_action1.setVisibility(View.VISIBLE);
					title_action1.setText(getResources().getString(
							R.string.comment_title));

					title_action1.setTextColor(getResources().getColor(
							R.color.font_green));
					title_action2.setVisibility(View.GONE);
					lay_yd.setVisibility(View.GONE);
					lay_action.setVisibility(View.VISIBLE);
				} else {
					title_action1.setVisibility(View.GONE);
					lay_yd.setVisibility(View.GONE);
					lay_action.setVisibility(View.GONE);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 获取订单退订政策
	 * @param orderId:订单Id，userType:用户类型，1-租客2-房东
	 */
	private void getClientRefundInfo(int orderId ,int userType) {
		// The reply reaches onSuccess as REQ_METHOD_POST_GETCLIENTREFUNDINFO, where the dialog of
		// type mType is opened.
		initParameter();
		String userToken = MySharedPreferencesMgr.getString("login_token",
				"");
		params.put("userToken", userToken);
		params.put("orderId", orderId);
		params.put("userType", userType);
		MyLogger.e(getLocalClassName()," orderId="+orderId+" userType="+userType);
		ajax(TenantRes.REQ_METHOD_POST_GETCLIENTREFUNDINFO,
				TenantRes.getInstance().getUrl(
						TenantRes.REQ_METHOD_POST_GETCLIENTREFUNDINFO), params,
				getAsyncClient(), true);
	}

	/**
	 * 更新订单的replyFlag
	 * @param orderId:订单ID 0-未回复 1-已回复
	 */
	private void updateOrderReplyFlag(int orderId) {
		// The reply reaches onSuccess as REQ_METHOD_POST_UPDATE_ORDER_REPLYFLAG, where a 200 code
		// sets replyFlag to 1.
		initParameter();
		String userToken = MySharedPreferencesMgr.getString("login_token",
				"");
		params.put("userToken", userToken);
		params.put("orderId", orderId);
		MyLogger.e(getLocalClassName()+" updateOrderReplyFlag():"," orderId="+orderId);
		ajax(TenantRes.REQ_METHOD_POST_UPDATE_ORDER_REPLYFLAG,
				TenantRes.getInstance().getUrl(
						TenantRes.REQ_METHOD_POST_UPDATE_ORDER_REPLYFLAG), params,
				getAsyncClient(), true);
	}

	private void showSuccessDialog(String pageType) {
		if (shareInfo!=null && !TextUtils.isEmpty(shareInfo.getShareDesc()) &&
				!TextUtils.isEmpty(shareInfo.getShareUrl())){
			boolean hasActivity;
			// Inside this branch the description is non-empty, so hasActivity works out true and
			// the dialog receives 1.
			hasActivity= !(shareInfo==null||(TextUtils.isEmpty(shareInfo.getSharePic())&& TextUtils.isEmpty
					(shareInfo.getShareDesc())));
			afterSendSpaceDialog=new AfterSendSpaceDialog(mBaseAct,pageType,hasActivity?1:0,shareInfo);
			afterSendSpaceDialog.goShow();
		}
	}
	/**
	 * Both outcomes add the message to the list and scroll to it.
	 */
	class DefaultSendCallback implements MessageAgent.SendCallback {
		@Override
		public void onError(AVIMTypedMessage message, Exception e) {
			Utils.log();
			addMessageAndScroll(message);
		}

		@Override
		public void onSuccess(AVIMTypedMessage message) {
			Utils.log();
			addMessageAndScroll(message);

			/*
			*发送第一条消息后，如果时房东身份，则表示已回复。
			* */
			int userId = MySharedPreferencesMgr.getInt("login_id", 888);
			if( orderEntity.replyFlag == 0 && userId == orderEntity.ownerId){
				updateOrderReplyFlag(orderEntity.orderId);
			}
		}
	}

}
