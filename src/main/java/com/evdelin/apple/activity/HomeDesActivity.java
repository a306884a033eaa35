/*
 * Shows a paged list of rooms, either the rooms of one city or the signed-in user's favourites,
 * chosen once from the "collect" intent extra. initData requests page 1 through onHomeData.
 * onSuccess puts page 1 into the adapter and appends later pages, while pull-to-refresh goes
 * through refreshData and load-more asks for entity.page + 1. In city mode a calendar dialog sets
 * curCheck/curLeave, which filter the next request. Tapping a collect button switches the icon at
 * once and sends an add or cancel request, with isChangeCollect and position shared with
 * onSuccess/onFailure so the reply can confirm or undo that one row.
 */
package com.evdelin.apple.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.apple.http.async.AsyncHttpClient;
import com.apple.utils.JsonUtil;
import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.HomeDetAdapter;
import com.evdelin.apple.calendar.SampleDecorator;
import com.evdelin.apple.common.LineLock;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.FeedbackEntiry;
import com.evdelin.apple.data.HomeDetEntity;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.view.XListView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

/********************************************************************* 
 * 房间列表
 *********************************************************************/
public class HomeDesActivity extends TenantBaseAct implements
		AdapterView.OnItemClickListener {

	/**
	 * Backs xlist_view; the collection handlers read and write collectionStatus on
	 * getItem(position) and then call notifyDataSetChanged.
	 */
	HomeDetAdapter homeAdapter;
	/**
	 * Holds the last page-1 response, and its page field tracks the highest page that brought
	 * rows; it is null after refreshData until page 1 arrives, and onLoadMore does nothing while
	 * it is null.
	 */
	HomeDetEntity entity;

	XListView xlist_view;

	LinearLayout ll_home_des_none;

	// 标题
	TextView title_tv;

	/**
	 * Read from the intent only in city mode and sent as the cityId business parameter; unused for
	 * favourites.
	 */
	String cityId;
	/**
	 * List index of the row whose collection request is in flight, written in treatClickEvent and
	 * read by the collection branches of onSuccess/onFailure.
	 */
	int position = -1;
	// 判断是否正在执行收藏动作
	boolean isChangeCollect = false;

	/**
	 * 1 means favourites mode, any other value means city mode; it picks the request, the
	 * empty-result text and whether a cancelled favourite is removed from the list.
	 */
	int collect = 0;

	/**
	 * Shared instance; refreshData clears it and registers page 1, and onLoadMore requests a page
	 * only when addData accepts its number.
	 */
	LineLock lineLock = LineLock.getInstance();

	/**
	 * Both are built on the first calendar tap and reused afterwards.
	 */
	private CalendarPickerView dialogView;
	private AlertDialog theDialog;

	/**
	 * Show the chosen check-in and check-out dates and carry the epoch millis as view tags.
	 */
	TextView title_check, title_leave;
	LinearLayout ll_spacelist_timeselect;
	LinearLayout ll_now_collect_change;
	View v_head_divide;

	TextView txt_collect_none_result;// 收藏无内容显示

	TextView txt_spacelist_none_result;// 房间无内容显示

	// 入住和离开时间，未选择时为0
	long curLeave = 0;
	/**
	 * Epoch millis from the calendar; both must be above 0 before the date parameters are sent or
	 * the date-range empty text is shown.
	 */
	long curCheck = 0;

	// 是否显示加载圈
	boolean showFlag = false;

	/**
	 * Pull-to-refresh reloads from page 1 with isShowDg false, while load-more asks for the next
	 * page.
	 */
	private IXListViewListener xListViewListener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshData(false);
		}

		@Override
		public void onLoadMore() {
			if (entity == null)
				return;
			// For example, with entity.page at 3 this asks for page 4.
			int requestPage = entity.page + 1;
			if (lineLock.addData(requestPage)) {
				onHomeData(requestPage, false);
			}
		}

		@Override
		public void onScroll() {
		}

	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.home_des_activity);
		ll_home_des_none = (LinearLayout) findViewById(R.id.ll_home_des_none);
		xlist_view = (XListView) findViewById(R.id.xlist_view);
		title_tv = (TextView) findViewById(R.id.title_tv);
		// The adapter receives the display width in pixels.
		homeAdapter = new HomeDetAdapter(getApplicationContext(),
				this.getWindowManager().getDefaultDisplay().getWidth(), click);
		xlist_view.setPullRefreshEnable(true);
		// Load-more starts enabled; onSuccess turns it off when a page returns fewer than 10 rows
		// and refreshData turns it back on.
		xlist_view.setPullLoadEnable(true, false);
		xlist_view.setAdapter(homeAdapter);

		title_check = (TextView) findViewById(R.id.title_check);
		title_leave = (TextView) findViewById(R.id.title_leave);

		ll_spacelist_timeselect = (LinearLayout) findViewById(R.id.ll_spacelist_timeselect);

		v_head_divide = findViewById(R.id.v_head_divide);

		txt_collect_none_result = (TextView) findViewById(R.id.txt_collect_none_result);

		txt_spacelist_none_result = (TextView) findViewById(R.id.txt_spacelist_none_result);

	}

	@Override
	protected void initLisitener() {
		xlist_view.setXListViewListener(xListViewListener);
		xlist_view.setOnItemClickListener(this);

		setOnClickListener(R.id.back_btn);
		setOnClickListener(R.id.ll_spacelist_timeselect);
	}

	@Override
	public void treatClickEvent(View v) {
		// The base class handles the click first, then the ids below are matched.
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		case R.id.ll_spacelist_timeselect:
			showCalendarInDialog();
			break;
		// The avatar tag holds a user id, compared as text with the stored login_id: with login_id
		// 42 a tag "42" opens the profile as type "1", and any other tag opens it as type "2".
		case R.id.img_head:
			if (v.getTag() != null) {
				String id = MySharedPreferencesMgr.getInt("login_id", 0) + "";
				Intent intent2 = new Intent(getApplicationContext(),
						UserActivity.class);
				if (v.getTag().toString().equals(id)) {
					intent2.putExtra("type", "1");
				} else {
					intent2.putExtra("type", "2");
				}
				intent2.putExtra("userID", v.getTag().toString());
				startActivity(intent2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		// A logged-out user is sent to the login screen; otherwise the row's favourite state is
		// toggled.
		case R.id.ll_item_home_det_collect:
			// 添加房间收藏

			String username = MySharedPreferencesMgr.getString("login_name", "");
			// A name made only of spaces also counts as logged out, because of trim.
			if (username.trim().equals("")) {
				// 未登录
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_bottom);
			} else {
				// Only one collection request may be pending, and isChangeCollect is reset when
				// its reply reaches onSuccess or onFailure.
				if (!isChangeCollect) {
					isChangeCollect = true;

					if (v.getTag(R.id.tag_collectionStatus) != null
							&& v.getTag(R.id.tag_id) != null) {

						// The row index comes from the view's tag and is kept in the field so the
						// reply can update the same row.
						position = Integer.valueOf(v.getTag(R.id.tag_position)
								.toString());
						ll_now_collect_change = (LinearLayout) v;

						// Status 0 means not collected, so an add is sent; any other value sends a
						// cancel. The icon is switched before the reply, and failure replies
						// switch the status back.
						if (homeAdapter
								.getItem(position).collectionStatus == 0) {

							addCollection(v.getTag(R.id.tag_id).toString());

							((TextView) v.getTag(R.id.tag_tv))
									.setBackgroundDrawable(mBaseAct
											.getResources().getDrawable(
													R.mipmap.icon_collect_on));

						} else {
							// 取消收藏
							cancelCollection(v.getTag(R.id.tag_id).toString());
							((TextView) v.getTag(R.id.tag_tv))
									.setBackgroundDrawable(mBaseAct
											.getResources().getDrawable(
													R.mipmap.icon_collect));

						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Defaults to 0, so city mode is used when the extra is absent.
		collect = this.getIntent().getIntExtra("collect", 0);

		// Both modes set the title and load page 1 with the loading dialog; only city mode reads
		// cityId and shows the date selector and its divider.
		if (collect == 1) {
			// 显示从个人收藏过来的列表
			String title = this.getIntent().getStringExtra("title");
			title_tv.setText(title);
			onHomeData(1, true);
		} else {
			String title = this.getIntent().getStringExtra("title");
			title_tv.setText(title);
			cityId = this.getIntent().getStringExtra("cityId");
			v_head_divide.setVisibility(View.VISIBLE);
			ll_spacelist_timeselect.setVisibility(View.VISIBLE);
			onHomeData(1, true);
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
		switch (reqType) {
		// 添加失败, 重选为未收藏
		case TenantRes.REQ_METHOD_POST_ADDCOLLECTION:
			isChangeCollect = false;
			homeAdapter.getItem(position).collectionStatus = 0;
			homeAdapter.notifyDataSetChanged();
			break;
		// 取消失败, 重选为已经收藏
		case TenantRes.REQ_METHOD_POST_CANCELCOLLECTION:
			isChangeCollect = false;
			homeAdapter.getItem(position).collectionStatus = 1;
			homeAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		HomeDetEntity homeDetEntity = null;
		switch (reqType) {
		// 房间列表
		case TenantRes.REQ_METHOD_GET_SPACEByCITY:
		case TenantRes.REQ_METHOD_GETUSERCOLLECTEDSPACELIST:
			homeDetEntity = (HomeDetEntity) object;
			if (homeDetEntity != null && homeDetEntity.code.equals("200")) {
				// Page 1 replaces the adapter contents; any other page number is appended.
				if (homeDetEntity.page == 1) {
					entity = homeDetEntity;
					homeAdapter.setData(entity.list, homeDetEntity.page, false);
					// Fewer than 10 rows is taken as the last page, so a 7-row page turns
					// load-more off.
					if (homeDetEntity.list.size() < 10)
						xlist_view.setPullLoadEnable(false, false);
					homeAdapter.setActivit(mBaseAct);

					if (homeDetEntity.list.size() == 0) {
						initNoneResultView();
					} else {
						ll_home_des_none.setVisibility(View.GONE);
					}

					// Stops both list indicators and scrolls back to the first row.
					xlist_view.stopRefresh();
					xlist_view.stopLoadMore();
					xlist_view.setSelection(0);
				} else if (entity != null) {
					// A later page that arrives after refreshData cleared entity belongs to the old
					// list and is dropped. entity.page moves forward only when a page brings rows,
					// so an empty page does not skip a number.
					if (homeDetEntity.list.size() > 0) {
						entity.page = homeDetEntity.page;
						homeAdapter.appendData(homeDetEntity.list);
						homeAdapter.setActivit(mBaseAct);
					}
					if (homeDetEntity.list.size() < 10)
						xlist_view.setPullLoadEnable(false, false);
					xlist_view.stopLoadMore();
				}
			} else if (homeDetEntity != null && homeDetEntity.code.equals("301")) {
				showToast(homeDetEntity.message);
				// 置空sp记录
				MySharedPreferencesMgr.setString("login_token", "");
				MySharedPreferencesMgr.setString("login_avatar", "");
				MySharedPreferencesMgr.setString("login_school", "");
				MySharedPreferencesMgr.setInt("login_sex", -1);
				MySharedPreferencesMgr.setInt("login_id", -1);
				MySharedPreferencesMgr.setString("login_name", "");
				MySharedPreferencesMgr.setLong("login_birthday", 0l);
				MySharedPreferencesMgr.setString("login_token", "");
				AppFinish();
			} else if (homeDetEntity != null && !homeDetEntity.code.equals("200"))
				showToast(homeDetEntity.message);
			break;
		// 添加收藏
		case TenantRes.REQ_METHOD_POST_ADDCOLLECTION:
			// Cleared before the code is checked, so the next tap is accepted whatever the reply.
			isChangeCollect = false;

			FeedbackEntiry feedbackEntiry = (FeedbackEntiry) object;
			if (feedbackEntiry != null && feedbackEntiry.code.equals("200")) {
				showToast("收藏成功");
				// No notifyDataSetChanged here because treatClickEvent already switched the icon.
				homeAdapter.getItem(position).collectionStatus = 1;
			} else if (feedbackEntiry != null
					&& feedbackEntiry.code.equals("500")) {
				// 标记为已经收藏
				homeAdapter.getItem(position).collectionStatus = 1;
				homeAdapter.notifyDataSetChanged();
			} else if (feedbackEntiry != null
					&& feedbackEntiry.code.equals("301")) {
				showToast(feedbackEntiry.message);
				// 置空sp记录
				MySharedPreferencesMgr.setString("login_token", "");
				MySharedPreferencesMgr.setString("login_avatar", "");
				MySharedPreferencesMgr.setString("login_school", "");
				MySharedPreferencesMgr.setInt("login_sex", -1);
				MySharedPreferencesMgr.setInt("login_id", -1);
				MySharedPreferencesMgr.setString("login_name", "");
				MySharedPreferencesMgr.setLong("login_birthday", 0l);
				MySharedPreferencesMgr.setString("login_token", "");
				AppFinish();
			} else if (feedbackEntiry != null &&
					!feedbackEntiry.code.equals("200")) {
				homeAdapter.getItem(position).collectionStatus = 0;
				homeAdapter.notifyDataSetChanged();
				showToast(feedbackEntiry.message);
			}
			break;
		// 取消收藏
		case TenantRes.REQ_METHOD_POST_CANCELCOLLECTION:
			isChangeCollect = false;

			FeedbackEntiry feedbackEntiry1 = (FeedbackEntiry) object;
			if (feedbackEntiry1 != null && feedbackEntiry1.code.equals("200")) {

				// In favourites mode a cancelled row is removed from the adapter's list, and the
				// empty layout appears once the last row is gone.
				if (collect == 1) {
					showToast("已取消收藏");
					homeAdapter.getItem(position).collectionStatus = 0;
					homeAdapter.mListData.remove(position);

					if (homeAdapter.mListData.size() == 0) {
						ll_home_des_none.setVisibility(View.VISIBLE);
					} else {
						ll_home_des_none.setVisibility(View.GONE);
					}
					homeAdapter.notifyDataSetChanged();
				} else {
					// 从房间列表点击的收藏
					showToast("已取消收藏");
					homeAdapter.getItem(position).collectionStatus = 0;
				}
			} else if (feedbackEntiry1 != null
					&& feedbackEntiry1.code.equals("500")) {
				homeAdapter.getItem(position).collectionStatus = 0;
				homeAdapter.notifyDataSetChanged();
			} else if (feedbackEntiry1 != null &&
					!feedbackEntiry1.code.equals("200")) {
				// Any other code restores the collected state and shows the server message.
				homeAdapter.getItem(position).collectionStatus = 1;
				homeAdapter.notifyDataSetChanged();
				showToast(feedbackEntiry1.message);
			}
			break;
		}
	}

	/**
	 * Resets paging before asking for page 1: clears entity, turns load-more back on, and
	 * registers page 1 in lineLock as onLoadMore does for later pages.
	 */
	private void refreshData(boolean isShowDg) {
		entity = null;
		xlist_view.setPullLoadEnable(true, false);
		lineLock.clear();
		lineLock.addData(1);
		onHomeData(1, isShowDg);
	}

	/**
	 * collect == 1 requests the user's favourites (request 18). Otherwise it requests the city's
	 * room list (request 4). isShowDg is passed on to control the loading indicator.
	 */
	void onHomeData(int page, boolean isShowDg) {
		// The favourites branch sets the client headers itself and calls get directly, while the
		// city branch goes through sendRequest with isShowDg.
		if (collect == 1) {
			// 从收藏界面进入
			initParameter();
			String token = MySharedPreferencesMgr.getString("login_token", "");
			// 通过用户登录token标记用户身份
			this.params.put("userToken", token);
			MyLogger.e("HomeDesActivity", " params=" + this.params);
			AsyncHttpClient client = getAsyncClient().getClient();
			client.addHeader("platform", "android");
			client.addHeader("app_version", app.getVerName());
			client.addHeader("os_version",
					String.valueOf(Build.VERSION.RELEASE));
			client.addHeader("api_version", "v1");
			client.addHeader("device_code", mDeviceId);

			showLoadingDg();
			if (getAsyncClient() != null) {
				try {
					// The page number goes as text beside the JSON business parameters; a
					// JSONException returns without sending a request.
					mParams.put("page", "" + page);
					mParams.put("bizParams", JsonUtil
							.getJSONObject(this.params).toString());
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				getAsyncClient().get(TenantRes.REQ_METHOD_GETUSERCOLLECTEDSPACELIST,
						TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GETUSERCOLLECTEDSPACELIST), mParams, this);
			}
		} else {
			initParameter();
			// 从房间列表列表进入
			String username =MySharedPreferencesMgr.getString("login_name", "");
			// The token is added only for a logged-in user, so guests still get the city list.
			if (!username.trim().equals("")) {
				// 已登录
				String token = MySharedPreferencesMgr.getString("login_token",
						"");
				this.params.put("userToken", token);
			}
			this.params.put("cityId", cityId);
			// Date filters are sent only when both dates are picked, as epoch millis.
			if (curLeave > 0 && curCheck > 0) {
				this.params.put("checkInDate", curCheck);
				this.params.put("checkOutDate", curLeave);
			}
			mParams.put("page", "" + page);
			// The parameters are serialised to a JSON string with fastjson.
			mParams.put("bizParams", JSONObject.toJSONString(this.params));
			sendRequest(TenantRes.REQ_METHOD_GET_SPACEByCITY,
					TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GET_SPACEByCITY),
					mParams, getAsyncClient(), isShowDg);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Sends the token and room id as an add request, and the reply comes back to onSuccess or
	 * onFailure under REQ_METHOD_POST_ADDCOLLECTION.
	 */
	private void addCollection(String spaceId) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
		// 通过token标记用户身份
		this.params.put("userToken", token);
		this.params.put("spaceId", String.valueOf(spaceId));
		MyLogger.e("HomeResActivity", " params=" + this.params);
		ajax(TenantRes.REQ_METHOD_POST_ADDCOLLECTION,
				TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_POST_ADDCOLLECTION), this.params,
				getAsyncClient(), false);
	}

	/**
	 * Same shape as addCollection, but the reply arrives under REQ_METHOD_POST_CANCELCOLLECTION.
	 */
	private void cancelCollection(String spaceId) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
		// 通过token标记用户身份
		this.params.put("userToken", token);
		this.params.put("spaceId", String.valueOf(spaceId));
		ajax(TenantRes.REQ_METHOD_POST_CANCELCOLLECTION,
				TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_POST_CANCELCOLLECTION),
				this.params, getAsyncClient(), false);
	}

	/**
	 * The selectable range runs from today to the last day of the third month ahead: from the 15th
	 * of one month, adding 4 months, setting day 1 and subtracting a day gives the last day of
	 * month three.
	 */
	private void showCalendarInDialog() {

		Calendar endCalendar = Calendar.getInstance();

		endCalendar.add(Calendar.MONTH, 4);
		endCalendar.set(Calendar.DAY_OF_MONTH, 1);
		endCalendar.add(Calendar.DAY_OF_MONTH, -1);

		Calendar startCalendar = Calendar.getInstance();
		// On later opens the existing picker is re-initialised with a fresh range and range mode,
		// which clears the earlier selection.
		if (theDialog != null) {
			dialogView.init(startCalendar.getTime(), endCalendar.getTime()).inMode(
					CalendarPickerView.SelectionMode.RANGE);
			theDialog.show();
			return;
		}

		View view = getLayoutInflater().inflate(R.layout.dialog_main, null,
				false);
		dialogView = (CalendarPickerView) view
				.findViewById(R.id.calendar_view);
		// Every date inside the initialised range can be chosen.
		dialogView
				.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {

					@Override
					public boolean isDateSelectable(Date date) {
						return true;
					}
				});

		dialogView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

					@Override
					public void onDateSelected(Date date) {
						// Runs on every tap but acts only once a range has at least two cells; a
						// cell with no FIRST or LAST state leaves that end at the current time.
						if ((dialogView.getSelectedCells() != null)
								&& (dialogView.getSelectedCells().size() >= 2)) {

							Date start = new Date();
							Date end = new Date();

							for (MonthCellDescriptor cal : dialogView
									.getSelectedCells()) {
								if (cal.getRangeState() == MonthCellDescriptor.RangeState.FIRST) {
									start = cal.getDate();
								}
								if (cal.getRangeState() == MonthCellDescriptor.RangeState.LAST) {
									end = cal.getDate();
								}
							}

							// The new dates are applied and the list reloaded before the dialog
							// closes.
							onDatePicked(start, end);
							theDialog.dismiss();

						}

					}

					@Override
					public void onDateUnselected(Date date) {
					}
				});

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		dialogView.setDecorators(Arrays
				.asList((CalendarCellDecorator) new SampleDecorator(null, dm)));
		dialogView.init(startCalendar.getTime(), endCalendar.getTime()).inMode(
				CalendarPickerView.SelectionMode.RANGE);

		// The dialog is built after the picker is initialised, and fixDialogDimens runs once the
		// dialog is shown.
		theDialog = new AlertDialog.Builder(mBaseAct, R.style.custom_dialog)
				.create();
		theDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						dialogView.fixDialogDimens();
					}
				});

		theDialog.show();
		setDialogLayoutParams(theDialog);
		theDialog.setContentView(view);

	}

	/**
	 * Stores the range as millis, shows both dates, then refreshData(true) reloads page 1 with the
	 * new filter and a loading dialog; any exception is only logged.
	 */
	private void onDatePicked(Date start, Date end) {
		MyLogger.e("onDatePicked:start=" + start + "  end=" + end);
		try {

			curCheck = start.getTime();
			curLeave = end.getTime();

			// 获取各种时间值

			title_check.setTag(curCheck);
			title_check.setText(formatDateStr(start));

			title_leave.setTag(curLeave);
			title_leave.setText(formatDateStr(end));

			refreshData(true);
		} catch (Exception e) {
			MyLogger.e(e);
		}
	}

	/**
	 * Sizes the dialog to 90% of the display width and 80% of its height, so a 1080×1920 screen
	 * gives 972×1536, and dims the window behind it to 0.6.
	 */
	public void setDialogLayoutParams(final Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		window.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 格式化时间
	 */
	private String formatDateStr(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		String[] week = getResources().getStringArray(R.array.week_arry);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so Sunday reads week[0], and the array needs at
		// least seven entries.
		return year + "年" + month + "月" + day + "日" + "  " + week[dayOfWeek - 1];
	}

	/**
	 * 房间收藏或空间列表都无数据显示
	 */
	private void initNoneResultView() {

		// Shows the empty layout, then picks the text for the current mode.
		ll_home_des_none.setVisibility(View.VISIBLE);

		if (collect == 1) {
			// 收藏进入
			String part1 = getResources().getString(
					R.string.collect_none_desc_partone);
			String part2 = getResources().getString(
					R.string.collect_none_desc_parttwo);
			String timeStr = "心型图标";
			String highLighStr = part1 + timeStr + part2;
			SpannableStringBuilder style = new SpannableStringBuilder(
					highLighStr);
			int start = part1.length();
			// The four-character placeholder after part1 is covered by an ImageSpan that draws the
			// filled heart icon in its place.
			style.setSpan(new ImageSpan(HomeDesActivity.this,
					R.mipmap.icon_collect_on), start, timeStr.length()
					+ start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt_collect_none_result.setText(style);
			txt_collect_none_result.setVisibility(View.VISIBLE);

		} else {
			// 空间单独进入
			txt_spacelist_none_result.setVisibility(View.VISIBLE);

			if (curLeave > 0 && curCheck > 0) {
				String inTime = DateUtils.longTdateWithFormat(curCheck, "M/d");
				String outTime = DateUtils.longTdateWithFormat(curLeave, "M/d");

				String part1 = getResources().getString(
						R.string.spacelist_none_desc_partone);
				String part2 = getResources().getString(
						R.string.spacelist_none_desc_parttwo);

				// With dates picked, the "M/d - M/d" range is coloured; for "3/5 - 3/8" the span
				// covers 9 characters starting at part1's length.
				String timeStr = inTime + " - " + outTime;
				String highLighStr = part1 + timeStr + part2;

				int start = part1.length();
				SpannableStringBuilder style = new SpannableStringBuilder(
						highLighStr);
				style.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.dominant_hue)), start,
						(timeStr.length() + start),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt_spacelist_none_result.setText(style);
			} else {
				// Without a date filter the plain text is used; String.format has no arguments
				// here.
				txt_spacelist_none_result.setText(String.format(getResources()
						.getString(R.string.spacelist_none_desc_notime)));
			}

		}

	}
}
