/*
 * Lets the user pick apps to add to three gesture setting lists: key, left-right slide and
 * top-bottom slide. In onCreate it loads each current list and its matching init list through
 * AppGestureUtils. Every app found in an init list but in none of the current lists becomes a
 * checkable row. Confirm appends each checked app to the current lists whose init list names it,
 * saves all three lists and finishes. The confirm item is enabled only while at least one row is
 * checked, and onResume swaps in the empty-bottle view when there are no rows.
 */
package com.oppo.gestureguide.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.AppGestureUtils;
import com.oppo.gesture.util.Log;
import com.oppo.widget.OppoEmptyBottle;
import com.oppo.widget.OppoListView;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;

import java.util.ArrayList;
import java.util.List;

public class AppGestureAddAppActivity extends Activity {

    private static final String TAG = "stork AppGestureAddAppActivity";

    /**
     * Used by the adapter to inflate row views.
     */
    private Context mContext;

    private OppoListView mOppoListView;

    private ListAdapter mListAdapter;

    /**
     * Row model, filled once in initOppoListView in init-key, init-LR, init-TB order; row
     * positions are indices into it.
     */
    private List<AppItem> mAppItemList;

    /**
     * Current setting lists; removeSelectedAppItem appends to them and saves them back.
     */
    private List<String> mKeyList; // key setting list
    private List<String> mLRList; // LR slide setting list
    private List<String> mTBList; // TB slide setting list

    /**
     * Candidate lists; they also decide which setting lists a checked app joins.
     */
    private List<String> mInitKeyList; // key init list
    private List<String> mInitLRList; // LR slide init list
    private List<String> mInitTBList; // TB slide init list

    private OppoEmptyBottle mEmptyBottle;

