/*
 * Lists request methods; BaseService sends the constant's name, and POST is the only one.
 */
package com.eltator.gamesdk.net.net;

public class HttpUtility {

	public enum HttpMethod {
		POST
	}
}
