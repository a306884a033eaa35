// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMTypedMessage (SDK not served here).
package com.avos.avoscloud.im.v2;

import java.util.Map;

/** A message of a known type (text, location) with its text and attributes. */
public abstract class AVIMTypedMessage extends AVIMMessage {
	private String text;
	private Map<String, Object> attrs;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Map<String, Object> getAttrs() {
		return attrs;
	}

	public void setAttrs(Map<String, Object> attrs) {
		this.attrs = attrs;
	}
}
