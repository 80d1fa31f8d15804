package com.eltator.gamesdk.net.net;

/**
 * 一次网络请求的结果
 */
public class HttpCallResult {

	// HTTP 状态码，未连上服务器时为 0
	public int state;

	// 服务器返回的内容，未连上服务器时为 null
	public String result;
}
