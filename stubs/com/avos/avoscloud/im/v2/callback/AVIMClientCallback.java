// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.callback.AVIMClientCallback (SDK not served here).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

/** Told (on the main thread) when a client has opened; e is null on success. */
public abstract class AVIMClientCallback {
	public abstract void done(AVIMClient client, AVIMException e);
}
