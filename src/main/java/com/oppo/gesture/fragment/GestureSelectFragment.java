/*
 * Lets the user pick what a gesture should trigger and hands that choice back to the hosting
 * activity as its result. Fixed entries (the listed apps, mute, shutdown and the com.sina.weibo
 * entry) build an ActionBean at once. Call, send, URL and other-app entries first open a picker
 * with startActivityForResult and build the bean in onActivityResult. mType carries the choice
 * between those two steps: it is set just before a picker starts, kept in the saved state if the
 * host is recreated meanwhile, and read when the answer comes back. Every path ends in
 * addActionBean, which writes the result and finishes the host activity.
 */
package com.oppo.gesture.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.activity.SelectAppActivity;
import com.oppo.gesture.activity.UrlSelectActivity;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.util.StringUtil;
import com.oppo.gestureguide.custom.construct.GestureHelper;

import java.util.ArrayList;

public class GestureSelectFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener {

    /**
     * Request codes for startActivityForResult. Call and send both use SELECT_REQUEST_CONTECT, so
     * only mType tells their results apart.
     */
    public static final int SELECT_REQUEST_CONTECT = 1;
    public static final int SELECT_REQUEST_URL = 2;
    public static final int SELECT_REQUEST_OTHER_APP = 3;

    /**
     * Action type of the choice in progress, as set by the select methods: 1 call, 2 send, 3 URL,
     * 4 app, 5 mute or shutdown, 6 the com.sina.weibo entry.
     */
    private int mType = ActionBean.ACTION_TYPE_CALL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt("type", mType);
        }
        addPreferencesFromResource(R.xml.gesture_select_perference);
        loadPreference();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", mType);
    }

    /**
     * Every key looked up here must exist in gesture_select_perference: findPreference returns
     * null for an unknown key, and the listener call on it would then throw.
     */
    private void loadPreference() {
        Preference communication_call = findPreference("communication_call");
        Preference communication_send = findPreference("communication_send");
        Preference communication_open_url =
                findPreference("communication_open_url");
        Preference communication_weibo = findPreference("communication_weibo");
        Preference media_video = findPreference("media_video");
        Preference media_photo = findPreference("media_photo");
        Preference media_music = findPreference("media_music");
        Preference open_app_videotape =
                findPreference("open_app_videotape");
        Preference open_app_flashlight =
                findPreference("open_app_flashlight");
        Preference open_other_mute =
                findPreference("select_other_mute");
        Preference open_other_shutdown =
                findPreference("select_other_shutdown");
        Preference open_other_app =
                findPreference("select_other_app");

        communication_call.setOnPreferenceClickListener(this);
        communication_send.setOnPreferenceClickListener(this);
        communication_open_url.setOnPreferenceClickListener(this);
        communication_weibo.setOnPreferenceClickListener(this);
        // The property defaults to "CN" when unset, so the com.sina.weibo entry stays only when
        // the region is CN, ignoring case. Anywhere else it is removed from the communication
        // category.
        if (!SystemProperties
                .get("persist.sys.oppo.region", "CN").equalsIgnoreCase("CN")) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("communication");
            preferenceCategory.removePreference(communication_weibo);
        }
        media_video.setOnPreferenceClickListener(this);
        media_photo.setOnPreferenceClickListener(this);
        media_music.setOnPreferenceClickListener(this);
        open_app_videotape.setOnPreferenceClickListener(this);
        open_app_flashlight.setOnPreferenceClickListener(this);
        String info = GestureHelper.getActivityName(getActivity(),
                "com.oppo.flashlight");
        // If com.oppo.flashlight is uninstalled, it would be removed
        if (TextUtils.isEmpty(info)) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("open_app");
            preferenceCategory.removePreference(open_app_flashlight);
        }
        open_other_mute.setOnPreferenceClickListener(this);
        open_other_shutdown.setOnPreferenceClickListener(this);
        open_other_app.setOnPreferenceClickListener(this);
    }

    /**
     * Dispatches on the preference key; each branch either finishes with a result right away or
     * starts a picker. Returning false reports the click as unhandled, so the Preference's default
     * click handling still runs.
     */
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("communication_call".equals(key)) {
            selectCallContect();
        } else if ("communication_send".equals(key)) {
            selectSendContect();
        } else if ("communication_open_url".equals(key)) {
            selectUrl();
        } else if ("communication_weibo".equals(key)) {
            selectWeibo();
        } else if ("media_video".equals(key)) {
            selectApp("Video", "android.media.action.VIDEO_CAMERA");
        } else if ("media_photo".equals(key)) {
            selectApp("Webcam", "android.media.action.IMAGE_CAPTURE");
        } else if ("media_music".equals(key)) {
            selectApp("Play music", "com.android.music.musicservicecommand");
        } else if ("open_app_videotape".equals(key)) {
            selectApp("Recording", "oppo.multimedia.soundrecorder");
        } else if ("open_app_flashlight".equals(key)) {
            selectApp("Flashlight", "com.oppo.flashlight");
        } else if ("select_other_mute".equals(key)) {
            selectSpecial("mute", "mute");
        } else if ("select_other_shutdown".equals(key)) {
            selectSpecial("shutdown", "shutdown");
        } else if ("select_other_app".equals(key)) {
            selectOtherApp();
        }
        return false;
    }

    /**
     * The other-app result is read under SELECT_REQUEST_OTHER_APP, where the type is hard-coded to
     * 4 instead of being taken from mType.
     */
    private void selectOtherApp() {
        mType = ActionBean.ACTION_TYPE_OPEN_APP;
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectAppActivity.class);
        startActivityForResult(intent, SELECT_REQUEST_OTHER_APP);
    }

    /**
     * Call and send open the same contacts picker; only the mType value set here decides which
     * action the chosen number is saved under.
     */
    private void selectCallContect() {
        mType = ActionBean.ACTION_TYPE_CALL;
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, SELECT_REQUEST_CONTECT);
    }

    private void selectSendContect() {
        mType = ActionBean.ACTION_TYPE_SEND_MESSAGE;
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, SELECT_REQUEST_CONTECT);
    }

    /**
     * The URL screen is expected to return key_tag and key_info extras, which onActivityResult
     * copies into a bean with type 3 taken from mType.
     */
    private void selectUrl() {
        mType = ActionBean.ACTION_TYPE_OPEN_URL;
        Intent intent = new Intent();
        intent.setClass(getActivity(), UrlSelectActivity.class);
        startActivityForResult(intent, SELECT_REQUEST_URL);
    }

    private void selectWeibo() {
        mType = ActionBean.ACTION_TYPE_SOCIAL;
        ActionBean actionBean = new ActionBean();
        // entryName is the millisecond clock reading turned into a decimal string, so beans built
        // in different milliseconds get distinct names.
        actionBean.entryName = "" + System.currentTimeMillis();
        actionBean.actionType = mType;
        actionBean.keyTag = "com.sina.weibo";
        actionBean.keyInfo = "com.sina.weibo";
        addActionBean(actionBean);
    }

    private void selectSpecial(String tag, String info) {
        mType = ActionBean.ACTION_TYPE_SPECIAL;
        ActionBean actionBean = new ActionBean();
        actionBean.entryName = "" + System.currentTimeMillis();
        actionBean.actionType = mType;
        actionBean.keyTag = tag;
        actionBean.keyInfo = info;
        addActionBean(actionBean);
    }

    private void selectApp(String tag, String packageName) {
        mType = ActionBean.ACTION_TYPE_OPEN_APP;
        ActionBean actionBean = new ActionBean();
        actionBean.entryName = "" + System.currentTimeMillis();
        actionBean.actionType = mType;
        actionBean.keyTag = tag;
        actionBean.keyInfo = packageName;
        addActionBean(actionBean);
    }

    /**
     * Copies the bean into result extras, including hanwangScore and hanwangCode, which nothing in
     * this class sets. If the host was started with a "gesture" extra, that gesture is added and
     * the same intent is also sent on through addGesture. It always ends by setting RESULT_OK and
     * finishing the host activity, so it must be the last step of any flow.
     */
    public void addActionBean(ActionBean actionBean) {
        Intent intent = new Intent();
        intent.putExtra("entry_name", actionBean.entryName);
        intent.putExtra("action_type", actionBean.actionType);
        intent.putExtra("hanwang_score", actionBean.hanwangScore);
        intent.putExtra("hangwang_code", actionBean.hanwangCode);
        intent.putExtra("key_tag", actionBean.keyTag);
        intent.putExtra("key_info", actionBean.keyInfo);
        Intent activityIntent = getActivity().getIntent();
        if (activityIntent != null) {
            Gesture gesture = activityIntent.getParcelableExtra("gesture");
            if (gesture != null) {
                intent.putExtra("gesture", gesture);
                addGesture(intent);
            }
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Mutates the shared result intent: adds command 1 and an explicit component, then starts it.
     * Because the object is reused, these extras and the component are also present in the result
     * that addActionBean sets afterwards.
     */
    private void addGesture(Intent data) {
        data.putExtra("command", 1);
        data.setClassName("com.oppo.gesture",
                "com.oppo.gesture.activity.MainDealAcitvity");
        getActivity().startActivity(data);
    }

    /**
     * A cancelled picker (any code other than RESULT_OK) saves nothing and leaves the host
     * activity open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case SELECT_REQUEST_CONTECT:
            if (resultCode == Activity.RESULT_OK) {
                // The contacts picker returns a contact URI. The cursor is moved to its first row
                // before getContactPhone reads columns from it.
                Uri contactData = data.getData();
                Cursor c = getActivity().managedQuery(contactData, null, null,
                        null, null);
                c.moveToFirst();
                getContactPhone(c);
            }
            break;
        case SELECT_REQUEST_URL:
            if (resultCode == Activity.RESULT_OK) {
                ActionBean actionBean = new ActionBean();
                actionBean.entryName = "" + System.currentTimeMillis();
                actionBean.actionType = mType;
                actionBean.keyTag = data.getStringExtra("key_tag");
                actionBean.keyInfo = data.getStringExtra("key_info");
                addActionBean(actionBean);
            }
            break;
        case SELECT_REQUEST_OTHER_APP:
            if (resultCode == Activity.RESULT_OK) {
                ActionBean actionBean = new ActionBean();
                actionBean.entryName = "" + System.currentTimeMillis();
                actionBean.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
                actionBean.keyTag = data.getStringExtra("key_tag");
                actionBean.keyInfo = data.getStringExtra("key_info");
                addActionBean(actionBean);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Turns one picked contact into one bean per phone number, and does nothing when
     * HAS_PHONE_NUMBER is 0. Phone rows are queried by the contact's name_raw_contact_id. Each row
     * gives keyTag "name,contactId" and keyInfo "number,phoneId"; for example, number 555 stored
     * under phone id 12 gives keyInfo "555,12". A single number is used directly, several go to
     * the chooser dialog, and zero rows end with no result.
     */
    private void getContactPhone(Cursor cursor) {
        int phoneColumn = cursor
                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex("name_raw_contact_id");
            String contactId = cursor.getString(idColumn);
            Cursor phones = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "raw_contact_id = " + contactId, null, null);
            ArrayList<ActionBean> actionBeanList = new ArrayList<ActionBean>();
            if (phones.moveToFirst()) {
                // Walks every row from first to last. The column indexes are looked up again for
                // each row, but they are the same for every row.
                while (phones.isAfterLast() == false) {
                    int index = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int index_name = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int phoneIdIndex = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    int phone_id = phones.getInt(phoneIdIndex);
                    String phoneNumber = phones.getString(index);
                    String phoneName = phones.getString(index_name);
                    ActionBean actionBean = new ActionBean();
                    actionBean.entryName = "" + System.currentTimeMillis();
                    actionBean.actionType = mType;
                    // These comma-joined pairs are read back for display in SelectAdapter through
                    // StringUtil.
                    actionBean.keyTag = phoneName + "," + contactId;
                    actionBean.keyInfo = phoneNumber + "," + phone_id;
                    actionBeanList.add(actionBean);
                    phones.moveToNext();
                }
            }
            if (!phones.isClosed()) {
                phones.close();
            }
            if (actionBeanList != null && actionBeanList.size() == 1) {
                addActionBean(actionBeanList.get(0));
            } else {
                showActionBeanList(actionBeanList);
            }
        }
    }

    /**
     * Shows the chooser only for two or more numbers. Tapping row which passes
     * actionBeanList.get(which) to addActionBean; dismissing the dialog saves nothing.
     */
    private void showActionBeanList(final ArrayList<ActionBean> actionBeanList) {
        if (actionBeanList != null && actionBeanList.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.communication_select_tag);
            builder.setAdapter(new SelectAdapter(actionBeanList),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            addActionBean(actionBeanList.get(which));
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Backs the chooser dialog. Each row shows the name taken from keyTag and the number taken
     * from keyInfo; a field keeps its layout text when the parsed value is empty.
     */
    class SelectAdapter extends BaseAdapter {

        private ArrayList<ActionBean> mActionBeanList;
        private LayoutInflater mInflater;

        public SelectAdapter(ArrayList<ActionBean> actionBeanList) {
            mActionBeanList = actionBeanList;
            mInflater = (LayoutInflater) getActivity().getSystemService(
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
            convertView = mInflater.inflate(R.layout.phone_item_layout, parent,
                    false);
            TextView name = (TextView) convertView
                    .findViewById(R.id.phone_item_name);
            TextView number = (TextView) convertView
                    .findViewById(R.id.phone_item_number);
            ActionBean ab = mActionBeanList.get(position);
            String contactName = StringUtil.getContactNameByTag(ab.keyTag);
            String contactNumber = StringUtil.getContactNumberByInfo(ab.keyInfo);
            if (!TextUtils.isEmpty(contactName)) {
                name.setText(contactName);
            }
            if (!TextUtils.isEmpty(contactNumber)) {
                number.setText(contactNumber);
            }
            return convertView;
        }
    }
}
