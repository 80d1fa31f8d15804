/*
 * Static values shared by the whole SDK; only the channel id has a starting value, the empty
 * string, while the context and app id stay null until set.
 */
package com.eltator.gamesdk.net.status;

import android.content.Context;

/**
 * SDK 全局信息，由游戏设置
 */
public class TwBaseInfo {

	public static Context gContext;

	public static String gAppId;

	public static String gChannelId = "";
}
