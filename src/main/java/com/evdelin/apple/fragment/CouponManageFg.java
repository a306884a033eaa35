/*
 * Shows the user's coupons in a pull-to-refresh list that pages by a server cursor, and redeems a
 * typed coupon code. Each page request goes out as request type 1001 with the current cursor. Its
 * reply replaces the list when the cursor is 0 and appends to it otherwise, then stores the
 * reply's startId as the next cursor; a negative startId turns load-more off. LineLock records
 * cursors that have been requested, and a refresh, a failed request or an unreadable reply clears
 * it. A redeem reply (type 200000) replaces the list with the coupons it carries, and in
 * activityType 1 tapping a coupon hands it back to the calling activity.
 */
package com.evdelin.apple.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.apple.utils.MySharedPreferencesMgr;
import com.apple.view.listview.IXListViewListener;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.CouponAdapter;
import com.evdelin.apple.common.LineLock;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.CouponEntity;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.view.XListView;
import com.evdelin.apple.vo.Coupon;

public class CouponManageFg extends BaseFragment{
    
    private XListView                 list_coupon;
    private LinearLayout              lay_coupon_empty;
    private EditText txt_coupon_exchange_code;
    
    CouponAdapter                     couponAdapter;
    /**
     * 0 only shows the list; 1 makes a tap return the coupon as the activity result. It is read in
     * initView and initListener, so setActivityType must be called before those run.
     */
    private int                       activityType  = 0;
    
    LineLock                          lineLock      = LineLock.getInstance();
    
