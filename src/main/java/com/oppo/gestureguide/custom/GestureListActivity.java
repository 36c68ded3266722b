/*
 * Shows gesture-to-action bindings on a preference screen: three built-in gesture switches at
 * indices 0 to 2, an add entry inside the category at index 4, and one GestureSelectPreference per
 * stored custom gesture appended from index 5 onward. Adding runs add entry, then gesture picker,
 * then action picker, then an unlock bean built in place or a contact or app picker whose result
 * returns through onActivityResult; BlackActionBeanHelper saves the ActionBean and the screen rows
 * and the mCanSelectGesture map are updated to match. An action-bar switch stores the open state
 * and enables or disables every entry, while a long press slides the list away and opens a
 * multi-select action mode for batch deletion. The flags isPreferenceDialogShow and
 * sIgnoreNextChange keep dialogs from stacking and keep switch clicks that show a dialog from also
 * toggling.
 */
package com.oppo.gestureguide.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.action.Action;
import com.oppo.gesture.activity.SelectAppActivity;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.BlackActionBeanHelper;
import com.oppo.gesture.database.BlackSettingBeanHelper;
import com.oppo.gesture.database.SettingBean;
import com.oppo.gesture.util.DialogUtil;
import com.oppo.gesture.util.StringUtil;
import com.oppo.gestureguide.OppoSwitchPreference;
import com.oppo.gestureguide.custom.construct.GestureCreator;
import com.oppo.gestureguide.custom.view.GestureDrawView;
import com.oppo.util.OppoMultiSelectHelper;
import com.oppo.widget.OppoEmptyBottle;
import com.oppo.widget.OppoListView;
import com.oppo.widget.OppoMenuItem;
import com.oppo.widget.OppoOptionMenuBar;
import com.oppo.widget.OppoSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own long-click, multi-choice scroll, action-mode, preference-change and
 * checked-count listener, so list, menu bar, header fragment and edit adapter callbacks all land
 * in this one object.
 */
