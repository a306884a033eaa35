// Stand-in for LeanCloud's realtime messaging server (the service is not rebuilt): an in-memory hub
// in this process. It keeps the clients by user id, the conversations with their members and their
// message history, and delivers each message sent to the other members whose client is open (on the
// main thread, through AVIMMessageManager's handler). Tests act as another user with sendText() and
// read what was said with history().
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AVIMHub {

	static final class Room {
		final String id;
		final List<String> members = new ArrayList<String>();
		final List<AVIMMessage> history = new ArrayList<AVIMMessage>();

		Room(String id) {
			this.id = id;
		}
	}

	private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
	private static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();

	private AVIMHub() {
	}

	static synchronized AVIMClient client(String clientId) {
		AVIMClient c = clients.get(clientId);
		if (c == null) {
			c = new AVIMClient(clientId);
			clients.put(clientId, c);
		}
		return c;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void addMember(Room room, String member) {
		if (member != null && !room.members.contains(member)) {
			room.members.add(member);
		}
	}

	/**
	 * The client's view of the conversation with this id; the hub creates it under that id when it
	 * does not know it yet. The client (and otherMember, if given) become members.
	 */
	public static synchronized AVIMConversation conversationWithId(AVIMClient client, String conversationId, String otherMember) {
		Room room = rooms.get(conversationId);
		if (room == null) {
			room = new Room(conversationId);
			rooms.put(conversationId, room);
		}
		addMember(room, client.getClientId());
		addMember(room, otherMember);
		return new AVIMConversation(client, room);
	}

	/**
	 * The client's view of a conversation with otherMember: with reuse, the existing conversation of
	 * just these two members if there is one; otherwise a new one.
	 */
	public static synchronized AVIMConversation conversationBetween(AVIMClient client, String otherMember, boolean reuse) {
		if (reuse) {
			String id = conversationIdBetween(client.getClientId(), otherMember);
			if (id != null) {
				return new AVIMConversation(client, rooms.get(id));
			}
		}
		Room room = new Room(UUID.randomUUID().toString().replace("-", "").substring(0, 24));
		rooms.put(room.id, room);
		addMember(room, client.getClientId());
		addMember(room, otherMember);
		return new AVIMConversation(client, room);
	}

	static void send(AVIMClient from, Room room, final AVIMMessage message, final AVIMConversationCallback callback) {
		List<Runnable> deliveries = new ArrayList<Runnable>();
		synchronized (AVIMHub.class) {
			if (!from.open) {
				if (callback != null) {
					post(new Runnable() {
						@Override
						public void run() {
							callback.done(new AVIMException("client " + from.getClientId() + " is not open"));
						}
					});
				}
				return;
			}
			message.from = from.getClientId();
			// The time comes from this device's clock; in LeanCloud the server stamps each
			// message.
			message.timestamp = System.currentTimeMillis();
			addMember(room, from.getClientId());
			room.history.add(message);
			// A member whose client is not open never gets this message from the hub; LeanCloud
			// keeps it and delivers it when that client opens.
			for (String member : room.members) {
				final AVIMClient to = clients.get(member);
				if (member.equals(from.getClientId()) || to == null || !to.open) {
					continue;
				}
				final AVIMConversation view = new AVIMConversation(to, room);
				deliveries.add(new Runnable() {
					@Override
					public void run() {
						AVIMMessageManager.dispatch(message, view, to);
					}
				});
			}
		}
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callback.done(null);
				}
			});
		}
		for (Runnable r : deliveries) {
			post(r);
		}
	}

	// ---- test API: act as another user, read what was said ----

	/** The messages of a conversation so far, oldest first (empty if the hub does not know it). */
	public static synchronized List<AVIMMessage> history(String conversationId) {
		Room room = rooms.get(conversationId);
		return room == null ? new ArrayList<AVIMMessage>() : new ArrayList<AVIMMessage>(room.history);
	}

	/** The id of the conversation of just these two members, or null. */
	public static synchronized String conversationIdBetween(String member1, String member2) {
		for (Room room : rooms.values()) {
			if (room.members.size() == 2 && room.members.contains(member1) && room.members.contains(member2)) {
				return room.id;
			}
		}
		return null;
	}

	/**
	 * Sends a text as user fromClientId (its client is opened if needed) in the conversation; the
	 * open clients of the other members receive it when the main looper runs.
	 */
	public static AVIMTextMessage sendText(String fromClientId, String conversationId, String text) {
		AVIMClient c = client(fromClientId);
		synchronized (AVIMHub.class) {
			c.open = true;
		}
		AVIMTextMessage m = new AVIMTextMessage();
		m.setText(text);
		c.getConversation(conversationId).sendMessage(m, null);
		return m;
	}
}
