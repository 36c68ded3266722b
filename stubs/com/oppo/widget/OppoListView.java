/*
 * Stand-in for the phone maker's framework class com.oppo.widget.OppoListView, which can't be had here:
 * a ListView that also takes a listener for choosing several rows by sliding over them. Here it is the
 * plain ListView; the listener is kept but no slide gesture is recognised (taps still reach the
 * ListView's own item click listeners).
 */
package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class OppoListView extends ListView {

    public interface ScrollMultiChoiceListener {
        void onItemTouch(int position, View child);
    }

    private ScrollMultiChoiceListener mScrollMultiChoiceListener;

    public OppoListView(Context context) {
        super(context);
    }

    public OppoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollMultiChoiceListener(ScrollMultiChoiceListener listener) {
        mScrollMultiChoiceListener = listener;
    }
}
