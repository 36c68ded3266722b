/*
 * Supplies up to ten list rows, each replaying a stored gesture tied to an action. loadData reads
 * the action records, orders them by orderMain from highest to lowest, and keeps those with a
 * positive orderMain whose entryName has a gesture in the shared gesture file. getView shows each
 * gesture in a GestureView, and onItemClick asks the gesture app by broadcast to run the chosen
 * entry.
 */
package com.oppo.gesture.external;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopAdapter extends BaseAdapter {
    private int layoutId = -1;
    private int gestureId = -1;
    private List<ActionBean> mActionBeanList;
    private LayoutInflater mInflater;
    private Context mContext;
    private GestureMain mGestureMain;
    private List<NamedGesture> mGestureList;
    private GestureLibrary mLibrary;

    public TopAdapter(Context context, GestureMain main) {
        mContext = context;
        mGestureMain = main;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = ResourceUtil.getLayoutId(mContext, "gesture_view_layout_top_item");
        gestureId = ResourceUtil.getId(mContext, "gestures_view");

        loadData();
    }

    public void loadData() {
        ActionBeanHelper abh = new ActionBeanHelper(mContext);
        mActionBeanList = abh.queryActionBeanList();

	mLibrary = getLibrary(mContext);
	mLibrary.load();
        mGestureList = new ArrayList<NamedGesture>();

	// 冒泡排序
	int length = mActionBeanList.size();
	for (int i = 0; i < length; i++) {
	    for (int j = length - 1; j > 0; j--) {
		ActionBean abPre = mActionBeanList.get(j);
		ActionBean abAfter = mActionBeanList.get(j - 1);
		if (abPre.orderMain > abAfter.orderMain) {
		    mActionBeanList.set(j - 1, abPre);
		    mActionBeanList.set(j, abAfter);
		}

		// 顺序号相同
		else if (abPre.orderMain == abAfter.orderMain && abPre.orderMain != 0) {
		}
	    }
	}

        for (ActionBean actionBean : mActionBeanList) {
            NamedGesture ng = new NamedGesture();
            ng.name = actionBean.entryName;
            ArrayList<Gesture> al = mLibrary.getGestures(actionBean.entryName);

            // Only the first gesture stored under a name is shown; entries with orderMain 0 or
            // less, or with no gesture, are skipped and do not count toward the limit of ten.
            if (al != null && al.size() > 0 && actionBean.orderMain > 0) {
                ng.gesture = al.get(0);
                mGestureList.add(ng);
                if (mGestureList.size() == 10) {
                    break;
                }
            }
        }

        // With four or more rows the main screen is passed 3 through setLocation.
        if (mGestureList.size() >= 4) {
            mGestureMain
                    .setLocation(3);
        }
    }

    /**
     * Points at the gestures file in the gesture app's mediaFiles folder, falling back to this
     * app's own folder when that package is not found; a missing file is created empty and made
     * readable by everyone.
     */
    public static GestureLibrary getLibrary(Context context) {
	Context packageContext = context;
	try {
	    packageContext = context.createPackageContext("com.oppo.gesture", Context.CONTEXT_IGNORE_SECURITY);
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	File mediaFile = packageContext.getDir("mediaFiles", Context.MODE_WORLD_READABLE);
	File gesturesFile = new File(mediaFile.getAbsolutePath(),
		"gestures");
	if (!gesturesFile.exists()) {
	    try {
		gesturesFile.createNewFile();
		gesturesFile.setReadable(true, false);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}

	return GestureLibraries.fromFile(gesturesFile);
    }

    public static class NamedGesture {
        public String name;
        public Gesture gesture;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and starts its gesture replay.
        View view = mInflater.inflate(layoutId, parent, false);

        GestureView image = (GestureView) view.findViewById(gestureId);

        NamedGesture namedGesture = mGestureList.get(position);

        image.startGesture(namedGesture.gesture);

        return view;
    }

    public void onItemClick(int position) {
        // Ignores positions past the end of the list and entries with no name.
        if (mGestureList != null && mGestureList.size() > position) {
            NamedGesture namedGesture = mGestureList.get(position);
            if (namedGesture != null && namedGesture.name != null && namedGesture.name.length() > 0) {
                reActionBeanIntent(namedGesture.name);
            }
        }
    }

    private void reActionBeanIntent(String name) {
	// The broadcast is limited to the gesture app's package and carries command 3 and the entry
	// name.
	Intent intent = new Intent("com.oppo.gesture.activity.MainDealReceiver");
	intent.setPackage("com.oppo.gesture");
	intent.putExtra("command", 3);
	intent.putExtra("name", name);
	mContext.sendBroadcast(intent);
    }
}
