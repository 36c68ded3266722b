/*
 * Checks the two pickers that answer an action choice through setResult. UrlSelectActivity returns
 * a preset's index or a typed address as key_tag, with key_info alongside; SelectAppActivity
 * returns the package of the tapped grid entry. Every SelectAppActivity test idles the main looper
 * for 100 ms after setup before reading the grid. Icon lookups for grid rows run on the activity's
 * mExecutorService and report back through the main looper. Apps are made visible to the package
 * manager with MainDealReceiverTest.install.
 */
package com.oppo.gesture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.oppo.gesture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Test
    public void urlPickerAnswersAPresetOrATypedAddress() {
        Activity activity = Robolectric.buildActivity(UrlSelectActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.url_list);
        // Seventeen presets; the last one, at position 16, must still get a background on its
        // image.
        assertEquals(17, list.getAdapter().getCount());
        View last = list.getAdapter().getView(16, null, list);
        assertNotNull(last.findViewById(R.id.url_item_image).getBackground());
        // Tapping row 3 answers its position as key_tag and the matching url_info entry as
        // key_info.
        list.performItemClick(null, 3, 3);
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("key_tag"));
        assertEquals(activity.getResources().getStringArray(R.array.url_info)[3],
                shadowOf(activity).getResultIntent().getStringExtra("key_info"));

        // A fresh instance, so the result read below can only come from the typed address.
        activity = Robolectric.buildActivity(UrlSelectActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.url_add_text);
        // An address containing a space is refused: an error toast is shown, and the activity
        // stays open with no result.
        text.setText("a b.org");
        activity.findViewById(R.id.url_add_button).performClick();
        assertEquals(activity.getString(R.string.url_select_error),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A bare domain is accepted as typed, with no scheme added, and is returned as key_tag.
        text.setText("b.org");
        activity.findViewById(R.id.url_add_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("b.org", shadowOf(activity).getResultIntent().getStringExtra("key_tag"));
    }

    @Test
    public void urlPresetsShowOnlyInCn() {
        // Any region other than CN hides the preset list.
        ShadowSystemProperties.override("persist.sys.oppo.region", "EU");
        Activity activity = Robolectric.buildActivity(UrlSelectActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.url_list).getVisibility());
    }

    /**
     * Collects every package the grid offers by tapping each position once. A new activity is
     * built for each position because each tap finishes the picker. The loop ends when i reaches
     * the grid's count, so an empty grid gives an empty set.
     */
    static HashSet<String> offered(Intent intent) {
        HashSet<String> packages = new HashSet<String>();
        for (int i = 0; ; i++) {
            SelectAppActivity activity =
                    Robolectric.buildActivity(SelectAppActivity.class, intent).setup().get();
            // Gives work queued on the main looper 100 ms to run before the grid is read.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            GridView grid = (GridView) activity.findViewById(R.id.app_grid);
            if (i == grid.getAdapter().getCount()) {
                return packages;
            }
            grid.performItemClick(null, i, i);
            assertTrue(activity.isFinishing());
            packages.add(shadowOf(activity).getResultIntent().getStringExtra("key_tag"));
        }
    }

    @Test
    public void appPickerLeavesOutTheSystemsOwnApps() throws Exception {
        ShadowPackageManager pm =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Five launcher apps are installed, but the plain picker keeps only com.example.notes.
        String[] packages = {"com.example.notes", "com.oppo.camera", "com.android.systemui",
                "com.oppo.drivemode", "com.oppo.flashlight"};
        for (String name : packages) {
            MainDealReceiverTest.install(pm, new ComponentName(name, name + ".Main"),
                    Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        }
        // Besides notes, the app's own launcher entry, com.oppo.gesture, is offered.
        HashSet<String> plain = offered(new Intent());
        assertEquals(new HashSet<String>(Arrays.asList("com.oppo.gesture",
                "com.example.notes")), plain);
        // With fromBlack set the set holds three packages, com.oppo.flashlight among them, so the
        // flag lifts part of the exclusion.
        HashSet<String> fromBlack = offered(new Intent().putExtra("fromBlack", true));
        assertEquals(3, fromBlack.size());
        assertTrue(fromBlack.contains("com.oppo.flashlight"));
    }

    @Test
    public void aRecycledAppRowKeepsTheIconOfItsNewApp() throws Exception {
        ShadowPackageManager pm =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        MainDealReceiverTest.install(pm, new ComponentName("com.example.notes", "com.example.Main"),
                Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        SelectAppActivity activity = Robolectric.buildActivity(SelectAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ArrayList<ActivityInfo> apps = ReflectionHelpers.getField(activity, "mAppList");
        Drawable second = new ColorDrawable(1);
        // Only the app at index 1 gets a distinct icon, so the assertion can tell whose lookup
        // last set the image.
        pm.addActivityIcon(new ComponentName(apps.get(1).packageName, apps.get(1).name), second);
        GridView grid = (GridView) activity.findViewById(R.id.app_grid);
        // The row is bound to position 0 and then reused for position 1, the way a scrolling grid
        // recycles a view.
        View row = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, row, grid);
        ExecutorService pool = ReflectionHelpers.getField(activity, "mExecutorService");
        // Shutting the pool down and waiting lets every queued lookup finish before the late one
        // is replayed.
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);
        // A layout pass may still bind the grid's own rows.
        ReflectionHelpers.setField(activity, "mExecutorService", Executors.newFixedThreadPool(1));
        // The lookup for the row's first app ends last.
        ImageView icon = (ImageView) row.findViewById(R.id.app_item_icon);
        // Run directly, so the lookup for position 0 completes after the row already belongs to
        // position 1. Once its result reaches the main looper it must not replace the icon.
        activity.new HolderRunnable(icon, 0).run();
        ShadowLooper.idleMainLooper();
        assertSame(second, icon.getDrawable());
    }
}
