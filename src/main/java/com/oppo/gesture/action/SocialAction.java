/*
 * Gesture response that opens a social app's sharing screen: keyTag names the package, and the
 * activity class is found at run time among the activities that handle plain-text ACTION_SEND.
 */
package com.oppo.gesture.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;

import java.util.List;

public class SocialAction extends Action {
	
    public static final String WEIBO_TAG = "com.sina.weibo";

	public SocialAction(Context context, ActionBean actionBean) {
		super(context, actionBean);
	}

	@Override
	public String getActionDescription() {
		// This action gives no description or tag: an empty string here and null from
		// getActionTag.
		return new String("");	
	}

	@Override
	public void dealAction() {
		sendWeibo();
	}

	@Override
	public String getActionTag() {
		return null;
	}
    private void sendWeibo() {
    	try{
        	Intent i = new Intent();
        	i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        	// If getWeiboInfo finds no activity, the class name is null; any resulting launch
        	// failure is caught and shown as an app-not-found toast.
        	i.setClassName(mActionBean.keyTag, getWeiboInfo(mContext));
        	mContext.startActivity(i);
    	} catch (Exception e){
    		e.printStackTrace();
    		Toast.makeText(mContext, R.string.action_app_not_found, Toast.LENGTH_SHORT).show();
    	}
    }
    
    public static String getWeiboInfo(Context context){
    	 String name = null;
         PackageManager pm = context.getPackageManager();
         Intent intent = new Intent(Intent.ACTION_SEND, null);
         intent.addCategory(Intent.CATEGORY_DEFAULT);
         intent.setType("text/plain");
         // Returns the class name of the first matching activity whose package name contains
         // WEIBO_TAG, or null when none matches.
         List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
         for (ResolveInfo ri:resolveList){
             if (ri.activityInfo.packageName.contains(WEIBO_TAG)) {
            	 name = ri.activityInfo.name.toString();
            	 break;
             }
         }
         return name;
     }

}
