/*
 * Maps an action's stored bean to a localized tag string read from the action's context. The
 * string is chosen by action type and, for app and special actions, by the bean's key fields; the
 * result is null when there is no action, no bean, or no matching case.
 */
package com.oppo.gesture.activity;

import android.content.Context;

import com.oppo.gesture.R;
import com.oppo.gesture.action.Action;
import com.oppo.gesture.database.ActionBean;

public class ActionTagUtil {
    public static String getTag(Action action){
        String tag = null;
        if (action == null){
            return null;
        }
        ActionBean ab = action.mActionBean;
        Context c = action.mContext;
        if (ab == null){
            return null;
        }
        // Any action type without a case here leaves tag null.
        switch(ab.actionType){
            case ActionBean.ACTION_TYPE_CALL:
                tag = c.getString(R.string.action_tag_call);
                break;
            case ActionBean.ACTION_TYPE_SEND_MESSAGE:
                tag = c.getString(R.string.action_tag_send_message);
                break;
            case ActionBean.ACTION_TYPE_OPEN_URL:
                tag = c.getString(R.string.action_tag_open_url);
                break;
            case ActionBean.ACTION_TYPE_OPEN_APP:
                // The two fixed keyInfo values, or any keyTag containing a dot such as a
                // package-style name, get the normal open-app tag; every other keyTag gets the
                // start-app tag.
                if("com.oppo.flashlight".equals(ab.keyInfo) ||
                        "android.media.action.IMAGE_CAPTURE".equals(ab.keyInfo)){
                    tag = c.getString(R.string.action_tag_open_app_normal);
                }else if (ab.keyTag.contains(".")){
                    tag = c.getString(R.string.action_tag_open_app_normal);
                }else{
                    tag = c.getString(R.string.action_tag_start_app);
                }
                break;
            case ActionBean.ACTION_TYPE_SPECIAL:
                // Only the keyTag values mute and shutdown get a tag; any other special action
                // returns null.
                if("mute".equals(ab.keyTag)){
                    tag = c.getString(R.string.other_mute_tag);
                }else if ("shutdown".equals(ab.keyTag)){
                    tag = c.getString(R.string.other_shutdown_tag);
                }
                break;
            case ActionBean.ACTION_TYPE_SOCIAL:
                tag = c.getString(R.string.communication_weibo_tag);
                break;
        }
        return tag;
    }

}
