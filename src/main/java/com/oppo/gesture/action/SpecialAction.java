/*
 * Gesture response for system and preset features. dealAction acts only on the mute and shutdown
 * tags, while getActionTag maps a wider set of preset tags to display strings, and
 * getActionDescription returns an empty string.
 */
package com.oppo.gesture.action;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;

public class SpecialAction extends Action{
    /**
     * Preset keyTag values, compared with equals in getActionTag and dealAction, so matching is
     * exact and case-sensitive.
     */
    public static final String WEIBO_TAG = "com.sina.weibo";
    public static final String PHOTO_TAG = "com.oppo.camera";
    public static final String VIDEO_CAMERA_TAG = "android.media.action.VIDEO_CAMERA";
    public static final String MUSIC_START_TAG = "music_start";
    public static final String MUSIC_PREVIOUS_TAG = "music_previous";
    public static final String MUSIC_NEXT_TAG = "music_next";
    public static final String FLASHLIGHT_TAG = "com.oppo.flashlight";
    public static final String SOUNDRECORDER_TAG = "oppo.multimedia.soundrecorder";
    public static final String UNLOCK_TAG = "unlock";
    public static final String WAKE_TAG = "wake";

    public static final String SHUTDOWN_TAG = "shutdown";
    public static final String MUTE_TAG = "mute";
    public static final String CONTROL_TAG = " com.oppo.remotectrl";

	public SpecialAction(Context context, ActionBean actionBean) {
		super(context, actionBean);
	}

	@Override
	public String getActionDescription() {
		return new String("");
	}

	@Override
	public void dealAction() {
		// Any tag other than mute and shutdown does nothing here.
		if(MUTE_TAG.equals(mActionBean.keyTag)) {
			mute();			
        } else if(SHUTDOWN_TAG.equals(mActionBean.keyTag)) {
    		shutDown();	
        }
		
	}
   
    private void mute() {
        // Switches the device ringer to silent; it stays silent until something changes the mode
        // again.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    private void shutDown() {
        // Sends the shutdown-request action with the confirm extra set, so the user is asked
        // before the device powers off.
        Intent shutdown = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
        shutdown.putExtra("android.intent.extra.KEY_CONFIRM", true);
        shutdown.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);  
        mContext.startActivity(shutdown);
    }

	@Override
	public String getActionTag() {
		// -1 means no match. keyTag is compared in order and the first match picks the resource,
		// so "wake" gives the wake label and an unknown tag yields an empty string.
		int displayId = -1;
		if(WAKE_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.system_wake_tag;
		} else if(UNLOCK_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.system_unlock_tag;
		}else if(WEIBO_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.communication_weibo_tag;
		} else if(PHOTO_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.media_photo_tag;
		} else if(VIDEO_CAMERA_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.media_video_tag;
		} else if(MUSIC_START_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.media_music_tag;
		} else if(MUSIC_PREVIOUS_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.media_music_previous_tag;
		} else if(MUSIC_NEXT_TAG.equals(mActionBean.keyTag)) {
			displayId = R.string.media_music_next_tag;
		} else if(SOUNDRECORDER_TAG.equals(mActionBean.keyTag)) {
		    displayId = R.string.open_app_videotape_tag;
		} else if(FLASHLIGHT_TAG.equals(mActionBean.keyTag)) {
            displayId = R.string.open_app_flashlight_tag;
        } else if(CONTROL_TAG.equals(mActionBean.keyTag)) {
            displayId = R.string.open_app_control_tag;
        }
		String tag = "";
		if(displayId !=-1) {
		    tag =mContext.getString(displayId);
		}
		return tag;
	}

}
