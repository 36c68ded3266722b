/*
 * Gesture response that opens a text message to a contact, resolved from the bean's keyInfo
 * through StringUtil the same way as the call action, with the contact name as its description.
 */
package com.oppo.gesture.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.util.StringUtil;

/**
 * 发短信的手势响应类
 */
public class SendMessageAction extends Action {

    public SendMessageAction(Context context, ActionBean actionBean) {
        super(context, actionBean);
    }

    @Override
    public String getActionDescription() {
        // Falls back to a not-found string when the contact id yields no name.
        int id = StringUtil.getContactIdByTag(mActionBean.keyInfo);
        String name = StringUtil.getName(mContext, id);
        if(TextUtils.isEmpty(name)) {
            name = mContext.getString(R.string.action_contact_not_found);
        }
        return name;
    }

    @Override
    public void dealAction() {
        // A null number ends with a toast. Otherwise an smsto: URI goes to ACTION_SENDTO, which
        // opens a messaging screen addressed to that number rather than sending anything itself.
        String number = StringUtil.getNumber(mContext, StringUtil.getContactTypeByInfo(mActionBean.keyInfo));
        if (number == null){                	
        	 Toast.makeText(mContext, mContext.getString(R.string.action_number_not_found), Toast.LENGTH_SHORT).show();
        } else {
        	Uri numUri = Uri.parse("smsto:" + number);
        	Intent it = new Intent(Intent.ACTION_SENDTO, numUri);
        	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
        }
    }

    @Override
    public String getActionTag() {
        return mContext.getString(R.string.action_tag_send_message);
    }

}
