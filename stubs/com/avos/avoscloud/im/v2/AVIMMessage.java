// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMMessage (SDK not served here).
package com.avos.avoscloud.im.v2;

/** A message in a conversation. The hub fills in its sender and time when it is sent. */
public class AVIMMessage {
	String from;
	long timestamp;

	public String getFrom() {
		return from;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
