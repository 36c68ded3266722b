/*
 * Drives a GesturesAdapter and two bottom-bar button sets, of which showEditMode shows exactly
 * one, while the adapter calls back setEditable and onCheckedNumber to enable the buttons.
 * Creating runs through two screens: GestureSelectActivity picks an action, then
 * AddGestureActivity in create mode draws the gesture. Reset runs through ResetActivity, then
 * either stores a new action through the adapter or opens AddGestureActivity in add mode for the
 * gesture name the adapter reports. A receiver registered in onCreate and unregistered in
 * onDestroy reloads the list on request.
 */
package com.oppo.gesture.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.fragment.ResetFragment;

/**
 * Lists the stored gestures with their actions. Its bottom bar creates a gesture, switches to
 * edit mode (delete or reset the checked gestures, with their count) and opens the hand setting.
 * The broadcast RECEIVER_TAG reloads the list.
 */
public class GestureListActivity extends Activity implements View.OnClickListener,
        GesturesAdapter.OnCheckedNumberListener {

    /**
     * Any sender of this action makes an open list reload its stored data and redraw.
     */
    public static final String RECEIVER_TAG = "com.oppo.gesture.activity.GestureListActivity.receiver";
    /**
     * Request codes that onActivityResult uses to tell apart the three screens this activity
     * starts for a result.
     */
    private static final int REQUEST_RESET = 1;
    private static final int REQUEST_SELECT = 2;
    private static final int REQUEST_ADD = 3;

    private GesturesAdapter mAdapter;
    private View mEditButton;
    private View mDeleteButton;
    private View mResetButton;
    private TextView mHint;
    /**
     * Normal-mode bar; EDIT_IDS holds the edit-mode bar, and showEditMode makes one set visible
     * and the other gone.
     */
    private static final int[] NORMAL_IDS = { R.id.gesture_bottom_create,
            R.id.gesture_bottom_edit, R.id.gesture_bottom_set };
    private static final int[] EDIT_IDS = { R.id.gesture_bottom_hint,
            R.id.gesture_bottom_delete, R.id.gesture_bottom_reset, R.id.gesture_bottom_cancle };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the adapter's data and redraws the rows; the receiver is registered only
            // between onCreate and onDestroy.
            mAdapter.loadData(-1);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gestures_list_layout);
        mEditButton = findViewById(R.id.gesture_bottom_edit);
        mDeleteButton = findViewById(R.id.gesture_bottom_delete);
        mResetButton = findViewById(R.id.gesture_bottom_reset);
        mHint = (TextView) findViewById(R.id.gesture_bottom_hint);
        // Both sets get this listener up front, so only visibility decides which buttons can be
        // clicked.
        for (int id : NORMAL_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : EDIT_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        mAdapter = new GesturesAdapter(this, this);
        ((ListView) findViewById(R.id.gesture_list)).setAdapter(mAdapter);
        // Starts in normal mode, which also puts the adapter out of edit mode.
        showEditMode(false);
        // Registered last, after mAdapter exists, because onReceive uses it.
        registerReceiver(mReceiver, new IntentFilter(RECEIVER_TAG));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered would outlive the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /** Called by the adapter after each reload: editing needs at least one gesture. */
    public void setEditable(boolean editable) {
        mEditButton.setEnabled(editable);
    }

    @Override
    public void onCheckedNumber(int checkedNumber, int totalNumber) {
        // The hint shows checked out of total, e.g. 1 and 3 give the list_hint text for one of
        // three; delete and reset need at least one checked gesture.
        mHint.setText(getString(R.string.list_hint, checkedNumber, totalNumber));
        mDeleteButton.setEnabled(checkedNumber > 0);
        mResetButton.setEnabled(checkedNumber > 0);
    }

    private void showEditMode(boolean edit) {
        // Keeps the adapter's edit state in step with the bar; leaving edit mode this way is also
        // how a finished add or action reset returns to the normal bar.
        mAdapter.setEditable(edit, -1);
        for (int id : NORMAL_IDS) {
            findViewById(id).setVisibility(edit ? View.GONE : View.VISIBLE);
        }
        for (int id : EDIT_IDS) {
            findViewById(id).setVisibility(edit ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gesture_bottom_create:
            // Creating has two steps: the action is chosen first, and only a RESULT_OK from that
            // screen opens the drawing screen.
            startActivityForResult(new Intent(this, GestureSelectActivity.class), REQUEST_SELECT);
            break;
        case R.id.gesture_bottom_edit:
            showEditMode(true);
            break;
        case R.id.gesture_bottom_set:
            startActivity(new Intent(this, SetActivity.class));
            break;
        case R.id.gesture_bottom_delete:
            // Delete needs no other screen; the adapter removes the checked gestures itself.
            mAdapter.delete();
            break;
        case R.id.gesture_bottom_reset:
            // Reset first asks on ResetActivity whether to replace the action or the gesture; the
            // answer arrives in onActivityResult.
            startActivityForResult(new Intent(this, ResetActivity.class), REQUEST_RESET);
            break;
        case R.id.gesture_bottom_cancle:
            showEditMode(false);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step leaves the list and its mode as they are.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT) {
            // Forwards all extras of the selection screen, so the add screen receives the chosen
            // action, and marks the mode as create.
            Intent intent = new Intent(this, AddGestureActivity.class).putExtras(data);
            intent.putExtra(AddGestureActivity.ADD_MODE_TAG, AddGestureActivity.ADD_MODE_CREATE);
            startActivityForResult(intent, REQUEST_ADD);
        } else if (requestCode == REQUEST_ADD) {
            // A saved gesture, created or redrawn, returns the bar to normal mode.
            showEditMode(false);
        } else if (requestCode == REQUEST_RESET) {
            // Runs before either branch, both of which read the adapter's selection through
            // resetAction or getGestureName.
            mAdapter.resetSelect();
            if (data.getIntExtra(ResetFragment.RESET_TYPE_TAG, -1) == ResetFragment.RESET_TYPE_ACIONT) {
                // Builds the new action from the extras the reset screen returned; a missing
                // action_type becomes -1 and missing strings become null.
                ActionBean actionBean = new ActionBean();
                actionBean.actionType = data.getIntExtra("action_type", -1);
                actionBean.keyTag = data.getStringExtra("key_tag");
                actionBean.keyInfo = data.getStringExtra("key_info");
                actionBean.orderMain = 1;
                // orderAid is the current time in milliseconds as text, e.g. 1000 ms gives "1000".
                actionBean.orderAid = "" + System.currentTimeMillis();
                mAdapter.resetAction(actionBean);
                showEditMode(false);
            } else {
                // Redrawing passes only the gesture's name, as entry_name, and add mode rather
                // than create mode.
                Intent intent = new Intent(this, AddGestureActivity.class);
                intent.putExtra(AddGestureActivity.ADD_MODE_TAG, AddGestureActivity.ADD_MODE_ADD);
                intent.putExtra("entry_name", mAdapter.getGestureName());
                startActivityForResult(intent, REQUEST_ADD);
            }
        }
    }
}
