/*
 * Backs the gesture list screen: each row pairs a stored gesture with the action bean whose entry
 * name matches it, and shows that action's tag and description. In edit mode each row also shows a
 * checkbox. initData rebuilds two parallel lists, the rows and their checked flags, from the
 * gesture library and the action database, and every method that reads a row by index relies on
 * those lists keeping the same length and order. Checkbox changes, select-all, delete and
 * edit-mode switches all recount the checked rows and report the count and the total to the
 * listener. Delete and reset act on the checked rows and then reload, which clears every check.
 */
package com.oppo.gesture.activity;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.action.Action;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.gesture.view.GestureDrawView;
import com.oppo.util.OppoMultiSelectHelper;

import java.util.ArrayList;
import java.util.List;

public class GesturesAdapter extends BaseAdapter {

    /**
     * Every action bean from the database, including beans whose gesture is absent from the
     * library; getView searches this list by entry name.
     */
    private List<ActionBean> mActionBeanList;
    private List<NamedGesture> mGestureList;
    private GestureListActivity mContext;
    private LayoutInflater mInflater;
    private GestureLibrary mLibrary;
    private OnCheckedNumberListener mOnCheckedNumberListener;
    private boolean mEditable;
    /**
     * One checked flag per row, at the same index as mGestureList; reset to all false whenever
     * initData runs.
     */
    private List<Boolean> mCheckedList;
    /**
     * Entry name chosen by resetSelect and written into the bean by resetAction; cleared to null
     * on every reload.
     */
    private String mResetName;
    private OppoMultiSelectHelper mOppoMultiSelectHelper;

    public GesturesAdapter(GestureListActivity context,
            OnCheckedNumberListener onCheckedNumberListener) {
        mContext = context;
        mOnCheckedNumberListener = onCheckedNumberListener;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initData();
    }

    public void setOppoMultiSelectHelper(OppoMultiSelectHelper oppoMultiSelectHelper) {
        mOppoMultiSelectHelper = oppoMultiSelectHelper;
    }
    
    private void initData() {
        // The library is loaded afresh on each call, so the rows reflect whatever was last saved.
        mLibrary = GestureUtil.getLibrary(mContext);
        mLibrary.load();
        ActionBeanHelper abh = new ActionBeanHelper(mContext);
        mActionBeanList = abh.queryActionBeanList();
        mResetName = null;

        mGestureList = new ArrayList<NamedGesture>();
        mCheckedList = new ArrayList<Boolean>();

        for (ActionBean actionBean : mActionBeanList) {
            NamedGesture ng = new NamedGesture();
            ng.name = actionBean.entryName;
            ArrayList<Gesture> gl = mLibrary.getGestures(actionBean.entryName);

            // A bean with no gesture stored under its name gets no row, so row index and bean
            // index can differ; only the first gesture stored under a name is drawn.
            if (null != gl && gl.size() > 0) {
                ng.gesture = gl.get(0);
                mGestureList.add(ng);
                mCheckedList.add(false);
            }
        }
    }

    /**
     * Rebuilds the rows, tells the activity whether there is anything to edit, and can pre-check
     * one row. location is an index into the rebuilt list, or -1 for none; for example,
     * loadData(2) after a reload of five rows reports 1 of 5.
     */
    public void loadData(int location) {
        initData();

        if (mGestureList.size() == 0) {
            mContext.setEditable(false);
        } else {
            mContext.setEditable(true);
        }

        if (location != -1) {
            mCheckedList.set(location, true);
        }

        loadChecked();
    }

    public void selectAll(boolean flag) {
        int length = mCheckedList.size();
        for (int j = 0; j < length; j++) {
            mCheckedList.set(j, flag);
        }

        loadChecked();
        notifyDataSetChanged();
    }

    /**
     * Switching mode always goes through loadData, which clears all checks, so any earlier
     * selection is lost except the row at location.
     */
    public void setEditable(boolean flag, int location) {
        mEditable = flag;
        if (mEditable == true && mOnCheckedNumberListener != null) {
            loadChecked();
        }

        loadData(location);
        notifyDataSetChanged();
    }

    /**
     * Counts the true flags and reports the count and the total; with no rows it reports 0 of 0.
     */
    private void loadChecked() {

        int number = 0;
        for (boolean flag : mCheckedList) {
            if (flag) {
                number++;
            }
        }

        if (mOnCheckedNumberListener != null) {
            mOnCheckedNumberListener.onCheckedNumber(number, mCheckedList.size());
        }
    }