    /**
     * Paging cursor sent as startId, where 0 asks for the first page. onSuccess overwrites it with
     * the reply's startId after each successful page or redeem.
     */
    long oldStartId=0;
    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fg_coupon_manage, container, false);
    }
    
    @Override
    public void initView()
    {
        super.initView();
        list_coupon = (XListView) mActivity.findViewById(R.id.list_coupon);
        lay_coupon_empty = (LinearLayout) mActivity.findViewById(R.id.lay_coupon_empty);
        txt_coupon_exchange_code = (EditText) mActivity.findViewById(R.id.txt_coupon_exchange_code);
        // The adapter gets the same activity type, read once at this point.
        couponAdapter = new CouponAdapter(mActivity.getApplicationContext(), mActivity);
        couponAdapter.setActivityType(activityType);
        list_coupon.setPullRefreshEnable(true);
        // Load-more starts enabled, is switched off once a reply reports a negative startId, and
        // is turned back on by a refresh.
        list_coupon.setPullLoadEnable(true, false);
        list_coupon.setAdapter(couponAdapter);
    }
    
    @Override
    public void initData()
    {
        super.initData();
        // Cursor 0 is fetched here without being added to lineLock, unlike in onRefresh.
        getCouponList(0);
    }
    
    @Override
    public void initListener()
    {
        super.initListener();
        this.setOnClickListener(R.id.btn_coupon_exchange);
        list_coupon.setXListViewListener(xListViewListener);
        // The item click listener is attached only at this point, so changing activityType
        // afterwards does not add or remove it.
        if (activityType == 1)
        {
            list_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Coupon coupon = (Coupon) parent.getAdapter().getItem(position);
                    // Reuses the launching intent, puts the Coupon under the COUPON key, returns
                    // it with RESULT_OK and closes the screen.
                    Intent intent = mActivity.getIntent();
                    intent.putExtra("COUPON", coupon);
                    mActivity.setResult(mActivity.RESULT_OK, intent);
                    mActivity.finish();
                }
            });
            
        }
    }
    
    @Override
    public void treatClickEvent(View v)
    {
        super.treatClickEvent(v);
        switch (v.getId())
        {
            case R.id.btn_coupon_exchange:
                exchangeCoupon();
                break;
            
            default:
                break;
        }
    }
    
    private IXListViewListener xListViewListener = new IXListViewListener(){
        
        @Override
        public void onRefresh() {
            // A refresh restarts paging: load-more is re-enabled, every recorded cursor is
            // dropped, and cursor 0 is recorded before it is requested, so it counts as already
            // asked for.
            list_coupon.setPullLoadEnable(true, false);
            lineLock.clear();
            oldStartId=0;
            lineLock.addData(oldStartId);
            getCouponList(oldStartId);
        }
        
        @Override
        public void onLoadMore() {
            // addData returning false is taken to mean this cursor was already requested. That
            // stops a second scroll-to-bottom from fetching the same page twice while the first
            // request is still running; a failed request clears the lock so the page can be asked
            // for again.
            if (lineLock.addData(oldStartId)) {
                getCouponList(oldStartId);
            }
        }

		@Override
		public void onScroll() {
		}
    };
    
    @Override
    public void onSuccess(String content, Object object, int reqType)
    {
        super.onSuccess(content, object, reqType);
        switch (reqType)
        {
            // Redeem reply: its coupon list replaces the whole adapter contents and its startId
            // becomes the next cursor, the same as a first-page reply.
            case 200000:
            {
                CouponEntity couponEntity = (CouponEntity) object;
                if (couponEntity != null && couponEntity.code.equals("200")) {
                	if (couponEntity.coupons.size() > 0) {
    					list_coupon.setVisibility(View.VISIBLE);
    					lay_coupon_empty.setVisibility(View.GONE);
    				} else {
    					list_coupon.setVisibility(View.GONE);
    					lay_coupon_empty.setVisibility(View.VISIBLE);
    				}
    				if(couponEntity.startId<0) {
    					list_coupon.setPullLoadEnable(false, false);
    				}
    				couponAdapter.setData(couponEntity.coupons);
    				list_coupon.stopRefresh();
    				list_coupon.stopLoadMore();
    				oldStartId=couponEntity.startId;
                }
                else if(couponEntity != null && couponEntity.code.equals("301")) {
					// Code 301 shows the server message, clears the stored user data through
					// TenantUtil and closes the activity.
					mActivity.showToast(couponEntity.message);
	        		TenantUtil.clearUserInfo();
	        		mActivity.finish();
                }
                else if (couponEntity != null) {
                	mActivity.showToast(couponEntity.message);
                }
                break;
            }
            case 1001:
            {
                CouponEntity couponEntity = (CouponEntity) object;
                if (couponEntity != null && couponEntity.code.equals("200")) {
                	// Cursor 0 means this reply is the first page, so it replaces the list and
                	// chooses between the list and the empty view; later pages only append, and an
                	// empty later page leaves the list as it is. For example, a refresh sends 0
                	// and gets 10 coupons with startId 20, so the next load-more sends 20; a later
                	// reply with startId -1 appends its rows and disables load-more.
                	if (oldStartId == 0) {
    					if (couponEntity.coupons.size() > 0) {
    						list_coupon.setVisibility(View.VISIBLE);
    						lay_coupon_empty.setVisibility(View.GONE);
    					} else {
    						list_coupon.setVisibility(View.GONE);

    						lay_coupon_empty.setVisibility(View.VISIBLE);
    					}
    					if (couponEntity.startId < 0) {
    						list_coupon.setPullLoadEnable(false, false);
    					}
    					couponAdapter.setData(couponEntity.coupons);
    					list_coupon.stopRefresh();
    					list_coupon.stopLoadMore();
    				} else {
    					if (couponEntity.coupons.size() > 0) {
    						list_coupon.setVisibility(View.VISIBLE);
    						couponAdapter.appendData(couponEntity.coupons);
    					}
    					if (couponEntity.startId < 0) {
    						list_coupon.setPullLoadEnable(false, false);
    					}
    					list_coupon.stopLoadMore();
    				}
    				oldStartId = couponEntity.startId;
                }
                else if(couponEntity != null && couponEntity.code.equals("301")) {
                	mActivity.showToast(couponEntity.message);
                	TenantUtil.clearUserInfo();
                	mActivity.finish();

                }
                else {
 				   // A reply that can't be read frees the page and stops the spinners too.
 				   if (couponEntity != null) mActivity.showToast(couponEntity.message);
 				   lineLock.clear();
 				   list_coupon.stopRefresh();
 				   list_coupon.stopLoadMore();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType)
    {
        super.onFailure(error, content, reqType);
        // Only list requests release the lock and stop the refresh and load-more indicators; a
        // failed redeem leaves them as they are.
        if (reqType == 1001) {
            lineLock.clear();
            list_coupon.stopRefresh();
            list_coupon.stopLoadMore();
        }
    }
    
    /**
     * 优惠券兑换
     */
    private void exchangeCoupon() {
    	// An empty code stops here with a prompt and sends nothing.
    	String code  =txt_coupon_exchange_code.getText().toString();
    	if(TextUtils.isEmpty(code)){
    		mActivity.showToast("请输入优惠码");
    		return;
    	}
       // The saved login token, or an empty string when none is stored, is sent along with the
       // code.
       String token = MySharedPreferencesMgr.getString("login_token", "");
        params.put("userToken", token);
        params.put("code", code);
        ajax(200000, TenantRes.REQ_URL_POST_EXCHANGE_COUPON, params, mActivity.getAsyncClient(), true);
    }

    private void getCouponList(long startId) {
        initParameter();
        String token = MySharedPreferencesMgr.getString("login_token", "");
        params.put("userToken", token);
        // Token and cursor go out as request type 1001, the type onSuccess and onFailure check
        // for.
        params.put("startId", startId);
        ajax(1001, TenantRes.REQ_URLGET_COUPONLIST, params, mActivity.getAsyncClient(), false);
    }
    
    public void setActivityType(int type) {
        this.activityType = type;
    }
}
