/*
 * Shows a bottom-anchored dialog with a single message line (title) and yes, no and close buttons.
 * Yes sends the same 10006 status-update request as OrderDialog: an owner with type 1 sends 30,
 * every other case sends 60. The dialog stays open while the request runs and is dismissed only
 * when a "200" reply arrives. At that point the listener gets the returned status and the
 * OrderEntity itself, with type 4 for a non-owner. It reuses OrderDialog's listener interface, and
 * that listener has to be set before yes is tapped.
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
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.R;
import com.evdelin.apple.common.TenantRes;
import com.evdelin.apple.data.OrderEntity;

public class OrderDialogOld extends BaseDialog {
    int mType=-1;
    int top;
    String title;
    OrderDialog.onOrderListener listener;
    TextView txt_msg;
    BaseActivity mActivity;
    String orderId,val;
    boolean isOwner;
    /**
     * This constructor only passes the context and style to BaseDialog; it sets no message and no
     * order id.
     */
    public OrderDialogOld(Context mContext, int style) {
        super(mContext, style);
    }

    public OrderDialogOld(BaseActivity act, int paddingTop,String title,int type,String order,boolean isOwner) {
        super(act, R.style.MyDialog);
        top = paddingTop;
        mActivity=act;
        this.title=title;
        mType=type;
        orderId=order;
        this.isOwner=isOwner;
        // title must be assigned before initView, because initView copies it into txt_msg.
        initView(act);
        initData(act.getApplicationContext());
        initLisitener();
    }
    @Override
    public void onSuccess(String content, Object object, int reqType) {
        super.onSuccess(content, object, reqType);
        switch (reqType) {
         case 10006:
            OrderEntity entity=(OrderEntity)object;
            if(entity!=null&&entity.code.equals("200")){
                int status=entity.status;
                // The dialog is dismissed only here, after a successful reply. A failed or
                // non-"200" reply does nothing here and leaves the dialog open.
                dismiss();
                if(isOwner){
                    if(status==30){
                            // An owner gets back mType. Unlike OrderDialog, the entity is passed
                            // as the third argument.
                            listener.onListData(mType, status,entity);
                    }else{
                        listener.onListData(mType, status,entity);
                    }
                }else{
                    // A non-owner is always reported as type 4 here, not 3 as in OrderDialog.
                    listener.onListData(4, status,entity);
                }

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

    @Override
    protected void initView(Activity act) {
        LayoutInflater inflater = LayoutInflater.from(act
                .getApplicationContext());
        View v = inflater.inflate(R.layout.order_dialog_old, null);
        txt_msg = (TextView) v.findViewById(R.id.txt_msg);
        txt_msg.setText(title);
        setContentView(v);
    }
    /**
     * Sets gravity, opacity, a 0.6 dim and the vertical offset, and makes the window fill the
     * screen. The top field is only logged.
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
        setOnClickListener(R.id.btn_yes);
        setOnClickListener(R.id.btn_no);
        setOnClickListener(R.id.btn_close);
    }

    @Override
    protected void initData(Context context) {

    }

    public void setMenuListener(OrderDialog.onOrderListener listener) {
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
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_yes:
                // Yes does not dismiss the dialog, so it can be tapped again while a request is
                // still in flight. For example, an owner with type 2 sends 60, because only type 1
                // maps to 30.
                if(isOwner){
                    if(mType==1)onUpdateOrder(30);
                    else onUpdateOrder(60);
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
     * Builds the JSON by concatenation. If no token is stored, the token is an empty string, and
     * the status goes in as a quoted string such as "60".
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
        sendRequest(10006, TenantRes.getInstance().getUrl(10006), mParams,
                mActivity.getAsyncClient(), false,
                mActivity.app.getVerName(), mActivity.mDeviceId);
    }
}
