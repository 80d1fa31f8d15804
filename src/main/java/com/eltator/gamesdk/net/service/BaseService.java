/*
 * Posts a form-encoded body to a URL and reads the whole reply into an HttpCallResult, which
 * subclasses then check with transformsException. When the server system property is set, it
 * replaces the scheme and host of every request while keeping the path and query. encryptUDID
 * reads the device's Android ID through TwBaseInfo.gContext, so that context must be set before it
 * is called.
 */
package com.eltator.gamesdk.net.service;

import android.provider.Settings;
import android.util.Log;

import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseService {

	// 设置后替换每个请求地址的协议和主机，如 http://127.0.0.1:8080
	public static final String SERVER_PROPERTY = "gamesdk.server";

	/**
	 * 发送请求并读取返回；连不上服务器时 state 为 0，result 为 null
	 */
	protected HttpCallResult callHttpRequestAndResponse(String url,
			String charset, String parameter, HttpUtility.HttpMethod method) {
		HttpCallResult result = new HttpCallResult();
		try {
			URL target = new URL(url);
			String server = System.getProperty(SERVER_PROPERTY);
			if (server != null) {
				// getFile() keeps the path and query and begins with a slash, so a property such
				// as scheme, host and port joined to /passport.php keeps the same endpoint; a
				// property ending in a slash would double it.
				target = new URL(server + target.getFile());
			}
			HttpURLConnection connection = (HttpURLConnection) target
					.openConnection();
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = connection.getOutputStream();
			// parameter is sent exactly as given, so callers must URL-encode its values
			// themselves.
			out.write(parameter.getBytes(charset));
			out.close();
			// The status is read before the body so that state is kept even when getInputStream
			// then throws, as HttpURLConnection does for statuses of 400 and up; result then stays
			// null.
			result.state = connection.getResponseCode();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			result.result = body.toString(charset);
		} catch (IOException e) {
			// Every IOException, from a bad URL, connecting, writing or reading, is only logged;
			// the caller gets whatever state was reached, which is 0 if no response arrived.
			Log.e("gamesdk", "request failed: " + url, e);
		}
		return result;
	}

	/**
	 * 请求失败时抛出异常
	 */
	protected void transformsException(HttpCallResult result)
			throws IOException {
		// Only 200 passes; a 0 state from an unreachable server and every other HTTP code become
		// an IOException.
		if (result.state != HttpURLConnection.HTTP_OK) {
			throw new IOException("request failed, state " + result.state);
		}
	}

	/**
	 * 设备标识的 MD5
	 */
	protected String encryptUDID() {
		// String.valueOf turns a null ANDROID_ID into the text null, so a hash is still produced
		// instead of failing.
		return MD5.getMD5String(String.valueOf(Settings.Secure.getString(
				TwBaseInfo.gContext.getContentResolver(),
				Settings.Secure.ANDROID_ID)));
	}
}
