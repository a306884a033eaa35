// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMLocationMessage (SDK not served here).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMLocationMessage extends AVIMTypedMessage {
	public static final int LOCATION_MESSAGE_TYPE = -5;

	@Override
	public int getMessageType() {
		return LOCATION_MESSAGE_TYPE;
	}
}
