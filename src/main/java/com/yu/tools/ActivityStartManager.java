/*
 * Keeps a static table from activity class to a numeric level and uses it to launch activities.
 * The levels of the current and target activity choose the transition animation and whether the
 * current activity finishes. init must run before add or any lookup.
 */
package com.yu.tools;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Hashtable;

public class ActivityStartManager {
	/**
	 * Filled by add; adding a class again replaces its earlier level.
	 */
	public static Hashtable<Class<?>, Integer> acitivitylevel_hash;
	public static Activity currentActivity;

	public static void init() {
		acitivitylevel_hash=new Hashtable<Class<?>, Integer>();
	}
	public static void add(Class<?> activityclass , int level) {
		acitivitylevel_hash.put(activityclass, level);
	}
	public static int getActivityLevel(Activity activity) {
		return getActivityLevel(activity.getClass());
	}
	public static int getActivityLevel(Class<?> activityclass) {
		int level=1000;//未注册的页面默认级别为1000
		try {
			// For an unregistered class, get returns null and unboxing it throws, so the catch
			// keeps 1000. A table never built by init ends the same way.
			level=acitivitylevel_hash.get(activityclass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}
	/**
	 * The caller's intent is launched; target only supplies the level. Example: cur at 2 and
	 * target at 1 means 2>1, so it slides right and finishes cur. Levels 1 and 2 slide left and
	 * keep cur.
	 */
	public static void startActivity(Activity cur,Class<?>target,Intent intent){
		cur.startActivity(intent);
		int actlevel_a=ActivityStartManager.getActivityLevel(cur);
		int actlevel_b=ActivityStartManager.getActivityLevel(target);
		if (actlevel_a>actlevel_b) {
			Log.e("", "actlevel_a > actlevel_b    次级页面跳转回高级页面 "+actlevel_a+">"+actlevel_b);
			// The override applies to the launch just made, so it must follow startActivity.
			cur.overridePendingTransition(R.anim.movein_right, R.anim.moveout_right);
			cur.finish();
		}
		else if(actlevel_a==actlevel_b){
			Log.e("", "actlevel_a = actlevel_b    同级页面跳转 "+actlevel_a+"="+actlevel_b);
			cur.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else{
			Log.e("", "actlevel_a < actlevel_b    高级页面跳转次级页面 "+actlevel_a+"<"+actlevel_b);
			cur.overridePendingTransition(R.anim.movein_left, R.anim.moveout_left);
		}
		// Records the launching activity, not the target.
		currentActivity=cur;
	}
	/**
	 * Needs currentActivity set by an earlier call to one of the other overloads.
	 */
	public static void startActivity(Class<?>target){
		startActivity(currentActivity, target);
	}
	public static void startActivity(Activity cur,Class<?>target){
		Intent intent=new Intent(cur, target);
		cur.startActivity(intent);
		int actlevel_a=ActivityStartManager.getActivityLevel(cur);
		int actlevel_b=ActivityStartManager.getActivityLevel(target);
		if (actlevel_a>actlevel_b) {
			Log.e("", "actlevel_a > actlevel_b    次级页面跳转回高级页面 "+actlevel_a+">"+actlevel_b);
			cur.overridePendingTransition(R.anim.movein_right, R.anim.moveout_right);
			cur.finish();
		}
		else if(actlevel_a==actlevel_b){
			Log.e("", "actlevel_a = actlevel_b    同级页面跳转 "+actlevel_a+"="+actlevel_b);
			cur.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else{
			Log.e("", "actlevel_a < actlevel_b    高级页面跳转次级页面 "+actlevel_a+"<"+actlevel_b);
			cur.overridePendingTransition(R.anim.movein_left, R.anim.moveout_left);
		}
		currentActivity=cur;
	}
}
