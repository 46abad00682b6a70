// Stand-in for the QQ token: holds the signed-in open id (null when not signed in).
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
