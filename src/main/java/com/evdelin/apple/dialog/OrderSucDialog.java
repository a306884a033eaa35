/*
 * Shows a short result dialog with a message and an icon: type 1 shows send_icon and any other
 * type shows order_failure_icon. The dialog closes itself two seconds after it is constructed, or
 * earlier through the close button. Its network callbacks only pass on to BaseDialog, and the
 * stored listener is never called here.
 */
package com.evdelin.apple.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.evdelin.apple.R;

public class OrderSucDialog extends BaseDialog {
	TextView txt_msg;
	ImageView img_statue;
	int mType=-1;
	int top;
	onOrderListener listener;
	BaseActivity mActivity;
	String  val,title;
	public OrderSucDialog(Context mContext, int style) {
		super(mContext, style);
	}

	public OrderSucDialog(BaseActivity act, int paddingTop,String title,int type) {
		super(act, R.style.MyDialog);
		top = paddingTop;
		mActivity = act;
		this.title=title;
		mType=type;
		// initView must run before initData, because initData sets the icon on img_statue, which
		// initView looks up.
		initView(act);
		initData(act.getApplicationContext());
		initLisitener();
	}
	@Override
	public void onSuccess(String content, Object object, int reqType) {
		super.onSuccess(content, object, reqType);
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		super.onFailure(error, content, reqType);
	}
	@Override
	protected void initView(Activity act) {
		LayoutInflater inflater = LayoutInflater.from(act
				.getApplicationContext());
		View v = inflater.inflate(R.layout.order_suc_dialog, null);
		txt_msg = (TextView) v.findViewById(R.id.txt_msg);
		img_statue=(ImageView) v.findViewById(R.id.img_statue);
		// Appending "" means a null title shows as the text "null" instead of being passed as
		// null.
		txt_msg.setText(title+"");
		setContentView(v);
	}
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
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		m = mActivity.getWindowManager();
		d = m.getDefaultDisplay();
		lp.width = d.getWidth();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Log.i("HU", "setDialogLayoutParams==top="+top+" height=="+d.getHeight());
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.btn_close);
	}

	@Override
	protected void initData(Context context) {
		// Only mType 1 gets the send icon. The default of -1 and every other value show the
		// failure icon.
		if(mType==1)img_statue.setBackgroundResource(R.mipmap.send_icon);
		else img_statue.setBackgroundResource(R.mipmap.order_failure_icon);
		// close automatically after two seconds
		try {
			// new Handler() binds to the looper of the thread running the constructor and throws
			// if that thread has none. In that case the catch below swallows the error and no
			// auto-close is scheduled.
			Handler h=new Handler();
			// The two-second delay starts at construction, not at goShow. A dialog shown 1.5 s
			// after being built therefore stays visible for about 0.5 s.
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismiss();
				}
			}, 2000);

		} catch (Exception e) {
			e.printStackTrace();
		}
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

        }
	}

	@Override
	public void goShow() {
		// Places the dialog at the bottom with no offset and full opacity before showing it.
		setDialogLayoutParams(this, 0, Gravity.BOTTOM, 1.0f);
		show();
	}
	/**
	 * The callback receives a type and a status. This interface differs from
	 * OrderDialog.onOrderListener, which also takes an object.
	 */
	public interface onOrderListener {
		public void onListData(int type,int status);
	}
}
