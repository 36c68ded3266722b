/*
 * Keeps the radio entries set_left and set_right mutually exclusive and stores the choice as
 * selectType through SettingBeanHelper: 2 means right, and any other stored value shows as left.
 * With no stored row, the right entry starts checked.
 */
package com.oppo.gesture.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.oppo.gesture.R;
import com.oppo.gesture.database.SettingBean;
import com.oppo.gesture.database.SettingBeanHelper;
import com.oppo.gesture.view.RadioPreference;

public class SetFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {

    private RadioPreference mLeft;
    private RadioPreference mRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.set_perference);
        loadPreference();
    }

    private void loadPreference() {
        mLeft = (RadioPreference) findPreference("set_left");
        mRight = (RadioPreference) findPreference("set_right");
        SettingBeanHelper sbh = new SettingBeanHelper(getActivity());
        SettingBean sb = sbh.querySettingBean();
        if (sb != null) {
            if (sb.selectType == SettingBean.SELECT_TYPE_RIGHT) {
                mLeft.setChecked(false);
                mRight.setChecked(true);
            } else {
                mLeft.setChecked(true);
                mRight.setChecked(false);
            }
        } else {
            mLeft.setChecked(false);
            mRight.setChecked(true);
        }
        mLeft.setOnPreferenceChangeListener(this);
        mRight.setOnPreferenceChangeListener(this);
    }

    /**
     * Assumes querySettingBean returns an existing row. Only selectType is rewritten: 2 when
     * isRight, 1 otherwise.
     */
    private void saveSelect(boolean isRight) {
        SettingBeanHelper sbh = new SettingBeanHelper(getActivity());
        SettingBean sb = sbh.querySettingBean();
        sb.selectType = (isRight) ? SettingBean.SELECT_TYPE_RIGHT : SettingBean.SELECT_TYPE_LEFT;
        sbh.updateSettingBean(sb);
    }

    /**
     * Sets both checkmarks itself and returns false, so the framework does not apply the new
     * value. For example, unchecking left checks right and saves 2, while checking left saves 1.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if ("set_left".equals(key)) {
            mLeft.setChecked((Boolean) newValue);
            mRight.setChecked(!(Boolean) newValue);
            saveSelect((Boolean) newValue ? false : true);
        } else if ("set_right".equals(key)) {
            mLeft.setChecked((Boolean) newValue ? false : true);
            mRight.setChecked((Boolean) newValue);
            saveSelect((Boolean) newValue);
        }
        return false;
    }

}
