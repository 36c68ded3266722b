/*
 * Decides whether a package has a launcher activity and should be shown, hiding one named package
 * while a system setting is on.
 */
package com.oppo.gesture.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.List;

public class AppUtil {
    
	public static final String VISTOR_MODE_STATE = "oppo_vistor_mode_state";
    
	/**
	 * Returns false for a null name or an empty launcher query; otherwise true only if some
	 * launcher activity belongs to pkg and isShow allows it.
	 */
	public static boolean isInList(Context context,String pkg) {
		boolean result = false;
		if (pkg == null)
			return false;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(
				mainIntent, 0);
		if(resolveList != null && resolveList.size() != 0)
		for (final ResolveInfo info : resolveList) {
			if (info.activityInfo.packageName.equals(pkg)) {
							if(isShow(context,pkg)){
							result = true;
							}
			}
		}
		
	return result;
	}

	/**
	 * 判断是否需要过滤的包名
	 * 
	 * @param context
	 * @param pkg
	 * @return
	 */
	public static boolean isShow(Context context, String pkg) {
		// Every package is shown except the named one while the setting equals 1; an unset setting
		// reads as 0, so that package stays shown.
		boolean result = true;

		if ("com.oppo.vistormode".equals(pkg)) {
			if (Settings.System.getInt(context.getContentResolver(),VISTOR_MODE_STATE, 0) == 1) {
				result = false;
			}
		}

		return result;
	}
	
}
