/*
 * Shows a sight-line detection demo and returns a result to its caller. onCreate registers
 * mReceiver and then calls startSightLineDetection, which broadcasts the start request, queues a
 * face-detect broadcast and a ten-second timeout on mHandler, and shows a toast that stays up
 * until cancelled. When the result broadcast arrives, dealDetectedResult swaps the image and toast
 * text, drops the timeout and queues success two seconds later. mHandler then sets RESULT_OK or
 * RESULT_CANCELED and finishes.
 */
package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gestureguide.ToastWrapper;

public class SightDetectionDemoActivity extends Activity {

    /**
     * 进入look,look信息未处理最大等待时长10s，10s钟后等待结束，look信息未处理则取消该等待
     */
    public final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 50;
    private final int MSG_CODE_TRY_SUCCESS            = 257;
    public final int MSG_CODE_SEND_FACE_DETECT        = 258;

    /**
     * Handler信息处理中心
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Timeout path, reached only if dealDetectedResult has not removed this message
                // first, so no result broadcast came within 10000 ms of the start.
                case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY:
                    if(mToastWrapper != null) mToastWrapper.cancel();
                    //10秒钟后等待结束，look信息未处理则取消该等待。
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                // Success path, queued 2000 ms after the result broadcast so the detected image
                // and reading text stay on screen before returning.
                case MSG_CODE_TRY_SUCCESS:
                    if(mToastWrapper != null) mToastWrapper.cancel();
                    //检测成功，返回原应用
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                // Queued 500 ms after the sight-line start broadcast, so the face-detect request
                // always follows it.
                case MSG_CODE_SEND_FACE_DETECT:
                    //通知系统开始检测人脸
                    sendBroadcast(new Intent(ACTION_START_SMART_SCREEN_ON_FACE_DETECT));
                    break;
            }
        }
    };

    private static final String ACTION_GESTURE_SIGHT_LIGHT_SEND = "action_start_sight_line_gesture_study";
    private static final String ACTION_GESTURE_SIGHT_LIGHT_RECEIVE = "action_sight_line_gesture_learn";
    private static final String ACTION_START_SMART_SCREEN_ON_FACE_DETECT = "action_start_smart_screen_on_face_detect";

    private ToastWrapper              mToastWrapper = null;
    private ImageView                  mStatusImage = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.oppo_gesture_sight_detection);
        mStatusImage = (ImageView) findViewById(R.id.status_ic_image);
        //注册广播接收处理检测结果返回
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GESTURE_SIGHT_LIGHT_RECEIVE);
        // Registered before startSightLineDetection sends its broadcast, so the receiver exists
        // before any reply can arrive; onDestroy unregisters it.
        registerReceiver(mReceiver, filter);
        //通知系统开始视线检测
        startSightLineDetection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the toast is hidden here; pending handler messages stay queued and can still finish
        // the activity later.
        if(mToastWrapper != null){
            mToastWrapper.cancel();//关闭Toast
        }
    }


    /**
     * 开始视线检测
     */
    private void startSightLineDetection() {
        // Clears any older timeout before posting a new one, so only one ten-second deadline is
        // pending.
        if(mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10000);
        //通知系统开始视线检测
        sendBroadcast(new Intent(ACTION_GESTURE_SIGHT_LIGHT_SEND));
        //如果原来有消息则移除
        if(mHandler.hasMessages(MSG_CODE_SEND_FACE_DETECT)) mHandler.removeMessages(MSG_CODE_SEND_FACE_DETECT);
        mHandler.sendEmptyMessageDelayed(MSG_CODE_SEND_FACE_DETECT, 500);

        // A new wrapper is made on each start and kept in mToastWrapper, so later steps reuse and
        // cancel this same toast.
        mToastWrapper = new ToastWrapper(this);
        Toast toastSight = mToastWrapper.getToast();
        toastSight.setGravity(Gravity.BOTTOM, 0, 260);
        toastSight.setText(R.string.sight_line_detection_toast);
        mToastWrapper.showUntilCancel();
    }

    /**
     * 处理检测结果
     */
    private void dealDetectedResult() {
        if(mStatusImage != null){
            mStatusImage.setImageResource(R.drawable.sight_detected);
        }
        if(mToastWrapper != null){
            mToastWrapper.getToast().setText(R.string.sight_line_detection_reading_toast);
            mToastWrapper.showUntilCancel();
        }
        //检测到你在看屏幕2s后，则跳回原应用
        mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        // Example: start at t=0 and reply at t=3000, so the timeout due at t=10000 is removed and
        // success runs at t=5000.
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TRY_SUCCESS,2000);
    }

    /**
     * 接收视线检测返回广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the sight-line result action is acted on, matching the single action in the
            // filter.
            if (ACTION_GESTURE_SIGHT_LIGHT_RECEIVE.equals(action)) {
                dealDetectedResult();
            }
        };
    };
}
