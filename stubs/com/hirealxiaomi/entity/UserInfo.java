/*
 * Stand-in for the game platform's signed-in user (sign-in is not rebuilt here).
 */
package com.hirealxiaomi.entity;

public class UserInfo {
	private final String uid;
	private final String token;
	private final String userName;

	public UserInfo(String uid, String token, String userName) {
		this.uid = uid;
		this.token = token;
		this.userName = userName;
	}

	public String getUID() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}
}
