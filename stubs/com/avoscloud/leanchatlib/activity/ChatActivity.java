// Stand-in for the LeanCloud chat library leanchatlib's chat screen
// com.avoscloud.leanchatlib.activity.ChatActivity (a modified leanchatlib built on the app's
// framework; not served here). It shows the conversation named by the "convid" extra (its earlier
// messages from the IM hub, then new ones), a text box with send, sends through MessageAgent, and
// hands a received text that begins with the order-status prefix to onChangeView; such texts are
// not listed.
package com.avoscloud.leanchatlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apple.activity.BaseActivity;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.MessageAgent;
import com.evdelin.apple.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity {

	public static final String CONVID = "convid";
	/** Texts that begin with this carry an order status for the chat screen, not words for the user. */
	public static final String ORDER_STATUS_PREFIX = "orderstatus\ud83d\udeb2\ud83d\ude97";

	/** The other party's avatar URL. */
	protected String avatar;
	protected AVIMConversation conversation;
	protected MessageAgent messageAgent;
	protected EditText contentEdit;
	protected ListView messageListView;

	private String selfId;
	private final List<AVIMTypedMessage> messages = new ArrayList<AVIMTypedMessage>();
	private final MessageListAdapter adapter = new MessageListAdapter();

	private final ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
		@Override
		public void onMessage(AVIMTypedMessage message) {
			addMessageAndScroll(message);
			String text = message.getText();
			if (text != null && text.startsWith(ORDER_STATUS_PREFIX)) {
				onChangeView(text);
			}
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.chat_activity);
		contentEdit = (EditText) findViewById(R.id.chat_text_edit);
		messageListView = (ListView) findViewById(R.id.chat_message_list);
		messageListView.setAdapter(adapter);
	}

	@Override
	protected void initLisitener() {
		setOnClickListener(R.id.chat_send_btn);
		setOnClickListener(R.id.chat_location_btn);
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AVIMTypedMessage m = messages.get(position);
				if (m instanceof AVIMLocationMessage) {
					onLocationMessageViewClicked((AVIMLocationMessage) m);
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initData(getIntent());
	}

	/** Opens the conversation named by the intent's "convid": its history, then new messages. */
	public void initData(Intent intent) {
		ChatManager chatManager = ChatManager.getInstance();
		selfId = chatManager.getSelfId();
		String convid = intent.getStringExtra(CONVID);
		conversation = chatManager.lookUpConversationById(convid);
		messageAgent = new MessageAgent(conversation);
		messageAgent.setSendCallback(new MessageAgent.SendCallback() {
			@Override
			public void onError(AVIMTypedMessage message, Exception e) {
				addMessageAndScroll(message);
			}

			@Override
			public void onSuccess(AVIMTypedMessage message) {
				addMessageAndScroll(message);
			}
		});
		if (conversation != null) {
			for (AVIMMessage m : AVIMHub.history(conversation.getConversationId())) {
				if (m instanceof AVIMTypedMessage && !isOrderStatus((AVIMTypedMessage) m)) {
					messages.add((AVIMTypedMessage) m);
				}
			}
			adapter.notifyDataSetChanged();
			messageListView.setSelection(messages.size() - 1);
			chatManager.addMessageListener(selfId, conversation.getConversationId(), messageListener);
		}
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		if (v.getId() == R.id.chat_send_btn) {
			sendText();
		} else if (v.getId() == R.id.chat_location_btn) {
			onAddLocationButtonClicked(v);
		}
	}

	/** The send button: sends the box's text, if any, and empties the box. */
	public void sendText() {
		String content = contentEdit.getText().toString();
		if (!TextUtils.isEmpty(content)) {
			messageAgent.sendText(content);
			contentEdit.setText("");
		}
	}

	protected void onAddLocationButtonClicked(View btn) {
	}

	protected void onLocationMessageViewClicked(AVIMLocationMessage locationMsg) {
	}

	/** Told of each received order-status text (it begins with ORDER_STATUS_PREFIX). */
	public void onChangeView(String log) {
	}

	protected void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private static boolean isOrderStatus(AVIMTypedMessage message) {
		return message.getText() != null && message.getText().startsWith(ORDER_STATUS_PREFIX);
	}

	/** Lists the message, unless it is an order-status text. */
	protected void addMessageAndScroll(AVIMTypedMessage message) {
		if (isOrderStatus(message)) {
			return;
		}
		messages.add(message);
		adapter.notifyDataSetChanged();
		messageListView.setSelection(messages.size() - 1);
	}

	@Override
	protected void onDestroy() {
		ChatManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/** One line per message: the sender's name and the text, own messages on the right. */
	private class MessageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(ChatActivity.this);
			AVIMTypedMessage m = messages.get(position);
			boolean own = m.getFrom() == null || m.getFrom().equals(selfId);
			String name = m.getFrom();
			Map<String, Object> attrs = m.getAttrs();
			if (attrs != null && attrs.get("username") != null) {
				name = String.valueOf(attrs.get("username"));
			}
			String text = m instanceof AVIMLocationMessage ? getString(R.string.chat_location_message) : m.getText();
			tv.setText(own ? text : name + ": " + text);
			tv.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
			tv.setBackgroundColor(getResources().getColor(own ? R.color.chat_bubble_self : R.color.chat_bubble_other));
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			return tv;
		}
	}
}
