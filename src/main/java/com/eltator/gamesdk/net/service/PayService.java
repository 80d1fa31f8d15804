/*
 * Requests payment orders, order results and platform flags, each method making one form-encoded
 * POST and blocking the calling thread. The order methods sign like the login service: MD5 of the
 * app id formatted into SIGN_FORMAT plus the millisecond time, with caller values URL-encoded.
 * getPayResult posts to the passport endpoint and expects a bare integer. The two platform-flag
 * methods use a separate signature, MD5 of app id, time in seconds and platform type. They, like
 * getWftPayWay, return the raw response text unparsed.
 */
package com.eltator.gamesdk.net.service;

import android.util.Log;

import com.eltator.gamesdk.net.model.AlipayOrderResult;
import com.eltator.gamesdk.net.model.HeepayInfo;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayService extends BaseService {

	// 签名格式，%s 为 appid
	private static final String SIGN_FORMAT = "SIGN_SECRET_PREFIX#%s#SIGN_SECRET_SUFFIX";

	/**
	 * Same rule as the login service's encode: null becomes the text "null". UTF-8 support is
	 * mandatory in Java, so the rethrow is not expected to happen.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 获取支付宝订单信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String alipayUpload(String appId, String appKey, String serverId,
			String payMoney, String userName, String agentId, String corpsId,
			String ext, String placeid) throws Exception {

		// 获取交易订单

		Log.i("paysdk", "alipayUpload--");
		long time = System.currentTimeMillis();
		// MD5 of the formatted app id plus this time in milliseconds; the same time is sent as the
		// last field.
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appId)
				+ time);

		// ext is sent under the name orderid here. The other order methods send it as ext,
		// together with corpsid.
		String parameter = "sign=" + sign + "&do=alipay_aop&appid=" + encode(appId)
				+ "&serverid=" + encode(serverId) + "&os=android&paymoney=" + encode(payMoney)
				+ "&username=" + encode(userName) + "&agentid=" + encode(agentId)
				+"&orderid="+encode(ext)+ "&placeid="+encode(placeid)
				+"&time=" + time;

		Log.i("gamesdk", "alipayUpload--parameter : " + parameter);

		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/sdk_v4/index.php", "utf8",
				parameter, HttpUtility.HttpMethod.POST);

		Log.i("gamesdk", "alipayUpload--result.result : " + result.result);
		String returnMsg = null;
		// Only a body starting with {"ret is parsed; any other body makes this method return null.
		// A parsed body without orderString yields whatever optString returns for a missing key.
		if (result != null && result.result.startsWith("{\"ret")) {
			JSONObject jsonObject = new JSONObject(result.result);
			returnMsg = jsonObject.optString("orderString");
		}

		return returnMsg;
	}

	/**
	 * 获取银联订单
	 * 
	 * @return
	 * @throws Exception
	 */

	public AlipayOrderResult UpmpUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {

		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appId)
				+ time);

		// The unionpay, wft_wx and sdk_heepay_wx bodies carry the same fields in the same order
		// and differ only in the do value.
		String parameter = "sign=" + sign + "&do=unionpay&appid=" + encode(appId)
				+ "&serverid=" + encode(serverId) + "&os=android&paymoney=" + encode(payMoney)
				+ "&username=" + encode(userName) + "&agentid=" + encode(agentId) + "&corpsid="
				+ encode(corpsId) + "&ext=" + encode(ext) + "&placeid=" + encode(placeid) + "&time="
				+ time;

		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/sdk_v4/index.php", "utf8",
				parameter, HttpUtility.HttpMethod.POST);
		// The raw result goes to transformsException before it is parsed as an AlipayOrderResult.
		transformsException(result);
		return (AlipayOrderResult) JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(AlipayOrderResult.class), result.result);

	}

	/**
	 * 获得支付结果
	 * 
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public int getPayResult(String orderId) throws Exception {

		// The app id comes from TwBaseInfo, not from a parameter, and the request goes to the
		// passport endpoint rather than the payment one.
		final String appid = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=getorderresult&orderid=" + encode(orderId) + "&appid=" + encode(appid);

		HttpCallResult result = callHttpRequestAndResponse(
				"https://apisdk.gamesdk.example/passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);

		// The body must be a bare integer; any other text makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(result.result);

	}

	/**
	 * 微信支付 --威富通
	 * 
	 * @return
	 * @throws Exception
	 */

	public AlipayOrderResult wechatUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {

		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appId)
				+ time);

		String parameter = "sign=" + sign + "&do=wft_wx&appid=" + encode(appId)
				+ "&serverid=" + encode(serverId) + "&os=android&paymoney=" + encode(payMoney)
				+ "&username=" + encode(userName) + "&agentid=" + encode(agentId) + "&corpsid="
				+ encode(corpsId) + "&ext=" + encode(ext) + "&placeid=" + encode(placeid) + "&time="
				+ time;

		Log.i("gamesdk", "parameter : " + parameter);

		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/sdk_v4/index.php", "utf8",
				parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		return (AlipayOrderResult) JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(AlipayOrderResult.class), result.result);

	}

	/***
	 * 返回威富通的支付方式id
	 * 
	 * @return
	 */
	public String getWftPayWay(String appId) {

		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appId)
				+ time);

		// The body carries only sign and do.
		String parameter = "sign=" + sign + "&do=wft_wx";

		HttpCallResult result = callHttpRequestAndResponse(
				"https://api.sdk.gamesdk.example/p_change.php", "utf8", parameter,
				HttpUtility.HttpMethod.POST);

		// The raw response text is returned without transformsException or parsing.
		return result.result;
	}
	
	/**
	 * 汇付宝微信支付
	 * @param appId
	 * @param appKey
	 * @param serverId
	 * @param payMoney
	 * @param userName
	 * @param agentId
	 * @param corpsId
	 * @param ext
	 * @param placeid
	 * @return
	 * @throws Exception
	 */
	public HeepayInfo heepayWechatUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {

		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appId)
				+ time);

		String parameter = "sign=" + sign + "&do=sdk_heepay_wx&appid=" + encode(appId)
				+ "&serverid=" + encode(serverId) + "&os=android&paymoney=" + encode(payMoney)
				+ "&username=" + encode(userName) + "&agentid=" + encode(agentId) + "&corpsid="
				+ encode(corpsId) + "&ext=" + encode(ext) + "&placeid=" + encode(placeid) + "&time="
				+ time;

		Log.i("gamesdk", "parameter : " + parameter);

		HttpCallResult result = callHttpRequestAndResponse(
				"https://pay.gamesdk.example/api/sdk_v4/index.php", "utf8",
				parameter, HttpUtility.HttpMethod.POST);
		Log.i("gamesdk","result.result : "+result.result);
		Log.i("gamesdk","result.state : "+result.state);
		// Both result fields are logged first, then transformsException sees the result before it
		// is parsed as HeepayInfo.
		transformsException(result);
		return (HeepayInfo) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(HeepayInfo.class),
						result.result);

	}

	/**
	 * 获取当前支付平台标识
	 * 
	 * @return
	 */
	public String getChargePlatformFlag(String appId, String requestPlatformType,
			String userName,String uid,String sid) {

		// Time is in seconds here, not milliseconds, and the signature has no SIGN_FORMAT. For
		// example, 1500123 ms gives time 1500, and appId "10" with platform "2" gives sign
		// MD5("1015002").
		long time = System.currentTimeMillis()/1000;
		final String sign = MD5.getMD5String(appId+ time+requestPlatformType);

		String parameter = "sign=" + sign + "&do=pay&appid=" + encode(appId)+"&platform="+encode(requestPlatformType)+"&time="+time+"&uname="+encode(userName)+"&agent_id="+encode(uid)+"&site_id="+encode(sid);
		// The full parameter string and, after the call, the raw result are both passed to
		// SystemService.upInfoToServer, tagged with this class's name.
		SystemService.getInstance().upInfoToServer(getClass().toString(), "getChargePlatformFlag url : https://api.sdk.gamesdk.example/state.php :parameter : "+parameter);

		HttpCallResult result = callHttpRequestAndResponse("https://api.sdk.gamesdk.example/state.php", "utf8", parameter, HttpUtility.HttpMethod.POST);

		SystemService.getInstance().upInfoToServer(getClass().toString(), "getChargePlatformFlag result : "+result.result);
		return result.result;
	}


	/**
	 * 获取当前登陆平台标识
	 *
	 * @return
	 */
	public String getLoginPlatformFlag(String appId, String requestPlatformType, String uid,String sid) {

		long time = System.currentTimeMillis()/1000;
		// Same seconds-based signature as getChargePlatformFlag. The body sends do=login and has
		// no uname field, and the raw text is returned.
		final String sign = MD5.getMD5String(appId+ time+requestPlatformType);

		String parameter = "sign=" + sign + "&do=login&appid=" + encode(appId)+"&platform="+encode(requestPlatformType)+"&time="+time+"&agent_id="+encode(uid)+"&site_id="+encode(sid);

		HttpCallResult result = callHttpRequestAndResponse("https://api.sdk.gamesdk.example/state.php", "utf8", parameter, HttpUtility.HttpMethod.POST);

		return result.result;
	}

}
