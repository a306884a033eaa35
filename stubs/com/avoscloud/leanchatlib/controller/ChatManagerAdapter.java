// Stand-in for the LeanCloud chat library leanchatlib's com.avoscloud.leanchatlib.controller.ChatManagerAdapter (library not served here).
package com.avoscloud.leanchatlib.controller;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.model.UserInfo;

import java.util.List;

/** What the app tells the chat library about its users, and where it is told of unseen messages. */
public interface ChatManagerAdapter {

	UserInfo getUserInfoById(String userId);

	void cacheUserInfoByIdsInBackground(List<String> userIds) throws Exception;

	/** A message arrived for a conversation that no open chat screen shows. */
	void shouldShowNotification(Context context, String selfId, AVIMConversation conversation, AVIMTypedMessage message);
}
