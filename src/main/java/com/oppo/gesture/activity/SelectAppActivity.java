/*
 * Shows a grid of launchable apps and returns the one the user taps to the caller. loadLayout
 * queries launcher activities and drops those that isExcluded excludes or AppUtil.isShow rejects. It
 * then sets the grid adapter 100 ms later through mHandler and hides the progress bar at the same
 * moment. Labels are set on the main thread, while icons are fetched on a two-thread pool and
 * posted back through the same handler. A tap returns the package name as key_tag and the activity
 * class name as key_info, with RESULT_OK.
 */
package com.oppo.gesture.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectAppActivity extends Activity implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    private LayoutInflater mInflater;
    private ArrayList<ActivityInfo> mAppList;
    private PackageManager mPackageManager;
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private ExecutorService mExecutorService;
    public final static String[] ACTIVITY_TAGS = new String[] {
            "com.android.contacts", "com.oppo.safe",
            "com.oppo.gallery3d"
    };

    public SelectAppActivity() {
        // Two worker threads load icons; the pool is created with the activity instance, so it
        // exists before any getView call.
        mExecutorService = Executors.newFixedThreadPool(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_grid_layout);
        loadLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutorService.shutdown();
    }

    private void loadLayout() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.select_app_activity_title);

        mAppList = new ArrayList<ActivityInfo>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        mPackageManager = getPackageManager();
        // Flags 0 means no extra filtering. Each entry is one launcher activity, so a package with
        // several launcher entries can appear more than once.
        List<ResolveInfo> resolveList = mPackageManager.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < resolveList.size(); i++) {
            ResolveInfo ri = resolveList.get(i);
            if (!isExcluded(ri.activityInfo) && AppUtil.isShow(this, ri.activityInfo.packageName))
                mAppList.add(ri.activityInfo);
        }

        mHandler = new Handler();
        mGridView = (GridView)findViewById(R.id.app_grid);
        mProgressBar = (ProgressBar)findViewById(R.id.app_progressbar);
        // The adapter is attached after a 100 ms delay on the main looper so the progress bar can
        // show first; mGridView and mAppList are already filled by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGridView.setAdapter(new GridAdapter());
                mProgressBar.setVisibility(View.GONE);
            }
        }, 100);
        mGridView.setOnItemClickListener(this);
    }

    // Returns true for apps that must not be offered in the list.
    private boolean isExcluded(ActivityInfo activityInfo) {
        String packageName = activityInfo.applicationInfo.packageName;
        boolean flag = false;
        // This one package is excluded unless the starting intent carries the boolean extra
        // fromBlack set to true, in which case it is offered.
        if ("com.oppo.flashlight".equals(packageName))
            return getIntent().getBooleanExtra("fromBlack", false) ? false : true;
        // One activity is excluded by class name, and the checks after it exclude whole packages;
        // anything else falls through to false.
        if ("com.oppo.camera.CameraLauncher".equals(activityInfo.name)) {
            return true;
        }
        if ("com.android.systemui".equals(packageName)) {
            return true;
        }
        if ("com.oppo.camera".equals(packageName)) {
            return true;
        }
        if ("com.oppo.drivemode".equals(packageName)) {
            return true;
        }
        return flag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mAppList directly because the adapter shows that list in order.
        ActivityInfo ai = mAppList.get(position);
        add(ai.packageName, ai.name);
    }

    /**
     * The result uses the same key_tag and key_info extras as the URL picker, here carrying
     * package name and activity class name.
     */
    private void add(String tag, String info) {
        Intent intent = new Intent();
        intent.putExtra("key_tag", tag);
        intent.putExtra("key_info", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up navigation finishes without setResult, so the caller receives RESULT_CANCELED.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class GridAdapter extends BaseAdapter {

        public GridAdapter() {
            // Fills the activity's shared inflater field, which getView reads.
            mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row gets a fresh holder; a recycled row gets its holder back from the view
            // tag, which is set again on every call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.app_item_layout, parent, false);
                holder = new Holder();
                holder.image = (ImageView)convertView.findViewById(R.id.app_item_icon);
                holder.name = (TextView)convertView.findViewById(R.id.app_item_name);
            } else {
                holder = (Holder)convertView.getTag();
            }
            ActivityInfo ai = mAppList.get(position);
            holder.name.setText(ai.loadLabel(mPackageManager));
            // The icon lookup runs off the main thread; only the label is set synchronously. The
            // image is tagged with its position, so a lookup for a position it no longer shows is
            // dropped.
            holder.image.setTag(position);
            mExecutorService.submit(new HolderRunnable(holder.image, position));
            convertView.setTag(holder);
            return convertView;
        }

        class Holder {
            ImageView image;
            TextView name;
        }
    }

    /**
     * Looks up the activity icon for one position on a pool thread and hands the drawable to
     * mHandler, so the ImageView is touched only on the main thread, and only while it still shows
     * that position.
     */
    class HolderRunnable implements Runnable {

        private ImageView image;
        private int position;

        public HolderRunnable(ImageView image, int position) {
            this.image = image;
            this.position = position;
        }

        @Override
        public void run() {
            final ActivityInfo ai = mAppList.get(position);
            final ComponentName componentName = new ComponentName(ai.packageName, ai.name);

            try {
                final Drawable drawable = mPackageManager.getActivityIcon(componentName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image.getTag().equals(position))
                            image.setImageDrawable(drawable);
                    }
                });

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
