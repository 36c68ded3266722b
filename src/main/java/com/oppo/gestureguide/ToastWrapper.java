/*
 * Keeps a toast on screen until cancelled by showing it again every 3000 ms on the given handler.
 * showUntilCancel starts the loop only when it is not already running, and cancel stops it by
 * setting the flag that continueShow checks and hiding the current toast.
 */
package com.oppo.gestureguide;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastWrapper {
    private Handler mHandler;
    private Toast mToast;
    private boolean mCancelled;
    private Runnable mShowToast = new Runnable() {
        public void run() {
            continueShow();
        }
    };

    public ToastWrapper(Context ctxt, Handler handler) {
        // Starts in the cancelled state so that the first showUntilCancel call starts the loop.
        mCancelled = true;
        mToast = Toast.makeText(ctxt, null, Toast.LENGTH_SHORT);
        mHandler = handler;
    }

    public ToastWrapper(Context ctxt) {
        // The no-arg Handler binds to the calling thread's looper, so this constructor needs a
        // thread with a looper, such as the main thread.
        this(ctxt, new Handler());        
    }

    public Toast getToast() {
        return mToast;
    }

    public void showUntilCancel() {
        if(mCancelled) {
            mCancelled = false;
            // show toast longer than 2000ms
            mToast.setDuration(Toast.LENGTH_LONG);
            continueShow();
        }
    }

    public void cancel() {
        // A re-show already posted still runs later, but does nothing because continueShow sees
        // this flag.
        mCancelled = true;
        mToast.cancel();
    }

    private void continueShow() {
        if(!mCancelled) {
            mToast.show();
            // re-show toast before the previous toast view disappear
            mHandler.postDelayed(mShowToast, 3000);
        }
    }
}
