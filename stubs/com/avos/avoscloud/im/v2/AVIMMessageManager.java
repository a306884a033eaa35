// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMMessageManager (SDK not served here).
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {

	private static AVIMMessageHandler defaultHandler;

	/** The handler that receives every message delivered to an open client in this process. */
	public static synchronized void registerDefaultMessageHandler(AVIMMessageHandler handler) {
		defaultHandler = handler;
	}

	static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
		AVIMMessageHandler h;
		synchronized (AVIMMessageManager.class) {
			h = defaultHandler;
		}
		if (h != null) {
			h.onMessage(message, conversation, client);
		}
	}
}
