// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.callback.AVIMConversationCallback (SDK not served here).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

/** Told (on the main thread) when a conversation operation such as a send is done; e is null on success. */
public abstract class AVIMConversationCallback {
	public abstract void done(AVIMException e);
}
