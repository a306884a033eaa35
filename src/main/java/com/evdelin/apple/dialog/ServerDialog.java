/*
 * Shows a dialog of eight toggle image buttons, each tied to a string key from "1" to "8", so the
 * user can select or clear entries in a key-to-label map. The full constructor keeps the caller's
 * map, or a new HashMap when none is given. It then builds the view, marks the buttons whose keys
 * are already in the map, and registers click ids. Clicks reach treatClickEvent, which adds or
 * removes map entries and swaps button backgrounds to match. The start button passes the map to
 * the onMenuListener, and goShow sizes the window to the display before showing it.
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
import android.widget.ImageButton;

import com.apple.activity.BaseActivity;
import com.apple.activity.BaseDialog;
import com.evdelin.apple.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServerDialog extends BaseDialog {

    BaseActivity mActivity;
    int top;
    /**
     * Holds the caller's own map object, not a copy, so every toggle in treatClickEvent also
     * changes the map the caller passed in; values are labels put here on selection.
     */
    Map<String, String> map;
    onMenuListener listener;

    /**
     * A value of 1 makes the dialog view-only: initView leaves btn_start at its layout visibility
     * and initLisitener registers only btn_close.
     */
    int mType;

    /**
     * Only passes context and theme to BaseDialog; none of the init methods run, so the view,
     * buttons and map stay unset.
     */
    public  ServerDialog(Context mContext, int theme) {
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

    public ServerDialog(BaseActivity activity, int top, Map<String, String> map, int type) {
        super(activity, R.style.MyDialog);
        this.top = top;
        this.mActivity = activity;
        this.mType = type;
        // A null map becomes an empty HashMap so get, put, remove and keySet later never run on
        // null.
        if (map != null) {
            this.map = map;
        } else {
            this.map = new HashMap<>();
        }

        // The order matters: initData paints the button fields that initView assigns, so swapping
        // the two would hit null buttons.
        initView(activity);
        initData(activity.getApplicationContext());
        initLisitener();
    }

    /**
     * Assigned in initView, then read by initData and treatClickEvent to change each button's
     * background.
     */
    ImageButton btn_wifi, btn_wsj, btn_air, btn_kitchen, btn_washer, btn_tv, btn_wbl, btn_toile;

    @Override
    protected void initView(Activity activity) {

        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.server_dialog, null);
        btn_wifi = (ImageButton) view.findViewById(R.id.btn_wifi);
        btn_wsj = (ImageButton) view.findViewById(R.id.btn_wsj);
        btn_air = (ImageButton) view.findViewById(R.id.btn_air);
        btn_toile = (ImageButton) view.findViewById(R.id.btn_toile);
        btn_washer = (ImageButton) view.findViewById(R.id.btn_washer);
        btn_kitchen = (ImageButton) view.findViewById(R.id.btn_kitchen);
        btn_tv = (ImageButton) view.findViewById(R.id.btn_tv);
        btn_wbl = (ImageButton) view.findViewById(R.id.btn_wbl);

        Button btn_start = (Button) view.findViewById(R.id.btn_start);
        // btn_start is local, so it is made visible here but is only reached again through its id
        // in initLisitener and treatClickEvent.
        if (mType != 1) btn_start.setVisibility(View.VISIBLE);

        setContentView(view);
    }

    /**
     * Fills the whole default display: on a 1080x1920 screen lp.width becomes 1080 and lp.height
     * 1920, while gravity, y offset and alpha come from the arguments and the dim behind is fixed
     * at half.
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

        // top is stored by the constructor but only used in this log line.
        Log.i("HU", "setDialogLayoutParams==top=" + top + " height==" + d.getHeight());
        window.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initLisitener() {
        // btn_close is registered in every mode, so even a view-only dialog can be closed.
        setOnClickListener(R.id.btn_close);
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
            // Only keys are read, and values are ignored; keys outside "1" to "8" match no case.
            // For example {"3": x, "9": y} marks only btn_air. Buttons whose keys are missing keep
            // their layout background.
            for (String key : keys) {
                switch (key) {

                    case "1":
                        btn_wifi.setBackgroundResource(R.mipmap.server_check_down);
                        break;
                    case "2":
                        btn_wsj.setBackgroundResource(R.mipmap.server_check_down);
                        break;
                    case "3":
                        btn_air.setBackgroundResource(R.mipmap.server_check_down);
                        break;
                    case "4":
                        btn_kitchen.setBackgroundResource(R.mipmap.server_check_down);
                        break;
                    case "5":
                        btn_washer.setBackgroundResource(R.mipmap.server_check_down);
                        break;
                    case "6":
                        btn_tv.setBackgroundResource(R.mipmap.server_check_down);
                        break;
                    case "7":
                        btn_wbl.setBackgroundResource(R.mipmap.server_check_down);
                        break;
                    case "8":
                        btn_toile.setBackgroundResource(R.mipmap.server_check_down);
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
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_start:
                // The listener gets the live map rather than a snapshot; the dialog closes whether
                // or not a listener was set.
                if (listener != null) {
                    Set<String> set = map.keySet();
                    listener.onMenuData(map);
                }
                dismiss();
                break;
            case R.id.btn_wifi:
                // Toggle rule shared by all eight buttons: a key whose get returns null is added
                // with its label and the button shows server_check_down; otherwise it is removed
                // and shows server_check_up. Two taps on btn_wifi add "1" and then remove it.
                if (map.get("1") == null) {
                    map.put("1", "无线网络");
                    btn_wifi.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("1");
                    btn_wifi.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
            case R.id.btn_wsj:
                if (map.get("2") == null) {
                    map.put("2", "卫生间");
                    btn_wsj.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("2");
                    btn_wsj.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
            case R.id.btn_air:
                if (map.get("3") == null) {
                    map.put("3", "空调");
                    btn_air.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("3");
                    btn_air.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
            case R.id.btn_toile:
                // btn_toile uses key "8" and btn_kitchen key "4", matching the key-to-button
                // mapping in initData, so a reopened dialog marks the same buttons.
                if (map.get("8") == null) {
                    map.put("8", "洗漱用品");
                    btn_toile.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("8");
                    btn_toile.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
            case R.id.btn_washer:
                if (map.get("5") == null) {
                    map.put("5", "洗衣机");
                    btn_washer.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("5");
                    btn_washer.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
            case R.id.btn_kitchen:
                if (map.get("4") == null) {
                    map.put("4", "厨房");
                    btn_kitchen.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("4");
                    btn_kitchen.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
            case R.id.btn_tv:
                if (map.get("6") == null) {
                    map.put("6", "电视");
                    btn_tv.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("6");
                    btn_tv.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
            case R.id.btn_wbl:
                if (map.get("7") == null) {
                    map.put("7", "微波炉");
                    btn_wbl.setBackgroundResource(R.mipmap.server_check_down);
                } else {
                    map.remove("7");
                    btn_wbl.setBackgroundResource(R.mipmap.server_check_up);
                }
                break;
        }
    }

    @Override
    public void goShow() {
        // Centred with no vertical offset and full opacity; the window attributes are set before
        // show so the first frame already uses them.
        setDialogLayoutParams(this, 0, Gravity.CENTER, 1f);
        this.show();
    }
}
