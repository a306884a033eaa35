// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMException (SDK not served here).
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {

	public AVIMException(String message) {
		super(message);
	}
}
