// Stand-in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler (library not served here).
package com.github.lzyzsd.jsbridge;

/** Handles a page's call to a named handler; answers through the callback. */
public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
