/*
 * Shows a summary of selected items: each key from "1" to "8" found in the given map makes one
 * RelativeLayout row visible. Construction order, window sizing and close handling follow
 * ServerDialog. Clicks here never change the map, and the start button only passes the stored map
 * to the onMenuListener before closing.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.evdelin.apple.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServerSeeDialog extends BaseDialog{
    BaseActivity mActivity;
    int top;
    Map<String, String> map;
    onMenuListener listener;

    int mType;

    public ServerSeeDialog(Context mContext, int theme) {
        super(mContext, theme);
    }

    @Override
    public void onSuccess(String content, Object object, int reqType) {
        super.onSuccess(content, object, reqType);
    }

    @Override
    public void onFailure(Throwable error, String content, int reqType) {
        super.onFailure(error, content, reqType);
    }

    /**
     * Same order as ServerDialog: the view is built first so initData can show rows through the
     * lay_ fields, then click ids are registered.
     */
    public ServerSeeDialog(BaseActivity activity, int top, Map<String, String> map, int type) {
        super(activity, R.style.MyDialog);
        this.top = top;
        this.mActivity = activity;
        this.mType = type;
        // A null map becomes an empty HashMap, so initData shows no rows and btn_start hands the
        // listener an empty map.
        if (map != null) {
            this.map = map;
        } else {
            this.map = new HashMap<>();
        }

        initView(activity);
        initData(activity.getApplicationContext());
        initLisitener();
    }

    /**
     * Rows from server_see_dialog; initData only ever switches them to VISIBLE, so rows start at
     * whatever visibility the layout gives them.
     */
    RelativeLayout lay_wifi, lay_wsj, lay_air, lay_kitchen2, lay_washer2, lay_tv2, lay_oven2, lay_toiletries;

    @Override
    protected void initView(Activity activity) {

        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.server_see_dialog, null);
        lay_wifi = (RelativeLayout) view.findViewById(R.id.lay_wifi);
        lay_wsj = (RelativeLayout) view.findViewById(R.id.lay_wsj);
        lay_air = (RelativeLayout) view.findViewById(R.id.lay_air);
        lay_toiletries = (RelativeLayout) view.findViewById(R.id.lay_toiletries);
        lay_washer2 = (RelativeLayout) view.findViewById(R.id.lay_washer2);
        lay_kitchen2 = (RelativeLayout) view.findViewById(R.id.lay_kitchen2);
        lay_tv2 = (RelativeLayout) view.findViewById(R.id.lay_tv2);
        lay_oven2 = (RelativeLayout) view.findViewById(R.id.lay_oven2);


        Button btn_start = (Button) view.findViewById(R.id.btn_start);
        // As in ServerDialog, btn_start is made visible unless mType is 1, where it keeps its
        // layout visibility.
        if (mType != 1) btn_start.setVisibility(View.VISIBLE);

        setContentView(view);
    }

    /**
     * Sizes the window to the full default display, sets gravity, y offset and alpha from the
     * arguments, and dims what is behind at half strength.
     */
    public void setDialogLayoutParams(Dialog dialog, int y, int gravity,
                                      float alpha) {
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        window.setGravity(gravity);
        lp.alpha = alpha;
        lp.dimAmount = 0.5f;
        lp.y = y;
        dialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
        WindowManager m = mActivity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        lp.width = d.getWidth();
        lp.height = d.getHeight();

        Log.i("HU", "setDialogLayoutParams==top=" + top + " height==" + d.getHeight());
        window.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initLisitener() {
        setOnClickListener(R.id.btn_close);
        // The ids registered for mType other than 1 include the item buttons, but treatClickEvent
        // acts only on btn_close and btn_start.
        if (mType != 1) {
            setOnClickListener(R.id.btn_wifi);
            setOnClickListener(R.id.btn_wsj);
            setOnClickListener(R.id.btn_air);
            setOnClickListener(R.id.btn_toile);
            setOnClickListener(R.id.btn_washer);
            setOnClickListener(R.id.btn_kitchen);
            setOnClickListener(R.id.btn_tv);
            setOnClickListener(R.id.btn_wbl);
            setOnClickListener(R.id.btn_start);
        }
    }

    @Override
    protected void initData(Context context) {
        if (map != null) {
            Set<String> keys = map.keySet();
            // Values are ignored and unknown keys fall through the switch; for example {"2": x,
            // "7": y} shows only lay_wsj and lay_oven2.
            for (String key : keys) {
                switch (key) {

                    case "1":
                        lay_wifi.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        lay_wsj.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        lay_air.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        lay_kitchen2.setVisibility(View.VISIBLE);
                        break;
                    case "5":
                        lay_washer2.setVisibility(View.VISIBLE);
                        break;
                    case "6":
                        lay_tv2.setVisibility(View.VISIBLE);
                        break;
                    case "7":
                        lay_oven2.setVisibility(View.VISIBLE);
                        break;
                    case "8":
                        lay_toiletries.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    public void setMenuListener(onMenuListener onMenuListener) {
        this.listener = onMenuListener;
    }

    public interface onMenuListener {
        public void onMenuData(Map<String, String> list);
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);

        Bundle bundle = new Bundle();
        // Any other clicked id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_start:
                if (listener != null) {
                    Set<String> set = map.keySet();
                    listener.onMenuData(map);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void goShow() {
        // Centred with no offset and full opacity, sized to the display before show.
        setDialogLayoutParams(this, 0, Gravity.CENTER, 1f);
        this.show();
    }
}
