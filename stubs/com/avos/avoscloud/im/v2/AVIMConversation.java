// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMConversation (SDK not served here):
// one client's view of a conversation kept by AVIMHub.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

public class AVIMConversation {

	final AVIMClient client;
	final AVIMHub.Room room;

	AVIMConversation(AVIMClient client, AVIMHub.Room room) {
		this.client = client;
		this.room = room;
	}

	public String getConversationId() {
		return room.id;
	}

	/** Sends the message from this view's client to the other members. */
	public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
		AVIMHub.send(client, room, message, callback);
	}
}
