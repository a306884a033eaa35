/*
 * Loads a promotion page, given by the promotionUrl extra, into a JavaScript bridge WebView and
 * registers four named handlers that page scripts can call: goSharePage, goLogin, publishSpace and
 * getToken. Each handler delegates to a single JsObject. Only getToken replies to the page,
 * sending the token back through the bridge callback. Without a URL the screen shows a toast and
 * finishes.
 */
package com.evdelin.apple.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.evdelin.apple.R;
import com.evdelin.apple.manage.JsObject;

/**
 *
 * 主要是用于展示宣传，推广页面的ac，这块内容，原生app是不具备，需要通过webview显示的
 */
public class AcPromotion extends  TenantBaseAct{

	private JsObject jsObject;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.ac_promotion);
		String promotionUrl=getIntent().getStringExtra("promotionUrl");
		// A null or empty URL skips all WebView setup and closes the screen.
		if(promotionUrl!=null&&!promotionUrl.isEmpty()){
		BridgeWebView	webView=(BridgeWebView) findViewById(R.id.webview_promotion);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			// DefaultHandler receives bridge messages that the page sends without a handler name.
			webView.setDefaultHandler(new DefaultHandler());
			// JsObject is built with the application context, not the activity.
			jsObject=new JsObject(getApplicationContext());
			// Handlers must be registered before loadUrl so the page can call them as soon as it
			// loads.
			webView.registerHandler("goSharePage", new BridgeHandler() {
				@Override
				public void handler(String data, CallBackFunction function) {
					Log.i(TAG, "handler = submitFromWeb, data from web = " + data);
					jsObject.goSharePage(data);
				}
			});
			webView.registerHandler("goLogin", new BridgeHandler() {
				@Override
				public void handler(String data, CallBackFunction function) {
					Log.i(TAG, "handler = submitFromWeb, data from web = " + data);
					jsObject.goLogin();
				}
			});
			webView.registerHandler("publishSpace", new BridgeHandler() {
				@Override
				public void handler(String data, CallBackFunction function) {
					Log.i(TAG, "handler = submitFromWeb, data from web = " + data);
					jsObject.publishSpace();
				}
			});
			webView.registerHandler("getToken", new BridgeHandler() {
				@Override
				public void handler(String data, CallBackFunction function) {
					Log.i(TAG, "handler = submitFromWeb, data from web = " + data);
					// The CallBackFunction returns getToken's value to the JavaScript caller; the
					// other handlers never call their callback.
					function.onCallBack(jsObject.getToken());
				}
			});
			webView.loadUrl(promotionUrl);
		}else{
			showToast("数据异常,请稍后重试");
			AppFinish();
		}
	}

	@Override
	protected void initLisitener() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}


	/**
	 * Inflates the main menu into the action bar; returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
