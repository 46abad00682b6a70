// Stand-in for the Taobao user: nick name and id.
package com.taobao.tae.sdk.model;

public class User {
	public String nick;
	public String id;

	public User(String nick, String id) {
		this.nick = nick;
		this.id = id;
	}
}
