/*
 * Shows a preference row in its own layout with the title and, when a tag string is set, the tag
 * in parentheses, with both texts in gray. The tag can be set before or after the row's view is
 * bound: setAddedTag applies it to the bound views at once, and onBindView reapplies the stored
 * value each time the row is bound.
 */
package com.oppo.gestureguide.custom.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oppo.gesture.R;

public class TextPreference extends Preference {
	private String mTagStr = null;
	private TextView mTitle;
	private TextView mTag;
	private Context mContext;

	public TextPreference(Context context) {
		super(context);
		mContext = context;
		setLayoutResource(R.layout.text_preference_layout);
	}

	public TextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setLayoutResource(R.layout.text_preference_layout);
	}

	public TextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setLayoutResource(R.layout.text_preference_layout);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		mTitle = (TextView) view.findViewById(R.id.text_title);

		// The title is read through its string resource id, not from text set at run time.
		mTitle.setText(getTitleRes());
		mTag = (TextView) view.findViewById(R.id.text_tag);
		if (mTagStr != null && mTag != null) {
			mTag.setText("(" + mTagStr + ")");
			mTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
			mTag.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
		}
	}

	/**
	 * Set the tag extra str.
	 */
	public void setAddedTag(String tagStr) {
		mTagStr = tagStr;
		// Passing null stores null but leaves any tag text and gray colours already applied to the
		// bound views.
		if (mTagStr != null && mTag != null) {
			mTag.setText("(" + mTagStr + ")");
			mTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
			mTag.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
		}
	}

	/**
	 * Get extra tag str .
	 *
	 * @return extra str.
	 */
	public String getAddedTag() {
		return mTagStr;
	}
}
