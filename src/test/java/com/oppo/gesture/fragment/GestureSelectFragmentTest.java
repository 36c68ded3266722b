/*
 * Tests GestureSelectActivity, the screen that turns a drawn gesture into a stored action. A row
 * is tapped by its key with Screens.tapRow. Some rows start a picker or a contact pick for a
 * result; a contact with several numbers first asks in a dialog. The choice ends either in
 * RESULT_OK with an intent to the app's deal activity, or in the host's result intent. choose
 * builds the screen and runs the main looper; pick answers a picker first with a cancel and then
 * with a tag and info.
 */
package com.oppo.gesture.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.net.Uri;
import android.provider.ContactsContract;

import com.oppo.gesture.ContactsStandIn;
import com.oppo.gesture.R;
import com.oppo.gesture.activity.GestureSelectActivity;
import com.oppo.gesture.activity.MainDealAcitvity;
import com.oppo.gesture.activity.SelectAppActivity;
import com.oppo.gesture.activity.UrlSelectActivity;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.external.GesturePanelTest;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.gestureguide.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureSelectFragmentTest {

    public static Activity choose(Intent intent) {
        // Idling after setup lets work posted during creation finish before any row is tapped.
        Activity activity = Robolectric.buildActivity(GestureSelectActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Activity choose() {
        return choose(new Intent(RuntimeEnvironment.getApplication(), GestureSelectActivity.class)
                .putExtra("gesture", GesturePanelTest.gesture(GesturePanelTest.V)));
    }

    /** Taps key, checks that picker starts, answers it, and returns what the choice starts. */
    static Intent pick(String key, Class<?> picker, String tag, String info) {
        Activity choice = choose();
        Screens.tapRow(choice, key);
        // The tapped row must start picker for a result.
        Intent intent = shadowOf(choice).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        // A cancelled answer leaves the screen open; only RESULT_OK with key_tag and key_info
        // produces an action.
        shadowOf(choice).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(choice.isFinishing());
        shadowOf(choice).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra("key_tag", tag).putExtra("key_info", info));
        // The intent that carries action_type, key_tag and key_info on to the deal activity.
        return shadowOf(choice).getNextStartedActivity();
    }

    @Test
    public void addingStoresTheGestureAndItsActionThenOpensTheList() {
        Activity panel = GesturePanelTest.openPanel(false);
        GesturePanelTest.draw(panel, GesturePanelTest.Z);
        panel.findViewById(R.id.button_add).performClick();
        // Built from the intent that add started, so it carries the Z gesture just drawn.
        Activity choice = choose(shadowOf(panel).getNextStartedActivity());
        // media_photo needs no picker, so the screen finishes at once.
        Screens.tapRow(choice, "media_photo");
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());

        Intent toDeal = shadowOf(choice).getNextStartedActivity();
        assertEquals("com.oppo.gesture", toDeal.getComponent().getPackageName());
        // Only create runs; the action is stored during creation, as the success toast shows.
        Activity deal = Robolectric.buildActivity(MainDealAcitvity.class, toDeal).create().get();
        assertEquals(deal.getString(R.string.add_sucess), ShadowToast.getTextOfLatestToast());
        // The entry name made for the new gesture arrives as entry_name and keys both the row and
        // the gesture library.
        String name = toDeal.getStringExtra("entry_name");
        ActionBean bean = new ActionBeanHelper(deal).queryActionBean(name);
        // The photo row stores an open-app action tagged Webcam, with a use count of 1.
        assertEquals("Webcam", bean.keyTag);
        assertEquals(ActionBean.ACTION_TYPE_OPEN_APP, bean.actionType);
        assertEquals(1, bean.orderMain);
        GestureLibrary library = GestureUtil.getLibrary(deal);
        library.load();
        assertEquals(1, library.getGestures(name).size());
        // After storing, the deal activity goes on to the gesture list.
        assertEquals("com.oppo.gesture.activity.GestureListActivity",
                shadowOf(deal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aContactWithSeveralNumbersOffersThemToChooseFrom() {
        // The send row resolves contacts through ContactsStandIn.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
        Activity choice = choose();
        Screens.tapRow(choice, "communication_send");
        ShadowActivity.IntentForResult pick = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        // Contact 2 produces neither a dialog nor a finish; the screen keeps waiting.
        shadowOf(choice).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(choice.isFinishing());

        shadowOf(choice).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        // Contact 1 has two numbers, so a chooser lists both.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        // Choosing the second entry yields a send action tagged Ann,5 with info 777,13, the same
        // values the receiver test sends to.
        shadowOf(chooser).clickOnItem(1);
        Intent toDeal = shadowOf(choice).getNextStartedActivity();
        assertEquals(ActionBean.ACTION_TYPE_SEND_MESSAGE, toDeal.getIntExtra("action_type", 0));
        assertEquals("Ann,5", toDeal.getStringExtra("key_tag"));
        assertEquals("777,13", toDeal.getStringExtra("key_info"));
    }

    @Test
    public void theUrlAndAppPickersAnswersBecomeActions() {
        // The URL picker's info becomes the action's key_info.
        Intent toDeal = pick("communication_open_url", UrlSelectActivity.class, "2", "x.org");
        assertEquals(ActionBean.ACTION_TYPE_OPEN_URL, toDeal.getIntExtra("action_type", 0));
        assertEquals("x.org", toDeal.getStringExtra("key_info"));
        // The app picker's tag, a package, becomes key_tag.
        toDeal = pick("select_other_app", SelectAppActivity.class, "p.q", "p.q.Main");
        assertEquals(ActionBean.ACTION_TYPE_OPEN_APP, toDeal.getIntExtra("action_type", 0));
        assertEquals("p.q", toDeal.getStringExtra("key_tag"));
    }

    @Test
    public void aSendPickStaysASendWhenTheHostIsRecreated() {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsStandIn.AUTHORITY);
        // No gesture extra is given here; the test only follows the pick across recreation.
        ActivityController<GestureSelectActivity> host =
                Robolectric.buildActivity(GestureSelectActivity.class).setup();
        Screens.tapRow(host.get(), "communication_send");
        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        // Recreated while the contact pick is pending; the new instance must still know the pick
        // came from the send row.
        Activity choice = host.recreate().get();
        shadowOf(choice).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        // Choosing the first number must still make a send-message action, read here from the
        // host's result intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(ActionBean.ACTION_TYPE_SEND_MESSAGE,
                shadowOf(choice).getResultIntent().getIntExtra("action_type", 0));
    }
}
