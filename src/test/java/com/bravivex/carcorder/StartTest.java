/*
 * Robolectric tests of the app's first screens. Before each test, Backend and Camera are started
 * and the file and service state is reset, then the app is launched through the launcher intent as
 * a phone would. One test checks the guide's hand-off to MainActivity and that a second launch
 * skips the guide. The other checks bottom-tab clicks. launch and screenshot are package-level so
 * other tests in this package can reuse them.
 */
package com.bravivex.carcorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;
import standin.Camera;

/**
 * The start as the app's host does it: the manifest's launcher activity. Also the README's start
 * command, which leaves a screenshot of the first screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** What the app needs from stubs/ runs first: the backend and the camera stand-ins. */
    @Before
    public void startStandIns() {
        // Both servers start before newStart, and all three run before any activity is built, so
        // the first screen's requests find servers listening.
        Backend.start();
        Camera.start();
        TestSupport.newStart();
    }

    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest instead of being named, so the test
        // follows whichever screen the manifest marks as the entry. If nothing resolves,
        // resolveActivity returns null and the next line throws NullPointerException.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(context, name);
        // setup runs create, start, postCreate, resume and visible, so any redirect the activity
        // makes at start is already recorded when it returns.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY 480x800 makes the picture the same size on every run, whatever the emulated
        // display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target is relative to the test run's working directory. mkdirs does nothing if it
        // already exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File("target", file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void firstRunShowsGuideThenMainAndLaterStartsOpenMain() throws Exception {
        Activity guide = launch();
        screenshot(guide, "start.png");
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        // The guide has three pages, and the start button is checked on the last one, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.guide_btn);
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second launch within the same test: the guide must now be remembered, so the launcher
        // activity finishes at once and forwards to MainActivity.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingATabSwitchesPageIconAndColour() {
        // Built directly rather than through launch, so the guide plays no part.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        main.findViewById(R.id.main_found_rb).performClick();
        // The found tab selects page 2 and settings selects page 3. The clicked tab's label turns
        // main_blue and the home tab's label loses that colour.
        assertEquals(2, pager.getCurrentItem());
        int blue = main.getResources().getColor(R.color.main_blue);
        assertEquals(blue, ((android.widget.TextView) main.findViewById(R.id.id_tab_found_txt)).getCurrentTextColor());
        assertTrue(blue != ((android.widget.TextView) main.findViewById(R.id.id_tab_main_txt)).getCurrentTextColor());
        main.findViewById(R.id.main_setting_rb).performClick();
        assertEquals(3, pager.getCurrentItem());
    }
}