    private OppoOptionMenuBar mMenuBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.app_gesture_main_view);

        mContext = this;
        mAppItemList = new ArrayList<AppItem>();

        mKeyList = AppGestureUtils.getPackageNameList(AppGestureUtils.KEYFILE);
        mLRList = AppGestureUtils.getPackageNameList(AppGestureUtils.LRFILE);
        mTBList = AppGestureUtils.getPackageNameList(AppGestureUtils.TBFILE);

        mInitKeyList = AppGestureUtils.getPackageNameList(AppGestureUtils.INIT_KEYFILE);
        mInitLRList = AppGestureUtils.getPackageNameList(AppGestureUtils.INIT_LRFILE);
        mInitTBList = AppGestureUtils.getPackageNameList(AppGestureUtils.INIT_TBFILE);


        mOppoListView = (OppoListView) findViewById(R.id.app_gesture_list_view);
        mEmptyBottle = (OppoEmptyBottle) findViewById(R.id.empty_bottle);

        mMenuBar = (OppoOptionMenuBar) findViewById(R.id.oppo_option_menu_bar);
        initMenuBar();

        initOppoListView();
    }

    /**
     * init menu bar.
     */
    private void initMenuBar() {
        // Confirm starts disabled because nothing is checked yet.
        mMenuBar.setMenuItems(R.menu.app_gesture_add_app_menu);
        // confirm menu item stays disabled until an app is checked
        mMenuBar.setMenuItemEnabled(R.id.app_gesture_add_app_confirm_menu_item, false);

        // Confirm saves and then finishes; cancel finishes without saving. Every item id is
        // reported as handled.
        mMenuBar.setOnOptionsItemSelectedListener(
                new OppoOptionMenuBar.OnOptionsItemSelectedListener() {
            public boolean onOptionsItemSelected(OppoMenuItem item) {
                switch (item.getItemId()) {
                    case R.id.app_gesture_add_app_confirm_menu_item:
                        removeSelectedAppItem();
                        finish();
                        break;
                    case R.id.app_gesture_add_app_cancel_menu_item:
                        finish();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Needed for the enabled state set above to show.
        mMenuBar.invalidateOptionMenuBar();
    }

    private void initOppoListView() {
        Log.i(TAG, "initOppoListView");
        // existList is the union of the three current lists without duplicates. An app in any one
        // of them is hidden: one already in mKeyList but also in mInitLRList is not offered, so it
        // cannot be added to the LR list here.
        List<String> existList = new ArrayList<String>();
        for (int i = 0; i < mKeyList.size(); i++) {
            existList.add(mKeyList.get(i));
        }
        for (int i = 0; i < mLRList.size(); i++) {
            String packageName = mLRList.get(i);
            if (!existList.contains(packageName)) {
                existList.add(packageName);
            }
        }
        for (int i = 0; i < mTBList.size(); i++) {
            String packageName = mTBList.get(i);
            if (!existList.contains(packageName)) {
                existList.add(packageName);
            }
        }
        // Candidates are checked against existList only; addAppItem drops repeats that appear in
        // more than one init list.
        for (int i = 0; i < mInitKeyList.size(); i++) {
            String packageName = mInitKeyList.get(i);
            if (!existList.contains(packageName)) {
                addAppItem(packageName);
            }
        }
        for (int i = 0; i < mInitLRList.size(); i++) {
            String packageName = mInitLRList.get(i);
            if (!existList.contains(packageName)) {
                addAppItem(packageName);
            }
        }
        for (int i = 0; i < mInitTBList.size(); i++) {
            String packageName = mInitTBList.get(i);
            if (!existList.contains(packageName)) {
                addAppItem(packageName);
            }
        }
        mListAdapter = new ListAdapter();
        mOppoListView.setAdapter(mListAdapter);
        mOppoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Log.d(TAG, "onItemClick position: " + position);
                // Toggles the model, not the checkbox; the checkbox is redrawn from the model
                // below.
                mAppItemList.get(position).isChecked = !mAppItemList.get(position).isChecked;

                // Confirm is enabled exactly when at least one row is checked, e.g. checking two
                // rows and then unchecking both disables it again.
                int count = getMarkCount();
                if (count == 0) {
                    mMenuBar.setMenuItemEnabled(R.id.app_gesture_add_app_confirm_menu_item, false);
                } else {
                    mMenuBar.setMenuItemEnabled(R.id.app_gesture_add_app_confirm_menu_item, true);
                }

                mMenuBar.invalidateOptionMenuBar();
                // Redraws the rows so the checkboxes reflect the toggled flag.
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Counts rows whose isChecked flag is set; 0 for an empty list.
     */
    private int getMarkCount() {
        int markCount = 0;
        for (int i = 0; i < mAppItemList.size(); i++) {
            AppItem appItem = mAppItemList.get(i);
            if (appItem.isChecked) {
                markCount++;
            }
        }
        return markCount;
    }

    /**
     * Adds a row only for an installed package that is not already a row and not in the filter
     * list. The lookup runs first, so an uninstalled package is logged and skipped before the
     * other checks.
     */
    private void addAppItem(String packageName) {
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "addAppItem NameNotFoundException packageName: " + packageName);
            return;
        }

        for (int i = 0; i < mAppItemList.size(); i++) {
            if (mAppItemList.get(i).packageName.equals(packageName)) {
                // the package name is already shown in the list
                return;
            }
        }

        // skip packages in the filter list
        if (AppGestureUtils.isInFilterList(packageName)) {
            return;
        }

        // Label and icon are loaded once here rather than on every getView.
        CharSequence label = appInfo.loadLabel(pm);
        Drawable icon = appInfo.loadIcon(pm);
        AppItem appItem = new AppItem();
        appItem.packageName = packageName;
        appItem.icon = icon;
        appItem.label = label;
        appItem.isChecked = false;
        mAppItemList.add(appItem);
    }

    /**
     * Despite the name, nothing is removed from the rows. Each checked app is appended to every
     * current list whose init list contains it: an app in the init key and init TB lists is
     * appended to mKeyList and mTBList. All three lists are saved even when unchanged.
     */
    private void removeSelectedAppItem() {
        Log.i(TAG, "removeSelectedAppItem");
        for (int i = 0; i < mAppItemList.size(); i++) {
            AppItem appItem = mAppItemList.get(i);
            if (appItem.isChecked) {
                // a checked package is added only to the setting lists
                // whose init list contains it.
                if (mInitKeyList.contains(appItem.packageName)
                        && !mKeyList.contains(appItem.packageName)) {
                    mKeyList.add(appItem.packageName);
                }
                if (mInitLRList.contains(appItem.packageName)
                        && !mLRList.contains(appItem.packageName)) {
                    mLRList.add(appItem.packageName);
                }
                if (mInitTBList.contains(appItem.packageName)
                        && !mTBList.contains(appItem.packageName)) {
                    mTBList.add(appItem.packageName);
                }
            }
        }
        AppGestureUtils.savePackageNameList(mKeyList, AppGestureUtils.KEYFILE);
        AppGestureUtils.savePackageNameList(mLRList, AppGestureUtils.LRFILE);
        AppGestureUtils.savePackageNameList(mTBList, AppGestureUtils.TBFILE);
    }

    /**
     * The rows are fixed after onCreate, so checking the count here is enough to choose between
     * the list and the empty bottle.
     */
    private void updateOppoListView() {
        if (mListAdapter.getCount() == 0) {
            mOppoListView.setVisibility(View.GONE);
            mEmptyBottle.setVisibility(View.VISIBLE);
            mEmptyBottle.startAnim();
        } else {
            mEmptyBottle.setVisibility(View.GONE);
            mOppoListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            // Up navigation finishes without saving, like cancel.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        updateOppoListView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * One row: package, cached icon and label, and the user's check state.
     */
    private class AppItem {
        public String packageName;
        public Drawable icon;
        public CharSequence label;
        public boolean isChecked;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView iconView;
        public TextView labelView;
        public CheckBox checkBoxView;
    }

    public class ListAdapter extends BaseAdapter {

        public ListAdapter() {
            super();
        }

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
            // Positions act as ids because the row list never changes order after onCreate.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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

            Log.i(TAG, "getView postion: " + position + " appItem.packageName: " + appItem.packageName);

            ViewHolder holder;
            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
            // is inflated and tagged.
            if (convertView != null && convertView.getTag() != null
                    && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.app_gesture_add_app_list_item_view,
                                null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.app_gesture_add_app_icon);
                holder.labelView = (TextView) convertView.findViewById(R.id.app_gesture_add_app_name);
                holder.checkBoxView = (CheckBox) convertView.findViewById(R.id.app_gesture_add_app_checkbox);
                convertView.setTag(holder);
            }

            holder.iconView.setImageDrawable(appItem.icon);
            holder.labelView.setText(appItem.label);
            holder.checkBoxView.setChecked(appItem.isChecked);
            // The checkbox ignores taps and focus so clicks reach the list's item listener, which
            // toggles the model; the box only mirrors isChecked.
            holder.checkBoxView.setClickable(false);
            holder.checkBoxView.setFocusable(false);
            holder.checkBoxView.setVisibility(View.VISIBLE);

            return convertView;
        }
    }
}
