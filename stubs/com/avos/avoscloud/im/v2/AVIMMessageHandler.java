// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMMessageHandler (SDK not served here).
package com.avos.avoscloud.im.v2;

/** Told (on the main thread) of each message an open client receives. */
public abstract class AVIMMessageHandler {
	public abstract void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
