/*
 * Holds one shared instance whose init stores the context in TwBaseInfo before starting
 * AppLogUtils and GDTActionUtils, so code that reads TwBaseInfo.gContext needs init to have run
 * first.
 */
package com.eltator.gamesdk;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.AppLogUtils;
import com.eltator.gamesdk.utils.GDTActionUtils;

/**
 * SDK 入口
 */
public class TwLoginControl {

	private static final TwLoginControl INSTANCE = new TwLoginControl();

	public static TwLoginControl getInstance() {
		return INSTANCE;
	}

	/**
	 * 保存上下文并启动统计
	 */
	public void init(Context context) {
		TwBaseInfo.gContext = context;
		AppLogUtils.init(context);
		GDTActionUtils.init(context);
	}
}
