// Stand-in for the LeanCloud chat library leanchatlib's com.avoscloud.leanchatlib.controller.ChatManager
// (a modified leanchatlib; not served here). It opens the user's IM client, finds or creates the
// conversation with another user through the in-process AVIMHub, and hands received messages to
// the chat screens that show their conversation.
package com.avoscloud.leanchatlib.controller;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {

	/** A chat screen's ear: told of the messages its user receives in its conversation. */
	public interface MessageListener {
		void onMessage(AVIMTypedMessage message);
	}

	private static final class Entry {
		final String selfId;
		final String conversationId;
		final MessageListener listener;

		Entry(String selfId, String conversationId, MessageListener listener) {
			this.selfId = selfId;
			this.conversationId = conversationId;
			this.listener = listener;
		}
	}

	private static ChatManager instance;

	private Context context;
	private ChatManagerAdapter chatManagerAdapter;
	private String selfId;
	private AVIMClient imClient;
	private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();
	private final List<Entry> listeners = new ArrayList<Entry>();

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	private ChatManager() {
		AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
			@Override
			public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
				if (message instanceof AVIMTypedMessage) {
					deliver((AVIMTypedMessage) message, conversation, client.getClientId());
				}
			}
		});
	}

	public void init(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setChatManagerAdapter(ChatManagerAdapter adapter) {
		this.chatManagerAdapter = adapter;
	}

	/** Chat data from now on belongs to this user. */
	public void setupDatabaseWithSelfId(String selfId) {
		// Only the id is kept here; leanchatlib's own ChatManager also opens that user's local
		// message database at this point.
		this.selfId = selfId;
	}

	public String getSelfId() {
		return selfId;
	}

	/** Opens the IM client of this user. */
	public void openClientWithSelfId(String selfId, AVIMClientCallback callback) {
		this.selfId = selfId;
		imClient = AVIMClient.getInstance(selfId);
		imClient.open(callback);
	}

	/** The conversation with this id (with otherUserId as a member); a blank id means the one with otherUserId. */
	public void fetchConversation(String otherUserId, String convId, AVIMConversationCreatedCallback callback) {
		if (imClient == null) {
			callback.done(null, new AVIMException("client not open"));
			return;
		}
		AVIMConversation conversation;
		if (convId == null || convId.trim().length() == 0) {
			conversation = AVIMHub.conversationBetween(imClient, otherUserId, true);
		} else {
			conversation = AVIMHub.conversationWithId(imClient, convId, otherUserId);
		}
		callback.done(conversation, null);
	}

	/** The conversation with userId: with unique, the existing one of the two users if any, else a new one. */
	public void fetchConversationWithUserId(boolean unique, String userId, String name, AVIMConversationCreatedCallback callback) {
		if (imClient == null) {
			callback.done(null, new AVIMException("client not open"));
			return;
		}
		callback.done(AVIMHub.conversationBetween(imClient, userId, unique), null);
	}

	public void registerConversation(AVIMConversation conversation) {
		conversations.put(conversation.getConversationId(), conversation);
	}

	/** The registered conversation with this id, else this user's view of it from the hub. */
	public AVIMConversation lookUpConversationById(String convId) {
		AVIMConversation c = conversations.get(convId);
		if (c == null && convId != null && imClient != null) {
			c = imClient.getConversation(convId);
		}
		return c;
	}

	public void addMessageListener(String selfId, String conversationId, MessageListener listener) {
		listeners.add(new Entry(selfId, conversationId, listener));
	}

	public void removeMessageListener(MessageListener listener) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i).listener == listener) {
				listeners.remove(i);
			}
		}
	}

	private void deliver(AVIMTypedMessage message, AVIMConversation conversation, String receiverId) {
		boolean shown = false;
		for (Entry e : new ArrayList<Entry>(listeners)) {
			if (receiverId.equals(e.selfId) && conversation.getConversationId().equals(e.conversationId)) {
				e.listener.onMessage(message);
				shown = true;
			}
		}
		if (!shown && chatManagerAdapter != null && context != null) {
			chatManagerAdapter.shouldShowNotification(context, receiverId, conversation, message);
		}
	}
}
