/*
 * Lets the user draw a gesture and saves it both in the gesture library and as an action bean in
 * the database, in one of two modes read from the launching intent. Each finished stroke is stored
 * and checked 300 ms later: short strokes are discarded, strokes that recognition flags get a
 * toast and are cleared, and the rest enable the Add button. Add either replaces the library entry
 * for an existing name and resets its bean, or stores a new bean built from intent extras. Both
 * paths run the handwriting recogniser first, then return RESULT_OK and finish.
 */
package com.oppo.gesture.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.util.GestureRecogniseUtil;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.hwrg.CharacterFilter;
import com.oppo.hwrg.HWReg;

import java.util.List;

public class AddGestureActivity extends Activity implements
        View.OnClickListener {

    public final static int ADD_MODE_ADD = 1;
    public final static int ADD_MODE_CREATE = 2;
    public final static String ADD_MODE_TAG = "add_mode";
    public final static String END_RECEIVER_TAG = "com.oppo.gesture.activity.AddGestureActivity.receiver";

    /**
     * Minimum gesture length, in the units Gesture.getLength reports; mRunnable clears shorter
     * strokes instead of offering them for saving.
     */
    private final static float LENGTH_THRESHOLD = 120.0f;
    /**
     * Built only in ADD_MODE_CREATE, from the intent's entry_name, action_type, key_tag and
     * key_info extras.
     */
    private ActionBean mActionBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_gesture_layout);
        mOverlay = (GestureOverlayView) findViewById(R.id.add_gestures);
        // The listener stores each drawn gesture and schedules its length and duplicate check.
        GesturesProcessor processor = new GesturesProcessor();
        mOverlay.addOnGestureListener(processor);  
        float strokeWidth = getResources().getDimension(R.dimen.gesture_path_paint);
        mOverlay.setGestureStrokeWidth(strokeWidth);
        initLayout();
        // On low-memory devices the layout background is replaced by a plain color.
        boolean lowMemPhone = initMemoryFlag(this);
        if(lowMemPhone){
        	findViewById(R.id.add_gesture_relative).setBackgroundColor(0xff527683);
        }
    }
    private boolean initMemoryFlag(Context context){
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // totalMem is in bytes; the int product 512*1024*1024 is 536870912, which fits in an int
        // before it is compared with the long.
        am.getMemoryInfo(info);
        
        //512MB as threshhold value
        return (info.totalMem <= (512 * 1024 * 1024));

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initLayout() {
        mHandler = new Handler();
        setTitle(R.string.add_title);
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mAddButton = (Button) findViewById(R.id.add_button_add);
        mClearButton = (Button) findViewById(R.id.add_button_clear);
        Button cancleButton = (Button) findViewById(R.id.add_button_cancle);
        mAddButton.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);
        mLibrary = GestureUtil.getLibrary(this);
        if (!mLibrary.load()) {
        }
    	ActionBeanHelper helper = new ActionBeanHelper(this);
    	// Existing beans are loaded once here and passed to recognition for every later duplicate
    	// check.
    	mActionBeanList = helper.queryActionBeanList();
        // Runs after the buttons are looked up because it disables them, so both start disabled
        // until a gesture passes the check.
        clear();
        Intent intent = getIntent();
        // A missing extra gives -1, which matches neither mode; add() then takes its non-ADD path.
        mAddMode = intent.getIntExtra(ADD_MODE_TAG, -1);
        if (mAddMode == ADD_MODE_ADD) {
            mGestureName = intent.getStringExtra("entry_name");
        } else if (mAddMode == ADD_MODE_CREATE) {
            mActionBean = new ActionBean();
            mActionBean.entryName = intent.getStringExtra("entry_name");
            mActionBean.actionType = intent.getIntExtra("action_type", -1);
            mActionBean.keyTag = intent.getStringExtra("key_tag");
            mActionBean.keyInfo = intent.getStringExtra("key_info");
        }
    }
    
    /**
     * Saves the gesture under mActionBean's entry name, then fills the bean's recogniser code and
     * score and stores it. It expects the bean built in create mode, and only logs when no gesture
     * is held.
     */
    public void addActionBean(){
        if (mGesture == null){
            Log.e("addAction", "addAction null");
            return;
        }
        mLibrary.addGesture(mActionBean.entryName, mGesture);
        mLibrary.save();
    	HWReg hwReg = HWReg.getInstance(this);

        if (hwReg.isAvailable()) {
            // The recogniser writes into a 20-slot array: the first slot, filtered, becomes the
            // code, and the returned value indexes the score only when it is 0 to 19, so a result
            // of 3 stores symbols[3] and a negative result leaves the score unset.
            short[] symbols = new short[20];
            int result = hwReg.read(GestureUtil.getGestureShort(mGesture), symbols);
            mActionBean.hanwangCode = CharacterFilter.filter(symbols[0]);
            if (result >= 0 && result < 20) {
                mActionBean.hanwangScore = symbols[result];
            }
        }
        // The recogniser instance is released whether or not it was available.
        HWReg.instanceDestroy();
        ActionBeanHelper actionBeanHelper = new ActionBeanHelper(this);
        actionBeanHelper.saveActionBean(mActionBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_button_add:
            add(mGesture);
            break;
        case R.id.add_button_clear:
            clear();
            break;
        case R.id.add_button_cancle:
            finish();
            break;
        }
    }

    /**
     * Reads the mGesture field rather than the parameter; with nothing drawn it only shows a toast
     * and keeps the activity open.
     */
    private void add(Gesture gesture) {
        if (mGesture == null) {
            Toast toast = Toast.makeText(this,
                    R.string.not_draw_gesturn, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (mAddMode == ADD_MODE_ADD) {
            // Removing the old entry first leaves the name mapped to the new gesture alone,
            // instead of adding a second gesture under it.
            mLibrary.removeEntry(mGestureName);
            mLibrary.addGesture(mGestureName, mGesture);
            mLibrary.save();
            // The fresh bean carries only the entry name, orderMain 1, the current time in
            // milliseconds as orderAid text, and the recogniser results.
            ActionBean actionBean = new ActionBean();
            actionBean.orderMain = 1;
            actionBean.orderAid = (""+ System.currentTimeMillis());
            actionBean.entryName = mGestureName;

            HWReg hwReg = HWReg.getInstance(this);

            if (hwReg.isAvailable()) {
                short[] symbols = new short[20];
                int result = hwReg.read(GestureUtil.getGestureShort(mGesture), symbols);
                actionBean.hanwangCode = CharacterFilter.filter(symbols[0]);
                if (result >= 0 && result < 20) {
                    actionBean.hanwangScore = symbols[result];
                }
            }
            HWReg.instanceDestroy();
            ActionBeanHelper actionBeanHelper = new ActionBeanHelper(this);
            actionBeanHelper.resetGestureBean(actionBean);
        
        } else {
            addActionBean();
        }
        // The caller receives RESULT_OK with an empty intent in both modes.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Disables both buttons, wipes the overlay without animation and drops the held gesture, so
     * add() shows its toast until a new gesture passes the check.
     */
    private void clear() {
        mAddButton.setEnabled(false);
        mClearButton.setEnabled(false);
        if (mOverlay != null) {
            mOverlay.clear(false);
        }
        mGesture = null;
    }

    private class GesturesProcessor implements GestureOverlayView.OnGestureListener {
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
			// A new stroke cancels any pending check from the previous one and keeps Add disabled
			// until this one is checked.
			mAddButton.setEnabled(false);
			mGesture = null;
			mHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		}

		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			mGesture = overlay.getGesture();
			// The check runs 300 ms after the stroke ends; starting another stroke first removes
			// it.
			mHandler.postDelayed(mRunnable, 300);
		}

		@Override
		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		}
	}

    private Runnable mRunnable = new Runnable() {
        public void run() {
            if (mGesture != null) {
                // For example, a gesture of length 100 is below 120 and is cleared, while one of
                // length 150 goes on to recognition.
                if (mGesture.getLength() < LENGTH_THRESHOLD) {
                    mOverlay.clear(false);
                    clear();
                } else {
                    mClearButton.setEnabled(true);
                    // A true result shows the add_exist toast and clears the drawing after 300 ms
                    // with Add left disabled; false enables Add.
                    if(!recognizeResult(mGesture)){
                        mAddButton.setEnabled(true);
                    }else{
                        // Removing first keeps at most one clear pending.
                        mHandler.removeCallbacks(mClearRunnable);
                        mHandler.postDelayed(mClearRunnable, 300);
                        Toast toast = Toast.makeText(AddGestureActivity.this,R.string.add_exist, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        }
    };

    private Runnable mClearRunnable = new Runnable(){
        @Override
        public void run() {
            clear();
        }
        
    };
    private GestureOverlayView mOverlay;
    private Button mAddButton;
    private Button mClearButton;
    private Gesture mGesture;
    private GestureLibrary mLibrary;
    private Handler mHandler;
    private String mGestureName;
    private int mAddMode;
    List<ActionBean> mActionBeanList;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Passes this activity's library and loaded beans with false as the last flag; the boolean
     * decides whether mRunnable enables Add.
     */
    public boolean recognizeResult(Gesture gesture){
    	return GestureRecogniseUtil.resultForComm(this, gesture, mLibrary, mActionBeanList, false);
    }
}
