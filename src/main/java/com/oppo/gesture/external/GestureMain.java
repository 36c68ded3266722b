/*
 * Provides a full-screen gesture pad: the user draws on a GestureOverlayView, and a finished
 * stroke is either discarded as too short or broadcast for matching. A reply to that broadcast
 * re-enables the Add button or ends first-run mode. A first-run flag, kept in the "frist_in"
 * SharedPreferences, decides whether the guide overlay is shown, how the Clear button is labelled
 * and whether the shortcut lists are visible. Screen orientation picks which list is shown after
 * first run: the Gallery in portrait, the ListView in landscape. A broadcast receiver and a
 * content observer are registered on attach and removed on detach; the observer posts
 * reloadRunnable, which refreshes the shared TopAdapter.
 */
package com.oppo.gesture.external;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GestureMain extends RelativeLayout {
    /**
     * Minimum Gesture.getLength() a finished stroke needs to be sent; for example, a stroke of
     * length 80 is wiped by mRunnable, while one of length 150 is broadcast.
     */
    private static final float LENGTH_THRESHOLD = 120.0f;
    /**
     * View ids fetched by name in initId; they must be set before initLayout calls findViewById
     * with them.
     */
    private int id_gestures;
    private int id_gestures_list_gallery;
    private int id_gestures_gallery;
    private int id_gestures_title;
    private GestureOverlayView mOverlay;
    private Button mClearButton;
    private Button mAddButton;
    private Button mSetButton;
    private TextView mTitleText;
    /**
     * Last completed stroke: set in onGestureEnded and nulled in onGestureStarted and clear(), so
     * null means there is nothing to add or send.
     */
    private Gesture mGesture;
    private TopAdapter mTopAdapter;
    /**
     * Starts true and is overwritten in initLayout from preferences; saveSharedPreferences sets it
     * false in memory and on disk.
     */
    private boolean mIsFristIn = true;

    /**
     * Created in initLayout on the constructing thread; it runs the delayed recognition runnable
     * and the reload posted by the content observer.
     */
    private Handler mHandler;
    private Gallery mGallery;

    private BroadcastReceiver mBroadCast;

    private Context mContext;

    private TextView mTextView;
    private RelativeLayout mGuideLayout;
    private TextView mGuideText;

    private int id_gestures_guide_text;
    private int id_button_add;
    private int id_button_clear;
    private int id_button_set;
    private boolean mIsLowMemory = false;
    /**
     * Set by reloadResource from the current orientation; saveSharedPreferences reads it to decide
     * which list to reveal.
     */
    private boolean mIsVerticalLayout = false;

    /**
     * String ids are refreshed in reloadResource as well as initId, so labels follow configuration
     * changes such as a locale switch.
     */
    private int string_id_not_define_gesturn;
    private int string_id_gesture_guide_draw;
    private int string_id_not_draw_gesturn;
    private int string_id_bottom_button_add;
    private int string_id_bottom_button_cancle;
    private int string_id_bottom_button_clear;
    private int string_id_bottom_button_set;
    private int drawable_id_gesture_background_land;
    private int drawable_id_gesture_background;
    private int layout_id_gesture_view_layout;

    private ListView mListGallery;

    private ActionBeanContentObserver mActionBeanContentObserver;
    /**
     * Watched together with its descendant URIs; any change there triggers reloadRunnable.
     */
    public static final Uri ACTION_URI = Uri.parse("content://com.oppo.gesture/action");

    /**
     * Gates creation of the guide overlay in addGuideLayout; every path that dismisses the guide
     * sets it false.
     */
    private boolean mNeedAdd = true;

    private GesturePathView mGuidePath;

    /**
     * Runs 300 ms after a stroke ends; onGestureStarted removes it, so a stroke begun within that
     * window replaces the pending one rather than sending it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGesture != null) {
                // Too-short stroke: the overlay is wiped and clear() disables both buttons again.
                if (mGesture.getLength() < LENGTH_THRESHOLD) {
                    mOverlay.clear(false);
                    clear();
                } else {
                    reActionBeanIntent();
                }
            }
        }
    };

    /**
     * Posted by ActionBeanContentObserver whenever the watched URI changes, so both lists show the
     * latest data.
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            mTopAdapter.loadData();
            mTopAdapter.notifyDataSetChanged();
            // Setting the adapter again makes each list rebuild its rows from the freshly loaded
            // data.
            if( mListGallery!=null && mGallery!=null && mTopAdapter!=null){
                mGallery.setAdapter(mTopAdapter);
                setLocation(3);
                mListGallery.setAdapter(mTopAdapter);
            }
        }

    };

    /**
     * Every constructor stores the context before initLayout, because initLayout and its helpers
     * read mContext.
     */
    public GestureMain(Context context) {
        super(context);
        mContext = context;
        initLayout();
    }

    public GestureMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    public GestureMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initLayout();
    }

    /**
     * Re-reads string ids and reapplies them to the views that exist, then applies layout rules
     * for the current orientation. Called at the end of initLayout and on each configuration
     * change.
     */
    private void reloadResource() {
        string_id_not_define_gesturn = ResourceUtil.getStringId(mContext,"not_define_gesturn");
        string_id_gesture_guide_draw = ResourceUtil.getStringId(mContext,"gesture_guide_draw");
        string_id_not_draw_gesturn = ResourceUtil.getStringId(mContext,"not_draw_gesturn");
        string_id_bottom_button_add = ResourceUtil.getStringId(mContext,"bottom_button_add");
        string_id_bottom_button_cancle = ResourceUtil.getStringId(mContext,"bottom_button_cancle");
        string_id_bottom_button_clear = ResourceUtil.getStringId(mContext,"bottom_button_clear");
        string_id_bottom_button_set = ResourceUtil.getStringId(mContext,"bottom_button_set");
        if (mGuideText != null) {
            mGuideText.setText(string_id_gesture_guide_draw);
        }
        if (mAddButton != null) {
            mAddButton.setText(string_id_bottom_button_add);
        }
        if (mClearButton != null) {

            // During first run the Clear button reads as cancel, because pressing it there also
            // dismisses the guide.
            if (mIsFristIn) {
                mClearButton.setText(string_id_bottom_button_cancle);
            } else {
                mClearButton.setText(string_id_bottom_button_clear);
            }
        }
        if (mSetButton != null) {
            mSetButton.setText(string_id_bottom_button_set);
        }
        // During first run both lists stay hidden in either orientation; afterwards landscape
        // shows the ListView and portrait shows the Gallery. An orientation that is neither leaves
        // visibility as it was.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsVerticalLayout = false;
            setIsVerticalLayout(false);
            if (mIsFristIn) {
                mGallery.setVisibility(View.GONE);
                mListGallery.setVisibility(View.GONE);
            } else {
                mGallery.setVisibility(View.GONE);
                mListGallery.setVisibility(View.VISIBLE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsVerticalLayout = true;
            setIsVerticalLayout(true);
            if (mIsFristIn) {
                mGallery.setVisibility(View.GONE);
                mListGallery.setVisibility(View.GONE);
            } else {
                mGallery.setVisibility(View.VISIBLE);
                mListGallery.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // reloadResource runs before the superclass call, so labels and list visibility are
        // updated as soon as the new configuration arrives.
        reloadResource();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Must run first in initLayout, since inflation needs the layout id. It resets mNeedAdd to
     * true; initLayout clears it again for users who are past first run.
     */
    private void initId() {
        mNeedAdd = true;
        layout_id_gesture_view_layout = ResourceUtil.getLayoutId(mContext,"gesture_view_layout");
        string_id_not_define_gesturn = ResourceUtil.getStringId(mContext,"not_define_gesturn");
        string_id_gesture_guide_draw = ResourceUtil.getStringId(mContext,"gesture_guide_draw");
        string_id_not_draw_gesturn = ResourceUtil.getStringId(mContext,"not_draw_gesturn");
        string_id_bottom_button_add = ResourceUtil.getStringId(mContext,"bottom_button_add");
        string_id_bottom_button_cancle = ResourceUtil.getStringId(mContext,"bottom_button_cancle");
        string_id_bottom_button_clear = ResourceUtil.getStringId(mContext,"bottom_button_clear");
        string_id_bottom_button_set = ResourceUtil.getStringId(mContext,"bottom_button_set");
        drawable_id_gesture_background = ResourceUtil.getDrawableId(mContext,"gesture_background");
        drawable_id_gesture_background_land = ResourceUtil.getDrawableId(mContext,"gesture_background_land");
        id_gestures_title = ResourceUtil.getId(mContext,"gestures_title");
        id_gestures_gallery = ResourceUtil.getId(mContext,"gallery_view");
        id_gestures_list_gallery = ResourceUtil.getId(mContext,"list_gallery");
        id_gestures = ResourceUtil.getId(mContext,"gestures");
        id_gestures_guide_text = ResourceUtil.getId(mContext,"gestures_guide_text");
        id_button_add = ResourceUtil.getId(mContext,"button_add");
        id_button_clear = ResourceUtil.getId(mContext,"button_clear");
        id_button_set = ResourceUtil.getId(mContext,"button_set");
    }

    /**
     * Sets the guide text's bottom margin in pixels (30 in portrait, -6 in landscape) and restarts
     * the guide animation with the orientation flag. Does nothing if the guide path was never
     * created.
     */
    private void setIsVerticalLayout(boolean flag) {
        if (mGuidePath != null && mGuideText != null) {
            LayoutParams lp = (LayoutParams) mGuideText.getLayoutParams();
            if (flag) {
                lp.bottomMargin = 30;
            } else {
                lp.bottomMargin = 1;
                lp.bottomMargin = -6;
            }
            mGuideText.setLayoutParams(lp);
            mGuidePath.startGesture(flag);
        }
    }

    /**
     * Reads total device memory in bytes through ActivityManager; the result only decides whether
     * initLayout paints a flat background color.
     */
    private void initMemoryFlag(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // 512 MB or less counts as a low-memory device
        mIsLowMemory = memoryInfo.totalMem <= 536870912L;
    }

    /**
     * Order matters: ids, then memory flag, then inflation, then view lookups. The first-run flag
     * is read before the guide is built. reloadResource runs after the list visibility is set, so
     * it can hide the list that does not match the orientation.
     */
    private void initLayout() {
        initId();
        initMemoryFlag(getContext());
        inflate(getContext(),layout_id_gesture_view_layout, this);
        // Low-memory devices get a plain opaque color as the background.
        if (mIsLowMemory) {
            setBackgroundColor(0xff527683);
        }
        mOverlay = (GestureOverlayView) findViewById(id_gestures);
        mOverlay.addOnGestureListener(new GesturesProcessor());

        // Stroke width comes from a dimension resource, so it scales with screen density.
        float width = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(),"gesture_path_paint"));
        mOverlay.setGestureStrokeWidth(width);

        mHandler = new Handler();

        mTitleText = (TextView) findViewById(id_gestures_title);

        mGallery = (Gallery) findViewById(id_gestures_gallery);

        mListGallery = (ListView)findViewById(id_gestures_list_gallery);

        mGuideText = (TextView) findViewById(id_gestures_guide_text);

        mAddButton = (Button) findViewById(id_button_add);
        mClearButton = (Button) findViewById(id_button_clear);
        mSetButton = (Button) findViewById(id_button_set);

        // On first run, Add also dismisses the guide, persists that first run is over and relabels
        // Clear. add() then opens the selection screen with the stroke, or shows a prompt if there
        // is none, and clear() resets the pad.
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFristIn) {
                    mGuideText.setVisibility(View.GONE);
                    if( mGuideLayout!=null){
                        mGuideLayout.setVisibility(View.GONE);
                        GestureMain.this.removeView(mGuideLayout);
                    }
                    mNeedAdd = false;
                    mClearButton.setText(string_id_bottom_button_clear);
                    saveSharedPreferences();
                }
                add(mGesture);
                clear();
            }
        });

        // Clear always resets the pad; during first run it also dismisses the guide and ends
        // first-run mode.
        mClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsFristIn) {
                    saveSharedPreferences();
                    mGuideText.setVisibility(View.GONE);
                    if( mGuideLayout!=null){
                        mGuideLayout.setVisibility(View.GONE);
                        GestureMain.this.removeView(mGuideLayout);
                    }
                    mNeedAdd = false;
                    mClearButton.setText(string_id_bottom_button_clear);
                    clear();
                } else {
                    clear();
                }
            }
        });

        // Set behaves like Clear and then calls set(), which broadcasts and opens the list screen.
        mSetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsFristIn) {
                    saveSharedPreferences();
                    mGuideText.setVisibility(View.GONE);
                    if( mGuideLayout!=null){
                        mGuideLayout.setVisibility(View.GONE);
                        GestureMain.this.removeView(mGuideLayout);
                    }
                    mNeedAdd = false;
                    mClearButton.setText(string_id_bottom_button_clear);
                    clear();
                } else {
                    clear();
                }
                set();
            }
        });

        // A missing key defaults to true, so a fresh install starts in first-run mode.
        SharedPreferences share = getContext().getSharedPreferences("frist_in", Context.MODE_PRIVATE);
        mIsFristIn = share.getBoolean("frist_in", true);

        // clear() disables both buttons; Clear is then re-enabled so a first-run user can dismiss
        // the guide. For returning users the else branch disables it again.
        clear();
        mClearButton.setEnabled(true);

        // Returning users get both lists made visible here; reloadResource, called just below,
        // then hides the one that does not match the orientation.
        if (mIsFristIn) {

            mGuideText.setVisibility(View.VISIBLE);
            mGuideText.setText(string_id_gesture_guide_draw);

            mClearButton.setText(string_id_bottom_button_cancle);

            mGallery.setVisibility(View.GONE);
            mListGallery.setVisibility(View.GONE);
        } else {
            mClearButton.setEnabled(false);
            mGallery.setVisibility(View.VISIBLE);
            mListGallery.setVisibility(View.VISIBLE);
            mNeedAdd = false;
        }
        // Created with mHandler so onChange runs on that handler's thread; it is registered only
        // in onAttachedToWindow.
        mActionBeanContentObserver = new ActionBeanContentObserver(mHandler);
        // The prompt is added before the guide layout, so the guide is drawn above it.
        addPrompt();
        addGuideLayout();
        reloadResource();
        // One adapter instance backs both the Gallery and the ListView.
        mTopAdapter = new TopAdapter(getContext(), this);
        mGallery.setAdapter(mTopAdapter);

        // Resets the pad before delegating, passing the row id cast to int.
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                clear();
                mTopAdapter.onItemClick((int) id);
            }
        });

        mListGallery.setSelector(ResourceUtil.getColorId(mContext,"transpant"));
        mListGallery.setAdapter(mTopAdapter);

        mListGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                clear();
                mTopAdapter.onItemClick((int) id);
            }
        });

    }

    public void setLocation(int location) {
        if (mGallery != null) {
        }

    }

    /**
     * Builds a full-width text view anchored to the bottom, 80 dp above it (240 px at density
     * 3.0). It starts GONE; showPrompt reveals it for a moment.
     */
    private void addPrompt() {
        mTextView = new TextView(mContext);
        mTextView.setBackgroundColor(0xffffff);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(15);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.bottomMargin = (int) (getResources().getDisplayMetrics().density * 80.0f);
        mTextView.setLayoutParams(layout);
        GestureMain.this.addView(mTextView);
    }

    /**
     * Only while mNeedAdd is true: puts the animated guide path, centered, into a full-screen
     * container with a 25 dp bottom margin. Tapping anywhere on the container removes it.
     */
    private void addGuideLayout() {
        if(mNeedAdd){
            float width = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(),"gesture_path_width"));
            float height = getContext().getResources().getDimension(ResourceUtil.getDimenId(getContext(),"gesture_path_height"));

            mGuidePath = new GesturePathView(mContext);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams((int) width, (int) height);
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            mGuidePath.setLayoutParams(layout);

            mGuideLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            guideParams.bottomMargin = (int) (getResources().getDisplayMetrics().density * 25.0f);
            mGuideLayout.setLayoutParams(guideParams);
            mGuideLayout.addView(mGuidePath);
            GestureMain.this.addView(mGuideLayout);
            // Starts the animation in portrait mode; reloadResource then calls setIsVerticalLayout
            // with the real orientation.
            mGuidePath.startGesture(true);
            mGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mGuideLayout!=null){
                        mGuideLayout.setVisibility(View.GONE);
                        GestureMain.this.removeView(mGuideLayout);
                    }
                    mNeedAdd = false;
                }
            });
        }
    }

    /**
     * An AlphaAnimation from 1 to 1 leaves opacity unchanged and serves as a 700 ms timer: the
     * text shows on start and hides on end. clearAnimation cancels an earlier prompt, so a new
     * call restarts the window.
     */
    private void showPrompt(int prompt) {
        if (mTextView != null) {
            mTextView.setText(prompt);
            mTextView.clearAnimation();
            AlphaAnimation promptAnimation = new AlphaAnimation(1, 1);
            promptAnimation.setDuration(700);
            promptAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mTextView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTextView.setVisibility(View.GONE);
                }
            });
            mTextView.startAnimation(promptAnimation);
        }
    }

    /**
     * Ends first-run mode: reveals the list for the current orientation, clears the flag and
     * writes false with a synchronous commit. Repeat calls write the same value again.
     */
    private void saveSharedPreferences() {
        if (!mIsVerticalLayout) {
            mGallery.setVisibility(View.GONE);
            mListGallery.setVisibility(View.VISIBLE);
        } else {
            mGallery.setVisibility(View.VISIBLE);
            mListGallery.setVisibility(View.GONE);
        }
        mIsFristIn = false;
        SharedPreferences share = getContext().getSharedPreferences("frist_in", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean("frist_in", false);
        edit.commit();
    }

    /**
     * Broadcasts the stored stroke with command 2 to the receiver restricted by setPackage.
     * GestureBroadcastReceiver handles intents carrying a boolean "result" on its registered
     * action.
     */
    private void reActionBeanIntent() {

        Intent intent = new Intent("com.oppo.gesture.activity.MainDealReceiver");
        intent.setPackage("com.oppo.gesture");
        intent.putExtra("command", 2);
        intent.putExtra("gesture", mGesture);
        mContext.sendBroadcast(intent);
    }

    /**
     * Reads the mGesture field; when it is null only a prompt is shown. NEW_TASK lets mContext
     * start the activity even when it is not an Activity.
     */
    private void add(Gesture gesture) {
        if (mGesture == null) {
            showPrompt(string_id_not_draw_gesturn);
        } else {

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("gesture", mGesture);
            intent.setClassName("com.oppo.gesture", "com.oppo.gesture.activity.GestureSelectActivity");
            mContext.startActivity(intent);
        }
    }

    /**
     * Clears without the fade animation (the false argument) and drops the stored stroke. Add
     * stays disabled until GestureBroadcastReceiver re-enables it.
     */
    private void clear() {
        mAddButton.setEnabled(false);
        mOverlay.clear(false);
        mClearButton.setEnabled(false);
        mGesture = null;
    }

    /**
     * First sends an "isUp" broadcast, then opens the list screen in a new task.
     */
    private void set() {

        Intent intent = new Intent("com.oppo.gesture.activity.MainDealReceiver");
        intent.setPackage("com.oppo.gesture");
        intent.putExtra("isUp", true);
        mContext.sendBroadcast(intent);

        Intent listIntent = new Intent();
        listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listIntent.setClassName("com.oppo.gesture", "com.oppo.gesture.activity.GestureListActivity");
        mContext.startActivity(listIntent);
    }

    /**
     * Registration here is paired with onDetachedFromWindow. The observer also receives changes to
     * URIs below ACTION_URI.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oppo.gesture");
        mBroadCast = new GestureBroadcastReceiver();
        mContext.registerReceiver(mBroadCast, intentFilter);

        mContext.getContentResolver().registerContentObserver(ACTION_URI, true,mActionBeanContentObserver);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        unregisterReceiver();
        super.onDetachedFromWindow();
    }

    /**
     * Public so callers can release the registrations early. The catch absorbs the
     * IllegalArgumentException that unregisterReceiver throws if the receiver is already
     * unregistered, for example on a second call.
     */
    public void unregisterReceiver() {
        try {
            if (mContext != null && mBroadCast != null) {
                mContext.unregisterReceiver(mBroadCast);
            }
            if (mContext != null && mActionBeanContentObserver != null) {
                mContext.getContentResolver()
                        .unregisterContentObserver(mActionBeanContentObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the start and the end of a stroke change any state.
     */
    private class GesturesProcessor implements GestureOverlayView.OnGestureListener {

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            // Clear is enabled so the stroke can be discarded. Add stays off until a broadcast
            // reply arrives.
            mGesture = overlay.getGesture();
            mHandler.postDelayed(mRunnable, 300);
            mClearButton.setEnabled(true);
        }

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // A new stroke cancels any pending send of the previous one and disables Add.
            mAddButton.setEnabled(false);
            mGesture = null;
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * With result false (stroke not matched), Add is re-enabled so the stroke can be bound. Past
     * first run, this also persists the flag and shows the not-defined prompt. With result true,
     * or for any other action, first-run mode ends, the guide is dismissed and the pad is reset.
     */
    class GestureBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.oppo.gesture".equals(action)) {
                boolean isAdd = intent.getBooleanExtra("result", false);
                if (!isAdd) {
                    if (mIsFristIn) {
                        mAddButton.setEnabled(true);
                    } else {
                        saveSharedPreferences();
                        showPrompt(string_id_not_define_gesturn);
                        mAddButton.setEnabled(true);
                    }
                } else {
                    saveSharedPreferences();
                    mGuideText.setVisibility(View.GONE);
                    if( mGuideLayout!=null){
                        mGuideLayout.setVisibility(View.GONE);
                        GestureMain.this.removeView(mGuideLayout);
                    }
                    mNeedAdd = false;
                    mClearButton.setText(string_id_bottom_button_clear);
                    clear();
                }
            } else {
                saveSharedPreferences();
                mGuideText.setVisibility(View.GONE);
                if( mGuideLayout!=null){
                    mGuideLayout.setVisibility(View.GONE);
                    GestureMain.this.removeView(mGuideLayout);
                }
                mNeedAdd = false;
                mClearButton.setText(string_id_bottom_button_clear);
                clear();
            }
        }
    }

    /**
     * onChange removes any pending reload before posting, so several changes that arrive before it
     * runs produce one reload.
     */
    public class ActionBeanContentObserver extends ContentObserver {
        public ActionBeanContentObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.post(reloadRunnable);
        }
    }
}
