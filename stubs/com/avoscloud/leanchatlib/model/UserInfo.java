// Stand-in for the LeanCloud chat library leanchatlib's com.avoscloud.leanchatlib.model.UserInfo (library not served here).
package com.avoscloud.leanchatlib.model;

/** A chat user's name and avatar, as the app's ChatManagerAdapter provides them. */
public class UserInfo {
	private String username;
	private String avatarUrl;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
