/*
 * Adds only the new account's user name to the common result fields.
 */
package com.eltator.gamesdk.net.model;

/**
 * 注册返回：新帐号的用户名
 */
public class RegisterModel extends CommenHttpResult {

	private String uname;

	public String getUname() {
		return uname;
	}
}
