// Stand-in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView (library not served here).
// Own small protocol: the page calls window.WebViewJavascriptBridge.callHandler(name, data, callback);
// that reaches the Java object "_jsbridge" (send(name, data, callbackId)), which runs the registered
// handler on the main thread; the handler's answer goes back through WebViewJavascriptBridge._answer(id, data).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

	static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var n=0,cbs={};window.WebViewJavascriptBridge={"
			+ "init:function(){},"
			+ "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);cbs[id]=cb;}"
			+ "_jsbridge.send(name,data==null?'':(typeof data=='string'?data:JSON.stringify(data)),id);},"
			+ "_answer:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);})();";

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private BridgeHandler defaultHandler = new DefaultHandler();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "_jsbridge");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadUrl(BRIDGE_JS);
			}
		});
	}

	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			handlers.put(handlerName, handler);
		}
	}

	/** The object the page reaches as _jsbridge. */
	public class Bridge {
		@JavascriptInterface
		public void send(final String handlerName, final String data, final String callbackId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					BridgeHandler h = handlers.get(handlerName);
					// An unregistered name falls back to the default handler here. In JsBridge the
					// default handler takes only calls sent without a handler name, and a named
					// call with no registered handler is not handled at all.
					if (h == null) {
						h = defaultHandler;
					}
					if (h == null) {
						return;
					}
					h.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String answer) {
							if (callbackId == null || callbackId.length() == 0) {
								return;
							}
							loadUrl("javascript:WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + ","
									+ JSONObject.quote(answer == null ? "" : answer) + ");");
						}
					});
				}
			});
		}
	}
}
