/*
 * Keeps a process-wide stack of open activities so they can be finished one at a time or all
 * together. Activities are pushed with addActivity. finishActivity removes one and finishes it.
 * finishAllActivity finishes every entry and empties the stack.
 */
package com.sytezo.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的Activity栈
 */
public class AppManager {

	/**
	 * Static, so it outlives any single activity and is shared by every AppManager.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * Creates the single instance on the first call and returns the same one afterwards.
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 从栈中移除并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed before finishing, so finishAllActivity will not touch it again; activities
			// already finishing are only removed.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// Walks by index without removing, then clears once at the end, so the stack is not
		// changed while it is being read.
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = activityStack.get(i);
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
