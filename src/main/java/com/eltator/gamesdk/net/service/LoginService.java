/*
 * Sends account requests to one passport endpoint as form-encoded POST bodies: phone-code login,
 * verification codes, registration, mail and phone binding, password reset and change, login logs
 * and logout. Every request is signed the same way: the app id is put into SIGN_FORMAT, the
 * current time in milliseconds is appended, and the MD5 of that text is sent as sign beside the
 * same time value. Caller-supplied values pass through encode before they are joined into the
 * body. Most methods block the calling thread and return a parsed result or an int code.
 * phoneLogin, getLoginVerificationCode and sendMsgToLogin run on a new thread and report to the
 * caller's Handler through message codes.
 */
package com.eltator.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.RegisterModel;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginService extends BaseService {

	// 签名格式，%s 为 appid
	private static final String SIGN_FORMAT = "SIGN_SECRET_PREFIX#%s#SIGN_SECRET_SUFFIX";

	/**
	 * Every request in this class is posted to this single URL, and the do parameter in each body
	 * selects which server action runs.
	 */
	private static final String PASSPORT_URL = "https://apisdk.gamesdk.example/passport.php";

	/**
	 * URL-encodes one form value as UTF-8. String.valueOf turns a null argument into the text
	 * "null" instead of failing, so a missing value is sent as that word. Every Java platform must
	 * support UTF-8, so the checked exception cannot occur in practice; it is rethrown unchecked
	 * only so callers need not declare it.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 手机验证码登陆
	 * 
	 * @param code
	 * @param sessionid
	 * @param agentid
	 * @param siteid
	 * @param handler
	 */
	public void phoneLogin(final String code, final String sessionid,
			final String agentid, final String siteid, final Handler handler) {
		// The global app id is read here on the calling thread, so the worker signs with the value
		// that was current when the call was made.
		final String appid = TwBaseInfo.gAppId;
		final long time = System.currentTimeMillis();
		// sign is the MD5 of the formatted app id followed by time as decimal digits. For example,
		// time 123456 gives MD5(String.format(SIGN_FORMAT, appid) + "123456"). The same time
		// variable is sent as the time field below, so it must be read only once.
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		// The Message is obtained before the thread starts and filled in by the worker. The
		// Handler then delivers it on the handler's own thread.
		final Message message = handler.obtainMessage();

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					TwLoginControl.getInstance().init(TwBaseInfo.gContext);
					// uuid comes from the inherited encryptUDID and is appended as returned,
					// without encode. Every other caller value goes through encode.
					String parameter = "sign="
							+ sign
							+ "&time="
							+ time
							+ "&do=check_login_phone_code&code="
							+ encode(code)
							+ "&appid=" + encode(appid) + "&phpsessid=" + encode(sessionid)
							+ "&agent_id=" + encode(agentid)
							+ "&placeid=" + encode(siteid)
							+ "&uuid=" + encryptUDID();

					Log.i("gamesdk", "phoneloginparams : " + parameter);

					// 访问网络
					HttpCallResult result = callHttpRequestAndResponse(
							PASSPORT_URL, "utf8", parameter,
							HttpUtility.HttpMethod.POST);

					Log.i("gamesdk", "result.result : " + result.result);
					// The raw result goes to the inherited transformsException before parsing, so
					// anything it throws lands in the catch below and is reported as -10000.
					transformsException(result);

					// On success the handler receives a LoginReturn in obj with what 10030. If any
					// step throws, obj stays unset and what becomes -10000.
					message.obj = JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils
											.discoverType(LoginReturn.class),
									result.result);
					message.what = 10030;

				} catch (Exception e) {
					e.printStackTrace();
					message.what = -10000;
				} finally {
					// Sending from finally means the handler gets this one message whether the
					// request succeeded or threw.
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 登陆日志
	 * 
	 * @param uname
	 * @param appid
	 * @param serverId
	 * @return
	 * @throws Exception
	 */
	public int uploadGameInfo(String uname, String appid, String serverId)
			throws Exception {

		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		String parameter = "sign=" + sign + "&time=" + time
				+ "&do=loginlog&uname=" + encode(uname) + "&appid=" + encode(appid)
				+ "&server_id=" + encode(serverId) + "&os=android";

		// 访问网络
		CommenHttpResult httpResult;
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);
		// Collapses the response into one int: 1 when ret is 1, otherwise the server's error
		// field. For example, ret 0 with error 3 returns 3.
		if (httpResult.getRet() == 1) {
			return httpResult.getRet();
		}
		return httpResult.getError();
	}

	/**
	 * 获取注册验证码
	 * 
	 * @param appid
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult getRegisterVerificationCode(String appid,
			String phone) throws Exception {

		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		String parameter = "sign=" + sign + "&time=" + time
				+ "&do=get_reg_phone_code&os=android&phone=" + encode(phone)
				+ "&appid=" + encode(appid) + "&uuid=" + encryptUDID();

		// 访问网络
		CommenHttpResult httpResult;
		// The body is parsed without first passing through transformsException. The parsed object
		// is returned whatever its ret, so callers must read ret and msg themselves.
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);

		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);
		Log.i("gamesdkregister", httpResult.getMsg());

		return httpResult;
	}

	/**
	 * 获取短信登陆验证码
	 * 
	 * @param phone
	 * @param handler
	 */
	public void getLoginVerificationCode(final String phone,
			final Handler handler) {
		// Unlike getRegisterVerificationCode, the app id here comes from TwBaseInfo rather than
		// from a parameter.
		final String appid = TwBaseInfo.gAppId;
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=get_login_phone_code&os=android&phone=" + encode(phone)
				+ "&appid=" + encode(appid);

		Log.i("gamesdk", "getPhoneVerificationCode() parameter : " + parameter);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 访问网络
				Message msg = handler.obtainMessage();
				// This call sits outside the try block. Only exceptions thrown while parsing reach
				// the catch that shows a toast and reports -10000.
				HttpCallResult result = callHttpRequestAndResponse(
						PASSPORT_URL, "utf8", parameter,
						HttpUtility.HttpMethod.POST);

				Log.i("gamesdk", "result.result : " + result.result);
				try {
					msg.obj = JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils
									.discoverType(CommenHttpResult.class),
							result.result);
					// 10029 only marks that a CommenHttpResult was parsed; the handler still has
					// to check its ret.
					msg.what = 10029;
				} catch (Exception e) {
					((Activity) TwBaseInfo.gContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.toastShow(TwBaseInfo.gContext,
									"发送验证码失败，请检查网络");

						}
					});

					msg.what = -10000;
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * 绑定邮箱
	 * 
	 * @param uname
	 * @param pwd
	 * @param email
	 * @return
	 * @throws Exception
	 */
	public int bindMail(String uname, String pwd, String email)
			throws Exception {
		final String appid = TwBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=bindemail&uname=" + encode(uname) + "&pwd=" + encode(pwd) + "&email="
				+ encode(email) + "&appid=" + encode(appid);

		// 访问网络
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);

		// The body is read as a bare integer, not JSON. Any other text makes Integer.parseInt
		// throw NumberFormatException to the caller.
		return Integer.parseInt(result.result);
	}

	/**
	 * 绑定手机获取验证码
	 * 
	 * @param uname
	 * @param appid
	 * @param phone
	 * @param phpsessid
	 * @return
	 * @throws Exception
	 */
	public int bindPhoneCode(String uname, String appid, String phone,
			String phpsessid) throws Exception {
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=bind_phone_code&os=android&uname=" + encode(uname) + "&phone="
				+ encode(phone) + "&appid=" + encode(appid) + "&phpsessid=" + encode(phpsessid);
		// 访问网络
		CommenHttpResult httpResult;
		Log.i("gamesdk", "parameter.parameter : " + parameter);
		// No transformsException call here. Whatever body comes back is parsed directly and
		// reduced by the same 1-or-error rule as uploadGameInfo.
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		Log.i("gamesdk", "result.result : " + result.result);

		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);

		if (httpResult.getRet() == 1) {
			return httpResult.getRet();
		}

		return httpResult.getError();
	}

	/**
	 * 绑定手机 提交验证码
	 * 
	 * @param appid
	 * @param code
	 * @param phpsessid
	 * @return
	 * @throws Exception
	 */
	public int bindPhone(String appid, String code, String phpsessid)
			throws Exception {
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=bind_phone&os=android&code=" + encode(code) + "&appid=" + encode(appid)
				+ "&phpsessid=" + encode(phpsessid);

		// 访问网络
		CommenHttpResult httpResult;
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);

		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);
		// Same reduction as uploadGameInfo, applied after transformsException has seen the raw
		// result.
		if (httpResult.getRet() == 1) {
			return httpResult.getRet();
		}

		return httpResult.getError();
	}

	/**
	 * 手机找回密码
	 * 
	 * @param username
	 * @param newpwd
	 * @param appid
	 * @param phpsessid
	 * @return
	 * @throws Exception
	 */
	public int findPassword(String username, String newpwd, String appid,
			String phpsessid) throws Exception {
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=getpwd_mobile_reset&uname=" + encode(username) + "&newpwd="
				+ encode(newpwd) + "&appid=" + encode(appid) + "&os=android&phpsessid="
				+ encode(phpsessid);

		// 访问网络
		CommenHttpResult httpResult;
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);

		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);

		if (httpResult.getRet() == 1) {
			return httpResult.getRet();
		}

		return httpResult.getError();
	}

	/**
	 * 获取找回密码验证码
	 * 
	 * @param username
	 * @param phone
	 * @param appid
	 * @return
	 * @throws Exception
	 */
	public CommenHttpResult findPasswordCode(String username, String phone,
			String appid) throws Exception {
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=getpwd_mobile_code&uname=" + encode(username) + "&phone="
				+ encode(phone) + "&appid=" + encode(appid) + "&os=android";

		// 访问网络
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		// The parsed object is returned without looking at its ret, so the caller decides success
		// from its fields.
		return (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);
	}

	/**
	 * 检查找回密码验证码
	 * 
	 * @param username
	 * @param code
	 * @param appid
	 * @param phpsessid
	 * @return
	 * @throws Exception
	 */
	public int findPasswordCodeCheck(String username, String code,
			String appid, String phpsessid) throws Exception {
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=getpwd_mobile_check&uname=" + encode(username) + "&code=" + encode(code)
				+ "&appid=" + encode(appid) + "&os=android&phpsessid=" + encode(phpsessid);

		// 访问网络
		CommenHttpResult httpResult;
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);

		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);

		if (httpResult.getRet() == 1) {
			return httpResult.getRet();
		}

		return httpResult.getError();
	}

	/**
	 * 登出
	 * 
	 * @param appid
	 * @return
	 * @throws Exception
	 */
	public int logout(String appid) throws Exception {
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);
		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=unlogin&&appid=" + encode(appid) + "&os=android";

		// 访问网络
		CommenHttpResult httpResult;
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);
		// Only ret is returned, never the error field, so a failure yields whatever ret value the
		// server sent.
		return httpResult.getRet();
	}

	/**
	 * 修改密码
	 * 
	 * @param uname
	 * @param pwd
	 * @param newPassword
	 * @param appid
	 * @param phpsessid
	 * @return
	 * @throws Exception
	 */
	public int changePassword(String uname, String pwd, String newPassword,
			String appid, String phpsessid) throws Exception {

		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=password&os=android&uname=" + encode(uname) + "&pwd=" + encode(pwd)
				+ "&newpwd=" + encode(newPassword) + "&appid=" + encode(appid) + "&phpsessid="
				+ encode(phpsessid);

		// 访问网络
		CommenHttpResult httpResult;
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		httpResult = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);
		// A return of 1 means success; any other value is the server's error field, as in
		// uploadGameInfo.
		if (httpResult.getRet() == 1) {
			return httpResult.getRet();
		}

		return httpResult.getError();
	}

	/**
	 * 手机号码注册
	 * 
	 * @param appid
	 * @param phpsessid
	 * @param pwd
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public RegisterModel registerByPhone(String appid, String phpsessid,
			String pwd, String code) throws Exception {
		long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);

		// pwd is placed directly before code so the log line below can mask it by replacing the
		// exact "&pwd=<encoded>&code=" run. For example, pwd "a b" encodes to "a+b", and
		// "&pwd=a+b&code=" is logged as "&pwd=***&code=". Reordering these fields stops the mask
		// from matching.
		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=reg_phone&os=android&uuid=" + encryptUDID() + "&pwd="
				+ encode(pwd) + "&code=" + encode(code) + "&phpsessid=" + encode(phpsessid) + "&appid="
				+ encode(appid);

		// 日志中隐藏密码
		Log.i("gamesdkregister", "parameter = "
				+ parameter.replace("&pwd=" + encode(pwd) + "&code=", "&pwd=***&code="));

		// 访问网络
		HttpCallResult result = callHttpRequestAndResponse(
				PASSPORT_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
		transformsException(result);
		// Parsed only after transformsException has seen the raw result, and returned as a
		// RegisterModel.
		return (RegisterModel) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RegisterModel.class),
				result.result);

	}

	/**
	 * 发送本机消息给登陆服务器
	 * 
	 * @param msg
	 * @param agentid
	 * @param siteid
	 * @param handler
	 */
	public void sendMsgToLogin(final String msg, final String agentid,
			final String siteid, final Handler handler) {

		final long time = System.currentTimeMillis();
		final String appid = TwBaseInfo.gAppId;
		final String sign = MD5.getMD5String(String.format(
				SIGN_FORMAT, appid)
				+ time);
		// As in phoneLogin, the app id, time and sign are fixed on the calling thread, and the
		// Message is taken before the worker starts.
		final Message message = handler.obtainMessage();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					TwLoginControl.getInstance().init(TwBaseInfo.gContext);

					String parameter = "sign="
							+ sign
							+ "&time="
							+ time
							+ "&do=reg_msg&os=android&appid="
							+ encode(appid)
							+ "&msg="
							+ encode(msg)
							+ "&agent_id="
							+ encode(agentid)
							+ "&placeid="
							+ encode(siteid)
							+ "&uuid="
							+ encryptUDID();

					Log.i("gamesdk", "sendMsgToRegister() parameter : "
							+ parameter);
					// 访问网络
					LoginReturn httpResult;

					HttpCallResult result = callHttpRequestAndResponse(
							PASSPORT_URL, "utf8", parameter,
							HttpUtility.HttpMethod.POST);
					Log.i("gamesdk", "sendMsgToRegister() result.result : "
							+ result.result);

					// Here the body is parsed before transformsException runs. A parse failure and
					// a failure from transformsException both end as -10000.
					httpResult = (LoginReturn) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils
											.discoverType(LoginReturn.class),
									result.result);

					transformsException(result);

					message.obj = httpResult;

					// 10028 marks a LoginReturn delivered in obj.
					message.what = 10028;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -10000;
				}
				// The send sits after the try/catch rather than in finally. Since the catch takes
				// every Exception, the message is still sent after either path.
				handler.sendMessage(message);
			}
		}).start();

	}
}
