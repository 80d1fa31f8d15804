package com.eltator.gamesdk.net.model;

/**
 * 汇付宝下单返回，与其他下单返回相同：订单号和交给支付应用的数据
 */
public class HeepayInfo extends AlipayOrderResult {
}
