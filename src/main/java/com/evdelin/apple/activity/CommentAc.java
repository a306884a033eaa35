/*
 * Screen for writing a review of an order, either by the guest (type 1, with a one-to-five star
 * score) or by the host (type 2, text only). initView reads the order, the role and the order id
 * from the launching Intent, fills the header with dates, status, price and nights, and shows or
 * hides the star row by role. Star taps store the chosen count in the shared score field through
 * setStar. The send button runs isCanContinue, then publishReview posts the text, score, order id
 * and stored token with ajax. onSuccess matches the reply by request key and either returns result
 * 1 and closes, clears user info and closes, or shows the server message.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.CommentShareEntity;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.utils.Tools;
import com.evdelin.apple.vo.ShareInfo;

import java.util.Calendar;

/**
 * 发表评论
 */
public class CommentAc extends TenantBaseAct {

	// 用户
	public static final int TYPE_USER = 1;
	// 屋主
	public static final int TYPE_OWENER = 2;

	// 表示用户和房东
	public static final String TYPE = "type";

	// 订单ID
	public static final String ORDERID = "orderId";

	// 1-是用户评价, 2-是房东评价
	int type = TYPE_USER;

	// 分数
	int score = 0;

	// 获取订单ID
	long orderId ;
	
	TextView title_time, title_statue, title_price, title_mount, tv_comment_name;

	/**
	 * Star views are looked up only when type is TYPE_USER, so for the host they stay null;
	 * setStar relies on the star row being GONE in that case so no tap can reach it.
	 */
	ImageView iv_home_det_item_star1, iv_home_det_item_star2, iv_home_det_item_star3, iv_home_det_item_star4,
			iv_home_det_item_star5, user_logo;

	ImageView iv_comment;

	EditText et_comment_content;

	LinearLayout ll_home_det_item_star;

	/**
	 * Taken from the "data" extra and may be null, in which case the whole header block in
	 * initView is skipped and the header views keep their layout defaults.
	 */
	OrderEntity orderEntity;

