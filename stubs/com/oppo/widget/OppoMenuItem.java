/*
 * Stand-in for the phone maker's framework class com.oppo.widget.OppoMenuItem, which can't be had here:
 * one item of an OppoOptionMenuBar. Here it holds the id, title, icon, enabled and visible state read
 * from the menu resource; the bar shows changes on invalidateOptionMenuBar().
 */
package com.oppo.widget;

import android.graphics.drawable.Drawable;

public class OppoMenuItem {

    private final int mItemId;
    private final CharSequence mTitle;
    private final Drawable mIcon;
    private boolean mEnabled;
    private boolean mVisible;

    OppoMenuItem(int itemId, CharSequence title, Drawable icon, boolean enabled, boolean visible) {
        mItemId = itemId;
        mTitle = title;
        mIcon = icon;
        mEnabled = enabled;
        mVisible = visible;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    boolean isEnabled() {
        return mEnabled;
    }

    void setVisible(boolean visible) {
        mVisible = visible;
    }

    boolean isVisible() {
        return mVisible;
    }

    CharSequence getTitle() {
        return mTitle;
    }

    Drawable getIcon() {
        return mIcon;
    }
}
