/*
 * Shows a centered dialog listing the strings of the priceLimit array resource in an XListView
 * with pull-to-refresh and load-more turned off. The constructor first builds the view and its
 * adapter in initView, then fills that adapter in initData. Tapping a row dismisses the dialog and
 * reports the row's position, as a string, to the registered listener.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.evdelin.apple.R;
import com.evdelin.apple.adapter.ListAdapter;
import com.evdelin.apple.view.XListView;

import java.util.ArrayList;

public class ListDialog extends BaseDialog {

    /**
     * Passes only the context and style to the base dialog; it builds no view and no adapter.
     */
    public ListDialog(Context mContext, int style) {
        super(mContext, style);
    }

    @Override
    public void onSuccess(String content, Object object, int reqType) {
        super.onSuccess(content, object, reqType);
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
    }

    BaseActivity mActivity;
    /**
     * 传入头部坐标及列表数据标识
     *
     * @param act 当前Activity
     * @param top 头部坐标
     * @param val 传给列表适配器的数据
     */
    public ListDialog(BaseActivity act,int top, String val) {
        // initView must run before initData, because initData calls setData on the adapter that
        // initView creates.
        super(act, R.style.MyDialog);
        this.top = top;
        mActivity = act;
        this.val = val;
        initView(act);
        initData(act.getApplicationContext());
        initLisitener();
    }
    int top;
    XListView list_view;
    ListAdapter adapter;
    String val;
    @Override
    protected void initView(Activity act) {
        View v = LayoutInflater.from(act.getApplicationContext()).inflate(R.layout.list_dialog, null);


        list_view = (XListView) v.findViewById(R.id.list_view);

        list_view.setPullRefreshEnable(false);
        list_view.setPullLoadEnable(false, false);
        // val is handed to the adapter unchanged.
        adapter = new ListAdapter(mActivity, val);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListDialog.this.dismiss();
                // The listener must be set through setMenuListener before any tap, because it is
                // called directly. The position is sent as text, so the first row yields "0".
                listener.onListData(position + "");


            }
        });

        setContentView(v);

    }
    /**
     * 设置 Dialog 位置及透明度
     *
     * @param a       传入的 Dialog 对像
     * @param yPos    在Y轴上的距离
     * @param gravity 显示的位置
     * @param alpha   透明度
     */
    public void setDialogLayoutParams(Dialog a, int yPos, int gravity, float alpha) {
        Window dialogWindow = a.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        lp.alpha = alpha;
        // Same layout as the date dialog but with a 0.5 dim; the width is the full display width,
        // and top is only logged.
        lp.dimAmount = 0.5f;
        lp.y = yPos;
        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        WindowManager m = mActivity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高


        lp.width = d.getWidth(); //设置宽度
        Log.i("HU", "setDialogLayoutParams==top=" + top + " height==" + d.getHeight());
        dialogWindow.setAttributes(lp);

        a.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initLisitener() {

    }

    @Override
    protected void initData(Context context) {
        // The array resource is copied into an ArrayList before it is given to the adapter.
        String[] list = mActivity.getResources().getStringArray(R.array.priceLimit);
        ArrayList<String> arrayList = new ArrayList<String>();
        for (String item : list) {
            arrayList.add(item);
        }
        adapter.setData(arrayList);
    }


    onListListener listener = null;

    public interface onListListener {
        void onListData(String val);
    }

    public void setMenuListener(onListListener listener) {
        this.listener = listener;
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        Bundle bundle = new Bundle();
        // No ids are handled here; row taps go through the item click listener instead.
        switch (v.getId()) {


        }
    }

    @Override
    public void goShow() {
        // Centers the dialog with no offset and full opacity before showing it.
        setDialogLayoutParams(this, 0, Gravity.CENTER, 1);
        show();
    }
}