	/**
	 * Falls back to -1 when no "login_id" is stored.
	 */
	int userId;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_comment);
		orderEntity = (OrderEntity) getIntent().getSerializableExtra("data");
		userId = MySharedPreferencesMgr.getInt("login_id", -1);
		// getExtras() must be non-null here, so the launching Intent has to carry extras; the
		// order id is read as an int and widened into the long field.
		type = getIntent().getExtras().getInt(TYPE);
		orderId = getIntent().getExtras().getInt(ORDERID);
		title_time = (TextView) findViewById(R.id.title_time);
		title_statue = (TextView) findViewById(R.id.title_statue);
		title_price = (TextView) findViewById(R.id.title_price);
		title_mount = (TextView) findViewById(R.id.title_mount);
		tv_comment_name = (TextView) findViewById(R.id.tv_comment_name);
		user_logo = (ImageView) findViewById(R.id.user_logo);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);

		et_comment_content = (EditText) findViewById(R.id.et_comment_content);

		ll_home_det_item_star = (LinearLayout) findViewById(R.id.ll_home_det_item_star);
		if (type == TYPE_USER) {
			ll_home_det_item_star.setVisibility(View.VISIBLE);
			iv_home_det_item_star1 = (ImageView) findViewById(R.id.iv_home_det_item_star1);
			iv_home_det_item_star2 = (ImageView) findViewById(R.id.iv_home_det_item_star2);
			iv_home_det_item_star3 = (ImageView) findViewById(R.id.iv_home_det_item_star3);
			iv_home_det_item_star4 = (ImageView) findViewById(R.id.iv_home_det_item_star4);
			iv_home_det_item_star5 = (ImageView) findViewById(R.id.iv_home_det_item_star5);

			et_comment_content.setHint(getResources().getString(R.string.comment_hint_user));
		} else {
			ll_home_det_item_star.setVisibility(View.GONE);
			et_comment_content.setHint(getResources().getString(R.string.comment_hint_owener));
		}

		if (orderEntity != null) {
			// Indexed by DAY_OF_WEEK - 1, where Calendar numbers Sunday as 1 and Saturday as 7, so
			// this array needs seven entries starting with Sunday.
			String[] week = getResources().getStringArray(R.array.week_arry);
			// 入住数量
			String[] night = getResources().getStringArray(R.array.limitgusts_suc);
			// 设置用户头像
			int length = iv_comment.getLayoutParams().width;
			// One placeholder image covers loading, an empty URI and a failed load; results are
			// cached in memory and on disk and decoded as RGB_565.
			ImageLoader.getInstance().displayImage(orderEntity.avatar, iv_comment,
					new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.order_userlogo)
							.showImageForEmptyUri(R.mipmap.order_userlogo).showImageOnFail(R.mipmap.order_userlogo)
							.displayer(new RoundedBitmapDisplayer(length)).cacheInMemory(true).cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build());
			// 用户名
			tv_comment_name.setText(orderEntity.name);
			// 入住离店时间
			Calendar checkInDate = Calendar.getInstance();
			checkInDate.setTimeInMillis(orderEntity.checkInDate);
			Calendar checkOutDate = Calendar.getInstance();
			checkOutDate.setTimeInMillis(orderEntity.checkOutDate);
			// Calendar.MONTH is zero-based, so a month value of 2 prints as 3月. The weekday index
			// subtracts one from DAY_OF_WEEK, so a Monday, which is 2, reads week[1].
			title_time.setText((checkInDate.get(Calendar.MONTH) + 1) + "月" + checkInDate.get(Calendar.DATE) + "日"
					+ week[checkInDate.get(Calendar.DAY_OF_WEEK) - 1] + " " + (checkOutDate.get(Calendar.MONTH) + 1) + "月"
					+ checkOutDate.get(Calendar.DATE) + "日" + week[checkOutDate.get(Calendar.DAY_OF_WEEK) - 1]);
			// Guarded so that an exception while setting the status does not stop the price and
			// night count below from being filled.
			try {
				onUpdateView(orderEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 价格
			title_price.setText(orderEntity.amount == 0 ? "免费" : "¥" + orderEntity.amount);

			// 数量
			int nightt = (int) ((orderEntity.checkOutDate - orderEntity.checkInDate) / (1000 * 60 * 60 * 24));
			// Whole days are found by integer division of the millisecond gap, so 172,800,000 ms /
			// 86,400,000 gives 2 and any partial day is dropped. The night array is indexed
			// directly by guestNum, so it needs an entry at every guest count used, index 0
			// included.
			title_mount.setText(nightt + "天 · " + night[orderEntity.guestNum]);
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initLisitener() {
		// Listeners are registered for the star ids in both roles; for the host those views sit
		// inside the GONE row.
		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.btn_send);
		setOnClickListener(R.id.iv_home_det_item_star1);
		setOnClickListener(R.id.iv_home_det_item_star2);
		setOnClickListener(R.id.iv_home_det_item_star3);
		setOnClickListener(R.id.iv_home_det_item_star4);
		setOnClickListener(R.id.iv_home_det_item_star5);

	}

	@Override
	public void treatClickEvent(View v) {
		// The base class handles the click first, then this switch acts on the ids registered in
		// initLisitener.
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.iv_home_det_item_star1:// star1
			setStar(1);
			break;
		case R.id.iv_home_det_item_star2:// star2
			setStar(2);
			break;
		case R.id.iv_home_det_item_star3:// star3
			setStar(3);
			break;
		case R.id.iv_home_det_item_star4:// star4
			setStar(4);
			break;
		case R.id.iv_home_det_item_star5:// star5
			setStar(5);
			break;
		case R.id.btn_send:// send
			if (isCanContinue()) {
				// Sending is reached only after the validation passes, and the current score is
				// passed as is, so a host review always sends 0.
				publishReview("" + et_comment_content.getText().toString(), score, orderId);
			}
			break;
		}
	}

	// 更新订单状态
	public void onUpdateView(OrderEntity entity) {
		// The status is compared as text, and each case writes the same number back. Colours group
		// as order_statue3 for 10 and 20, order_statue2 for 30 and 99, and order_statue1 for 40,
		// 50 and 60. Any other status leaves the label unchanged.
		switch ("" + entity.status) {
		case "10":
			entity.status = 10;
			title_statue.setText(getString(R.string.order_statue10));
			title_statue.setTextColor(getResources().getColor(R.color.order_statue3));
			break;
		case "20":
			entity.status = 20;
			title_statue.setText(getString(R.string.order_statue20));
			title_statue.setTextColor(getResources().getColor(R.color.order_statue3));
			break;
		case "30":
			entity.status = 30;
			title_statue.setText(getString(R.string.order_statue30));
			title_statue.setTextColor(getResources().getColor(R.color.order_statue2));
			break;
		case "40":
			entity.status = 40;
			title_statue.setText(getString(R.string.order_statue40));
			title_statue.setTextColor(getResources().getColor(R.color.order_statue1));
			break;
		case "50":
			entity.status = 50;
			title_statue.setText(getString(R.string.order_statue50));
			title_statue.setTextColor(getResources().getColor(R.color.order_statue1));
			break;
		case "60":
			entity.status = 60;
			title_statue.setText(getString(R.string.order_statue60));
			title_statue.setTextColor(getResources().getColor(R.color.order_statue1));
			break;
		case "99":
			entity.status = 99;
			title_statue.setText(getString(R.string.order_statue99));
			title_statue.setTextColor(getResources().getColor(R.color.order_statue2));
			break;
		}

	}

	/**
	 * Setting n lights stars 1 through n with the "on" icon and resets the rest, and stores n as
	 * the score; for example, 3 lights three stars and dims two. Any value outside 1–5 changes
	 * nothing.
	 */
	private void setStar(int starIndex) {
		if (starIndex == 1) {
			score = 1;
			iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_comment_start);
			iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_comment_start);
			iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_comment_start);
			iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_comment_start);
		} else if (starIndex == 2) {
			score = 2;
			iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_comment_start);
			iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_comment_start);
			iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_comment_start);
		} else if (starIndex == 3) {
			score = 3;
			iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_comment_start);
			iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_comment_start);
		} else if (starIndex == 4) {
			score = 4;
			iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_comment_start);
		} else if (starIndex == 5) {
			score = 5;
			iv_home_det_item_star1.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star2.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star3.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star4.setBackgroundResource(R.mipmap.icon_comment_start_on);
			iv_home_det_item_star5.setBackgroundResource(R.mipmap.icon_comment_start_on);
		}
	}

	/**
	 * The checks run in order and stop at the first failure, so only one toast shows. The star
	 * check applies only to TYPE_USER, so a host passes with score 0 as long as Tools.isNull does
	 * not flag the content field.
	 */
	private boolean isCanContinue() {
		boolean flag = false;
		if (type == TYPE_USER && score == 0) {
			showToast(getResources().getString(R.string.comment_toast_star));
		} else if (Tools.isNull(et_comment_content)) {
			showToast(getResources().getString(R.string.comment_toast_content));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 发表评论
	 */
	private void publishReview(String content, int score, long orderId) {
		initParameter();
		String userToken = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", userToken);
		params.put("content", content);
		params.put("score", score);
		params.put("orderId", orderId);

		// 不记录用户token
		MyLogger.e(getLocalClassName(), " orderId=" + orderId + " score=" + score);
		// The same request constant serves both as the key echoed back to onSuccess and as the
		// lookup for the endpoint URL, so both must stay in step.
		ajax(TenantRes.REQ_METHOD_POST_PUBLISHREVIEW, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_POST_PUBLISHREVIEW), params,
				getAsyncClient(), true);
	}

	/**
	 * 
	 * @param response
	 *            返回请求原始数据
	 * @param o
	 *            返回请求实例化数据
	 * @param reqType
	 *            返回标识当次请求的key
	 */
	@Override
	public void onSuccess(String response, Object o, int reqType) {
		super.onSuccess(response, o, reqType);
		switch (reqType) {
		case TenantRes.REQ_METHOD_POST_PUBLISHREVIEW:
			CommentShareEntity baseActEntity = (CommentShareEntity) o;
			// The reply code is compared as a string; a null entity matches none of the branches
			// and shows nothing.
			if (baseActEntity != null && baseActEntity.code.equals("200")) {
				showToast("评价成功");
				ShareInfo shareInfo = baseActEntity.shareInfo;
				if(shareInfo !=null){
					Intent mIntent = new Intent();
					mIntent.putExtra("shareInfo", shareInfo);
					// Result code 1 is used whether or not share info came back, so the caller can
					// tell the cases apart only by the presence of the "shareInfo" extra.
					setResult(1, mIntent);
				}else{
					setResult(1);
				}
				AppFinish();
			} else if (baseActEntity != null && baseActEntity.code.equals("301")) {
				showToast(baseActEntity.message);
				// A "301" reply shows the server message, clears the stored user info through
				// TenantUtil and closes the screen without setting a result.
				TenantUtil.clearUserInfo();
				AppFinish();
			} else {
				// Any other non-null reply shows the server message and leaves the screen open so
				// the review can be sent again.
				if (baseActEntity != null && !baseActEntity.code.equals("200")) {
					showToast(baseActEntity.message);
				}
			}
			break;
		}
	}

	/**
	 * 
	 * @param error
	 * @param content
	 *            返回请求原始数据
	 * @param reqType
	 *            返回标识当次请求的key
	 */
	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		// Failures are passed to the base class unchanged; this screen adds no handling of its
		// own.
		super.onFailure(error, content, reqType);
	}
}
