/*
 * Shows the apps whose package names are stored in three AppGestureUtils files, with a switch to
 * turn the feature on or off and a multi-select mode for removing entries. onResume rebuilds
 * mAppItemList from those files and reads the on/off state from STATUSFILE. The "add" item opens
 * AppGestureAddAppActivity, and the list is reloaded when the user returns. The "edit" item or a
 * long press starts an action mode that builds mSelectedList, whose flags match list rows by
 * index. mListMarkState then moves NORMAL → CREATING → CREATED → DESTROYING → NORMAL, and getView
 * uses it to show, hide or animate each row's checkbox.
 */
package com.oppo.gestureguide.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.AppGestureUtils;
import com.oppo.gesture.util.Log;
import com.oppo.util.OppoMultiSelectHelper;
import com.oppo.widget.OppoEmptyBottle;
import com.oppo.widget.OppoListView;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;
import com.oppo.widget.OppoSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppGestureMainActivity extends Activity implements ActionMode.Callback {

    private static final String TAG = "stork AppGestureMainActivity";

    /**
     * Settings.System key that the switch listener sets to 1 when the feature is on and 0 when it
     * is off.
     */
    public static final String OPPO_GESTURE_APP_ENABLE = "oppo_app_gesture_enable";

    /**
     * Phases of the checkbox column. CREATING and DESTROYING last while the multi-select helper's
     * slide animations run, and its end listener advances them.
     */
    private final static int ACTION_MODE_STATE_NORMAL = 1;
    private final static int ACTION_MODE_STATE_CREATING = 2;
    private final static int ACTION_MODE_STATE_CREATED = 3;
    private final static int ACTION_MODE_STATE_DESTROYING = 4;


    private Context mContext;

    private OppoOptionMenuBar mMenuBar;
    private OppoListView mOppoListView;
    private OppoEmptyBottle mEmptyBottle;
    private TextView mTip;
    private ListAdapter mListAdapter;
    private OppoMultiSelectHelper mOppoMultiSelectHelper;
    private OppoSwitch mActionSwitch;
    /**
     * Rows backing the adapter. They are rebuilt on every resume, and each package name appears at
     * most once.
     */
    private List<AppItem> mAppItemList;

    private ActionMode mActionMode;
    /**
     * One selection flag per row, at the same index as mAppItemList. It is only created in
     * onCreateActionMode, so every handler that reads it assumes an action mode has already been
     * started.
     */
    private List<Boolean> mSelectedList;

    private int mListMarkState;
    /**
     * The select-all item from the action mode menu. Its icon shows whether every row is checked.
     */
    private MenuItem mMarkMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.app_gesture_main_view);
        mContext = this;

        // Starting in NORMAL makes getView hide and uncheck every checkbox.
        mListMarkState = ACTION_MODE_STATE_NORMAL;
        mAppItemList = new ArrayList<AppItem>();

        mOppoListView = (OppoListView) findViewById(R.id.app_gesture_list_view);
        mEmptyBottle = (OppoEmptyBottle) findViewById(R.id.empty_bottle);
        mTip = (TextView) findViewById(R.id.app_gesture_tip);

        mMenuBar = (OppoOptionMenuBar) findViewById(R.id.oppo_option_menu_bar);
        initOppoListView();
        initMenuBar();
        mOppoMultiSelectHelper = new OppoMultiSelectHelper(this, mMenuBar);
        // Finishes the transitions once the slide animations end. CREATING becomes CREATED, so
        // later rebinds stop restarting the slide-in. DESTROYING becomes NORMAL, and the rows are
        // rebound so their checkboxes are hidden and cleared.
        mOppoMultiSelectHelper .setOnAnimationsEndListener(new OppoMultiSelectHelper.OnAnimationsEndListener() {

            public void onAnimationsEnd() {
                Log.i(TAG, "mOppoMultiSelectHelper onAnimationsEnd mListMarkState: " + mListMarkState);
                switch (mListMarkState) {
                    case ACTION_MODE_STATE_CREATING:
                        mListMarkState = ACTION_MODE_STATE_CREATED;
                        break;

                    case ACTION_MODE_STATE_DESTROYING:
                        mListMarkState = ACTION_MODE_STATE_NORMAL;
                        mListAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initMenuBar() {
        mMenuBar.setMenuItems(R.menu.app_gesture_main_menu);
        mMenuBar.setOnOptionsItemSelectedListener(new OppoOptionMenuBar.OnOptionsItemSelectedListener() {

            @Override
            public boolean onOptionsItemSelected(OppoMenuItem item) {
                final int itemId = item.getItemId();
                switch (itemId) {

                    case R.id.app_gesture_add_app_menu_item:
                        Intent intent = new Intent(mContext, AppGestureAddAppActivity.class);
                        startActivity(intent);
                        break;

                    // Switches the bar to its action-mode items, then starts the mode with this
                    // activity as the ActionMode.Callback. The mode is kept so the subtitle can be
                    // updated and the mode finished later.
                    case R.id.app_gesture_edit_menu_item:
                        initMenuItemBeforeActionMode();
                        mOppoMultiSelectHelper.startActionMode(AppGestureMainActivity.this);
                        mActionMode = mOppoMultiSelectHelper.getActionMode();
                        break;

                    // Removes every checked app from the files and the lists, then refreshes the
                    // empty/list view. Finishing the mode afterwards triggers onDestroyActionMode,
                    // which restores the normal bar.
                    case R.id.app_gesture_remove_menu_item:
                        removeSelectedAppItem();
                        updateEmptyBottleView(true);
                        mActionMode.finish();
                        break;

                    default:
                        break;
                }
                // Every item is reported as handled, including unknown ids.
                return true;
            }
        });
        mMenuBar.invalidateOptionMenuBar();
    }

    private void initOppoListView() {
        Log.i(TAG, "initOppoListView");
        mListAdapter = new ListAdapter();
        mOppoListView.setAdapter(mListAdapter);
        mOppoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick position: " + position + " mListMarkState: " + mListMarkState);
                // Guards against a click arriving when the list has no rows.
                if (mListAdapter.getCount() == 0) {
                    Log.e(TAG, "onItemClick error: mListAdapter.getCount() is 0");
                    return;
                }

                // Clicks only toggle selection outside NORMAL. The row's checkbox is flipped, its
                // new value is stored at the same index in mSelectedList, and the subtitle and
                // remove item are refreshed.
                switch (mListMarkState) {
                    case ACTION_MODE_STATE_CREATING:
                    case ACTION_MODE_STATE_CREATED:
                    case ACTION_MODE_STATE_DESTROYING:
                        CheckBox checkBox = (CheckBox) view
                                .findViewById(R.id.app_gesture_list_item_chechbox_view);
                        checkBox.setChecked(!checkBox.isChecked());
                        mSelectedList.set(position, checkBox.isChecked());
                        updateActionModeMenuBar();
                        break;

                    default:
                        break;
                }
            }
        });
        mOppoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("stork AppGestureMainActivity","onItemLongClick position: " + position + " mListMarkState: "+mListMarkState);
                if (mListAdapter.getCount() == 0) {
                    Log.e("stork AppGestureMainActivity","onItemLongClick error: mListAdapter.getCount() is 0");
                    return true;
                }
                // In NORMAL, a long press starts the action mode and then replays a click on the
                // pressed row. That click passes through the click listener above, so the row is
                // toggled once the state has left NORMAL. Returning true consumes the long press.
                if (mListMarkState == ACTION_MODE_STATE_NORMAL) {
                    initMenuItemBeforeActionMode();
                    mOppoMultiSelectHelper.startActionMode(AppGestureMainActivity.this);
                    mActionMode = mOppoMultiSelectHelper.getActionMode();
                    mOppoListView.performItemClick(view, position, id);
                }
                return true;
            }
        });
        // Drag-to-select toggles each touched row the same way a click does, but without checking
        // mListMarkState.
        mOppoListView.setScrollMultiChoiceListener(new OppoListView.ScrollMultiChoiceListener() {
            @Override
            public void onItemTouch(int position, View child) {
                Log.d(TAG, "mOppoListView setScrollMultiChoiceListener onItemTouch position: "
                        + position);
                CheckBox checkBox = (CheckBox) child
                        .findViewById(R.id.app_gesture_list_item_chechbox_view);
                checkBox.setChecked(!checkBox.isChecked());
                mSelectedList.set(position, checkBox.isChecked());
                updateActionModeMenuBar();
            }
        });
    }

    /**
     * Reads the three files in a fixed order. Because addAppItem skips packages that are already
     * listed, an app found in both LRFILE and TBFILE appears once, at the position of its LRFILE
     * entry.
     */
    private void updateOppoListView() {
        Log.i(TAG, "updateOppoListView");
        mAppItemList.clear();
        if (AppGestureUtils.KEYFILE.exists()) {
            addAppItem(AppGestureUtils.KEYFILE);
        }
        if (AppGestureUtils.LRFILE.exists()) {
            addAppItem(AppGestureUtils.LRFILE);
        }
        if (AppGestureUtils.TBFILE.exists()) {
            addAppItem(AppGestureUtils.TBFILE);
        }
        // Rows are redrawn after all three files are merged.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads mAppItemList directly, so any change to that list must be followed by
     * notifyDataSetChanged. The item id is the position.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAppItemList.size();
        }

        @Override
        public AppItem getItem(int position) {
            return mAppItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Returns no view for a position past the list, for example when a bind comes in after
            // the list has shrunk.
            if (position >= mAppItemList.size()) {
                Log.e(TAG, "error: position is more than list size. position: " + position
                        + " mAppItemList.size: " + mAppItemList.size());
                return null;
            }

            AppItem appItem = mAppItemList.get(position);
            if (appItem == null) {
                Log.e(TAG, "error: appItem is null. position: " + position);
                return null;
            }


            Log.i(TAG, "getView postion: " + position + " mListMarkState: " + mListMarkState
                    + " appItem.packageName: " + appItem.packageName);
            ViewHolder viewHolder;
            // A recycled view is reused only if its tag is a ViewHolder; otherwise a new row is
            // inflated.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof ViewHolder)) {
                view = LayoutInflater.from(mContext).inflate(R.layout.app_gesture_main_list_item_view, null);
                viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) view.findViewById(R.id.app_gesture_app_icon);
                viewHolder.labelView = (TextView) view.findViewById(R.id.app_gesture_app_name);
                viewHolder.checkBoxView = (CheckBox) view
                        .findViewById(R.id.app_gesture_list_item_chechbox_view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.iconView.setImageDrawable(appItem.icon);
            viewHolder.labelView.setText(appItem.label);
            // NORMAL hides and clears the checkbox. CREATING shows the stored selection and starts
            // the slide-in. DESTROYING keeps the current check and slides it out. CREATED shows
            // the stored selection with no animation.
            switch (mListMarkState) {

                case ACTION_MODE_STATE_NORMAL:
                    viewHolder.checkBoxView.setVisibility(View.GONE);
                    viewHolder.checkBoxView.setChecked(false);
                    break;

                case ACTION_MODE_STATE_CREATING:
                    viewHolder.checkBoxView.setVisibility(View.VISIBLE);
                    viewHolder.checkBoxView.setChecked(mSelectedList.get(position));
                    mOppoMultiSelectHelper.startRightAnimation(OppoMultiSelectHelper.makeRightIn(mContext, viewHolder.checkBoxView));
                    break;

                case ACTION_MODE_STATE_DESTROYING:
                    viewHolder.checkBoxView.setVisibility(View.VISIBLE);
                    mOppoMultiSelectHelper.startRightAnimation(OppoMultiSelectHelper.makeRightOut(mContext, viewHolder.checkBoxView));
                    break;

                case ACTION_MODE_STATE_CREATED:
                    viewHolder.checkBoxView.setVisibility(View.VISIBLE);
                    viewHolder.checkBoxView.setChecked(mSelectedList.get(position));
                    break;

                default:
                    break;
            }
            return view;
        }
    }

    /**
     * With true (feature on), the tip is hidden and either the empty bottle or the list is shown.
     * Edit is enabled only when there are rows, and add is always enabled. With false, only the
     * tip is shown and both add and edit are disabled.
     */
    private void updateEmptyBottleView(boolean isAppGestureListShow) {

        if (isAppGestureListShow) {
            mTip.setVisibility(View.GONE);
            if (mListAdapter.getCount() == 0) {

                mMenuBar.setMenuItemEnabled(R.id.app_gesture_edit_menu_item, false);
                mOppoListView.setVisibility(View.GONE);
                mEmptyBottle.setVisibility(View.VISIBLE);
                mEmptyBottle.setMessage(R.string.app_gesture_list_none_hint);
                mEmptyBottle.startAnim();

            } else {

                mMenuBar.setMenuItemEnabled(R.id.app_gesture_edit_menu_item, true);
                mEmptyBottle.setVisibility(View.GONE);
                mOppoListView.setVisibility(View.VISIBLE);

            }
            mMenuBar.setMenuItemEnabled(R.id.app_gesture_add_app_menu_item, true);

        } else {
            mOppoListView.setVisibility(View.GONE);
            mEmptyBottle.setVisibility(View.GONE);
            mTip.setVisibility(View.VISIBLE);
            mMenuBar.setMenuItemEnabled(R.id.app_gesture_add_app_menu_item, false);
            mMenuBar.setMenuItemEnabled(R.id.app_gesture_edit_menu_item, false);
        }
        mMenuBar.invalidateOptionMenuBar();
    }

    /**
     * Appends one row for each package name in the file. Packages that are not installed
     * (NameNotFoundException), already listed, or in the filter list are skipped. The label and
     * icon are loaded from the PackageManager.
     */
    private void addAppItem(File file) {

        final List<String> packagesList = AppGestureUtils.getPackageNameList(file);
        final PackageManager pm = getPackageManager();

        for (int position = 0; position < packagesList.size(); position++) {
            String packageName = packagesList.get(position);
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "addAppItem NameNotFoundException packageName: " + packageName);
                continue;
            }

            // This is a linear scan by package name, so duplicates across and within files produce
            // a single row.
            boolean isInAppItemList = false;
            for (int i = 0; i < mAppItemList.size(); i++) {
                if (mAppItemList.get(i).packageName.equals(packageName)) {
                    isInAppItemList = true;
                    break;
                }
            }

            if (isInAppItemList) {
                continue;
            }

            if (!AppGestureUtils.isInFilterList(packageName)) {
                CharSequence label = info.loadLabel(pm);
                Drawable icon = info.loadIcon(pm);
                AppItem item = new AppItem();
                item.packageName = packageName;
                item.icon = icon;
                item.label = label;
                mAppItemList.add(item);
            }
        }
    }

    /**
     * Removes the checked apps from all three stored lists and from both in-memory lists, then
     * writes all three files back.
     */
    private void removeSelectedAppItem() {
        List<String> keyPackageNameList = AppGestureUtils.getPackageNameList(AppGestureUtils.KEYFILE);
        List<String> lrPackageNameList = AppGestureUtils.getPackageNameList(AppGestureUtils.LRFILE);
        List<String> tbPackageNameList = AppGestureUtils.getPackageNameList(AppGestureUtils.TBFILE);
        int i = 0;
        // When an item is removed, i is not advanced because the next element shifts down into
        // index i. For example, flags [true, true, false] remove index 0 twice, then stop after i
        // reaches 1.
        while (i < mSelectedList.size()) {
            if (mSelectedList.get(i)) {
                final AppItem item = mAppItemList.get(i);
                // List.remove(Object) drops only the first matching occurrence from each file's
                // list.
                keyPackageNameList.remove(item.packageName);
                lrPackageNameList.remove(item.packageName);
                tbPackageNameList.remove(item.packageName);
                mSelectedList.remove(i);
                mAppItemList.remove(i);
            } else {
                i++;
            }
        }
        AppGestureUtils.savePackageNameList(keyPackageNameList, AppGestureUtils.KEYFILE);
        AppGestureUtils.savePackageNameList(lrPackageNameList, AppGestureUtils.LRFILE);
        AppGestureUtils.savePackageNameList(tbPackageNameList, AppGestureUtils.TBFILE);
    }

    /**
     * Row data. packageName is the key used for duplicate checks and removal, and icon and label
     * come from ApplicationInfo.
     */
    private class AppItem {
        public Drawable icon;
        public String packageName;
        public CharSequence label;
        public boolean isChecked;
    }

    /**
     * Remove is shown but disabled until at least one row is checked.
     */
    private void initMenuItemBeforeActionMode() {
        mMenuBar.setMenuItemVisible(R.id.app_gesture_add_app_menu_item, false);
        mMenuBar.setMenuItemVisible(R.id.app_gesture_edit_menu_item, false);
        mMenuBar.setMenuItemVisible(R.id.app_gesture_remove_menu_item, true);
        mMenuBar.setMenuItemEnabled(R.id.app_gesture_remove_menu_item, false);
    }

    private class ViewHolder {
        public ImageView iconView;
        public TextView labelView;
        public CheckBox checkBoxView;
    }

    /**
     * Sets the subtitle to "checked/total", for example "2/5". The select-all icon is "on" only
     * when every row is checked, which includes an empty list (0 == 0). Remove is enabled once at
     * least one row is checked. This requires mActionMode and mMarkMenuItem to be set by an active
     * action mode.
     */
    public void updateActionModeMenuBar() {
        int checkItemCount = getMarkCount();
        mActionMode.setSubtitle(checkItemCount + "/" + mSelectedList.size());
        if (checkItemCount == mSelectedList.size()) {
            mMarkMenuItem.setIcon(R.drawable.oppo_btn_check_on);
        } else {
            mMarkMenuItem.setIcon(R.drawable.oppo_btn_check_off);
        }
        if (checkItemCount == 0) {
            mMenuBar.setMenuItemEnabled(R.id.app_gesture_remove_menu_item, false);
        } else {
            mMenuBar.setMenuItemEnabled(R.id.app_gesture_remove_menu_item, true);
        }
        mMenuBar.invalidateOptionMenuBar();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Log.i(TAG, "onCreateActionMode");
        getMenuInflater().inflate(R.menu.oppo_menu_mark_guide, menu);
        mMarkMenuItem = menu.findItem(R.id.menu_mark);
        mode.setTitle(R.string.smart_apperceive_category_app_gesture);
        mSelectedList = new ArrayList<Boolean>();
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            mSelectedList.add(false);
        }
        mode.setSubtitle("0/" + mSelectedList.size());
        mListMarkState = ACTION_MODE_STATE_CREATING;
        mListAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    /**
     * Counts true flags. An empty list gives 0.
     */
    private int getMarkCount() {
        int markCount = 0;
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i)) {
                markCount++;
            }
        }
        return markCount;
    }

    /**
     * Sets the state straight to CREATED so the rebind shows checked boxes without replaying the
     * slide-in.
     */
    private void markAll(ActionMode mode) {
        Log.i(TAG, "markAll");
        for (int i = 0; i < mSelectedList.size(); i++) {
            mSelectedList.set(i, true);
        }
        mode.setSubtitle(mSelectedList.size() + "/" + mSelectedList.size());
        mListMarkState = ACTION_MODE_STATE_CREATED;
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every flag. Like markAll, it sets CREATED so the rows redraw without animation.
     */
    private void markNone(ActionMode mode) {
        Log.i(TAG, "markNone");
        for (int i = 0; i < mSelectedList.size(); i++) {
            mSelectedList.set(i, false);
        }
        mode.setSubtitle("0/" + mSelectedList.size());
        mListMarkState = ACTION_MODE_STATE_CREATED;
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Log.i(TAG, "onActionItemClicked");
        switch (item.getItemId()) {
            // Acts as a toggle. If not every row is checked, all are checked (3 of 5 becomes
            // "5/5"); otherwise all are cleared. updateActionModeMenuBar then recomputes the
            // subtitle, icon and remove item from the flags.
            case R.id.menu_mark:
                int markCount = getMarkCount();
                if (markCount != mSelectedList.size()) {
                    markAll(mode);
                    item.setIcon(R.drawable.oppo_btn_check_on);
                } else {
                    markNone(mode);
                    item.setIcon(R.drawable.oppo_btn_check_off);
                }
                updateActionModeMenuBar();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.i(TAG, "onDestroyActionMode");
        mListMarkState = ACTION_MODE_STATE_DESTROYING;
        mListAdapter.notifyDataSetChanged();
        mMenuBar.setMenuItemVisible(R.id.app_gesture_add_app_menu_item, true);
        mMenuBar.setMenuItemVisible(R.id.app_gesture_edit_menu_item, true);
        mMenuBar.setMenuItemVisible(R.id.app_gesture_remove_menu_item, false);
        mMenuBar.invalidateOptionMenuBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG, "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.actions, menu);
        // The switch starts from the value in STATUSFILE. It is set before the listener is
        // attached, so setting it does not trigger writes.
        mActionSwitch = (OppoSwitch) menu.findItem(R.id.action_switch).getActionView();
        boolean isEnable = AppGestureUtils.getStatus(AppGestureUtils.STATUSFILE);
        mActionSwitch.setChecked(isEnable);
        mActionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "actionSwitch isChecked： " + isChecked);
                // Each change updates the visible views, then stores the state both in
                // Settings.System and in STATUSFILE.
                updateEmptyBottleView(isChecked);
                final int value = isChecked ? 1 : 0;
                Settings.System.putInt(getContentResolver(), OPPO_GESTURE_APP_ENABLE,
                        value);
                AppGestureUtils.setStatus(isChecked, AppGestureUtils.STATUSFILE);
            }

        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isHandle = true;
        switch (id) {
            // The action bar's up arrow closes this activity.
            case android.R.id.home:
                finish();
                break;
            default:
                isHandle = super.onOptionsItemSelected(item);
                break;
        }
        return isHandle;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        // The list is reloaded from the files on each resume, so apps added in
        // AppGestureAddAppActivity appear on return. The views are then set from the stored on/off
        // state.
        updateOppoListView();
        boolean isEnable = AppGestureUtils.getStatus(AppGestureUtils.STATUSFILE);
        updateEmptyBottleView(isEnable);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

}
