/*
 * Shows the signed-in user's orders in a pull-to-refresh, paged list and opens either a comment
 * screen or a chat for a chosen order. Page 1 is requested on every resume and refresh, and
 * load-more asks for the page after the last one received, sending it only when LineLock accepts
 * that page number. Responses to request type 11 arrive in onSuccess, which replaces the list for
 * page 1 and appends later pages into the page-1 entity, so that entity holds the shared paging
 * state. Order rows post messages to handler: 1 opens CommentAc for a result, and 2 opens the chat
 * client, fetches the order's conversation and starts ChatRoomActivity. A comment result carrying
 * ShareInfo brings up an AfterSendSpaceDialog.
 */
package com.evdelin.apple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.OrderAdapter;
import com.evdelin.apple.common.LineLock;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.data.OrderListEntity;
import com.evdelin.apple.dialog.AfterSendSpaceDialog;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.view.XListView;
import com.evdelin.apple.vo.ShareInfo;

/**
 * show my order
 */
public class OrderActivity extends TenantBaseAct implements AdapterView.OnItemClickListener{
	XListView xlist_view;
	OrderAdapter orderAdapter;
	/**
	 * Page-1 response; later pages are appended to its list and its page number is advanced, so it
	 * is the load-more cursor. It stays null until page 1 arrives, and load-more does nothing
	 * before then.
	 */
	OrderListEntity entity;
	
	RelativeLayout title_layout;
	TextView title_tv;
	/**
	 * Filled just before a chat is opened and read again inside the async chat callbacks.
	 */
	String selfId = "";
	String otherId="";
    /**
     * Taken from getInstance rather than created here; it is cleared and seeded with page 1 on
     * every refresh and resume.
     */
    LineLock lineLock = LineLock.getInstance();
	AfterSendSpaceDialog afterSendSpaceDialog;
	/**
	 * Kept so onResume can rebuild the dialog from the same data.
	 */
	ShareInfo shareInfo;

