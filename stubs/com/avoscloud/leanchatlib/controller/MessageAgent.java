// Stand-in for the LeanCloud chat library leanchatlib's com.avoscloud.leanchatlib.controller.MessageAgent (library not served here).
package com.avoscloud.leanchatlib.controller;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.HashMap;

/** Sends messages in one conversation and tells its SendCallback how each send went. */
public class MessageAgent {

	public interface SendCallback {
		void onError(AVIMTypedMessage message, Exception e);

		void onSuccess(AVIMTypedMessage message);
	}

	private final AVIMConversation conversation;
	private SendCallback sendCallback;

	public MessageAgent(AVIMConversation conversation) {
		this.conversation = conversation;
	}

	public void setSendCallback(SendCallback sendCallback) {
		this.sendCallback = sendCallback;
	}

	public void sendText(String content) {
		sendText(null, content);
	}

	/** Sends a text carrying these attributes (may be null). */
	public void sendText(HashMap<String, Object> attributes, String content) {
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(content);
		if (attributes != null) {
			message.setAttrs(attributes);
		}
		sendMessage(message);
	}

	private void sendMessage(final AVIMTypedMessage message) {
		if (conversation == null) {
			if (sendCallback != null) {
				sendCallback.onError(message, new AVIMException("no conversation"));
			}
			return;
		}
		conversation.sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (sendCallback == null) {
					return;
				}
				if (e == null) {
					sendCallback.onSuccess(message);
				} else {
					sendCallback.onError(message, e);
				}
			}
		});
	}
}
