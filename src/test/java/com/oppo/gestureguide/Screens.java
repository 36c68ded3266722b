package com.oppo.gestureguide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** What the settings tests do as a user: open a screen, tap a row, flip a switch; the touch panel nodes. */
public class Screens {

    public static final String[] NODES =
            {"glove_mode_enable", "double_tap_enable", "camera_enable", "flashlight_enable", "music_enable"};

    public static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void feature(String name) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(name, true);
    }

    /** Taps the row of the preference with this key. */
    public static void tapRow(Activity activity, String key) {
        ListView list = list(activity);
        int i = position(list, key);
        assertTrue("no row " + key, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    /** Taps the switch widget in the row of the preference with this key. */
    public static void flipSwitch(Activity activity, String key) {
        ListView list = list(activity);
        int i = position(list, key);
        assertTrue("no row " + key, i >= 0);
        list.getAdapter().getView(i, null, list).findViewById(android.R.id.switch_widget).performClick();
        idle();
    }

    /** The preference list of a settings screen or of a preference fragment's host. */
    public static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The position of the preference with this key in the list, or -1. */

    public static int position(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row, then the guide dialog's positive button; returns the guide dialog. */
    public static AlertDialog tryIt(PreferenceActivity activity, String key) {
        tapRow(activity, key);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return guide;
    }

    public static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Closes the dialogs a test left open: the guide dialogs show only while none is showing. */
    public static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle();
    }

    public static File node(String name) {
        return new File(System.getProperty("device.root", "") + "/proc/touchpanel/" + name);
    }

    public static void writeNode(String name, String value) throws IOException {
        FileOutputStream out = new FileOutputStream(node(name));
        out.write(value.getBytes());
        out.close();
    }

    public static String readNode(String name) throws IOException {
        return new String(Files.readAllBytes(node(name).toPath()));
    }

    public static void resetNodes() throws IOException {
        for (String name : NODES) {
            writeNode(name, "0");
        }
    }
}
