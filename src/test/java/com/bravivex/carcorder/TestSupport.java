/*
 * Helpers shared by the job tests. They cover waiting loops that pump the main looper, lookups of
 * tab views, list items and texts, a faked Wi-Fi connection, and newStart. Each test's setup calls
 * newStart after starting its servers and before building any activity, to reset the app's static
 * storage paths and download service.
 */
package com.bravivex.carcorder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravivex.carcorder.activity.MainActivity;
import com.bravivex.carcorder.fragment.CareFragment;

import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.Utils.MediaUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the job tests share. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds: replies from the stand-ins arrive on other
     * threads and reach the screens through it. Fails after ten seconds.
     */
    public static void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, because replies come from real
        // threads. The condition is checked before any idling, so a condition that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idle runs only the tasks already due on the main looper. The 20 ms sleep gives other
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
    }

    /** The view of the main screen's tab of this fragment class (tabs reuse view ids). */
    public static View tab(MainActivity main, Class<? extends Fragment> kind) {
        // Searches fragments by class because findViewById on the activity could hit the same id
        // in another tab. The first match wins, and a fragment whose view has not been created
        // returns null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    /** The community tab's view. */
    public static View feed(MainActivity main) {
        return tab(main, CareFragment.class);
    }

    /** The item view at this position of the list, as its adapter binds it. */
    public static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a new holder instead of reading a laid-out child, so off-screen
        // positions work. The returned view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // missing.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits as until does, with the main looper's clock running (delayed posts, frames). */
    public static void await(String what, BooleanSupplier condition) {
        until(what, () -> {
            // Each check first moves the looper clock on by 100 ms so delayed posts become due.
            // With until's 20 ms sleeps, its ten seconds cover up to about 500 checks, which is
            // roughly 50 seconds of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The phone is on this Wi-Fi network. */
    public static void wifi(String ssid) {
        // Sets the connection info that the shadow WifiManager returns, so CCGlobal.getCurrentSSID
        // and the rest of the app see this network.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * The app's files as a new start on a phone has them: storage mounted, MediaUtils' folders
     * under this test's app (the class computes them once per load, from the first test's app), no
     * download service yet, and the service's binder handed to bindService (Robolectric gives a
     * null one unless told).
     */
    public static void newStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before getStoragePath is called, so the path is computed with storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaUtils.storageRoot = MediaUtils.getStoragePath(app);
        // The folders are rebuilt from the root in a fixed shape: daxiang under the root, with
        // pic, video and download beneath it.
        MediaUtils.daxiangDir = MediaUtils.storageRoot + "/daxiang/";
        MediaUtils.picDir = MediaUtils.daxiangDir + "pic/";
        MediaUtils.videoDir = MediaUtils.daxiangDir + "video/";
        MediaUtils.downloadDir = MediaUtils.daxiangDir + "download/";
        // Clears the service's static state left by an earlier test, so the next bind starts from
        // nothing.
        DownloadServise.running = false;
        ReflectionHelpers.setStaticField(DownloadServise.class, "downloadDao", null);
        ReflectionHelpers.setStaticField(DownloadServise.class, "downloadCallback", null);
        // Robolectric hands this binder to any bindService call for DownloadServise. get without
        // create means onCreate has not run on that service; onBind is called on it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadServise.class),
                Robolectric.buildService(DownloadServise.class).get().onBind(null));
    }
}
