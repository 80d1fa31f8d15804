/*
 * Adds a user name and a session id to the common result fields, exposed only through getters.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登陆返回：用户名和登陆会话
 */
public class LoginReturn extends CommenHttpResult {

	private String uname;

	private String sessionid;

	public String getUname() {
		return uname;
	}

	public String getSessionid() {
		return sessionid;
	}
}
