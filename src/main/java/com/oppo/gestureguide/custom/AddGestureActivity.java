/*
 * Lets the user pick which of 13 drawn gestures an action passed in by the launching Intent should
 * be bound to. onCreate copies the action fields from the Intent into mActionBean, loads the
 * stored bindings through BlackActionBeanHelper, and then fills a 14-cell grid whose adapter maps
 * each cell to a gesture index through switchPosition. Tapping a free gesture saves the binding at
 * once. Tapping a gesture that is already bound opens a confirmation dialog, and confirming resets
 * that binding instead. Both paths may first delete another entry with the same special key tag,
 * then return the chosen entry name with RESULT_OK and finish.
 */
package com.oppo.gestureguide.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.action.Action;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.BlackActionBeanHelper;
import com.oppo.gestureguide.custom.view.GestureDrawView;

import java.util.List;

public class AddGestureActivity extends Activity {
    /**
     * Action being bound, built from Intent extras; its entryName is overwritten with the tapped
     * gesture's entry name just before saving.
     */
    private ActionBean mActionBean;
    private GridView mGridView;
    public static final String ENTRY_NAME = "entry_name";
    /**
     * Stored bindings, loaded once in onCreate and used both to label the cells and to decide
     * between saving and the confirmation dialog.
     */
    private List<ActionBean> mActionBeanList;
    /**
     * Gesture labels indexed by gesture index, so it is read only with values 0 to 12 produced by
     * switchPosition.
     */
    private String[] mTag;
    /**
     * Set from the "needDelete" extra; when true, another special entry sharing mActionBean.keyTag
     * is removed before the new binding is stored.
     */
    private boolean mNeedDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_gesture_layout_guide);
        setTitle(R.string.add_gesture_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBean();
        mTag = getResources().getStringArray(R.array.gesture_description_tag);
        BlackActionBeanHelper helper = new BlackActionBeanHelper(this);
        mActionBeanList = helper.queryActionBeanList();
        mGridView = (GridView) findViewById(R.id.add_grid_view);
        // Set last because getView reads mTag, mActionBeanList and mActionBean, which the lines
        // above fill in.
        mGridView.setAdapter(new GridAdapter(this));
    }

    private void getActionBean() {
        final Intent intent = getIntent();
        mActionBean = new ActionBean();
        mNeedDelete = intent.getBooleanExtra("needDelete", false);
        mActionBean.entryName = intent.getStringExtra(ENTRY_NAME);
        // Defaults to -1 when the extra is absent.
        mActionBean.actionType = intent.getIntExtra("action_type", -1);
        mActionBean.keyTag = intent.getStringExtra("key_tag");
        mActionBean.keyInfo = intent.getStringExtra("key_info");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * index is the gesture index of the tapped cell and title is the text of that gesture's
     * current binding; the message combines the gesture label, the old binding and the new action.
     */
    private void showDialog(int index, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Action action = Action.getAction(this, mActionBean);
        builder.setTitle(R.string.add_gesture_dailog_title);
        String message = mTag[index]
                + getString(R.string.add_gesture_dailog_tag_1)
                + title + getString(R.string.add_gesture_dailog_tag_2)
                + action.getActionTag() + action.getActionDescription()
                + getString(R.string.add_gesture_dailog_tag_3);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BlackActionBeanHelper helper = new BlackActionBeanHelper(
                                AddGestureActivity.this);
                        // At most one bean is touched: the first special bean with the same keyTag
                        // is deleted unless it is the entry being replaced, and the loop stops
                        // there either way.
                        if (mNeedDelete) {
                            for (ActionBean bean : mActionBeanList) {
                                if (bean.actionType == ActionBean.ACTION_TYPE_SPECIAL
                                        && bean.keyTag.equals(mActionBean.keyTag)) {
                                    if (!bean.entryName.equals(mActionBean.entryName)) {
                                        helper.deleteActionBean(bean.entryName);
                                    }
                                    break;
                                }
                            }
                        }
                        // Reset rather than save, because this path runs only when the entry
                        // already has a stored binding.
                        helper.resetActionBean(mActionBean);
                        Intent intent = new Intent();
                        intent.putExtra(ENTRY_NAME, mActionBean.entryName);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    // Maps a grid position to a gesture index; -1 marks the empty cell.
    private int switchPosition(int position) {
        // Worked example: position 1 returns 5, which getView draws and stores as entry name "6";
        // position 3 yields the empty cell.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 5;
            case 2:
                return 6;
            case 4:
                return 2;
            case 5:
                return 1;
            case 6:
                return 4;
            case 7:
                return 3;
            case 8:
                return 10;
            case 9:
                return 9;
            case 10:
                return 8;
            case 11:
                return 7;
            case 12:
                return 11;
            case 13:
                return 12;
            case 3:
                return -1;
            default:
                return position;
        }
    }

    /**
     * Fixed grid of 14 cells whose item and id are simply the position; all per-cell content is
     * derived in getView.
     */
    private class GridAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        GridAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // 14 cells: 13 gesture cells plus the empty cell at position 3.
            return 14;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int gestureIndex = switchPosition(position);
            // convertView is never reused, so every call builds a fresh cell with its own click
            // listener.
            View itemView = mInflater.inflate(R.layout.add_gesture_item_layout, parent,
                    false);
            GestureDrawView gestureDrawView = (GestureDrawView) itemView
                    .findViewById(R.id.add_item_view);
            TextView tag = (TextView) itemView.findViewById(R.id.add_item_tag);
            TextView description = (TextView) itemView.findViewById(R.id.add_item_description);
            View divider = itemView.findViewById(R.id.add_item_divider);
            // Hides the divider for positions 4 to 7 and 12 to 13; every other position keeps it.
            if ((position >= 4 && position <= 7) || position >= 12) {
                divider.setVisibility(View.GONE);
            }
            // The empty cell gets no drawing, text or click listener, so tapping it does nothing.
            if (gestureIndex != -1) {
                // Entry names are the gesture index plus one as a string, for example index 0
                // gives "1".
                gestureDrawView.startGesture("" + (gestureIndex + 1));
                tag.setText(mTag[gestureIndex]);
                ActionBean actionBean = null;
                if (mActionBeanList != null) {
                    for (ActionBean bean : mActionBeanList) {
                        if (bean.entryName.equals("" + (gestureIndex + 1))) {
                            actionBean = bean;
                            break;
                        }
                    }
                }
                // With no stored binding for this gesture, the description keeps whatever the item
                // layout provides.
                if (actionBean != null) {
                    Action action = Action.getAction(mContext, actionBean);
                    description.setText(action.getActionTag() + action.getActionDescription());
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gestureIndex != -1) {
                            // Set before either path, so the dialog's OK handler and the direct
                            // save both store this entry name.
                            mActionBean.entryName = "" + (gestureIndex + 1);
                            // When a stored binding exists, saving is left to the dialog;
                            // otherwise the binding is saved here without asking.
                            boolean existed = false;
                            if (mActionBeanList != null) {
                                for (ActionBean bean : mActionBeanList) {
                                    if (bean.entryName.equals("" + (gestureIndex + 1))) {
                                        existed = true;
                                        Action action = Action.getAction(mContext, bean);
                                        showDialog(gestureIndex, action.getActionTag()
                                                + action.getActionDescription());
                                        break;
                                    }
                                }
                            }
                            if (!existed) {
                                BlackActionBeanHelper helper = new BlackActionBeanHelper(
                                        mContext);
                                if (mNeedDelete) {
                                    for (ActionBean bean : mActionBeanList) {
                                        if (bean.actionType == ActionBean.ACTION_TYPE_SPECIAL
                                                && bean.keyTag
                                                .equals(mActionBean.keyTag)) {
                                            if (!bean.entryName.equals(mActionBean.entryName)) {
                                                helper.deleteActionBean(bean.entryName);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // A new entry, so save is used here where the dialog path resets.
                                helper.saveActionBean(mActionBean);
                                Intent intent = new Intent();
                                // The caller receives the chosen entry name under ENTRY_NAME.
                                intent.putExtra(ENTRY_NAME, mActionBean.entryName);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                });
            }
            return itemView;
        }

    }
}
