/*
 * Drives the receiver end to end. Each test stores an action row through GesturePanelTest.store,
 * broadcasts RECEIVER_TAG with command 3 and the row's name, and runs the main looper so the
 * broadcast is handled. It then checks what the action did: the activity it started, the stored
 * use count, the ringer mode or the toast. setUp must run first, because the call, send and social
 * cases need the ContactsStandIn provider and the flashlight and share activities it installs.
 */
package com.oppo.gesture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.oppo.gesture.ContactsStandIn;
import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.external.GesturePanelTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainDealReceiverTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Registers ContactsStandIn under its AUTHORITY, so the contact lookups made for call and
        // send actions are answered by it.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        // A launcher activity, so an open-app action that names only the package resolves to
        // com.oppo.flashlight.Main.
        install(pm, new ComponentName("com.oppo.flashlight", "com.oppo.flashlight.Main"),
                Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        // A text/plain ACTION_SEND handler; the social case expects exactly this component to
        // start.
        install(pm, new ComponentName("com.sina.weibo", "com.sina.weibo.Share"),
                Intent.ACTION_SEND, Intent.CATEGORY_DEFAULT, "text/plain");
    }

    /**
     * Makes component resolvable for action and category. A data type is added only when type is
     * non-null, so launcher filters still match intents that carry no MIME type. PickersTest uses
     * this too.
     */
    public static void install(ShadowPackageManager pm, ComponentName component, String action,
            String category, String type) throws Exception {
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (type != null) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    /** Stores an action under name, taps it as the strip does (command 3), answers what starts. */
    private Intent run(String name, int type, String tag, String info) {
        // No gesture is saved (null), only the action row, because the broadcast finds the action
        // by name.
        GesturePanelTest.store(mApp, name, null, type, tag, info);
        Intent intent = new Intent(MainDealReceiver.RECEIVER_TAG).setPackage("com.oppo.gesture");
        intent.putExtra("command", 3);
        intent.putExtra("name", name);
        mApp.sendBroadcast(intent);
        // The broadcast is delivered on the main looper; without idling it nothing would have
        // started yet, and the method would answer null.
        ShadowLooper.idleMainLooper();
        // Null when the action started nothing, as for mute or a number that cannot be found.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void eachKindOfActionRunsAndCountsItsUse() {
        Intent call = run("a", ActionBean.ACTION_TYPE_CALL, "Ann,5", "555,12");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555", call.getDataString());
        // A single tap raises the stored use count to 2.
        assertEquals(2, new ActionBeanHelper(mApp).queryActionBean("a").orderMain);

        Intent send = run("b", ActionBean.ACTION_TYPE_SEND_MESSAGE, "Ann,5", "777,13");
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("smsto:777", send.getDataString());

        // An open-app action whose info is the image-capture action starts the still-image camera
        // action instead.
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", run("c",
                ActionBean.ACTION_TYPE_OPEN_APP, "Webcam",
                "android.media.action.IMAGE_CAPTURE").getAction());
        Intent flashlight = run("d", ActionBean.ACTION_TYPE_OPEN_APP, "Flashlight",
                "com.oppo.flashlight");
        assertEquals("com.oppo.flashlight", flashlight.getComponent().getPackageName());
        // When tag and info give a package and a class, that exact component is started.
        assertEquals(new ComponentName("com.oppo.flashlight", "com.oppo.flashlight.Main"),
                run("e", ActionBean.ACTION_TYPE_OPEN_APP, "com.oppo.flashlight",
                        "com.oppo.flashlight.Main").getComponent());

        assertEquals("android.intent.action.ACTION_REQUEST_SHUTDOWN",
                run("f", ActionBean.ACTION_TYPE_SPECIAL, "shutdown", "shutdown").getAction());
        // Mute starts no activity, so its effect is read from AudioManager instead.
        assertNull(run("g", ActionBean.ACTION_TYPE_SPECIAL, "mute", "mute"));
        assertEquals(AudioManager.RINGER_MODE_SILENT,
                ((AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertEquals(new ComponentName("com.sina.weibo", "com.sina.weibo.Share"),
                run("h", ActionBean.ACTION_TYPE_SOCIAL, "com.sina.weibo", "com.sina.weibo")
                        .getComponent());
    }

    @Test
    public void aCallWhoseNumberIsGoneSaysSo() {
        // Same tag as the first call case, but the second field of info is 99 instead of 12: no
        // call starts, and the not-found toast is shown.
        assertNull(run("a", ActionBean.ACTION_TYPE_CALL, "Ann,5", "555,99"));
        assertEquals(mApp.getString(R.string.action_number_not_found),
                ShadowToast.getTextOfLatestToast());
    }
}
