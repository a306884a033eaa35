// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMLocationMessage (SDK not served here).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMLocationMessage extends AVIMTypedMessage {
}
