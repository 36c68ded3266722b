/*
 * Gesture response that opens a web address held in keyInfo, labelled either by a preset entry
 * chosen through keyTag or by the address itself.
 */
package com.oppo.gesture.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;

public class OpenUrlAction extends Action {

    public OpenUrlAction(Context context, ActionBean actionBean) {
        super(context, actionBean);
    }

    @Override
    public String getActionDescription() {
        // A non-empty keyTag is an index into the url_tag array, so a tag of "2" picks the third
        // entry; a non-numeric tag or an out-of-range index falls back to keyInfo.
        String urlTag = "";
        if(TextUtils.isEmpty(mActionBean.keyTag)) {
            urlTag = mActionBean.keyInfo;
        } else {
            try{
            	int id = Integer.parseInt(mActionBean.keyTag);
            	String[] urlListTag = mContext.getResources().getStringArray(R.array.url_tag);
            	urlTag = urlListTag[id];
            } catch(Exception e) {
            	e.printStackTrace();
            	urlTag = mActionBean.keyInfo;
            }
        }
        return urlTag;
    }

    @Override
    public void dealAction() {
       String uriStr = mActionBean.keyInfo;
       if (!uriStr.startsWith("http")){
          uriStr = "http://" + mActionBean.keyInfo;  
       }
       Uri uri = Uri.parse(uriStr);
       Intent it = new Intent(Intent.ACTION_VIEW, uri);
       it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       mContext.startActivity(it);
    }

	@Override
	public String getActionTag() {
		return mContext.getString(R.string.action_tag_open_url);
	}

}
