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
    
    public static Action getAction(Context context, ActionBean actionBean) {
        Action action = null;
        switch (actionBean.actionType) {
        case 1:
            action = new CallAction(context, actionBean);
            break;
        case 2:
            action = new SendMessageAction(context, actionBean);
            break;
        case 3:
            action = new OpenUrlAction(context, actionBean);
            break;
        case 4:
        	action = new OpenAppAction(context, actionBean);
        	break;
        case 5:
            action = new SpecialAction(context, actionBean);
            break;
        case 6:
        	action = new SocialAction(context, actionBean);
        	break;
        }
        
        return action;
    }
    
    public abstract void dealAction();
    
    public abstract String getActionTag();
    
    public abstract String getActionDescription();




}
