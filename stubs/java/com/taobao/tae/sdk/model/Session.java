// Stand-in for the Taobao sign-in session: holds the signed-in User.
package com.taobao.tae.sdk.model;

public class Session {
	private final User user;

	public Session(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