public class GestureListActivity extends PreferenceActivity implements
		AdapterView.OnItemLongClickListener,
		OppoListView.ScrollMultiChoiceListener, ActionMode.Callback,
		Preference.OnPreferenceChangeListener, GesturesAdapter.OnCheckedNumberListener {
	private OppoOptionMenuBar mMenuBar = null;
	/**
	 * True between showEdit(true) and the end of the action mode; checkedNumber only updates the
	 * delete item, subtitle and select-all icon while it is set.
	 */
	private boolean mEditMenuShow = false;
	private MenuItem mSelectAllItem;

	/**
	 * Mirrors the master switch through refreshOtherItem; when false, onItemLongClick ignores long
	 * presses so edit mode cannot start.
	 */
	private boolean mDefinedPrefrenceEnable = true;
	private static final String PREFERENCE_DOUBLE_CLICK_KEY = "double_click_gesture";
	private static final String PREFERENCE_O_GESTURE_KEY = "o_gesture";
	private static final String PREFERENCE_MISIC_GESTURE_KEY = "music_gesture";
	private static final String PREFERENCE_ADD_GESTURE_KEY = "add_black_gesture";
	/**
	 * Gesture labels from resources, indexed by gesture key minus one, so key "3" reads mTags[2].
	 */
	private String[] mTags;

	OppoSwitchPreference mDoubleClickPreference;
	OppoSwitchPreference mOGesturePreference;
	OppoSwitchPreference mMusicPreference;
	Preference mAddGesturePreference;
	private BlackActionBeanHelper mDbhelp;
	/**
	 * Codes 5 and 6 add a new binding, 7 and 8 replace an existing one, and 4 returns from the
	 * gesture practice screen; onActivityResult switches on these values.
	 */
	private static final int RESET_SELECT_REQUEST_CONTECT = 7;
	private static final int RESET_SELECT_REQUEST_OTHER_APP = 8;
	private static final int SELECT_REQUEST_CONTECT = 5;
	private static final int SELECT_REQUEST_OTHER_APP = 6;
	private static final int REQUEST_CODE_STUDY_GESTURE = 4;
	/**
	 * Kept in fields so delayed runnables and onDestroy can dismiss the same instances that were
	 * shown.
	 */
	private AlertDialog mTryResultDialog;
	private AlertDialog mBlackTipsDialog;

	private String mEntryName;
	private Handler mHandler;
	private TextView mCheckText;
	private CheckBox mCheckBox;
	private RelativeLayout mRelativeLayout;
	private OppoEmptyBottle mEmptyBottle;
	OppoListView mGesturListView;
	boolean mIsSelectAll = false;
	private OppoSwitch mActionBarSwitch;
	private ViewStub mEditStubView;
	LinearLayout mHeaderViewFront;
	/**
	 * Set when the gesture picker or animation dialog opens and cleared by mDismisslistener, so a
	 * second click while one is showing returns early instead of stacking another dialog.
	 */
	boolean isPreferenceDialogShow = false;
	private DialogInterface.OnDismissListener mDismisslistener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			isPreferenceDialogShow = false;
		}
	};

	HeaderFragment mHeaderFragmentFront;
	boolean mAddFrountHeardView = false;

	/**
	 * Gesture keys "1" to "13" still free to bind, mapped to their sort value from
	 * GestureCreator.GESTURE_SORTS; a key leaves the map when a binding is added and comes back
	 * when it is deleted, and an empty map disables the add entry.
	 */
	private LinkedHashMap<String, Integer> mCanSelectGesture = new LinkedHashMap<String, Integer>();
	/**
	 * Gesture chosen in the picker, kept here because the contact and app pickers return later
	 * through onActivityResult, where the new ActionBean needs it.
	 */
	String gestureEntryName = "";
	private OppoListView mEditListView;
	private GesturesAdapter mEditAdapter;
	private TextView mHintText;
	private ArrayList<GestureSelectPreference> mAllCustomGesturePreference = new ArrayList<GestureSelectPreference>();
	/**
	 * Zero-based index of the long-pressed custom row, handed to the edit adapter so it can
	 * preselect that row.
	 */
	private int mLongClickItemPosition = -1;
	/**
	 * Set to 1 by onPreferenceTreeClick for the three switch keys; the next onPreferenceChange
	 * sees it, clears it and returns false, so a click that shows a dialog does not also persist a
	 * toggle. Static, so it outlives this instance.
	 */
	private static int sIgnoreNextChange = 0;
	final public static int REQUEST_CODE = 1;

	/**
	 * Auto-closes the practice result dialog; posted 2000 ms after showDismissTips shows it.
	 */
	private Runnable mDismissRunnable = new Runnable() {

		@Override
		public void run() {
			dissmissDilog(mTryResultDialog);
		}
	};
	/**
	 * Runs 2000 ms after showBlackTips; only if the tips dialog is still open does it cancel that
	 * dialog and open the practice screen for mEntryName, so closing the tips early skips the
	 * practice screen.
	 */
	private Runnable mItentRunnable = new Runnable() {

		@Override
		public void run() {
			if (mBlackTipsDialog != null && mBlackTipsDialog.isShowing()) {
				mBlackTipsDialog.cancel();
				Intent intent = new Intent();
				intent.setClass(GestureListActivity.this,
						GestureStudyActivity.class);
				intent.putExtra("entry_name", mEntryName);
				startActivityForResult(intent, REQUEST_CODE_STUDY_GESTURE);
			}
		}
	};
	private OppoMultiSelectHelper mOppoMultiSelectHelper;

	/**
	 * Reads the stored open state first, because the switch states, enabled flags and add entry
	 * set up by the three init calls all depend on it; with no SettingBean the state stays closed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_gestures_list_layout);
		mMenuBar = (OppoOptionMenuBar) findViewById(R.id.oppo_option_menu_bar);
		mOppoMultiSelectHelper = new OppoMultiSelectHelper(this, mMenuBar);
		mHandler = new Handler();
		mDbhelp = new BlackActionBeanHelper(this);
		boolean isOpen = false;
		BlackSettingBeanHelper sbh = new BlackSettingBeanHelper(this);
		SettingBean sb = sbh.querySettingBean();
		if (sb != null) {
			isOpen = sb.openType == SettingBean.OPEN_TYPE_OPEN;
		}
		// The preference XML must be loaded before initDefaultPreference, which casts screen
		// entries by fixed index.
		addPreferencesFromResource(R.xml.black_gesture_settings);
		initDefaultPreference(isOpen);
		initLayout(isOpen);
		initCustomDefineGesture(isOpen);
	}

	/**
	 * Binds the built-in switches by position (0, 1, 2) and the add entry as the first child of
	 * the category at index 4, so reordering the XML breaks these casts. When open, the stored
	 * switch values come from getDefaultSwicth in the same order; when closed, all three are
	 * unchecked.
	 */
	private void initDefaultPreference(boolean isOpen) {
		PreferenceScreen screen = this.getPreferenceScreen();
		mDoubleClickPreference = (OppoSwitchPreference) screen
				.getPreference(0);
		mOGesturePreference = (OppoSwitchPreference) screen
				.getPreference(1);
		mMusicPreference = (OppoSwitchPreference) screen
				.getPreference(2);
		mAddGesturePreference = ((PreferenceCategory) screen
				.getPreference(4))
				.getPreference(0);
		if (isOpen) {
			boolean[] switchs = mDbhelp.getDefaultSwicth();
			mDoubleClickPreference.setChecked(switchs[0]);
			mOGesturePreference.setChecked(switchs[1]);
			mMusicPreference.setChecked(switchs[2]);
		} else {
			mDoubleClickPreference.setChecked(false);
			mOGesturePreference.setChecked(false);
			mMusicPreference.setChecked(false);
		}
		mDoubleClickPreference.setOnPreferenceChangeListener(this);
		mOGesturePreference.setOnPreferenceChangeListener(this);
		mMusicPreference.setOnPreferenceChangeListener(this);
	}

	/**
	 * Removes pending runnables and dismisses owned dialogs before the window goes away, so no
	 * delayed call touches a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mItentRunnable);
		mHandler.removeCallbacks(mDismissRunnable);
		dissmissDilog(mTryResultDialog);
		dissmissDilog(mBlackTipsDialog);
		super.onDestroy();
	}

	/**
	 * Switch rows and custom rows that already have a stored ActionBean show the animation dialog
	 * instead of the default click handling; the add entry opens the gesture picker. Switch keys
	 * map to GestureCreator names so the lookup uses the same entryName as stored beans, and
	 * built-in gestures get no delete or reset buttons.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			final Preference preference) {
		// Set before branching; the add-entry and custom-row paths clear it again, so only a
		// switch click with a stored bean leaves it raised for onPreferenceChange.
		sIgnoreNextChange = 1;
		String key = preference.getKey();
		boolean hasDlete = true;
		boolean handled = true;
		if (PREFERENCE_ADD_GESTURE_KEY.equals(key)) {
			sIgnoreNextChange = 0;
			showSelectGestureDialog();
		} else {
			if (PREFERENCE_DOUBLE_CLICK_KEY.equals(key)) {
				key = GestureCreator.GESTURE_NAME_DOUBLE_TOUCH;
				hasDlete = false;
			} else if (PREFERENCE_O_GESTURE_KEY.equals(key)) {
				key = GestureCreator.GESTURE_NAME_CIRCLE;
				hasDlete = false;
			} else if (PREFERENCE_MISIC_GESTURE_KEY.equals(key)) {
				key = GestureCreator.GESTURE_NAME_DOUBLE_DOWN;
				hasDlete = false;
			} else {
				sIgnoreNextChange = 0;
			}
			// Custom rows keep their preference key as the gesture entryName, so the key can be
			// used directly here.
			ActionBean ab = mDbhelp.queryActionBean(key);
			if (ab != null) {
				Action action = Action.getAction(GestureListActivity.this, ab);
				String tags = action.getActionTag()
						+ action.getActionDescription();
				if (PREFERENCE_MISIC_GESTURE_KEY.equals(key)) {
					tags = "";
				}
				showAnimationDialog(ab, tags, hasDlete);
			} else {
				// No stored bean means no dialog, so the flag is cleared and the framework handles
				// the click, which lets a switch toggle go through onPreferenceChange normally.
				sIgnoreNextChange = 0;
				handled = super.onPreferenceTreeClick(preferenceScreen, preference);
			}
		}
		return handled;
	}

	/**
	 * Reorders mCanSelectGesture by ascending sort value and shows it as a list of drawn gestures
	 * with labels; choosing one opens the action picker for that gesture key.
	 */
	private void showSelectGestureDialog() {
		// Doubles as the guard and the claim: the flag is set here and reset only by
		// mDismisslistener.
		if (!isPreferenceDialogShow) {
			isPreferenceDialogShow = true;
		} else {
			return;
		}
		if (mCanSelectGesture != null && mCanSelectGesture.size() != 0) {
			// LinkedHashMap keeps insertion order, so sorting the entries and re-inserting them
			// makes later keySet order, and therefore dialog row order, follow the sort value.
			List<Map.Entry<String, Integer>> sortedEntries = new ArrayList<Map.Entry<String, Integer>>(
					mCanSelectGesture.entrySet());
			Collections.sort(sortedEntries,
					new Comparator<Map.Entry<String, Integer>>() {
						@Override
						public int compare(Map.Entry<String, Integer> o1,
								Map.Entry<String, Integer> o2) {
							return (o1.getValue() > o2.getValue() ? 1
									: (o1.getValue() == o2.getValue() ? 0 : -1));
						}
					});
			mCanSelectGesture.clear();
			for (Map.Entry<String, Integer> entry : sortedEntries) {
				mCanSelectGesture.put(entry.getKey(), entry.getValue());
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GestureListActivity.this);
		builder.setTitle(R.string.add_gesture_title);
		builder.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mCanSelectGesture.size();
			}

			@Override
			public Object getItem(int position) {
				// Row position maps to a key through keySet order, which the sort above has just
				// fixed.
				Object[] keys = mCanSelectGesture.keySet().toArray();
				return keys[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(GestureListActivity.this)
							.inflate(R.layout.black_gestures_item_layout, null);
					holder = new ViewHolder();
					holder.gesture = (GestureDrawView) convertView
							.findViewById(R.id.gesture_item_image);
					holder.tag = (TextView) convertView
							.findViewById(R.id.gesture_item_tag);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				int gestureid = 0;
				Object[] keys = mCanSelectGesture.keySet().toArray();
				// Keys are decimal strings, so "7" becomes 7 and its label is mTags[6].
				gestureid = Integer.valueOf((String) keys[position]);
				holder.gesture.startGesture("" + gestureid);
				// Skips the label for a key of 0 or below, which would index before the array
				// start.
				if (gestureid - 1 >= 0) {
					holder.tag.setText(mTags[gestureid - 1]);
				}
				return convertView;
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same keySet-to-position mapping as getView, so the clicked row and the chosen
				// key agree.
				Object[] keys = mCanSelectGesture.keySet().toArray();
				showSelectActionDialog((String) keys[which], false);
			}
		});
		builder.setCancelable(true);
		Dialog dialog = builder.create();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();

		// Caps the dialog at half the display height, for example 960 px on a 1920 px tall
		// display, so long lists scroll inside the dialog.
		params.height = (int) (display.getHeight() * 0.5);
		dialog.getWindow().setAttributes(params);

		dialog.setOnDismissListener(mDismisslistener);
		dialog.show();
	}

	/**
	 * Offers three actions for a gesture: unlock, call a contact, or open an app. The reset flag
	 * only selects the add or replace path, and gesture is stored in gestureEntryName for the
	 * asynchronous pickers.
	 */
	private void showSelectActionDialog(String gesture, final boolean reset) {
		gestureEntryName = gesture;
		// Computed once when the dialog opens, so the unlock row state reflects bindings at that
		// moment.
		final boolean hasUnlockGesture = hasUnlockGesture();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GestureListActivity.this);
		builder.setTitle(R.string.transit_title);
		builder.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object getItem(int position) {
				return "";
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater
							.from(GestureListActivity.this).inflate(
									R.layout.text_layout, null);
					convertView
							.setMinimumHeight(getResources()
									.getDimensionPixelSize(
											R.dimen.list_item_hight));
				}
				TextView action_text = (TextView) convertView
						.findViewById(R.id.action_text);
				switch (position) {
				case 0:
					// When unlock is already bound to some gesture, the row shows an extra
					// selected note in gray, and clicking it does nothing.
					if (!hasUnlockGesture) {
						action_text.setText(R.string.system_unlock_tag);
					} else {
						String text = getString(R.string.system_unlock_tag)
								+ "("
								+ getString(R.string.black_unlock_selected)
								+ ")";
						action_text.setText(text);
						action_text.setTextColor(getResources().getColor(
								R.color.text_gray_color));
					}
					break;
				case 1:
					action_text.setText(R.string.communication_call_tag);
					break;
				case 2:
					action_text.setText(R.string.other_app_select_tag);
					break;
				default:
					break;

				}
				return convertView;
			}

		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// system unlock
				case 0:
					// Unlock needs no picker, so the bean is built here and saved or replaced
					// right away.
					if (!hasUnlockGesture) {
						ActionBean actionBean = new ActionBean();
						actionBean.entryName = gestureEntryName;
						actionBean.actionType = ActionBean.ACTION_TYPE_SPECIAL;
						actionBean.keyTag = "unlock";
						actionBean.keyInfo = "unlock";
						if (!reset) {
							addActionBean(actionBean);
						} else {
							resetActionBean(actionBean);
						}
					}
					break;
				// call
				case 1:
					// The contact picker result comes back to onActivityResult, where the request
					// code chooses add or replace.
					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					if (!reset) {
						startActivityForResult(intent, SELECT_REQUEST_CONTECT);
					} else {
						startActivityForResult(intent,
								RESET_SELECT_REQUEST_CONTECT);
					}
					break;
				// other app
				case 2:
					Intent appIntent = new Intent();
					appIntent.setClass(getBaseContext(), SelectAppActivity.class);
					// Extra read by SelectAppActivity; the chosen package and info come back as
					// key_tag and key_info extras.
					appIntent.putExtra("fromBlack", true);
					if (!reset) {
						startActivityForResult(appIntent,
								SELECT_REQUEST_OTHER_APP);
					} else {
						startActivityForResult(appIntent,
								RESET_SELECT_REQUEST_OTHER_APP);
					}
					break;
				}
			}
		});
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * Returns true if any custom row's description text equals the unlock label, which is how an
	 * unlock binding is recognized; every entry from index 5 is assumed to be a
	 * GestureSelectPreference.
	 */
	private boolean hasUnlockGesture() {
		PreferenceScreen screen = this.getPreferenceScreen();
		int count = screen.getPreferenceCount();
		for (int i = 5; i < count; i++) {
			GestureSelectPreference p = (GestureSelectPreference) screen
					.getPreference(i);
			if (p.getGestureDescription().equals(
					getString(R.string.system_unlock_tag))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets up the action bar, list, empty view and menu bar, and adds the header fragment into the
	 * front header container; the header is a floating copy of the built-in switches shown when
	 * the list scrolls.
	 */
	private void initLayout(boolean isOpen) {
		setTitle(R.string.list_title);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		mRelativeLayout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.action_bar_layout, null, false);
		mCheckBox = (CheckBox) mRelativeLayout.findViewById(R.id.action_check);
		mCheckText = (TextView) mRelativeLayout
				.findViewById(R.id.action_text_info);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		mHintText = (TextView) this.findViewById(R.id.gesture_list_hint);
		mGesturListView = (OppoListView) getListView();
		mEmptyBottle = (OppoEmptyBottle) findViewById(R.id.bottle);
		mEmptyBottle.setMessage(R.string.empty_tag);
		mHeaderViewFront = (LinearLayout) findViewById(R.id.frontheader);

		// Committed asynchronously, so the fragment is not yet visible right after this call; code
		// elsewhere checks isVisible before updating it.
		mHeaderFragmentFront = new HeaderFragment();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.frontheader, mHeaderFragmentFront, "front");
		ft.commit();

		initFrontHeaderFragment(mHeaderFragmentFront);
		setSwitchItemEnable(isOpen);

		// Keeps the floating header in step with the real preferences at the start of each touch
		// scroll, and shows it only once the first row has moved above the list top.
		mGesturListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// The add entry in the header is disabled with the over summary when no gesture is
				// left to bind, otherwise it copies the real add entry's enabled state.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (mHeaderFragmentFront != null) {
						mHeaderFragmentFront
								.setPrefrenceEnable(mDoubleClickPreference
										.isEnabled());
						mHeaderFragmentFront.setPreferenceStatus(
								mDoubleClickPreference.isChecked(),
								mOGesturePreference.isChecked(),
								mMusicPreference.isChecked());
						if ((mCanSelectGesture.size() == 0)) {
							mHeaderFragmentFront
									.setAddPrefrenceSummary(getString(R.string.add_black_gesture_over_summary));
							mHeaderFragmentFront.setAddPrefrenceEnable(false);
						} else {
							mHeaderFragmentFront
									.setAddPrefrenceEnable(mAddGesturePreference
											.isEnabled());
							mHeaderFragmentFront
									.setAddPrefrenceSummary(getString(R.string.add_black_gesture_summary));
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only acts while row 0 is on screen; a top below 0 means the list has scrolled
				// and the real switches are leaving view, so the copy is shown.
				if (firstVisibleItem == 0) {
					if (mGesturListView.getChildAt(0) != null
							&& mGesturListView.getChildAt(0).getTop() < 0) {
						mHeaderViewFront.setVisibility(View.VISIBLE);
					} else {
						mHeaderViewFront.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		mGesturListView.setScrollMultiChoiceListener(this);
		mGesturListView.setOnItemLongClickListener(this);
		// Edit menu with delete; the reset item is hidden and the menu bar's main area stays
		// hidden until an action mode starts.
		mMenuBar.setMenuItems(R.menu.oppo_menu_edit, 1, false);
		mMenuBar.setMenuItemVisible(R.id.menu_reset, false);
		mMenuBar.setOnOptionsItemSelectedListener(new OppoOptionMenuBar.OnOptionsItemSelectedListener() {

			@Override
			public boolean onOptionsItemSelected(OppoMenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_delete:
					delete();
					break;
				}
				return false;
			}
		});
		mMenuBar.setMajorOperationVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Routes header clicks and toggles through the same handlers as the real preferences, so both
	 * copies share one code path and one sIgnoreNextChange flag.
	 */
	private void initFrontHeaderFragment(HeaderFragment fragment) {
		fragment.setOnHeaderPrefrenceListener(new HeaderFragment.OnHeaderPrefrenceListener() {

			@Override
			public boolean onPreClick(PreferenceScreen screen, Preference pre) {
				return onPreferenceTreeClick(screen, pre);
			}

			@Override
			public boolean onPreChange(Preference pre, Object obj) {
				return onPreferenceChange(pre, obj);
			}
		});
	}

	/**
	 * Wires a header view's three switch rows and add row to the activity handlers; each switch
	 * forwards to onPreferenceChange first and then sets the real preference's checked state, and
	 * dividers copy the list's divider drawable.
	 */
	private void initFrontHeaderView(View headerViewFront) {
		RelativeLayout r1 = (RelativeLayout) headerViewFront
				.findViewById(R.id.layout1);
		View view1 = headerViewFront.findViewById(R.id.divider1);
		view1.setBackground(mGesturListView.getDivider());
		OppoSwitch switch1 = (OppoSwitch) headerViewFront
				.findViewById(R.id.check1);
		switch1.setChecked(mDoubleClickPreference.isChecked());
		r1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreferenceTreeClick(GestureListActivity.this
						.getPreferenceScreen(), mDoubleClickPreference);
			}
		});
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onPreferenceChange(mDoubleClickPreference, isChecked);
				mDoubleClickPreference.setChecked(isChecked);
			}
		});
		RelativeLayout r2 = (RelativeLayout) headerViewFront
				.findViewById(R.id.layout2);
		View view2 = headerViewFront.findViewById(R.id.divider2);
		view2.setBackground(mGesturListView.getDivider());
		OppoSwitch switch2 = (OppoSwitch) headerViewFront
				.findViewById(R.id.check2);
		switch2.setChecked(mOGesturePreference.isChecked());
		r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreferenceTreeClick(GestureListActivity.this
						.getPreferenceScreen(), mOGesturePreference);
			}
		});
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onPreferenceChange(mOGesturePreference, isChecked);
				mOGesturePreference.setChecked(isChecked);
			}
		});
		RelativeLayout r3 = (RelativeLayout) headerViewFront
				.findViewById(R.id.layout3);
		View view3 = headerViewFront.findViewById(R.id.divider3);
		view3.setBackground(mGesturListView.getDivider());
		OppoSwitch switch3 = (OppoSwitch) headerViewFront
				.findViewById(R.id.check3);
		switch3.setChecked(mMusicPreference.isChecked());
		r3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreferenceTreeClick(GestureListActivity.this
						.getPreferenceScreen(), mMusicPreference);
			}
		});
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onPreferenceChange(mMusicPreference, isChecked);
				mMusicPreference.setChecked(isChecked);
			}
		});
		RelativeLayout r5 = (RelativeLayout) headerViewFront
				.findViewById(R.id.layout5);
		r5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPreferenceTreeClick(GestureListActivity.this
						.getPreferenceScreen(), mAddGesturePreference);
			}
		});
		// Reads the background of the second child of list row 4, so that row must be laid out
		// before this runs.
		Drawable bg = ((ViewGroup) mGesturListView.getChildAt(4)).getChildAt(1)
				.getBackground();
		headerViewFront.findViewById(R.id.group_item_divider).setBackground(bg);
	}

	/**
	 * Seeds all 13 keys as free, then removes each one that already has a stored bean while adding
	 * its row, leaving only unbound gestures selectable, and finally applies the open state to all
	 * entries.
	 */
	private void initCustomDefineGesture(boolean isOpen) {

		// Key i uses GESTURE_SORTS[i - 1], so the array needs at least 13 entries.
		for (int i = 1; i < 14; i++) {
			mCanSelectGesture.put("" + i,
					GestureCreator.GESTURE_SORTS[i - 1]);
		}
		mTags = getResources().getStringArray(R.array.gesture_description_tag);
		List<ActionBean> gestures = mDbhelp.queryActionBeanList();
		// Stored beans for the five built-in gestures are kept off the custom list by
		// addNewGesturePreference, but their keys are still removed from the free map.
		for (ActionBean bean : gestures) {
			addNewGesturePreference(bean);
			mCanSelectGesture.remove(bean.entryName);
		}
		setSwitchItemCheck(isOpen);
		setSwitchItemEnable(isOpen);
		refreshOtherItem(isOpen);
	}

	/**
	 * Adds one custom row for a saved bean and updates the free-gesture bookkeeping. The bean's
	 * entryName must be a decimal gesture key, because it indexes mTags.
	 */
	private void addNewGesturePreference(ActionBean bean) {
		// Built-in gestures have their own switch rows, so they never get a custom row here.
		if (GestureCreator.GESTURE_NAME_DOUBLE_TOUCH.equals(bean.entryName)
				|| GestureCreator.GESTURE_NAME_CIRCLE.equals(bean.entryName)
				|| GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(bean.entryName)
				|| GestureCreator.GESTURE_NAME_VEE_LEFT.equals(bean.entryName)
				|| GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(bean.entryName)) {
			return;
		}
		GestureSelectPreference p = new GestureSelectPreference(this, true);
		p.setKey(bean.entryName);
		// Removing the key here keeps the free map correct whether the call comes from
		// initialisation or from a fresh add.
		mCanSelectGesture.remove(bean.entryName);
		// Once the last free gesture is used, the add entry and its header copy switch to the over
		// summary and are disabled.
		if (mCanSelectGesture == null || mCanSelectGesture.size() == 0) {
			mAddGesturePreference
					.setSummary(R.string.add_black_gesture_over_summary);
			mAddGesturePreference.setEnabled(false);
			if (mHeaderFragmentFront != null
					&& mHeaderFragmentFront.isVisible()) {
				mHeaderFragmentFront.setPreferenceStatus(
						mDoubleClickPreference.isChecked(),
						mOGesturePreference.isChecked(),
						mMusicPreference.isChecked());
				mHeaderFragmentFront
						.setAddPrefrenceSummary(getString(R.string.add_black_gesture_over_summary));
				mHeaderFragmentFront.setAddPrefrenceEnable(false);
			}
		}

		// Row text is the action's tag followed by its description, the same string
		// hasUnlockGesture compares against.
		Action action = Action.getAction(this, bean);
		p.setOppoMultiSelectHelper(mOppoMultiSelectHelper);
		p.setGetureDescription(action.getActionTag()
				+ action.getActionDescription());
		// Entry name "5" gives label mTags[4].
		p.setGetureTag(mTags[Integer.valueOf(bean.entryName) - 1]);
		p.setCheckBoxOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkedNumber();
			}
		});
		// Added to both the screen and mAllCustomGesturePreference, so refreshOtherItem can enable
		// or disable every custom row.
		getPreferenceScreen().addPreference(p);
		mAllCustomGesturePreference.add(p);

	}

	public ArrayList<GestureSelectPreference> getAllCustomGesture() {
		return mAllCustomGesturePreference;
	}

	/**
	 * Finds the custom row whose key matches, removes it from the screen and the list, and returns
	 * the gesture to the free map with its original sort value; then the add entry is re-enabled
	 * because at least one gesture is free again.
	 */
	private void removeGesturePreference(String entryName) {
		PreferenceScreen screen = this.getPreferenceScreen();
		int count = screen.getPreferenceCount();
		for (int i = 5; i < count; i++) {
			GestureSelectPreference p = (GestureSelectPreference) screen
					.getPreference(i);
			if (p.getKey().equals(entryName)) {
				screen.removePreference(p);
				mAllCustomGesturePreference
						.remove(p);
				// GESTURE_SORTS is indexed by key minus one, matching the seeding in
				// initCustomDefineGesture.
				mCanSelectGesture
						.put(entryName,
								GestureCreator.GESTURE_SORTS[Integer
										.valueOf(entryName) - 1]);
				break;

			}
		}
		if ((mCanSelectGesture != null) && (mCanSelectGesture.size() != 0)) {
			mAddGesturePreference
					.setSummary(R.string.add_black_gesture_summary);
			mAddGesturePreference.setEnabled(true);

			if ((mHeaderFragmentFront != null)
					&& mHeaderFragmentFront.isVisible()) {
				mHeaderFragmentFront.setPreferenceStatus(
						mDoubleClickPreference.isChecked(),
						mOGesturePreference.isChecked(),
						mMusicPreference.isChecked());
				mHeaderFragmentFront
						.setAddPrefrenceEnable(mAddGesturePreference
								.isEnabled());
				mHeaderFragmentFront
						.setAddPrefrenceSummary(getString(R.string.add_black_gesture_summary));
			}
		}
	}

	/**
	 * Refreshes the text of the row bound to bean.entryName after a replace; the key is unchanged,
	 * so only description and label change. The adapter is notified so the list redraws.
	 */
	private void updateGesturePreference(ActionBean bean) {
		PreferenceScreen screen = this.getPreferenceScreen();
		int count = screen.getPreferenceCount();
		for (int i = 5; i < count; i++) {
			GestureSelectPreference p = (GestureSelectPreference) screen
					.getPreference(i);
			if (p.getKey().equals(bean.entryName)) {
				p.setKey(bean.entryName);
				Action action = Action.getAction(this, bean);
				p.setGetureDescription(action.getActionTag()
						+ action.getActionDescription());
				p.setGetureTag(mTags[Integer.valueOf(bean.entryName) - 1]);
				break;
			}
		}
		BaseAdapter userScreenListAdapter = (BaseAdapter) mGesturListView
				.getAdapter();
		userScreenListAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns edit checkboxes on or off for every custom row, clears all selections here and in the
	 * edit adapter, then recounts, so entering or leaving edit mode always starts with nothing
	 * selected.
	 */
	private void setGestureListEditMode(boolean flag) {
		PreferenceScreen screen = this.getPreferenceScreen();
		int count = screen.getPreferenceCount();
		for (int i = 5; i < count; i++) {
			GestureSelectPreference p = (GestureSelectPreference) screen
					.getPreference(i);
			p.setEditMode(flag);
			p.check(false);
		}
		if (mEditAdapter != null) {
			mEditAdapter.checkAll(false);
		}
		checkedNumber();
		BaseAdapter userScreenListAdapter = (BaseAdapter) mGesturListView
				.getAdapter();
		userScreenListAdapter.notifyDataSetChanged();
	}

	/**
	 * Positions above 5 are custom rows; the list puts the first of them at position 6, so
	 * position 6 becomes edit index 0. Returns false elsewhere or while disabled, so the default
	 * long-press handling runs.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean handled = false;
		if (position > 5) {
			if (mDefinedPrefrenceEnable) {
				handled = true;
				mLongClickItemPosition = position - 6;
				showEdit(true, position);
			}
		}
		return handled;
	}

	/**
	 * Shows the gesture animation with its tip text and a try button; for custom gestures it also
	 * offers reset and delete, for built-in ones only cancel. Does nothing without an entryName or
	 * while another of these dialogs is open.
	 */
	private void showAnimationDialog(final ActionBean bean, String tags,
			boolean hasDelete) {
		if (TextUtils.isEmpty(bean.entryName) || isPreferenceDialogShow) {
			return;
		} else {
			isPreferenceDialogShow = true;
		}
		LinearLayout anmiLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.oppo_gesture_guide_screen, null);
		TextView textView = (TextView) anmiLayout.findViewById(R.id.summary);
		ImageView imageView = (ImageView) anmiLayout.findViewById(R.id.image);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(DialogUtil.getTitleId(bean.entryName));
		builder.setView(anmiLayout);
		imageView.setImageResource(DialogUtil.getAnimationId(bean.entryName));
		AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
		anim.start();
		// For this gesture the tip stands alone; the others append the action tag and description
		// passed in as tags.
		if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(bean.entryName)) {
			textView.setText(getString(DialogUtil.getTipsId(bean.entryName)));
		} else {
			textView.setText(getString(DialogUtil.getTipsId(bean.entryName))
					+ tags);
		}
		builder.setPositiveButton(R.string.dialog_button_try,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showBlackTips(bean.entryName);
					}
				});
		// Reset reopens the action picker with reset = true; delete removes the binding and its
		// row.
		if (hasDelete) {
			builder.setNeutralButton(R.string.dialog_button_reset,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							resetGesture(bean.entryName);

						}
					}).setNegativeButton(R.string.list_delete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteActionBean(bean.entryName);
						}

					});
		} else {
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}

					});

		}
		builder.setOnDismissListener(mDismisslistener);
		builder.show();
	}

	/**
	 * Shows the tips for a gesture and schedules mItentRunnable for 2000 ms later; mEntryName is
	 * set before the runnable can read it.
	 */
	private void showBlackTips(String entryName) {
		mHandler.postDelayed(mItentRunnable, 2000);
		this.mEntryName = entryName;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GestureListActivity.this);
		builder.setMessage(DialogUtil.getBlackTipsId(entryName));
		mBlackTipsDialog = builder.create();
		mBlackTipsDialog.show();
		// Any earlier dismissal cancels the pending launch, so only a tips dialog left open for
		// the full delay leads to the practice screen.
		mBlackTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mHandler.removeCallbacks(mItentRunnable);

			}
		});
	}

	/**
	 * Guards against a null field and a dialog that is already gone, since it is called from both
	 * runnables and onDestroy.
	 */
	private void dissmissDilog(AlertDialog dialog) {
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows the practice result (true for success) and schedules mDismissRunnable to close it
	 * after 2000 ms; dismissing earlier cancels that call.
	 */
	@SuppressWarnings("deprecation")
	private void showDismissTips(boolean flag) {
		mHandler.postDelayed(mDismissRunnable, 2000);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GestureListActivity.this);
		builder.setMessage(flag ? R.string.dialog_list_tips_yes
				: R.string.dialog_list_tips_no);
		mTryResultDialog = builder.create();
		mTryResultDialog.show();
		mTryResultDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mHandler.removeCallbacks(mDismissRunnable);
					}
				});
	}

	/**
	 * Toggles the framework checkbox in a touched row, but only when it is shown, that is, in edit
	 * mode, and then recounts.
	 */
	public void onItemTouch(int position, View view) {
		if (view != null) {
			// checkbox id from the system framework resources
			CheckBox cb = (CheckBox) view
					.findViewById(201457665);
			if (cb != null && cb.isShown()) {
				cb.setChecked(!cb.isChecked());
				checkedNumber();
			}
		}
	}

	/**
	 * Counts custom rows and how many are checked, then updates the count text and mIsSelectAll.
	 * In edit mode it also enables delete only when at least one row is checked and shows the
	 * count as the action mode subtitle, for example 2 of 5 checked gives "2/5".
	 */
	public void checkedNumber() {
		int i = 0;
		int number = 0;
		int totalNumber = 0;
		int count = this.getPreferenceScreen().getPreferenceCount();
		for (i = 0; i < count; i++) {
			if (this.getPreferenceScreen().getPreference(i) instanceof GestureSelectPreference) {
				totalNumber = totalNumber + 1;
				if (((GestureSelectPreference) this.getPreferenceScreen()
						.getPreference(i)).isChecked()) {
					number = number + 1;
				}
			}
		}
		if (mEditMenuShow) {

			// The 1 and above-1 branches do the same thing; with none checked delete is disabled
			// and the select-all icon is reset to off.
			if (number == 0) {
				OppoMenuItem deleteItem = mMenuBar
						.findMenuItem(R.id.menu_delete);
				deleteItem.setEnabled(false);
				mMenuBar.invalidateOptionMenuBar();
				// select-all icons
				if (mSelectAllItem != null)
					mSelectAllItem.setIcon(R.drawable.oppo_btn_check_off);
			} else if (number == 1) {
				OppoMenuItem deleteItem = mMenuBar
						.findMenuItem(R.id.menu_delete);
				deleteItem.setEnabled(true);
				mMenuBar.invalidateOptionMenuBar();
			} else if (number > 1) {
				OppoMenuItem deleteItem = mMenuBar
						.findMenuItem(R.id.menu_delete);
				deleteItem.setEnabled(true);
				mMenuBar.invalidateOptionMenuBar();
			}

			if (mOppoMultiSelectHelper != null) {
				mOppoMultiSelectHelper.getActionMode().setSubtitle(
						number + "/" + totalNumber);
				if (number == totalNumber && mSelectAllItem != null) {
					mSelectAllItem
							.setIcon(R.drawable.oppo_btn_check_on);
				} else {
					if (mSelectAllItem != null)
						mSelectAllItem.setIcon(R.drawable.oppo_btn_check_off);
				}
			}
		}

		// Equal counts mean all selected; with no custom rows, 0 equals 0, so this is also true.
		if (number != totalNumber) {
			mIsSelectAll = false;
		} else {
			mIsSelectAll = true;
		}
		mCheckText.setText(number + "/" + totalNumber);
	}

	/**
	 * Set true by each slide-out frame and false by each slide-back frame; it blocks a second
	 * slide-out and tells closeEditListAnimation whether margins need restoring.
	 */
	boolean showAnimation = false;
	/**
	 * Fixed slide distance in pixels by which the main list moves up when edit mode opens.
	 */
	final int height = 915;

	/**
	 * Opens edit mode in steps: if the floating header is visible it first slides up by the
	 * distance from its bottom to the first custom row, then hides; the main list then slides up
	 * by height; when that ends the action mode starts, rows enter edit mode, and the edit list is
	 * shown with the long-pressed row loaded.
	 */
	private void showEditListAnimation() {
		if (!showAnimation) {
			Log.d("test", "..height..");
			if (mHeaderFragmentFront.isVisible()) {
				// Position 6 is the first custom row; subtracting the first visible position turns
				// it into a child index, which is null when that row is off screen, and then the
				// full header bottom is used.
				View view = mGesturListView.getChildAt(6
						- mGesturListView
						.getFirstVisiblePosition());
				int hnum = mHeaderViewFront.getBottom();
				if (view != null) {
					hnum = mHeaderViewFront.getBottom() - view.getTop();
				}
				ValueAnimator oa = showListAnimation(mHeaderViewFront, 0, hnum,
						10);
				oa.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Hidden only after its own slide finishes, so the list slide always
						// starts from the header's final state.
						mHeaderViewFront.setVisibility(View.GONE);
						ValueAnimator oa = showListAnimation(
								mGesturListView, 0, height, 100);
						oa.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								mOppoMultiSelectHelper
										.startActionMode(GestureListActivity.this);
								setGestureListEditMode(true);
								// The stub is inflated only once; later edit sessions reuse the
								// same list and adapter.
								if (mEditStubView == null) {
									mEditStubView = (ViewStub) findViewById(R.id.edit_list);
									View editview = mEditStubView.inflate();
									mEditListView = (OppoListView) editview
											.findViewById(R.id.gesture_edit_list_view);
									mEditAdapter = new GesturesAdapter(
											GestureListActivity.this,
											GestureListActivity.this);
									mEditListView.setAdapter(mEditAdapter);
									mEditListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {

													CheckBox check = (CheckBox) view
															.findViewById(R.id.gesture_item_checkbox);
													if (check != null) {
														check.setChecked(!check
																.isChecked());
													}

												}
											});
								}
								mEditStubView.setVisibility(View.VISIBLE);
								// Loaded each time with the index saved by onItemLongClick, so the
								// edit list reflects the row pressed this time.
								mEditAdapter.loadData(mLongClickItemPosition);
								mEditAdapter.notifyDataSetChanged();
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			} else {
				// Without the header the list slides by the same distance but no listener step
				// follows.
				ValueAnimator oa = showListAnimation(mGesturListView, 0,
						height, 200);
				oa.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}
		}
	}

	/**
	 * Starts an int animation from begin to end and moves the view up by setting its top margin to
	 * the original margin minus each value; from a margin of 0 and a value of 915, the margin
	 * becomes -915. The caller adds end listeners to the returned animator.
	 */
	private ValueAnimator showListAnimation(final View view, int begin,
			int end, long duration) {
		ValueAnimator oa = ValueAnimator.ofInt(begin, end);
		oa.setDuration(duration);
		oa.start();
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// Captured once before any frame, so every frame subtracts from the starting margin
		// instead of the already changed one.
		final int topMargin = lp.topMargin;
		oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				showAnimation = true;
				int value = (Integer) animation.getAnimatedValue();
				Log.d("test", value + "...");
				lp.setMargins(lp.leftMargin, topMargin - value, lp.rightMargin,
						lp.bottomMargin);
				view.setLayoutParams(lp);
			}
		});
		return oa;
	}

	/**
	 * Animates the view's top margin from its current value back to 0 and clears showAnimation on
	 * each frame, undoing showListAnimation.
	 */
	private void closeListAnimation(final View view, long duration) {
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		ValueAnimator oa = ValueAnimator.ofInt(lp.topMargin, 0);
		oa.setDuration(duration);
		oa.start();
		oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				showAnimation = false;
				int value = (Integer) animation.getAnimatedValue();
				lp.setMargins(lp.leftMargin, value, lp.rightMargin,
						lp.bottomMargin);
				view.setLayoutParams(lp);
			}
		});
	}

	/**
	 * Called when the action mode ends: leaves edit mode, hides the edit list, and slides the list
	 * and header back only if a slide-out actually happened.
	 */
	private void closeEditListAnimation() {
		setGestureListEditMode(false);
		mEditStubView.setVisibility(View.INVISIBLE);
		if (showAnimation) {
			closeListAnimation(mGesturListView, 150);
			closeListAnimation(mHeaderViewFront, 150);
		}
	}

	/**
	 * Entering edit mode starts the slide sequence and clears the action-bar checkbox; leaving it
	 * finishes the action mode, whose onDestroyActionMode handles the slide back.
	 */
	private void showEdit(boolean flag, int location) {
		mEditMenuShow = flag;
		if (flag) {
			showEditListAnimation();
			mCheckBox.setChecked(false);
		} else {
			mOppoMultiSelectHelper.finishActionMode();
			setGestureListEditMode(false);
		}
	}

	/**
	 * Asks for confirmation before deleting the checked rows.
	 */
	private void delete() {
		Dialog dialog = createDeleteDialog();
		dialog.show();
	}

	private Dialog createDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				GestureListActivity.this);
		builder.setTitle(R.string.list_dialog_title);
		builder.setMessage(R.string.list_dialog_description);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.list_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes first and then leaves edit mode, because
						// setGestureListEditMode(false) unchecks every row and would lose the
						// selection.
						deleteActionBeanCheckList();
						showEdit(false, -1);
					}
				});
		builder.setNegativeButton(R.string.list_dialog_cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	/**
	 * Collects checked keys before deleting, because each delete removes a row from the screen and
	 * shifts the indices this loop walks.
	 */
	private void deleteActionBeanCheckList() {
		PreferenceScreen screen = this.getPreferenceScreen();
		int count = screen.getPreferenceCount();
		ArrayList<String> entryNames = new ArrayList<String>();
		for (int i = 5; i < count; i++) {
			GestureSelectPreference p = (GestureSelectPreference) screen
					.getPreference(i);
			if (p.isChecked()) {
				entryNames.add(p.getKey());
			}
		}
		for (String name : entryNames) {
			deleteActionBean(name);
		}
	}

	private void resetGesture(String gesture) {
		showSelectActionDialog(gesture, true);
	}

	private boolean mIsFromReset = false;

	/**
	 * Turns picker results into saved bindings: contact results go through getContactPhone, app
	 * results through createLaunchAppActionBean, with the request code choosing add or replace. A
	 * cancelled picker (not RESULT_OK) changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_REQUEST_CONTECT:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				getContactPhone(contactData, false);
			}
			break;
		case RESET_SELECT_REQUEST_CONTECT:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				getContactPhone(contactData, true);
			}
			break;
		case SELECT_REQUEST_OTHER_APP:
			if (resultCode == RESULT_OK) {
				ActionBean actionBean = createLaunchAppActionBean(data);
				addActionBean(actionBean);
			}
			break;
		case RESET_SELECT_REQUEST_OTHER_APP:
			if (resultCode == RESULT_OK) {
				ActionBean actionBean = createLaunchAppActionBean(data);
				resetActionBean(actionBean);
			}
			break;
		// RESULT_OK means the practice succeeded and RESULT_FIRST_USER that it failed; any other
		// code shows no result dialog.
		case REQUEST_CODE_STUDY_GESTURE:
			if (resultCode == RESULT_OK) {
				showDismissTips(true);
			} else if (resultCode == RESULT_FIRST_USER) {
				showDismissTips(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a bean for gestureEntryName from the app picker extras: key_tag holds the package
	 * name, key_info the extra info.
	 */
	private ActionBean createLaunchAppActionBean(Intent data) {
		ActionBean actionBean = new ActionBean();
		actionBean.entryName = gestureEntryName;
		String packageName = data.getStringExtra("key_tag");
		// This single package name gets the special action type; every other package is stored as
		// an open-app action.
		if ("com.oppo.flashlight".equals(packageName)) {
			actionBean.actionType = ActionBean.ACTION_TYPE_SPECIAL;
		} else {
			actionBean.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
		}
		actionBean.keyTag = packageName;
		actionBean.keyInfo = data.getStringExtra("key_info");
		return actionBean;
	}

	/**
	 * Loads every phone-number row for the picked contact and turns each into a call bean with
	 * keyTag "name,contactId" and keyInfo "number,phoneId"; contact 42 with phone row 7 gives
	 * keyTag "<name>,42" and keyInfo "<number>,7". One number is bound at once; several open a
	 * chooser.
	 */
	private void getContactPhone(Uri contactUri, boolean reset) {
		long contactId = ContentUris.parseId(contactUri);
		// Selection reads contact_id = <id> AND mimetype = '<phone item type>', so only phone data
		// rows of that contact match.
		StringBuffer selection = new StringBuffer(Phone.CONTACT_ID);
		selection.append(" = ").append(contactId).append(" AND ")
				.append(Phone.MIMETYPE).append(" = '")
				.append(Phone.CONTENT_ITEM_TYPE).append("'");
		// A null cursor or zero rows leaves the gesture unbound without any message.
		Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
				selection.toString(), null, null);
		if ((phones != null) && (phones.getCount() > 0)) {
			if (phones.moveToFirst()) {
				ArrayList<ActionBean> actionBeanList = new ArrayList<ActionBean>();
				while (!phones.isAfterLast()) {
					int index = phones.getColumnIndex(Phone.DATA1);
					int index_name = phones.getColumnIndex(Phone.DISPLAY_NAME);
					int phoneIdIndex = phones.getColumnIndex(Phone._ID);

					int phone_id = phones.getInt(phoneIdIndex);
					String phoneNumber = phones.getString(index);
					String phoneName = phones.getString(index_name);
					ActionBean actionBean = new ActionBean();
					actionBean.entryName = gestureEntryName;
					actionBean.actionType = ActionBean.ACTION_TYPE_CALL;
					actionBean.keyTag = phoneName + ","
							+ contactId;
					actionBean.keyInfo = phoneNumber + "," + phone_id;
					actionBeanList.add(actionBean);
					phones.moveToNext();
				}
				if (!phones.isClosed()) {
					phones.close();
				}
				// With one number there is nothing to choose; with several showActionBeanList asks
				// which one.
				if (actionBeanList != null && actionBeanList.size() == 1) {
					if (!reset) {
						addActionBean(actionBeanList.get(0));
					} else {
						resetActionBean(actionBeanList.get(0));
					}
				} else {
					showActionBeanList(actionBeanList, reset);
				}
			}
		}
		// Closes the cursor on the paths where the loop above did not, such as an empty result.
		if (phones != null && !phones.isClosed()) {
			phones.close();
		}
	}

	/**
	 * List adapter for the phone chooser; shows the contact name and number parsed back out of
	 * each bean's keyTag and keyInfo by StringUtil, leaving a view empty when its part is empty.
	 */
	class SelectAdapter extends BaseAdapter {
		private ArrayList<ActionBean> mActionBeanList;
		private LayoutInflater mInflater;

		public SelectAdapter(ArrayList<ActionBean> actionBeanList) {
			mActionBeanList = actionBeanList;
			mInflater = (LayoutInflater) GestureListActivity.this
					.getBaseContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mActionBeanList.size();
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
			View view = mInflater.inflate(R.layout.phone_item_layout, parent,
					false);
			TextView name = (TextView) view.findViewById(R.id.phone_item_name);
			TextView number = (TextView) view
					.findViewById(R.id.phone_item_number);
			ActionBean ab = mActionBeanList.get(position);
			String contactName = StringUtil.getContactNameByTag(ab.keyTag);
			String contactNumber = StringUtil.getContactNumberByInfo(ab.keyInfo);
			if (!TextUtils.isEmpty(contactName))
				name.setText(contactName);
			if (!TextUtils.isEmpty(contactNumber))
				number.setText(contactNumber);
			return view;
		}
	}

	/**
	 * Shows the phone chooser only for more than one bean; the chosen row is added or replaced
	 * according to reset.
	 */
	private void showActionBeanList(final ArrayList<ActionBean> actionBeanList,
			final boolean reset) {
		if (actionBeanList != null && actionBeanList.size() > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GestureListActivity.this);
			builder.setTitle(R.string.communication_select_tag);
			builder.setAdapter(new SelectAdapter(actionBeanList),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!reset) {
								addActionBean(actionBeanList.get(which));
							} else {
								resetActionBean(actionBeanList.get(which));
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Updates the screen only after the save reports success, so a failed save leaves rows and
	 * free gestures unchanged.
	 */
	public void addActionBean(ActionBean actionBean) {
		boolean done = mDbhelp.saveActionBean(actionBean);
		if (done) {
			addNewGesturePreference(actionBean);
		}
	}

	/**
	 * Replaces the stored action for the bean's gesture and, on success, refreshes that row's
	 * text.
	 */
	private void resetActionBean(ActionBean actionBean) {
		boolean done = mDbhelp.resetActionBean(actionBean);
		if (done) {
			updateGesturePreference(actionBean);
		}
	}

	/**
	 * Deletes the stored binding and, on success, removes its row and frees the gesture key.
	 */
	public void deleteActionBean(String entryName) {
		boolean done = mDbhelp.deleteActionBean(entryName);
		if (done) {
			removeGesturePreference(entryName);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The master switch is an action view in the action bar; initMenu sets its state from storage
	 * before the user sees it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actions, menu);
		mActionBarSwitch = (OppoSwitch) menu.findItem(R.id.action_switch)
				.getActionView();
		int padding = getResources().getDimensionPixelSize(
				R.dimen.action_bar_switch_padding);
		mActionBarSwitch.setPadding(0, 0, padding, 0);
		mActionBarSwitch.setOnCheckedChangeListener(swicthCheckChangeListener);
		initMenu();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean handled = false;
		switch (id) {
		case android.R.id.home:
			this.finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Sets the master switch from the stored open type. With no SettingBean it shows on, although
	 * onCreate treated the same case as closed.
	 */
	private void initMenu() {
		BlackSettingBeanHelper sbh = new BlackSettingBeanHelper(this);
		SettingBean sb = sbh.querySettingBean();
		if (sb != null) {
			if (sb.openType != SettingBean.OPEN_TYPE_OPEN) {
				mActionBarSwitch.setChecked(false);
			} else {
				mActionBarSwitch.setChecked(true);
			}
		} else {
			// setChecked fires swicthCheckChangeListener, which applies this state to every entry.
			mActionBarSwitch.setChecked(true);
		}

	}

	/**
	 * Enables or disables the three built-in switches and their header copies; null checks allow
	 * calls before the preferences or fragment exist.
	 */
	private void setSwitchItemEnable(boolean enable) {
		if (mDoubleClickPreference != null) {
			mDoubleClickPreference.setEnabled(enable);
		}
		if (mOGesturePreference != null) {
			mOGesturePreference.setEnabled(enable);
		}
		if (mMusicPreference != null) {
			mMusicPreference.setEnabled(enable);
		}
		if (mHeaderFragmentFront != null) {
			mHeaderFragmentFront.setPrefrenceEnable(enable);
		}

	}

	/**
	 * When checked, restores the stored switch values; when unchecked, turns all three off on
	 * screen only, leaving the stored values untouched.
	 */
	private void setSwitchItemCheck(boolean checked) {
		if (checked) {
			boolean[] switchs = mDbhelp.getDefaultSwicth();
			if (mDoubleClickPreference != null) {
				mDoubleClickPreference.setChecked(switchs[0]);
				mOGesturePreference.setChecked(switchs[1]);
				mMusicPreference.setChecked(switchs[2]);
			}
			if (mHeaderFragmentFront != null) {
				mHeaderFragmentFront.setPreferenceStatus(switchs[0],
						switchs[1], switchs[2]);
			}
		} else {
			if (mDoubleClickPreference != null) {
				mDoubleClickPreference.setChecked(false);
				mOGesturePreference.setChecked(false);
				mMusicPreference.setChecked(false);
			}
			if (mHeaderFragmentFront != null) {
				mHeaderFragmentFront.setPreferenceStatus(false, false, false);
			}
		}

	}

	/**
	 * Master switch handler: saves the new open type only when a SettingBean exists and the value
	 * differs, then applies checked state, enabled state and custom-row state to match.
	 */
	private CompoundButton.OnCheckedChangeListener swicthCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			BlackSettingBeanHelper sbh = new BlackSettingBeanHelper(
					GestureListActivity.this);
			SettingBean sb = sbh.querySettingBean();
			boolean isOpen = sb != null && sb.openType == SettingBean.OPEN_TYPE_OPEN;
			if (sb != null && isOpen != isChecked) {
				sb.openType = isChecked ? SettingBean.OPEN_TYPE_OPEN
						: SettingBean.OPEN_TYPE_CLOSE;
				sbh.updateSettingBean(sb);
			}

			setSwitchItemCheck(isChecked);
			setSwitchItemEnable(isChecked);
			refreshOtherItem(isChecked);
		}
	};

	/**
	 * Applies the master state to the add entry, long-press editing and every custom row; the add
	 * entry stays disabled when no gesture is free, whatever the master state.
	 */
	private void refreshOtherItem(boolean enabled) {
		if ((mCanSelectGesture.size() == 0)) {
			mAddGesturePreference.setEnabled(false);
			mHeaderFragmentFront.setAddPrefrenceEnable(false);
		} else {
			mAddGesturePreference.setEnabled(enabled);
			mHeaderFragmentFront.setAddPrefrenceEnable(enabled);
		}
		// Read by onItemLongClick, so disabling also blocks entering edit mode.
		mDefinedPrefrenceEnable = enabled;
		if (mAllCustomGesturePreference != null) {
			for (GestureSelectPreference pre : mAllCustomGesturePreference) {
				pre.setEnabled(enabled);
			}
		}
		BaseAdapter userScreenListAdapter = (BaseAdapter) mGesturListView
				.getAdapter();
		if (userScreenListAdapter != null) {
			userScreenListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the list when true, and otherwise shows the empty view and starts its animation.
	 */
	public void setEditable(boolean flag) {
		if (flag) {
			mGesturListView.setVisibility(View.VISIBLE);
			mEmptyBottle.setVisibility(View.GONE);
		} else {
			mGesturListView.setVisibility(View.GONE);
			mEmptyBottle.setVisibility(View.VISIBLE);
			mEmptyBottle.startAnim();
		}
	}

	/**
	 * Select all flips every custom row to the opposite of mIsSelectAll, so a full selection
	 * clears and anything less selects all, and the edit adapter is given the same state.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.check_box:
			boolean checked = mIsSelectAll;
			int i = 0;
			int count = this.getPreferenceScreen().getPreferenceCount();
			for (i = 0; i < count; i++) {
				if (this.getPreferenceScreen().getPreference(i) instanceof GestureSelectPreference) {
					((GestureSelectPreference) this.getPreferenceScreen()
							.getPreference(i)).check(!checked);
				}
			}
			BaseAdapter userScreenListAdapter = (BaseAdapter) mGesturListView
					.getAdapter();
			userScreenListAdapter.notifyDataSetChanged();
			checkedNumber();
			mEditAdapter.checkAll(!checked);
			break;
		}
		return true;
	}

	/**
	 * Shows the menu bar main area and the select-all item, which checkedNumber updates as the
	 * selection changes.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mMenuBar.setMajorOperationVisibility(View.VISIBLE);
		getMenuInflater().inflate(R.menu.list_select_menu, menu);
		mSelectAllItem = menu.findItem(R.id.check_box);
		mode.setTitle(R.string.select_all_gesture);
		return true;
	}

	/**
	 * Runs for every way the action mode ends, including back and after delete, so the layout
	 * restoration lives here.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mEditMenuShow = false;
		mMenuBar.setMajorOperationVisibility(View.GONE);
		mIsFromReset = false;
		closeEditListAnimation();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	/**
	 * Writes the new switch value for the three built-in keys through the matching helper method
	 * and returns true; unknown keys return false. A raised sIgnoreNextChange makes this call
	 * return false without saving.
	 */
	@Override
	public boolean onPreferenceChange(Preference pre, Object objValue) {
		if (1 == sIgnoreNextChange) {
			sIgnoreNextChange = 0;
			return false;
		}
		boolean isChanged = false;
		String key = pre.getKey();
		boolean checked = false;
		// Non-switch preferences leave checked as false.
		if (pre instanceof SwitchPreference) {
			checked = (Boolean) objValue;
		}
		if (PREFERENCE_DOUBLE_CLICK_KEY.equals(key)) {
			mDbhelp.setScreenOnAction(checked);
			mDoubleClickPreference.setChecked(checked);
			isChanged = true;
		} else if (PREFERENCE_O_GESTURE_KEY.equals(key)) {
			mDbhelp.setCameraAction(checked);
			mOGesturePreference.setChecked(checked);
			isChanged = true;
		} else if (PREFERENCE_MISIC_GESTURE_KEY.equals(key)) {
			mDbhelp.setMusicAction(checked);
			mMusicPreference.setChecked(checked);
			isChanged = true;
		}
		return isChanged;
	}

	/**
	 * Called by the edit adapter; the count is rebuilt from the preference rows, so the passed
	 * numbers are not used.
	 */
	@Override
	public void onCheckedNumber(int checkedNumber, int totalNumber) {
		checkedNumber();
	}

	/**
	 * Caches a gesture picker row's drawing view and label so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public GestureDrawView gesture;
		public TextView tag;
	}
}
