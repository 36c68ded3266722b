/*
 * Hosts the gesture screen: on creation it drops the title bar and inflates main_layout, with the
 * title feature requested before setContentView as Android requires.
 */
package com.oppo.gesture;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.oppo.gesture.external.GestureMain;

public class MainActivity extends Activity{
	
	private GestureMain mGestureMainView;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
