/*
 * Builds a signed, URL-encoded upinfo form and posts it through BaseService, ignoring the reply.
 * The sign is the MD5 of the format with the app id in its %s slot, followed by the current time
 * in milliseconds as decimal text. The same time is sent alongside so that the server can
 * recompute the sign.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SystemService extends BaseService {

	// 签名格式，%s 为 appid
	private static final String SIGN_FORMAT = "SIGN_SECRET_PREFIX#%s#SIGN_SECRET_SUFFIX";

	private static final SystemService INSTANCE = new SystemService();

	public static SystemService getInstance() {
		return INSTANCE;
	}

	/**
	 * 上传一条调试信息到服务器
	 * 
	 * @param tag
	 * @param info
	 */
	public void upInfoToServer(String tag, String info) {
		String appid = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);
		try {
			// appid goes through String.valueOf, so a null gAppId is sent as the text null; tag
			// and info must not be null, because URLEncoder.encode throws on null.
			String parameter = "sign=" + sign + "&time=" + time
					+ "&do=upinfo&appid=" + URLEncoder.encode(String.valueOf(appid), "UTF-8")
					+ "&tag=" + URLEncoder.encode(tag, "UTF-8")
					+ "&info=" + URLEncoder.encode(info, "UTF-8");
			// The charset name utf8 is a Java alias of UTF-8, matching the encoding used for the
			// values above.
			callHttpRequestAndResponse("https://apisdk.gamesdk.example/passport.php",
					"utf8", parameter, HttpUtility.HttpMethod.POST);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