	@Override
	protected void initView(Bundle arg0) {
		setContentView(R.layout.order_activity);
		View view_top = findViewById(R.id.view_top);
		view_top.setVisibility(View.VISIBLE);
		xlist_view = (XListView)findViewById(R.id.xlist_view);
		// The adapter gets handler so its rows can post messages 1 and 2 with the row position in
		// arg1.
		orderAdapter = new OrderAdapter(getApplicationContext(), handler);
		xlist_view.setPullRefreshEnable(true);
		
		title_layout = (RelativeLayout)findViewById(R.id.title_layout);
		title_layout.setBackgroundColor(getResources().getColor(R.color.white));
		xlist_view.setPullLoadEnable(true, false);
		xlist_view.setAdapter(orderAdapter);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.order_title));
		title_tv.setTextColor(getResources().getColor(R.color.title_text));
	}

	@Override
	protected void initLisitener() {
		xlist_view.setXListViewListener(xListViewListener);
		setOnClickListener(R.id.back_btn);
	}
	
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
	protected void initData(Bundle arg0) {

	}
	/**
	 * Receives row actions from OrderAdapter; msg.arg1 is the adapter position of the order.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//comment
				final OrderEntity entity = orderAdapter.getItem(msg.arg1);
				Intent intent = new Intent(mBaseAct, CommentAc.class);
				intent.putExtra("orderId", entity.orderId);
				intent.putExtra("data", entity);
				// The stored login id defaults to 0 when absent; type 2 is sent when the current
				// user owns the order, 1 otherwise.
				int id = MySharedPreferencesMgr.getInt("login_id", 0);
				if (entity.ownerId == id) {
					intent.putExtra("type", 2);
				}else{
					intent.putExtra("type", 1);
				}
				// Request code 1 is the one onActivityResult checks for a comment result.
				startActivityForResult(intent, 1);
				break;
			case 2:
				final OrderEntity entity1 = orderAdapter.getItem(msg.arg1);
				if (entity1!=null) {
					// Both branches give the same result: selfId is the logged-in id as text and
					// otherId is the order's USERID, whichever side owns the order.
					int userId = MySharedPreferencesMgr.getInt("login_id", 0);
					if (entity1.ownerId==userId) {
						selfId = userId+"";
						otherId = entity1.USERID+"";
					}else{
						selfId = userId+"";
						otherId = entity1.USERID+"";
					}
					
					ChatManager chatManager=ChatManager.getInstance();
			    	// The chat database is set up for selfId before the client is opened with the
			    	// same id.
			    	chatManager.setupDatabaseWithSelfId(selfId);
			    	chatManager.openClientWithSelfId(selfId, new AVIMClientCallback() {

						@Override
						public void done(AVIMClient arg0, AVIMException e) {
							
							if (e!=null) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
							}else{
								final ChatManager chatManager=ChatManager.getInstance();
						    	// The conversation is fetched only after the client opened without
						    	// error; on an open failure the error is shown and no chat opens.
						    	chatManager.fetchConversation(otherId,entity1.convId, new AVIMConversationCreatedCallback() {

									@Override
									public void done(AVIMConversation avimConversation,
											AVIMException e) {
										if (e!=null) {
											Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
										}else{
											// The conversation is registered with ChatManager
											// before ChatRoomActivity is started with its id under
											// "convid".
											chatManager.registerConversation(avimConversation);
											Intent intent =new Intent(getApplicationContext(),ChatRoomActivity.class);
									    	intent.putExtra("convid", avimConversation.getConversationId());
									    	// FLAG_ACTIVITY_NEW_TASK is needed because the
									    	// activity is started from the application context,
									    	// not an activity.
									    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									    	intent.putExtra("data", entity1);

									    	startActivity(intent);
									       	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
										}
									}
								});
							}
						}
					});
				}
				break;

			default:
				break;
			}
		};
	};

	private IXListViewListener xListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			// Turns load-more back on in case an earlier short page switched it off.
			xlist_view.setPullLoadEnable(true, false);
			// Clearing first and then marking page 1 lets the refresh go out even if page 1 was
			// requested before.
			lineLock.clear();
			lineLock.addData(1);
			onHomeData(1);
		}

		@Override
		public void onLoadMore() {
			if (entity!=null) {
				// Example: after page 3 has been merged, entity.page is 3, so page 4 is requested.
				int currentPage = entity.page+1;
				// When addData returns false for a page number, no request is sent for it.
				if (lineLock.addData(currentPage)) {
					onHomeData(currentPage);
				}
			}
		}

		@Override
		public void onScroll() {
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 here is a value the comment screen sets, not RESULT_OK, which is -1.
		if(requestCode == 1){
			if(resultCode == 1){
				if(data!=null){
					shareInfo = (ShareInfo) data.getExtras().get("shareInfo");
					//弹出free space dialog
					showSuccessDialog(shareInfo,"comment");
				}
			}
		}
	}
		
	private void showSuccessDialog(ShareInfo shareInfo,String targetId){
		// The dialog is shown only when the share has both a description and a URL.
		if(shareInfo != null && !TextUtils.isEmpty(shareInfo.getShareDesc()) && !TextUtils.isEmpty(shareInfo.getShareUrl())){
			boolean hasActivity = false;
			if(shareInfo ==null){
				hasActivity = false;
			}else if(!TextUtils.isEmpty(shareInfo.getSharePic()) || !TextUtils.isEmpty(shareInfo.getShareDesc())){//有活动
				hasActivity = true;
			}
			// In this branch shareDesc is already non-empty, so hasActivity is true and state
			// comes out as 1.
			int state = hasActivity?1:0;
			// targetId is passed through unchanged; both callers here give "comment".
			afterSendSpaceDialog = new AfterSendSpaceDialog(mBaseAct,targetId,state,shareInfo);
			afterSendSpaceDialog.goShow();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, such as after CommentAc or a chat, resets paging and reloads
		// page 1.
		xlist_view.stopLoadMore();
		xlist_view.setPullRefreshEnable(true);
		xlist_view.setPullLoadEnable(true, false);
		lineLock.clear();
		lineLock.addData(1);
		onHomeData(1);
		
		// A dialog still on screen is dismissed and built again from the saved shareInfo.
		if(afterSendSpaceDialog!=null && afterSendSpaceDialog.isShowing()){
			afterSendSpaceDialog.dismiss();
			showSuccessDialog(shareInfo,"comment");
		}
	}

	@Override
	public void onFailure(Throwable arg0, String arg1, int type) {
		super.onFailure(arg0, arg1, type);
		// The failed page is released, so load-more or refresh can ask for it again.
		lineLock.clear();
		// Both indicators are stopped because the failed request may have been a refresh or a
		// load-more.
		xlist_view.stopRefresh();
		xlist_view.stopLoadMore();
	}

	@Override
	public void onSuccess(String result, Object obj, int type) {
		super.onSuccess(result, obj, type);
		
			switch (type) {
			// Type 11 is the order-list request sent by onHomeData.
			case 11:
				OrderListEntity entity = (OrderListEntity) obj;
				// "200" is success, "301" clears the stored user and closes the screen, and any
				// other code shows the server message. A null entity only stops the refresh
				// indicator.
				if (entity != null && entity.code.equals("200")) {
					if (entity.page==1) {
						OrderActivity.this.entity = entity;
						orderAdapter.setData(OrderActivity.this.entity.list);
						// A page of fewer than 10 rows is treated as the last one: for example, 7
						// rows on page 1 turn load-more off.
						if (OrderActivity.this.entity.list.size()<10) {
							xlist_view.setPullLoadEnable(false,false);
						}
						xlist_view.stopRefresh();
						xlist_view.stopLoadMore();
					}else{
						// this.entity is non-null here because onLoadMore only asks for pages
						// above 1 once it is set. An empty page leaves page and list unchanged,
						// and since 0 < 10, load-more is then turned off.
						if (entity.list.size()>0) {
							OrderActivity.this.entity.page = entity.page;
							OrderActivity.this.entity.list.addAll(entity.list);
							orderAdapter.setData(OrderActivity.this.entity.list);
						}
						if (entity.list.size()<10) {
							xlist_view.setPullLoadEnable(false,false);
						}
						xlist_view.stopLoadMore();
					}
				}else if(entity != null && entity.code.equals("301")) {
					showToast(entity.message);
					TenantUtil.clearUserInfo();
					AppFinish();
				}else if(entity != null) {
					showToast(entity.message);
				}
				// Runs for every outcome of type 11, including a null entity.
				xlist_view.stopRefresh();
				break;

			default:
				break;
			}
	}
	
	void onHomeData(int current) {
		initParameter();
		StringBuffer buf = new StringBuffer();
		String token = MySharedPreferencesMgr.getString("login_token","");
		MySharedPreferencesMgr.getInt("login_id", 0);
		// The page number is sent as text, e.g. "2".
		mParams.put("page", current+"");
		// bizParams is JSON text holding the stored login token, or "" when none is stored.
		buf.append("{\"userToken\":\"" + token + "\"}");
		mParams.put("bizParams", buf.toString());
		// The same type, 11, picks the URL and tags the response that reaches onSuccess or
		// onFailure.
		sendRequest(11, TenantRes.getInstance().getUrl(11), mParams, getAsyncClient(),false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position is shifted down by one to skip the list's leading row before the adapter is
		// indexed.
		final OrderEntity entity = orderAdapter.getItem(position - 1);
		if (entity!=null) {
			int userId = MySharedPreferencesMgr.getInt("login_id", 0);
			selfId = userId+"";
			otherId = entity.USERID+"";
			// Same chat-open flow as message 2, except that an open or fetch failure shows a fixed
			// toast.
			ChatManager chatManager=ChatManager.getInstance();
	    	chatManager.setupDatabaseWithSelfId(selfId);
	    	chatManager.openClientWithSelfId(selfId, new AVIMClientCallback() {
				@Override
				public void done(AVIMClient arg0, AVIMException e) {
					
					if (e!=null) {
						MyLogger.e(e.getMessage());
						Toast.makeText(getApplicationContext(),"聊天服务器现在有点累了！", Toast.LENGTH_LONG).show();
					}else{
						final ChatManager chatManager=ChatManager.getInstance();
				    	chatManager.fetchConversation(otherId,entity.convId, new AVIMConversationCreatedCallback() {

							@Override
							public void done(AVIMConversation avimConversation,
									AVIMException e) {
								if (e!=null) {
									Toast.makeText(getApplicationContext(),"聊天服务器现在有点累了！", Toast.LENGTH_LONG).show();
								}else{
									chatManager.registerConversation(avimConversation);
									Intent intent =new Intent(getApplicationContext(),ChatRoomActivity.class);
							    	intent.putExtra("convid", avimConversation.getConversationId());
							    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    	intent.putExtra("data", entity);

							    	startActivity(intent);
							       	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								}
							}
						});
					}
				}
			});
		}
	}
}
