/*
 * Stand-in for the phone maker's framework class com.oppo.widget.OppoOptionMenuBar, which can't be had
 * here: the bar of buttons at the bottom of a screen. Here it is a horizontal LinearLayout with one
 * Button per item of the given menu resource; a tap on a button calls the OnOptionsItemSelectedListener.
 */
package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;

public class OppoOptionMenuBar extends LinearLayout {

    public interface OnOptionsItemSelectedListener {
        boolean onOptionsItemSelected(OppoMenuItem item);
    }

    private final ArrayList<OppoMenuItem> mItems = new ArrayList<OppoMenuItem>();
    private final ArrayList<Button> mButtons = new ArrayList<Button>();
    private OnOptionsItemSelectedListener mListener;

    public OppoOptionMenuBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public OppoOptionMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public OppoOptionMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /** Reads the items of the menu resource and puts up one button for each. */
    public void setMenuItems(int menuRes) {
        mItems.clear();
        mButtons.clear();
        removeAllViews();
        // a PopupMenu is only used here as a plain way to get a Menu to inflate into
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            final OppoMenuItem item = new OppoMenuItem(menuItem.getItemId(), menuItem.getTitle(),
                    menuItem.getIcon(), menuItem.isEnabled(), menuItem.isVisible());
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && item.isEnabled()) {
                        mListener.onOptionsItemSelected(item);
                    }
                }
            });
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            mItems.add(item);
            mButtons.add(button);
        }
        invalidateOptionMenuBar();
    }

    /**
     * The maker's bar takes a count and a flag besides the menu resource; the items show the same
     * without them here.
     */
    public void setMenuItems(int menuRes, int count, boolean flag) {
        setMenuItems(menuRes);
    }

    public void setOnOptionsItemSelectedListener(OnOptionsItemSelectedListener listener) {
        mListener = listener;
    }

    public OppoMenuItem findMenuItem(int id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getItemId() == id) {
                return mItems.get(i);
            }
        }
        return null;
    }

    public void setMenuItemEnabled(int id, boolean enabled) {
        OppoMenuItem item = findMenuItem(id);
        if (item != null) {
            item.setEnabled(enabled);
            invalidateOptionMenuBar();
        }
    }

    public void setMenuItemVisible(int id, boolean visible) {
        OppoMenuItem item = findMenuItem(id);
        if (item != null) {
            item.setVisible(visible);
            invalidateOptionMenuBar();
        }
    }

    /** Shows or hides the bar's buttons, the screen's main operations. */
    public void setMajorOperationVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** Brings the buttons in line with their items' enabled and visible state. */
    public void invalidateOptionMenuBar() {
        for (int i = 0; i < mItems.size(); i++) {
            OppoMenuItem item = mItems.get(i);
            Button button = mButtons.get(i);
            button.setEnabled(item.isEnabled());
            button.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
        }
    }
}
