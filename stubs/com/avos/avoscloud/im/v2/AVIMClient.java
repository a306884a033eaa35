// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMClient (SDK not served here).
// Clients live in this process (see AVIMHub); an open client receives the messages of its conversations.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

public class AVIMClient {

	private final String clientId;
	boolean open;

	AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	/** The one client of this user id. */
	public static AVIMClient getInstance(String clientId) {
		return AVIMHub.client(clientId);
	}

	public String getClientId() {
		return clientId;
	}

	/** Goes online: from now on this client receives its conversations' messages. */
	public void open(final AVIMClientCallback callback) {
		synchronized (AVIMHub.class) {
			open = true;
		}
		// The callback always gets a null error in this stub; the SDK's open connects to LeanCloud
		// first and can report a failure.
		if (callback != null) {
			AVIMHub.post(new Runnable() {
				@Override
				public void run() {
					callback.done(AVIMClient.this, null);
				}
			});
		}
	}

	/** This client's view of the conversation with this id (created if the hub has none yet). */
	public AVIMConversation getConversation(String conversationId) {
		return AVIMHub.conversationWithId(this, conversationId, null);
	}
}
