/*
 * Paged list of the user's withdrawal records. onHomeData posts the login token with a startId,
 * where 0 means the first page. onSuccess replaces the adapter data when oldStartId is 0 and
 * appends otherwise, keeping the latest startId in entity for the next page. Pull-to-refresh
 * resets paging, load-more asks for the next page only when lineLock.addData accepts its startId,
 * and a page shorter than 10 rows turns load-more off.
 */
package com.evdelin.apple.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.RecordAdapter;
import com.evdelin.apple.common.LineLock;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.GetUserWithdrawLogEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.view.XListView;

/**
 * 提现记录
 */
public class GetRecordAc extends TenantBaseAct implements AdapterView.OnItemClickListener {

	RecordAdapter recordAdapter;
	XListView xlist_view;
	LinearLayout ll_get_record_none;
	/**
	 * Records which startIds have been requested; onLoadMore sends a request only when addData
	 * returns true, and onRefresh clears it.
	 */
	LineLock lineLock = LineLock.getInstance();
	/**
	 * startId of the latest request; 0 tells onSuccess to replace the list rather than append to
	 * it.
	 */
	long oldStartId = 0;
	
	/**
	 * Accumulated result: its list holds all loaded rows, and its startId is the cursor for the
	 * next load-more.
	 */
	GetUserWithdrawLogEntity entity;
	private IXListViewListener xListViewListener = new IXListViewListener() {
		
		@Override
		public void onScroll() {

		}
		
		@Override
		public void onRefresh() {

			// Refresh re-enables load-more, which a short page may have disabled. It then resets
			// the cursor to 0 and records 0 in lineLock before reloading the first page.
			xlist_view.setPullLoadEnable(true, false);
			lineLock.clear();
			oldStartId = 0;
			lineLock.addData(oldStartId);
			onHomeData(0);
		}
		
		@Override
		public void onLoadMore() {

			if (entity != null) {
				// A negative startId stops paging, and a startId that addData rejects is skipped.
				// For example, after a page returns startId 57, load-more sets oldStartId to 57
				// and requests from 57.
				if (entity.startId >= 0 && lineLock.addData(entity.startId)) {
					oldStartId = entity.startId;
					onHomeData(entity.startId);
				}
			}
		}
	};
	
	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			AppFinish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_get_record);
		xlist_view = (XListView)findViewById(R.id.xlist_view);
		recordAdapter = new RecordAdapter(getApplicationContext(), click);
		xlist_view.setPullRefreshEnable(true);
		xlist_view.setPullLoadEnable(true, false);
		xlist_view.setAdapter(recordAdapter);
		ll_get_record_none=(LinearLayout) findViewById(R.id.ll_get_record_none);
	}

	@Override
	protected void initLisitener() {
		xlist_view.setXListViewListener(xListViewListener);
		xlist_view.setOnItemClickListener(this);
		setOnClickListener(R.id.back_btn);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		onHomeData(0);
	}
	@Override
	public void onFailure(Throwable t, String strMsg, int reqType){
		super.onFailure(t, strMsg, reqType);
	}
	@Override
	public void onSuccess(String response,Object paramObject,int reqtype){
		super.onSuccess(response, paramObject, reqtype);
		switch (reqtype) {
		case TenantRes.REQ_METHOD_GETUSERWITHDRAWLOG:
			GetUserWithdrawLogEntity entity=(GetUserWithdrawLogEntity) paramObject;
			if(entity != null && entity.code.equals("200")){
				// First page: replace the stored entity, and swap the list for the empty view when
				// no rows came back.
				if (oldStartId == 0) {
					this.entity = entity;
					if (this.entity.list.size() > 0) {
						xlist_view.setVisibility(View.VISIBLE);
						ll_get_record_none.setVisibility(View.GONE);
					} else {
						xlist_view.setVisibility(View.GONE);
						ll_get_record_none.setVisibility(View.VISIBLE);
					}
					// Fewer than 10 rows is taken as the last page, so load-more is disabled.
					if (entity.list.size() < 10) {
						xlist_view.setPullLoadEnable(false, false);
					}
					recordAdapter.setData(this.entity.list);
					xlist_view.stopRefresh();
					xlist_view.stopLoadMore();
				} else {
					// Later page: rows are appended to the stored list and the whole list is
					// handed to the adapter again; an empty page appends nothing but still updates
					// the cursor.
					if(entity.list.size()>0){
						xlist_view.setVisibility(View.VISIBLE);
						this.entity.list.addAll(entity.list);
						recordAdapter.setData(this.entity.list);
					}
					// 下一页从这一页返回的startId开始
					this.entity.startId = entity.startId;
					if (entity.list.size() < 10) {
						xlist_view.setPullLoadEnable(false, false);
					}
					xlist_view.stopLoadMore();
				}
			} else if (entity != null && entity.code.equals("301")) {
				showToast(entity.message);
				MySharedPreferencesMgr.setString("login_token", "");
				MySharedPreferencesMgr.setString("login_avatar", "");
				MySharedPreferencesMgr.setString("login_school", "");
				MySharedPreferencesMgr.setInt("login_sex", -1);
				MySharedPreferencesMgr.setInt("login_id", -1);
				MySharedPreferencesMgr.setString("login_name", "");
				MySharedPreferencesMgr.setLong("login_birthday", 0);
				MySharedPreferencesMgr.setString("login_token", "");
				AppFinish();
			} else if(entity != null && !entity.code.equals("200")){
				showToast(entity.message);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the given startId, not oldStartId, so callers set oldStartId before calling when
	 * paging.
	 */
	void onHomeData(long startId) {
		initParameter();
		String token = MySharedPreferencesMgr.getString("login_token", "");
		params.put("userToken", token);
		params.put("startId",startId);
		MyLogger.e("GetRecordAc", " startId=" + startId);
		ajax(TenantRes.REQ_METHOD_GETUSERWITHDRAWLOG, TenantRes.getInstance().getUrl(TenantRes.REQ_METHOD_GETUSERWITHDRAWLOG), params, getAsyncClient(), false);
	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
	}

	public static void goToPage(Context mContext) {
		Intent intent = new Intent(mContext,GetRecordAc.class);
		mContext.startActivity(intent);
	}
}
