/*
 * Stand-in for the phone maker's framework class android.telephony.ColorOSTelephonyManager, which can't
 * be had here: the maker's telephony helper for phones with two SIM slots. Here it asks the plain
 * TelephonyManager about the SIM state of a slot.
 */
package android.telephony;

import android.content.Context;

public class ColorOSTelephonyManager {

    private final TelephonyManager mTelephonyManager;

    private ColorOSTelephonyManager(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ColorOSTelephonyManager getDefault(Context context) {
        return new ColorOSTelephonyManager(context);
    }

    /** A SIM is in the slot when the slot's SIM state is not "absent". */
    public boolean isSimInsert(int slot) {
        return mTelephonyManager.getSimState(slot) != TelephonyManager.SIM_STATE_ABSENT;
    }
}
