/*
 * Keeps a process-wide static list of activities that callers add with addActivity and remove with
 * delectActivity. isOpenActivity checks whether an activity of a given class is in the list, and
 * CloseAllActivity finishes every listed activity before ending the process.
 */
package com.cyrolin.tibetancalendar.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ActivitysManages {

	/**
	 * The list is static, so all callers share the same one. getActivitysManager's instance holds
	 * no state of its own.
	 */
	private static List<Activity> listActivity = new ArrayList<Activity>();
	private static ActivitysManages instance;

	public static ActivitysManages getActivitysManager() {
		if (null == instance) {
			instance = new ActivitysManages();
		}
		return instance;
	}


	public static void addActivity(Activity activity) {
		listActivity.add(activity);
	}
	
	/**
	 * Matches by class name, not by object identity, so any listed instance of the same class
	 * counts as open.
	 */
	public static boolean isOpenActivity(Activity activity) {
		boolean isOpen = false;
		for (int i = 0; i < listActivity.size(); i++) {
			if (listActivity.get(i).getClass().getName()
					.equals(activity.getClass().getName())) {
				isOpen = true;
				break;
			}
		}
		return isOpen;
	}

	/**
	 * Keeps overwriting temp, so only the last entry with a matching class name is removed. If
	 * nothing matches, temp stays -1 and the list is left unchanged.
	 */
	public static void delectActivity(Activity activity) {
		int temp = -1;
		for (int i = 0; i < listActivity.size(); i++) {
			if (listActivity.get(i).getClass().getName()
					.equals(activity.getClass().getName())) {
				temp = i;
			}
		}
		if (temp >= 0) {
			listActivity.remove(temp);
		}
	}

	/**
	 * Finishes the activities in list order, then ends the process with exit code 0.
	 */
	public static void CloseAllActivity() {
		for (int i = 0; i < listActivity.size(); i++) {
			listActivity.get(i).finish();
		}
		System.exit(0);
	}

	public static void AppExit(Context context) {
		try {
			CloseAllActivity();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
			System.exit(0);
		}
	}

	public interface CloseAllActivityLister {
		public void delectSuccess();
	}

}
