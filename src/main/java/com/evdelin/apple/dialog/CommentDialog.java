/*
 * Shows a paged list of reviews for a user or a space in a full-screen dialog. The constructor
 * builds the views, requests page 1 and connects the close button and the load-more callback. Each
 * response either replaces the list or appends to it, and the reported page count decides whether
 * load-more stays enabled. The page field holds the last page a successful response confirmed, so
 * after a failed request the next load-more asks for the same page again.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.apple.view.listview.IXListViewListener;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.CommentAdapter;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.CommentEntiry;
import com.evdelin.apple.view.XListView;

/**
 * 评价列表：type 2 用户的评价(/review/queryUserReview.do)，type 3 房源的评价(/review/querySpaceReview.do)
 */
public class CommentDialog extends BaseDialog {

	/**
	 * Any type other than TYPE_SPACE is queried as a user's reviews.
	 */
	public static final int TYPE_USER = 2;
	public static final int TYPE_SPACE = 3;

	BaseActivity mActivity;
	int mType;
	/** 用户id或房源id */
	int mId;
	/**
	 * Last page number from a successful response; load-more asks for page + 1.
	 */
	int page = 1;

	XListView list_comment;
	TextView txt_comment_empty;
	CommentAdapter adapter;

	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommentDialog(BaseActivity act, int type, int id) {
		super(act, R.style.MyDialog);
		this.mActivity = act;
		this.mType = type;
		this.mId = id;
		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}

	@Override
	protected void initView(Activity act) {
		View v = LayoutInflater.from(act).inflate(R.layout.dg_comment, null);
		list_comment = (XListView) v.findViewById(R.id.list_comment);
		txt_comment_empty = (TextView) v.findViewById(R.id.txt_comment_empty);
		adapter = new CommentAdapter(act);
		// Refresh is off and load-more starts disabled; onSuccess turns load-more on only while
		// pages remain.
		list_comment.setPullRefreshEnable(false);
		list_comment.setPullLoadEnable(false, false);
		list_comment.setAdapter(adapter);
		setContentView(v);
	}

	@Override
	protected void initData(Context context) {
		getComments(1);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
		list_comment.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				getComments(page + 1);
			}

			@Override
			public void onScroll() {
			}
		});
	}

	/**
	 * The page argument, not the field, picks the page to request; the id is sent as spaceId or
	 * userId depending on mType.
	 */
	private void getComments(int page) {
		int reqType = mType == TYPE_SPACE ? TenantRes.REQ_METHOD_QUERYSPACEREVIEW : TenantRes.REQ_METHOD_QUERYUSERREVIEW;
		initParameter(mActivity.app.getVerName(), mActivity.mDeviceId);
		mParams.put("page", "" + page);
		if (mType == TYPE_SPACE) {
			params.put("spaceId", mId);
		} else {
			params.put("userId", mId);
		}
		ajax(reqType, TenantRes.getInstance().getUrl(reqType), params, mActivity.getAsyncClient(), page == 1,
				mActivity.app.getVerName(), mActivity.mDeviceId);
	}

	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		// Called on both success and failure so the footer leaves its loading state.
		list_comment.stopLoadMore();
		CommentEntiry entity = (CommentEntiry) object;
		if (entity == null) {
			mActivity.showToast(mActivity.getString(R.string.common_error_server));
		} else if ("200".equals(entity.code)) {
			page = entity.page;
			if (entity.list != null) {
				// Page 1 or below replaces the list; later pages append.
				if (page <= 1) {
					adapter.setData(entity.list);
				} else {
					adapter.appendData(entity.list);
				}
			}
			// Load-more stays on only while pages remain: page 2 of 3 keeps it on, and page 3 of 3
			// turns it off with no "no more" text.
			list_comment.setPullLoadEnable(page < entity.totalPageNum, false);
			// The empty hint follows the adapter's total, so a later page with no items does not
			// show it while earlier items remain.
			txt_comment_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		} else {
			mActivity.showToast(entity.message);
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
		list_comment.stopLoadMore();
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void goShow() {
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		show();
	}
}
