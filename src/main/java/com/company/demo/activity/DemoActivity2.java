/*
 * Shows a full-screen, title-less WebView that loads one fixed remote page with zoom, JavaScript,
 * file access, DOM storage, plugins and caching turned on.
 */
package com.company.demo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;

import com.company.demo.R;

public class DemoActivity2 extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle icicle) {
        // The title and full-screen window features are requested before super.onCreate and
        // setContentView, because Android rejects requestWindowFeature once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        setContentView(R.layout.videoview33);
        WebView web = ((WebView) findViewById(R.id.txt_video));
        WebSettings ws = web.getSettings();
        // 进行相关参数配置
        // 设置出现缩放工具
        ws.setBuiltInZoomControls(true);
        // 支持缩放
        ws.setSupportZoom(true);
        // 启用js脚本
        ws.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        ws.setAllowFileAccess(true);
        // Together with the line two below, this lets page scripts open new windows without a user
        // gesture.
        ws.setSupportMultipleWindows(true);
        ws.setRenderPriority(RenderPriority.NORMAL);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        // 开启本地DOM存储
        ws.setDomStorageEnabled(true);
        // With overview mode, set below, the page lays out at its own viewport width and is then
        // zoomed out to fit the screen.
        ws.setUseWideViewPort(true);
        // 启用插件
        if (android.os.Build.VERSION.SDK_INT > 7) {
            // The plugin state is set only above API level 7, and app cache and overview mode only
            // above level 6, so older devices skip calls they lack.
            ws.setPluginState(PluginState.ON);
        }
        if (Build.VERSION.SDK_INT > 6) {
            ws.setAppCacheEnabled(true);
            ws.setLoadWithOverviewMode(true);
        }
        // LOAD_DEFAULT lets the WebView use cached responses as HTTP cache headers allow, and
        // fetch from the network otherwise.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        web.loadUrl("http://sports.cntv.cn/live/cctv5/index.shtml?zhibo8");

    }

}
