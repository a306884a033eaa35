// Stand-in for the LeanCloud chat library leanchatlib's com.avoscloud.leanchatlib.model.UserInfo (library not served here).
package com.avoscloud.leanchatlib.model;

/** A chat user's name and avatar, as the app's ChatManagerAdapter provides them; nothing here reads them. */
public class UserInfo {
	public void setUsername(String username) {
	}

	public void setAvatarUrl(String avatarUrl) {
	}
}
