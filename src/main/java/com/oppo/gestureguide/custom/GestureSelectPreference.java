/*
 * A Preference row that shows a gesture's animated drawing, a tag, a description and, in edit
 * mode, a checkbox. Setters keep their values in fields, which onBindView reapplies each time the
 * row's view is bound, and they also update views that are already bound. Checkbox changes are
 * mirrored into mIsChecked and then forwarded to an optional external listener. The drawing is
 * driven by the preference key, so the key must be set before the view is bound.
 */
package com.oppo.gestureguide.custom;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gestureguide.custom.view.GestureDrawView;
import com.oppo.util.OppoMultiSelectHelper;

public class GestureSelectPreference extends Preference {

    /**
     * Controls checkbox visibility; setEditMode only stores it, so it takes effect on the next
     * bind.
     */
    private boolean mAllowCkeckFlag;
    private CheckBox mCheck;
    /**
     * Checked state kept outside the view, so it is restored onto whichever checkbox the next bind
     * finds.
     */
    private boolean mIsChecked;
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

    // View control
    private TextView mTagTextView = null;
    private TextView mDesTextView = null;
    private GestureDrawView mImage = null;
    private String mTag = "";
    private String mDes = "";
    private Context mContext;
    /**
     * Chooses between the green description colour and the tag's disabled colour; kept in step
     * with setEnabled.
     */
    private boolean mTextEnable;

    // for multi operation
    private OppoMultiSelectHelper mOppoMultiSelectHelper;

    public GestureSelectPreference(Context context, boolean enable) {
        // No AttributeSet is passed; the layout is set in code below.
        super(context, null);

        mContext = context;
        mTextEnable = enable;

        setLayoutResource(R.layout.black_gestures_item_layout);
    }

    @Override
    protected void onBindView(View view) {
        RelativeLayout frameLayout = (RelativeLayout) view.findViewById(R.id.frame);

        // checkbox
        mCheck = (CheckBox) frameLayout.findViewById(R.id.gesture_item_checkbox);

        // draw the checkbox through its background, with a transparent button drawable
        mCheck.setBackgroundResource(R.drawable.checkbox);
        mCheck.setButtonDrawable(R.color.transpant);
        // Installed before the setChecked below, so restoring a stored state that differs from the
        // view's also reaches mCheckedChangeListener.
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
                if (null != mCheckedChangeListener) {
                    mCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });


        if (mAllowCkeckFlag) {
            mCheck.setVisibility(View.VISIBLE);
            mCheck.setChecked(mIsChecked);
        } else {
            mCheck.setVisibility(View.GONE);
        }

        // setting gesture tag
        mTagTextView = (TextView) frameLayout.findViewById(R.id.gesture_item_tag);
        mTagTextView.setText(mTag);

        // setting gesture description
        mDesTextView = (TextView) frameLayout.findViewById(R.id.gesture_item_description);
        mDesTextView.setText(mDes);
        if (mTextEnable) {
            mTagTextView.setEnabled(true);
            // change color according to whether it is enabled
            mDesTextView.setTextColor(mContext.getResources().getColor(R.color.oppo_green));
        } else {
            mTagTextView.setEnabled(false);
            // When disabled, the description takes the tag's current, disabled, colour so both
            // lines look the same.
            mDesTextView.setTextColor(mTagTextView.getCurrentTextColor());
        }

        // setting gesture image
        mImage = (GestureDrawView) frameLayout.findViewById(R.id.gesture_item_image);

        // start drawing the gesture after the current message
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The preference key is passed as the name of the gesture to draw.
                mImage.startGesture(getKey());
            }
        });

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored before calling super, so any rebind that super triggers already uses the new
        // colour.
        mTextEnable = enabled;
        super.setEnabled(enabled);
    }

    /**
     * Sets the helper used for multi-select operations.
     */
    public void setOppoMultiSelectHelper(OppoMultiSelectHelper oppoMultiSelectHelper) {
        mOppoMultiSelectHelper = oppoMultiSelectHelper;
    }

    public void setCheckBoxOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    /**
     * Only stores the flag; the checkbox is shown or hidden at the next bind.
     */
    public void setEditMode(boolean flag) {
        mAllowCkeckFlag = flag;

    }

    /**
     * Updates the bound view if there is one; otherwise the value is applied at the next bind.
     */
    public void setGetureTag(String str) {
        mTag = str;
        if (mTagTextView != null) {
            mTagTextView.setText(str);
        }
    }

    public String getGestureTag() {
        return mTag;
    }

    public void setGetureDescription(String str) {
        mDes = str;
        if (mDesTextView != null) {
            mDesTextView.setText(str);
        }
    }

    public String getGestureDescription() {
        return mDes;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * If a checkbox is bound and its state changes, its listener sets mIsChecked again and
     * forwards the change to mCheckedChangeListener.
     */
    public void check(boolean flag) {
        mIsChecked = flag;
        if (mCheck != null) {
            mCheck.setChecked(flag);
        }
    }
}
