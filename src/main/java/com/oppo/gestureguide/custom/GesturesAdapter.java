/*
 * Shows the custom gestures from GestureListActivity as list rows, each with an animated drawing,
 * tag, description and checkbox. loadData rebuilds the rows from mContext.getAllCustomGesture()
 * and keeps mCheckedList index-aligned with them, so a position means the same gesture in
 * mGestureList, mCheckedList and mAllCustomGesturePreference. Checkbox changes go through onClick,
 * which updates the flag and the matching preference, and loadChecked then reports checked and
 * total counts to the listener. resetSelect records a chosen gesture name that callers read back
 * through getResetName or getGestureName.
 */
package com.oppo.gestureguide.custom;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gestureguide.custom.view.GestureDrawView;

import java.util.ArrayList;
import java.util.List;

public class GesturesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private GestureListActivity mContext;

	private List<NamedGesture> mGestureList;

	/**
	 * One flag per row, in the same order and of the same size as mGestureList; every loadData
	 * rebuilds it with all flags false.
	 */
	private List<Boolean> mCheckedList;
	
	private boolean mEditable;	
	
	private OnCheckedNumberListener mOnCheckedNumberListener;
	
	private ArrayList<GestureSelectPreference> mAllCustomGesturePreference;
	
	private Handler mHandler;
	
	/**
	 * Name chosen by resetSelect; every loadData clears it to null.
	 */
	private String mResetName;	
	
	public static interface OnCheckedNumberListener{
		void onCheckedNumber(int checkedNumber,int totalNumber);
	}
	
	public static class NamedGesture {
        String name;
        String gestureDescription;
        String gestureTag;
    }

	public GesturesAdapter(GestureListActivity context,OnCheckedNumberListener onCheckedNumberListener) {
		super();
		mContext = context;		
		mOnCheckedNumberListener=onCheckedNumberListener;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		mHandler=new Handler();
		// Passing -1 loads the rows with nothing preselected.
		loadData(-1);		
	}

	public String getResetName() {
		return mResetName;
	}

	public void loadData(int location){
		mResetName=null;
		mGestureList = new ArrayList<NamedGesture>();
		mCheckedList=new ArrayList<Boolean>();	
		mAllCustomGesturePreference = mContext.getAllCustomGesture();
		
		for (GestureSelectPreference p : mAllCustomGesturePreference) {
			NamedGesture ng = new NamedGesture();
			ng.name = p.getKey();
			ng.gestureDescription = p.getGestureDescription();
			ng.gestureTag = p.getGestureTag();
			mCheckedList.add(false);
			mGestureList.add(ng);
		}		
			
		// With no custom gestures, the activity is told that editing is unavailable.
		if (mGestureList.size() == 0) {
			mContext.setEditable(false);
		} else {
			mContext.setEditable(true);
		}
		
		// Any other index preselects that row in both the flag list and its preference, so it must
		// be below the new row count.
		if(location!=-1){
			mCheckedList.set(location, true);					
			mAllCustomGesturePreference.get(location).check(true);				
		}
		loadChecked();		
	}
	
	public void selectAll(boolean flag){
		int length=mCheckedList.size();
		for(int i=0;i<length;i++){
			mCheckedList.set(i, flag);
		}		
		loadChecked();		
		notifyDataSetChanged();
	}
	
	public void setEditable(boolean flag,int location){
		mEditable = flag;
		if(mEditable){
			if(mOnCheckedNumberListener!=null){
				loadChecked();
			}
		}
		loadData(location);
		notifyDataSetChanged();
	}
	
	/**
	 * Counts the true flags and passes both numbers to the listener; for example, flags [true,
	 * false, true] give onCheckedNumber(2, 3).
	 */
	private void loadChecked(){
		int number=0;
		for(Boolean flag:mCheckedList){
			if(flag){
				number++;
			}
		}
		if(mOnCheckedNumberListener!=null){
			mOnCheckedNumberListener.onCheckedNumber(number,mCheckedList.size());
		}
	}	

	public String getGestureName(){
		return mResetName;
	}

	/**
	 * Stores the name directly, overriding whatever the no-argument overload found.
	 */
	public void resetSelect(String entryName){		
		mResetName=entryName;
	}

	/**
	 * Takes the first checked row in list order: with rows a, b, c and both b and c checked, the
	 * name becomes b. If no row is checked, mResetName keeps its earlier value.
	 */
	public void resetSelect() {		
		NamedGesture namedGesture;
		int length=mCheckedList.size();
		for (int i = 0; i < length; i++) {
			if (mCheckedList.get(i)) {
				namedGesture = mGestureList.get(i);
				mResetName = namedGesture.name;		
				break;
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		View itemView = mInflater.inflate(
				R.layout.black_gestures_item_layout, parent, false);
		final GestureDrawView image = (GestureDrawView) itemView
				.findViewById(R.id.gesture_item_image);
		final TextView tag = (TextView) itemView
				.findViewById(R.id.gesture_item_tag);
		final TextView description = (TextView) itemView
				.findViewById(R.id.gesture_item_description);
		final CheckBox checkBox = (CheckBox) itemView
				.findViewById(R.id.gesture_item_checkbox);
		final NamedGesture namedGesture = mGestureList.get(position);
		// Starting the drawing is posted to the handler, so it runs after getView returns, on the
		// thread whose looper created mHandler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				image.startGesture(namedGesture.name);		
			}
		});	
		description.setText(namedGesture.gestureDescription);
		tag.setText(namedGesture.gestureTag);
		description.setVisibility(View.VISIBLE);			
		checkBox.setVisibility(View.VISIBLE);
		// The state is restored before the change listener is attached, so this call does not
		// reach onClick.
		checkBox.setChecked(mCheckedList.get(position));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				checkBox.setChecked(checkBox.isChecked());
			}
		});
		// Both taps and setChecked calls fire this listener, so every state change reaches onClick
		// with the row's position.
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						onClick(buttonView, isChecked, position);
					}
				});			
		return itemView;
	}

	public void onClick(View buttonView, boolean isChecked, int location) {
		mCheckedList.set(location, isChecked);
		mAllCustomGesturePreference.get(location).check(isChecked);
		loadChecked();
	}
	
	/**
	 * Unlike selectAll, this sets only the flags and does not call loadChecked, so the listener is
	 * not told the new count.
	 */
	public void checkAll(boolean checked) {		
		int count=mCheckedList.size();	
		for (int i = 0; i < count; i++) {
				mCheckedList.set(i, checked);
		}	
		notifyDataSetChanged();
	}

}
