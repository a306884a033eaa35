// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMTextMessage (SDK not served here).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
	public static final int TEXT_MESSAGE_TYPE = -1;

	@Override
	public int getMessageType() {
		return TEXT_MESSAGE_TYPE;
	}
}
