/*
 * Presents a preference screen of gesture actions and turns the user's pick into a result Intent
 * for the host activity, then finishes it. loadPreference wires each entry to onPreferenceClick
 * and removes entries that do not apply here, then addTag marks entries already bound to a stored
 * gesture. A click on a marked entry first asks for confirmation, which sets mNeedDelete. doClick
 * then maps the key either to a fixed special tag or to a picker started with
 * startActivityForResult. onActivityResult builds an ActionBean from the picker's answer, and
 * addActionBean packs it with mNeedDelete into the result extras.
 */
package com.oppo.gestureguide.custom.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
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
import com.oppo.gesture.database.BlackActionBeanHelper;
import com.oppo.gesture.util.StringUtil;
import com.oppo.gestureguide.custom.construct.GestureHelper;
import com.oppo.gestureguide.custom.view.TextPreference;

import java.util.ArrayList;
import java.util.List;

public class GestureSelectFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Extra key set to true when the user picks the empty/delete entry; GestureTransitFragment
     * reuses the same key for its close result.
     */
    public static final String EMPTY_DELETE = "empty_delete";

    /**
     * Result extra carrying mNeedDelete, which is true only when the user confirmed picking an
     * entry that addTag had marked as already bound.
     */
    public static final String NEED_DELETE_TAG = "needDelete";
    /**
     * Request code shared by the call and message contact pickers; mType is what tells the two
     * apart when the result arrives.
     */
    public static final int SELECT_REQUEST_CONTECT = 1;
    public static final int SELECT_REQUEST_URL = 2;
    public static final int SELECT_REQUEST_OTHER_APP = 3;
    /**
     * Action type of the pending selection. Each select method sets it before a picker starts, and
     * onActivityResult and getContactPhone read it back.
     */
    private int mType = ActionBean.ACTION_TYPE_CALL;
    /**
     * Becomes true only through the OK button of the confirmation dialog. It is reset in onCreate
     * and copied into every result Intent.
     */
    private boolean mNeedDelete =false;
    /**
     * Stored bindings loaded by addTag and read only there.
     */
    private List<ActionBean> mActionBeanList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.gesture_select_perference_guide);
        mNeedDelete = false;
        // Must run after addPreferencesFromResource, because every lookup below finds the inflated
        // preferences by key.
        loadPreference();
    }

    private void loadPreference(){
        // Each lookup assumes its key exists in the XML. A missing key gives null, and the later
        // setOnPreferenceClickListener call on it would throw.
        TextPreference system_wake = (TextPreference)findPreference("system_wake");
        TextPreference system_unlock = (TextPreference)findPreference("system_unlock");

        TextPreference communication_call = (TextPreference)findPreference("communication_call");
        TextPreference communication_send = (TextPreference)findPreference("communication_send");
        TextPreference communication_open_url = (TextPreference)findPreference("communication_open_url");
        TextPreference communication_weibo = (TextPreference)findPreference("communication_weibo");

        TextPreference media_photo = (TextPreference)findPreference("media_photo");
        TextPreference media_video = (TextPreference)findPreference("media_video");

        TextPreference media_music =(TextPreference)findPreference("media_music");
        TextPreference media_music_previous =(TextPreference)findPreference("media_music_previous");
        TextPreference media_music_next =(TextPreference)findPreference("media_music_next");

        TextPreference open_app_videotape = (TextPreference)findPreference("open_app_videotape");

        TextPreference open_app_flashlight = (TextPreference)findPreference("open_app_flashlight");
        TextPreference open_app_control = (TextPreference)findPreference("open_app_control");

        TextPreference open_other_app = (TextPreference)findPreference("select_other_app");


        system_wake.setOnPreferenceClickListener(this);
        system_unlock.setOnPreferenceClickListener(this);
        communication_call.setOnPreferenceClickListener(this);
        communication_send.setOnPreferenceClickListener(this);
        communication_open_url.setOnPreferenceClickListener(this);
        communication_weibo.setOnPreferenceClickListener(this);
        // Weibo is only offered for the CN region
        if(!SystemProperties.get("persist.sys.oppo.region","CN").equalsIgnoreCase("CN")){
            // Reached only when the region property is set to something other than CN, compared
            // case-insensitively; an unset property defaults to CN and keeps the entry.
            PreferenceCategory communication =(PreferenceCategory) findPreference("communication");
            communication.removePreference(communication_weibo);
        }

        media_photo.setOnPreferenceClickListener(this);
        media_video.setOnPreferenceClickListener(this);

        media_music.setOnPreferenceClickListener(this);
        media_music_previous.setOnPreferenceClickListener(this);
        media_music_next.setOnPreferenceClickListener(this);

        open_app_videotape.setOnPreferenceClickListener(this);

        open_app_flashlight.setOnPreferenceClickListener(this);
        open_app_control.setOnPreferenceClickListener(this);
        // An empty activity name from GestureHelper.getActivityName hides the matching entry
        // instead of offering it.
        String flashlight = GestureHelper.getActivityName(getActivity(),"com.oppo.flashlight");
        if(TextUtils.isEmpty(flashlight)){
            PreferenceCategory open_app =(PreferenceCategory) findPreference("open_app");
            open_app.removePreference(open_app_flashlight);
        }
        // The package string here must match the one used in getSpecialPreferenceTag and doClick,
        // because stored keyTags are compared against it character for character.
        String control = GestureHelper.getActivityName(getActivity()," com.oppo.remotectrl");
        if(TextUtils.isEmpty(control)){
            PreferenceCategory open_app =(PreferenceCategory) findPreference("open_app");
            open_app.removePreference(open_app_control);
        }
        open_other_app.setOnPreferenceClickListener(this);
        // Tagging runs last so that removed entries are not found, and the null check in addTag
        // skips them.
        addTag();
    }

	// Marks the special actions that are already bound to a gesture
	private void addTag() {
        // Only ACTION_TYPE_SPECIAL bindings map to fixed entries. Call, message, URL and app
        // bindings have no matching preference and are ignored.
        BlackActionBeanHelper abh = new BlackActionBeanHelper(getActivity());
        mActionBeanList = abh.queryActionBeanList();
        for(ActionBean ab : mActionBeanList){
            if(ab.actionType == ActionBean.ACTION_TYPE_SPECIAL){
                String preferenceTag = getSpecialPreferenceTag(ab.keyTag);
                TextPreference textPreference = (TextPreference)findPreference(preferenceTag);
                String tags[] = getResources().getStringArray(R.array.gesture_description_tag);
                // entryName of a stored special binding is read as a 1-based index into
                // gesture_description_tag, so "3" yields tags[2]. A non-numeric entryName throws
                // NumberFormatException.
                int i = Integer.parseInt(ab.entryName);
                if (textPreference != null) {
                    textPreference.setAddedTag(tags[i - 1]);
                }
            }
        }
	}

	/**
	 * Inverse of the special-tag mapping in doClick: it turns a stored keyTag back into its
	 * preference key and returns null for any tag not listed.
	 */
	private String getSpecialPreferenceTag(String tag) {
        String preferenceKey = null;
        if("wake".equals(tag)){
            preferenceKey = "system_wake";
        }else if("unlock".equals(tag)){
            preferenceKey = "system_unlock";
        }else if("com.sina.weibo".equals(tag)){
            preferenceKey = "communication_weibo";
        }else if("com.oppo.camera".equals(tag)){
            preferenceKey = "media_photo";
        }else if("android.media.action.VIDEO_CAMERA".equals(tag)){
            preferenceKey = "media_video";
        }else if("music_start".equals(tag)){
            preferenceKey = "media_music";
        }else if("music_previous".equals(tag)){
            preferenceKey = "media_music_previous";
        }else if("music_next".equals(tag)){
            preferenceKey = "media_music_next";
        }else if("oppo.multimedia.soundrecorder".equals(tag)){
            preferenceKey = "open_app_videotape";
        }else if("com.oppo.flashlight".equals(tag)){
            preferenceKey = "open_app_flashlight";
        }else if(" com.oppo.remotectrl".equals(tag)){
            preferenceKey = "open_app_control";
        }
	    return preferenceKey;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A preference carrying an added tag is already bound by addTag, so the user must confirm
        // before doClick runs. Untagged entries go straight through.
        String key = preference.getKey();
        if(preference != null){
            TextPreference tp = (TextPreference)preference;
            String tag = tp.getAddedTag();
            if(tag == null){
                doClick(key);
            }else{
                showPrefereceDialog(key, tp.getTitle().toString(), tag);
            }


        }
        // Returning false leaves the click open to any default preference handling.
        return false;
    }

    /**
     * The message is the entry title followed by the tag placed between two string resources. OK
     * sets mNeedDelete before doClick so the result carries needDelete=true; Cancel only closes
     * the dialog.
     */
    private void showPrefereceDialog(final String key, String title, String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_dailog_title);
        String message = title
                + getString(R.string.select_dailog_tag_1) + tag
                + getString(R.string.select_dailog_tag_2);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mNeedDelete = true;
                doClick(key);
            }
        });
        builder.setNegativeButton(android.R.string.cancel,null);
        builder.create().show();
    }

    /**
     * The special tags passed here are the same strings getSpecialPreferenceTag maps back, so the
     * two lists must change together. An unknown key does nothing.
     */
    private void doClick(String key){
        if(EMPTY_DELETE.equals(key)){
            selectEmptyDelete();
        }else if("system_wake".equals(key)){
            selectSpecail("wake");
        }else if("system_unlock".equals(key)){
            selectSpecail("unlock");
        }else if("communication_call".equals(key)){
            selectCallContect();
        }else if("communication_send".equals(key)){
            selectSendContect();
        }else if("communication_open_url".equals(key)){
            selectUrl();
        }else if("communication_weibo".equals(key)){
            selectSpecail("com.sina.weibo");
        }else if("media_photo".equals(key)){
            selectSpecail("com.oppo.camera");
        }else if("media_video".equals(key)){
            selectSpecail("android.media.action.VIDEO_CAMERA");
        }else if("media_music".equals(key)){
            selectSpecail("music_start");
        }else if("media_music_previous".equals(key)){
            selectSpecail("music_previous");
        }else if("media_music_next".equals(key)){
            selectSpecail("music_next");
        }else if("open_app_videotape".equals(key)){
            selectSpecail("oppo.multimedia.soundrecorder");
        }else if("open_app_flashlight".equals(key)){
            selectSpecail("com.oppo.flashlight");
        }else if("open_app_control".equals(key)){
            selectSpecail(" com.oppo.remotectrl");
        }else if("select_other_app".equals(key)){
            selectOtherApp();
        }
    }
    /**
     * The result carries only EMPTY_DELETE=true and no action fields.
     */
    private void selectEmptyDelete(){
        Intent i = new Intent();
        i.putExtra(EMPTY_DELETE, true);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }
    /**
     * Special actions need no picker. The tag serves as both keyTag and keyInfo, and the entry
     * name is the current time in milliseconds.
     */
    private void selectSpecail(String tag){
        mType = ActionBean.ACTION_TYPE_SPECIAL;
        ActionBean actionBean = new ActionBean();
        actionBean.entryName = "" + System.currentTimeMillis();
        actionBean.actionType = mType;
        actionBean.keyTag = tag;
        actionBean.keyInfo = tag;
        addActionBean(actionBean);
    }

    /**
     * mType is set before the picker starts because the contact result comes back under the shared
     * SELECT_REQUEST_CONTECT code.
     */
    private void selectCallContect() {
        mType = ActionBean.ACTION_TYPE_CALL;
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        startActivityForResult(intent, SELECT_REQUEST_CONTECT);
    }

    private void selectSendContect() {
        mType = ActionBean.ACTION_TYPE_SEND_MESSAGE;
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        startActivityForResult(intent, SELECT_REQUEST_CONTECT);
    }

    /**
     * The URL screen's answer is read from its key_tag and key_info extras in onActivityResult.
     */
    private void selectUrl() {
        mType = ActionBean.ACTION_TYPE_OPEN_URL;
        Intent intent = new Intent();
        intent.setClass(getActivity(), UrlSelectActivity.class);
        startActivityForResult(intent, SELECT_REQUEST_URL);
    }

    private void selectOtherApp() {
        mType = ActionBean.ACTION_TYPE_OPEN_APP;
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectAppActivity.class);
        startActivityForResult(intent, SELECT_REQUEST_OTHER_APP);
    }
    /**
     * Ends the selection by copying the bean's fields and mNeedDelete into the result extras and
     * finishing the host activity. Nothing after this call should rely on the fragment staying
     * visible.
     */
    public void addActionBean(ActionBean actionBean) {
        Intent intent = new Intent();
        intent.putExtra(NEED_DELETE_TAG, mNeedDelete);
        intent.putExtra("entry_name", actionBean.entryName);
        intent.putExtra("action_type", actionBean.actionType);
        intent.putExtra("key_tag", actionBean.keyTag);
        intent.putExtra("key_info", actionBean.keyInfo);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_REQUEST_CONTECT:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked contact's URI is queried for its row, and only the first row is
                    // passed to getContactPhone.
                    Uri contactData = data.getData();
                    // managedQuery leaves closing this cursor to the activity, unlike the phones
                    // cursor in getContactPhone, which is closed by hand.
                    Cursor c = getActivity().managedQuery(contactData, null, null, null,
                            null);
                    c.moveToFirst();
                    getContactPhone(c);
                }
                break;
            case SELECT_REQUEST_URL:
                if (resultCode == Activity.RESULT_OK) { 
                    ActionBean actionBean = new ActionBean();
                    actionBean.entryName = "" + System.currentTimeMillis();
                    // mType here is the URL type set by selectUrl.
                    actionBean.actionType = mType;
                    actionBean.keyTag = data
                            .getStringExtra("key_tag");
                    actionBean.keyInfo = data
                            .getStringExtra("key_info");
                    addActionBean(actionBean);
                }
                break;
            case SELECT_REQUEST_OTHER_APP:
                if (resultCode == Activity.RESULT_OK) {
                    ActionBean actionBean = new ActionBean();
                    actionBean.entryName = "" + System.currentTimeMillis();
                    // The type is fixed here instead of taken from mType; selectOtherApp set mType
                    // to the same value.
                    actionBean.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
                    actionBean.keyTag = data.getStringExtra("key_tag");
                    actionBean.keyInfo = data.getStringExtra("key_info");
                    addActionBean(actionBean);
                }
                break;
        }
    }

    /**
     * Builds one candidate ActionBean per phone number of the picked contact. A single number
     * returns at once, several go to a chooser, and a contact without numbers produces no result
     * and leaves the screen open.
     */
    private void getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);

        if (phoneNum > 0) {
            // The raw contact id becomes part of the selection string that filters the phone
            // query.
            int idColumn = cursor.getColumnIndex("name_raw_contact_id");

            String contactId = cursor.getString(idColumn);

            Uri phone = CommonDataKinds.Phone.CONTENT_URI;
            Cursor phones = getActivity().getContentResolver().query(
                    phone,
                    null,
                    CommonDataKinds.Phone.RAW_CONTACT_ID + " = " + contactId,
                    null, null);
            ArrayList<ActionBean> actionBeanList = new ArrayList<ActionBean>();
            if(phones.moveToFirst()){
                while(!phones.isAfterLast()){
                    int index = phones
                            .getColumnIndex(CommonDataKinds.Phone.NUMBER);
                    int index_name = phones
                            .getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
                    int phoneIdIndex = phones.getColumnIndex(CommonDataKinds.Phone._ID);
                    int phone_id = phones.getInt(phoneIdIndex);

                    String phoneNumber = phones.getString(index);
                    String phoneName = phones.getString(index_name);

                    ActionBean actionBean = new ActionBean();
                    actionBean.entryName = "" + System.currentTimeMillis();
                    actionBean.actionType = mType;
                    // For example, name "Name" with raw id 42, number 555 and phone row 7 gives
                    // keyTag "Name,42" and keyInfo "555,7".
                    actionBean.keyTag = phoneName + "," + contactId;
                    actionBean.keyInfo = phoneNumber + "," + phone_id;

                    actionBeanList.add(actionBean);
                    phones.moveToNext();
                }
            }
            if (!phones.isClosed()) {
                phones.close();
            }

            // Exactly one number skips the dialog. Zero or several fall through to
            // showActionBeanList, which shows a chooser only for more than one.
            if(actionBeanList != null && actionBeanList.size() == 1){
                addActionBean(actionBeanList.get(0));
            }else {
                showActionBeanList(actionBeanList);
            }
        }
    }

    private void showActionBeanList(final ArrayList<ActionBean> actionBeanList) {
        if(actionBeanList != null && actionBeanList.size() > 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.communication_select_tag);
            builder.setAdapter(new SelectAdapter(actionBeanList), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the row position, and it matches the list index because the adapter
                    // is built on this same list.
                    addActionBean(actionBeanList.get(which));
                }
            });
            builder.create().show();
        }

    }

	/**
	 * Declared as an inner class so it can reach getActivity for the inflater. Each row shows the
	 * contact name and number taken from a bean's keyTag and keyInfo.
	 */
	class SelectAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ActionBean> mActionBeanList;

        public SelectAdapter(ArrayList<ActionBean> actionBeanList){
            mActionBeanList = actionBeanList;
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // A fresh row is inflated for every position. An empty name or number leaves that
            // view's layout text unchanged.
            View view = mInflater.inflate(R.layout.phone_item_layout, parent, false);
            TextView name = (TextView)view.findViewById(R.id.phone_item_name);
            TextView number = (TextView)view.findViewById(R.id.phone_item_number);

            ActionBean ab = mActionBeanList.get(position);
            String contactName = StringUtil.getContactNameByTag(ab.keyTag);
            String contactNumber = StringUtil.getContactNumberByInfo(ab.keyInfo);
            if(!TextUtils.isEmpty(contactName)){
                name.setText(contactName);
            }
            if(!TextUtils.isEmpty(contactNumber)){
                number.setText(contactNumber);
            }

            return view;
        }
        
    }

}
