/*
 * Gesture response that opens an app or a media feature. keyTag and keyInfo are read as a package
 * and an activity class, unless keyInfo holds one of several marker strings. dealAction tests
 * keyInfo against those markers in order and otherwise launches the component.
 * getActionDescription likewise maps five fixed tags to string resources, and otherwise looks up
 * the activity's label, falling back to an uninstalled message.
 */
package com.oppo.gesture.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.util.AppUtil;

/**
 * 打开应用程序的手势响应类
 *
 */
public class OpenAppAction extends Action {
	
	/**
	 * Fixed keyTag values for built-in choices; each maps to its own label resource instead of a
	 * package lookup.
	 */
	public static final String SELECT_APP_VIDEO = "Video";
	public static final String SELECT_APP_PHOTO = "Webcam";
	public static final String SELECT_APP_MUSIC = "Play music";
	public static final String SELECT_APP_RECORD = "Recording";
	public static final String SELECT_APP_FLASHLIGHT = "Flashlight";

	public OpenAppAction(Context context, ActionBean actionBean) {
		super(context, actionBean);
	}

	@Override
	public String getActionDescription() {
		// The fixed tags are checked first; any other keyTag is treated as a package name, with
		// keyInfo as the activity class.
		if (SELECT_APP_VIDEO.equals(mActionBean.keyTag)) {
			return mContext.getString(R.string.select_app_video);
		} else if (SELECT_APP_PHOTO.equals(mActionBean.keyTag)) {
			return mContext.getString(R.string.select_app_photo);
		} else if (SELECT_APP_PHOTO.equals(mActionBean.keyTag)) {
			return mContext.getString(R.string.select_app_photo);
		} else if (SELECT_APP_MUSIC.equals(mActionBean.keyTag)) { 
			return mContext.getString(R.string.select_app_music);
		}  else if (SELECT_APP_RECORD.equals(mActionBean.keyTag)) {
			return mContext.getString(R.string.select_app_record);
		}  else if (SELECT_APP_FLASHLIGHT.equals(mActionBean.keyTag)) {
			return mContext.getString(R.string.select_app_flashlight);
		} else {
			return getAppName(mActionBean.keyTag, mActionBean.keyInfo);
		}
	}
	
   /**
    * Starts from the uninstalled label and replaces it with the activity's label when the package
    * manager finds the component. It then goes back to the uninstalled label if that label is
    * empty or AppUtil.isShow rejects the package.
    */
   private String getAppName(String appTag, String activityInfo) {
        String name = mContext.getString(R.string.select_uninstall);
        PackageManager pm = mContext.getPackageManager();
        // 获取应用程序名字
        try {
            ActivityInfo aInfo = pm
                    .getActivityInfo(new ComponentName(appTag, activityInfo), 0);
            name = aInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name) || !AppUtil.isShow(mContext, appTag)) {
            name = mContext.getString(R.string.select_uninstall);
        }
        return name;
    }

	@Override
	public void dealAction() {
		// The VIDEO_CAMERA marker opens the still-image camera intent, marked fromGesture and with
		// CLEAR_TOP; any launch failure is logged and shown as an app-not-found toast.
		if ("android.media.action.VIDEO_CAMERA".equals(mActionBean.keyInfo)) {
            try {
            	Intent intent1 = new Intent("android.media.action.STILL_IMAGE_CAMERA");
            	intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
            	intent1.putExtra("fromGesture", true);
				mContext.startActivity(intent1);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, R.string.action_app_not_found, Toast.LENGTH_SHORT).show();
			}
        } else if ("android.media.action.IMAGE_CAPTURE".equals(mActionBean.keyInfo)) {
            try {
                // The IMAGE_CAPTURE marker opens the same camera intent without the extra,
                // resetting the existing task if needed.
                Intent intent1 = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);                        
                mContext.startActivity(intent1);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.action_app_not_found, Toast.LENGTH_SHORT).show();
            }
        } else if("com.android.music.musicservicecommand".equals(mActionBean.keyInfo)) {
               // Music is not launched as a component; startMusic opens the player and also
               // broadcasts a play command.
               startMusic();
        } else if("oppo.multimedia.soundrecorder".equals(mActionBean.keyInfo)&&!mActionBean.keyInfo.contains(mActionBean.keyTag)) {          	
            // Taken only when keyInfo is exactly the recorder package and does not contain keyTag;
            // the recorder is then started through its launch intent, with fromGesture set.
            OppoAppByTagpackageName(mActionBean.keyInfo);
        } else if("com.oppo.flashlight".equals(mActionBean.keyInfo)) { 
        	// The flashlight package is started through its launch intent without any extra.
        	openAppByPackageName(mActionBean.keyInfo);
        }else{
            // Every other keyInfo is taken as an activity class inside the keyTag package.
            oppoAppByComponentName(mActionBean.keyTag, mActionBean.keyInfo);
        }
    }
	
    /**
     * Opens the player screen with auto_play. A failure here is only logged, and the play
     * broadcast below is sent either way.
     */
    private void startMusic() {
        try {
            Intent intent = new Intent("com.oppo.music.PLAYBACK_VIEWER");
            intent.putExtra("auto_play", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent2 = new Intent("com.oppo.music.service.command");
        intent2.putExtra("command", "play");
        mContext.sendBroadcast(intent2);
    }
            
   /**
    * Shows a toast without launching when AppUtil.isShow rejects the package; otherwise starts the
    * given activity as a launcher entry point.
    */
   private void oppoAppByComponentName(String packageName, String activityName) {
        if(!AppUtil.isShow(mContext, packageName)) {
        	Toast.makeText(mContext, R.string.action_app_not_found, Toast.LENGTH_SHORT).show();
        } else {
        	try {
                ComponentName componentName = new ComponentName(packageName, activityName);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                // This second setFlags replaces the flags set above, so the intent ends up with
                // RESET_TASK_IF_NEEDED and NEW_TASK only.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);                        
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.action_app_not_found, Toast.LENGTH_SHORT).show();
            }
        }
     
    }

	private void openAppByPackageName(String packageName) {
		PackageManager manager = mContext.getPackageManager();   
		try {
			// Any exception from the lookup or from starting the activity is caught, logged and
			// reported with an app-not-found toast.
			Intent launchIntent = manager.getLaunchIntentForPackage(packageName);   
			mContext.startActivity(launchIntent);   
		} catch (Exception e) {   
			e.printStackTrace();
			Toast.makeText(mContext, R.string.action_app_not_found, Toast.LENGTH_SHORT).show();
		}
	}
    private void OppoAppByTagpackageName(String packageName) {
        PackageManager manager = mContext.getPackageManager();   
        try {
            // When the package has no launch activity, the returned intent is null and putExtra
            // throws; the catch then shows the app-not-found toast.
            Intent launchIntent = manager.getLaunchIntentForPackage(packageName);   
            launchIntent.putExtra("fromGesture", true);
            mContext.startActivity(launchIntent);   
        } catch (Exception e) {   
            e.printStackTrace();   
            Toast.makeText(mContext, R.string.action_app_not_found, Toast.LENGTH_SHORT).show();
        }   
     }   
	@Override
	public String getActionTag() {
		return mContext.getString(R.string.action_tag_open_app);
	}

}
