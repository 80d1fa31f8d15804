/*
 * Adds an order id and a token to the common ret, error and msg fields, readable only through
 * getters.
 */
package com.eltator.gamesdk.net.model;

/**
 * 下单返回：订单号和交给支付应用的数据
 */
public class AlipayOrderResult extends CommenHttpResult {

	private String orderid;

	private String token;

	public String getOrderid() {
		return orderid;
	}

	public String getToken() {
		return token;
	}
}