    /**
     * Removes the checked gestures from the library and saves it before deleting the matching
     * action beans. Both passes read the same indexes because the lists stay untouched until
     * loadData(-1) rebuilds them and clears the checks.
     */
    public void delete() {
        int length = mCheckedList.size();
        for (int i = 0; i < length; i++) {
            if (mCheckedList.get(i)) {
                NamedGesture namedGesture = mGestureList.get(i);
                mLibrary.removeGesture(namedGesture.name, namedGesture.gesture);
            }
        }
        mLibrary.save();

        ActionBeanHelper abh = new ActionBeanHelper(mContext);
        length = mCheckedList.size();
        for (int i = 0; i < length; i++) {
            if (mCheckedList.get(i)) {
                NamedGesture namedGesture = mGestureList.get(i);
                abh.deleteActionBean(namedGesture.name);
            }
        }

        loadData(-1);
        notifyDataSetChanged();
    }

    public String getGestureName() {
        return mResetName;
    }

    /**
     * Takes the name of the first checked row in list order; if no row is checked, mResetName
     * keeps its current value. Must run before resetAction, which reads that name.
     */
    public void resetSelect() {
        int length = mCheckedList.size();
        for (int i = 0; i < length; i++) {
            if (mCheckedList.get(i)) {
                NamedGesture namedGesture = mGestureList.get(i);
                mResetName = namedGesture.name;
                break;
            }
        }
    }

    /**
     * Points the given bean at the chosen gesture name and stores it through the helper. Then it
     * leaves edit mode, which reloads and clears the checks, and shows a confirmation toast.
     */
    public void resetAction(ActionBean actionBean) {
        actionBean.entryName = mResetName;
        ActionBeanHelper actionBeanHelper = new ActionBeanHelper(mContext);
        actionBeanHelper.resetActionBean(actionBean);
        setEditable(false, -1);
        Toast.makeText(mContext, mContext.getString(R.string.reset_complete), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public int getCount() {
        return mGestureList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGestureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift after a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the checkbox never carries a listener left
        // over from another position.
        View view = mInflater.inflate(R.layout.gestures_item_layout, parent, false);
        GestureDrawView image = (GestureDrawView)view.findViewById(R.id.gesture_item_image);
        TextView tag = (TextView)view.findViewById(R.id.gesture_item_tag);
        TextView description = (TextView)view.findViewById(R.id.gesture_item_description);
        CheckBox checkBox = (CheckBox)view.findViewById(
                com.oppo.gesture.R.id.oppo_multiselect_checkbox);

        NamedGesture namedGesture = mGestureList.get(position);
        image.startGesture(namedGesture.gesture);

        // Linear scan for the bean with this row's name; if none matches, the tag and description
        // keep the layout's defaults.
        for (ActionBean actionBean : mActionBeanList) {
            if (namedGesture.name.equals(actionBean.entryName)) {
                Action action = Action.getAction(mContext, actionBean);
                tag.setText(ActionTagUtil.getTag(action));
                description.setText(action.getActionDescription());
                break;
            }
        }

        if (mEditable == true) {
            checkBox.setVisibility(View.VISIBLE);
            boolean flag = mCheckedList.get(position);
            checkBox.setChecked(flag);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // In edit mode the box was just made visible, and otherwise it was made gone. So this
        // plays the slide-in animation when editable and the slide-out otherwise, and only if a
        // multi-select helper was set.
        if (mEditable == true) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                if (mOppoMultiSelectHelper != null) {
                    mOppoMultiSelectHelper.startRightAnimation(OppoMultiSelectHelper
                            .makeRightIn(mContext, checkBox));
                }
            }
        } else {
            if (!(checkBox.getVisibility() == View.VISIBLE)) {
                if (mOppoMultiSelectHelper != null) {
                    mOppoMultiSelectHelper.startRightAnimation(OppoMultiSelectHelper
                            .makeRightOut(mContext, checkBox));
                }
            }
        }

        // The listener is attached after setChecked, so restoring the stored state does not call
        // onClick.
        final int location = position;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onClick(buttonView, isChecked, location);
            }

        });

        return view;
    }

    /**
     * Ignores changes from a box that is not on screen. Otherwise it stores the new state for that
     * row and reports the new count; for example, checking row 1 of 4 while row 3 is already
     * checked reports 2 of 4.
     */
    public void onClick(View buttonView, boolean isChecked, int location) {
        if (buttonView.isShown()) {
            mCheckedList.set(location, isChecked);
            int number = 0;
            for (boolean flag : mCheckedList) {
                if (flag) {
                    number++;
                }
            }
            if (mOnCheckedNumberListener != null) {
                mOnCheckedNumberListener.onCheckedNumber(number, mCheckedList.size());
            }
        }
    }

    /**
     * Receives the number of checked rows and the total row count after every recount.
     */
    public interface OnCheckedNumberListener {
        public void onCheckedNumber(int checkedNumber, int totalNumber);
    }

    static class NamedGesture {
        String name;
        Gesture gesture;
    }
}
