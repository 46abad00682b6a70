/*
 * A lazily created process-wide instance keeps activities in the order they were added; exit
 * finishes each one and empties the list.
 */
package com.teldelio.crrecruit.net;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/** 记录打开的界面, 退出程序时一并关闭 */
public class SysApplication {
	private static SysApplication instance;
	/**
	 * Holds activities until exit, including any that finished on their own.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有记录的界面 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared so that a second exit finishes nothing twice.
		activities.clear();
	}
}
