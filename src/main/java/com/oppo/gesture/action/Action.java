/*
 * Base for every gesture response: each subclass keeps the ActionBean it was built from plus a
 * Context, and the static factory getAction picks the subclass from the bean's actionType. Callers
 * get an Action, then call dealAction to perform it, or getActionTag and getActionDescription to
 * label it.
 */
package com.oppo.gesture.action;

import android.content.Context;

import com.oppo.gesture.database.ActionBean;

public abstract class Action {
	
    public ActionBean mActionBean;
    public Context mContext;
    
    public Action(Context context, ActionBean actionBean) {
        mContext = context;
        mActionBean = actionBean;
    }
    
    /**
     * Returns null for an actionType that matches none of the six cases, so callers must check the
     * result before calling dealAction.
     */
    public static Action getAction(Context context, ActionBean actionBean) {
        Action action = null;
        switch (actionBean.actionType) {
        case ActionBean.ACTION_TYPE_CALL:
            action = new CallAction(context, actionBean);
            break;
        case ActionBean.ACTION_TYPE_SEND_MESSAGE:
            action = new SendMessageAction(context, actionBean);
            break;
        case ActionBean.ACTION_TYPE_OPEN_URL:
            action = new OpenUrlAction(context, actionBean);
            break;
        case ActionBean.ACTION_TYPE_OPEN_APP:
        	action = new OpenAppAction(context, actionBean);
        	break;
        case ActionBean.ACTION_TYPE_SPECIAL:
            action = new SpecialAction(context, actionBean);
            break;
        case ActionBean.ACTION_TYPE_SOCIAL:
        	action = new SocialAction(context, actionBean);
        	break;
        }
        
        return action;
    }
    
    public abstract void dealAction();
    
    public abstract String getActionTag();
    
    public abstract String getActionDescription();




}
