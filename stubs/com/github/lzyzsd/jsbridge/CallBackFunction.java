// Stand-in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.CallBackFunction (library not served here).
package com.github.lzyzsd.jsbridge;

/** Carries a handler's answer back to the page's callback. */
public interface CallBackFunction {
	void onCallBack(String data);
}
