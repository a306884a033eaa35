// Stand-in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.DefaultHandler (library not served here).
package com.github.lzyzsd.jsbridge;

/** Takes page calls whose name has no registered handler; it leaves them unanswered. */
public class DefaultHandler implements BridgeHandler {
	/**
	 * The call is left unanswered in this stub; JsBridge's own DefaultHandler answers it with a
	 * fixed reply.
	 */
	@Override
	public void handler(String data, CallBackFunction function) {
	}
}
