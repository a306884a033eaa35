/*
 * Shows an order-cancellation dialog anchored to the bottom of the screen, filled from a
 * ClientRefundInfoEntiry whose amounts are in cents and are shown divided by 100. Tapping yes
 * dismisses the dialog and sends request 10006, which carries the stored login token, the order id
 * and a status code chosen from isOwner and mType. When a reply with code "200" arrives, onSuccess
 * passes the returned status to the listener; any other reply shows a server-error toast. The
 * listener has to be set through setMenuListener before yes is tapped, because onSuccess calls it
 * without checking.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.ClientRefundInfoEntiry;
import com.evdelin.apple.data.OrderEntity;

import java.text.DecimalFormat;

public class OrderDialog extends BaseDialog {
	TextView tv_order_dialog_title,tv_order_dialog_time;
	TextView tv_order_dialog_total,tv_order_dialog_content;
	TextView txt_actualPaidAmount,txt_deductibleAmount,txt_consumptionAmount;
	ImageView tv_order_dialog_arrow_down;
	LinearLayout ll_order_dialog_down,ll_order_dialog_up;
	int mType=-1;
	int top;
	onOrderListener listener;
	OrderEntity orderEntity;
	BaseActivity mActivity;
	String orderId,val;
	boolean isOwner;
	ClientRefundInfoEntiry entiry;
	/**
	 * This constructor only passes the context and style to BaseDialog; it inflates no layout and
	 * leaves entiry, orderId and the views unset, so only the seven-argument constructor gives a
	 * usable dialog.
	 */
	public OrderDialog(Context mContext, int style) {
		super(mContext, style);
	}

	public OrderDialog(BaseActivity act, int paddingTop, String title, int type,String order,boolean isOwner,ClientRefundInfoEntiry entiry) {
		super(act, R.style.MyDialog);
		top = paddingTop;
		mActivity = act;
		mType=type;
		orderId=order;
		this.isOwner=isOwner;
		this.entiry=entiry;
		// The fields must be assigned before initView runs, because initView reads isOwner, entiry
		// and mActivity.
		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}

	@Override
	protected void initView(Activity act) {
		LayoutInflater inflater = LayoutInflater.from(act
				.getApplicationContext());
		View v = inflater.inflate(R.layout.order_dialog, null);
		
		setContentView(v);
		tv_order_dialog_title = (TextView) v.findViewById(R.id.tv_order_dialog_title);
		tv_order_dialog_total= (TextView) v.findViewById(R.id.tv_order_dialog_total);
		txt_actualPaidAmount= (TextView) v.findViewById(R.id.txt_actualPaidAmount);
		txt_deductibleAmount= (TextView) v.findViewById(R.id.txt_deductibleAmount);
		txt_consumptionAmount= (TextView) v.findViewById(R.id.txt_consumptionAmount);
		tv_order_dialog_arrow_down= (ImageView) v.findViewById(R.id.tv_order_dialog_arrow_down);
		tv_order_dialog_content= (TextView) v.findViewById(R.id.tv_order_dialog_content);
		tv_order_dialog_time= (TextView) v.findViewById(R.id.tv_order_dialog_time);
		ll_order_dialog_down= (LinearLayout) v.findViewById(R.id.ll_order_dialog_down);
		ll_order_dialog_up= (LinearLayout) v.findViewById(R.id.ll_order_dialog_up);
		// For the owner, the title is built from entiry.userName, the time line is hidden and the
		// note text is replaced.
		if(isOwner){
			tv_order_dialog_title.setText(String.format(mActivity.getResources().getString(R.string.order_cancel_title2), entiry.userName));
			tv_order_dialog_time.setVisibility(View.GONE);
			tv_order_dialog_content.setText(mActivity.getResources().getString(R.string.order_cancel_note_content));
		}
		// The format string receives a double, so a refundAmount of 1250 cents is passed as 12.5.
		String total=String.format(mActivity.getResources().getString(R.string.order_cancel_money_total), entiry.refundAmount/100.0);
		tv_order_dialog_total.setText(total);
		// One or two decimal places with at least one integer digit: 1250 cents prints as "12.5",
		// 1999 cents as "19.99" and 5 cents as "0.05".
		DecimalFormat df = new DecimalFormat("######0.0#");
		txt_actualPaidAmount.setText("¥"+df.format(entiry.actualPaidAmount/100.0));
		txt_deductibleAmount.setText("¥"+df.format(entiry.deductibleAmount/100.0));
		txt_consumptionAmount.setText("¥"+df.format(entiry.consumptionAmount/100.0));
		// An amount of zero or less hides its whole row, so a refund with no deduction shows only
		// the paid and consumption lines.
		if(entiry.deductibleAmount<=0){
			v.findViewById(R.id.lay_deductibleAmount).setVisibility(View.GONE);
		}
		if(entiry.consumptionAmount<=0){
			v.findViewById(R.id.lay_consumptionAmount).setVisibility(View.GONE);
		}
	}
	/**
	 * Sets gravity, opacity, a 0.6 dim and the vertical offset dialogPadding, and sizes the window
	 * to the full screen. The top field is only written to the log here.
	 */
	public void setDialogLayoutParams(Dialog dialog, int dialogPadding,
			int gravity, float alpha) {

		WindowManager m;
		Display d;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		lp.alpha = alpha;
		lp.dimAmount = 0.6f;
		lp.y = dialogPadding;
		// FLAG_DIM_BEHIND is what makes the dimAmount above take effect.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		m = mActivity.getWindowManager();
		d = m.getDefaultDisplay();
		lp.width = d.getWidth();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Log.i("HU", "setDialogLayoutParams==top="+top+" height=="+d.getHeight());
		// The changes made to lp are applied only by this call.
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initLisitener() {
		// These are the five ids that treatClickEvent handles.
		setOnClickListener(R.id.btn_yes);
		setOnClickListener(R.id.btn_no);
		setOnClickListener(R.id.btn_close);
		setOnClickListener(R.id.ll_order_dialog_down);
		setOnClickListener(R.id.ll_order_dialog_up);
	}

	@Override
	protected void initData(Context context) {
		
	}

	public void setMenuListener(onOrderListener listener) {
		this. listener=listener;
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
    	Bundle b=new Bundle();
        switch(v.getId()) {
            case R.id.btn_close:
            	dismiss();
            	break;
            case R.id.ll_order_dialog_down:
            	// Expanding hides the arrow and shows the note together with the collapse row.
            	// INVISIBLE is used instead of GONE, so the collapsed views keep their space.
            	tv_order_dialog_arrow_down.setVisibility(View.INVISIBLE);
            	tv_order_dialog_content.setVisibility(View.VISIBLE);
            	ll_order_dialog_up.setVisibility(View.VISIBLE);
            	break;
            case R.id.ll_order_dialog_up:
            	tv_order_dialog_arrow_down.setVisibility(View.VISIBLE);
            	tv_order_dialog_content.setVisibility(View.INVISIBLE);
            	ll_order_dialog_up.setVisibility(View.INVISIBLE);
            	break;
            case R.id.btn_no:
            	dismiss();
				break;
            case R.id.btn_yes:
            	// The dialog is dismissed before the request goes out. For the owner, type 1 sends
            	// 30, type 2 sends 40, type 3 sends 60, and any other type sends nothing. A
            	// non-owner always sends 60.
            	dismiss();
            	if(isOwner){
            		if(mType==1)onUpdateOrder(30);
            		else if(mType==2)onUpdateOrder(40);
            		else if(mType==3)onUpdateOrder(60);
            	}else{
            		onUpdateOrder(60);
            	}
            	break;
        }
	}

	@Override
	public void goShow() {
		setDialogLayoutParams(this, 0, Gravity.BOTTOM, 1.0f);
		show();
	}
	/**
	 * Builds bizParams by hand. If no token is stored, the token is an empty string. For example,
	 * order "A1" with status 40 gives {"userToken":"…","orderId":"A1","status":"40"}. The status
	 * is written as a quoted string.
	 */
	void onUpdateOrder(int statue) {
		// initParameter is called before bizParams is added to mParams.
		initParameter( mActivity.app.getVerName(), mActivity.mDeviceId);
		String token = MySharedPreferencesMgr.getString("login_token","");
		int userId = MySharedPreferencesMgr.getInt("login_id",0);
	 	StringBuffer builder = new StringBuffer();
		builder.append("{\"userToken\":\"" + token + "\",");
		builder.append("\"orderId\":\"" + orderId + "\",");
		builder.append("\"status\":\"" + statue  + "\"");
		builder.append("}");
	 	Log.i("HU","=="+"onUpdateOrder==orderId="+orderId+",status="+statue);
	 	
		mParams.put("bizParams", builder.toString());
		// The request type 10006 is the same value that onSuccess switches on.
		sendRequest(10006, TenantRes.getInstance().getUrl(10006), mParams,
				mActivity.getAsyncClient(), false,
				mActivity.app.getVerName(), mActivity.mDeviceId);
	}
	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
		switch (reqType) {
		case 10006:
			OrderEntity entity=(OrderEntity)object;
			// The reply is accepted only when it is non-null and its code is exactly "200".
			if(entity!=null&&entity.code.equals("200")){
				int status=entity.status;
				// The owner gets back the dialog's own mType, and a non-owner always gets type 3.
				// Either way the third argument is null. For example, an owner with mType 2 whose
				// reply has status 40 receives onListData(2, 40, null).
				if(isOwner){
					if(status==30){
						listener.onListData(mType, status,null);
					}else{
						listener.onListData(mType, status,null);
					}
				}else{
					listener.onListData(3, status,null);
				}
			}else{
				// Any reply other than a "200" one, including a null entity, leaves the listener
				// uncalled and shows only this toast.
				Toast.makeText(mActivity, mActivity.getResources().getText(R.string.common_error_server), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
	}
	/**
	 * The callback receives a type, the status returned by the server, and an optional object.
	 */
	public interface onOrderListener {
		public void onListData(int type,int staue,Object object);
	}
}
