/*
 * Process-wide entry point for event statistics: init creates the single instance once with a
 * Context and push interval, and the static logEvent and logEventImmediately hand events to its
 * Pusher. Calls made before init only write a debug log. On devices at or below API level 19 no
 * Pusher is created, so events are silently dropped.
 */
package com.quaterex.sdk.marketstats;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quaterex.sdk.marketstats.internal.Pusher;

/**
 * 统计类，负责初始化和生成统计单元
 *
 */
public class Statistic {

	/** 默认的统计信息推送间隔 **/
	public static final int DEFAULT_PUSH_INTERVAL = 30 * 60 * 1000;

	private static volatile Statistic INSTANCE;

	/** 推送间隔 **/
	private int pushInterval = DEFAULT_PUSH_INTERVAL;

	private Context context;

	private Pusher pusher;

	private Statistic(Context context, int pushInterval) {
		this.pushInterval = pushInterval;
		this.context = context;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) return;
		pusher = new Pusher(this);
	}

	public int getPushInterval() {
		return pushInterval;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 初始化统计功能
	 * @param context 程序上下文
     */
	public static Statistic init(Context context) {
		// DEFAULT_PUSH_INTERVAL is 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
		return init(context, DEFAULT_PUSH_INTERVAL);
	}

	/**
	 * 初始化统计功能
	 * @param context 程序上下文
	 * @param pushInterval 推送间隔
     */
	public static Statistic init(Context context, int pushInterval) {
		// Only the first call builds the instance; later calls return it and ignore their context
		// and pushInterval.
		if (INSTANCE == null) {
			synchronized (Statistic.class) {
				if (INSTANCE == null) {
					INSTANCE = new Statistic(context, pushInterval);
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 记录事件
	 * @param event 事件
     */
	public static void logEvent(Event event) {
		if (INSTANCE == null) {
			Log.d("Statistic", "please init Statistic first");
			return;
		}
		if (INSTANCE.pusher == null) return;
		INSTANCE.pusher.logEvent(event);
	}

	/**
	 * 记录事件并立即推送
	 * @param event 事件
     */
	public static void logEventImmediately(Event event) {
		if (INSTANCE == null) {
			Log.d("Statistic", "please init Statistic first");
			return;
		}
		if (INSTANCE.pusher == null) return;
		INSTANCE.pusher.logEventImmediately(event);
	}
}
