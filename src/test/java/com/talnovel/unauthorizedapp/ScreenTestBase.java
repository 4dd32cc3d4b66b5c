/*
 * Shared Robolectric base. Before each test it puts this app's own store entry in the catalogue
 * and starts a PlayStore over that map, and it closes that store after the test. The static
 * helpers let a test add a launcher, wait out a scan, force the list through layout and read a
 * view's text.
 */
package com.talnovel.unauthorizedapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import phone.PlayStore;

/** The phone for the tests: the store stand-in with the test's catalogue, and the screens' helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /**
     * Handed to the store by reference in startStore; tests add their own entries only after that.
     */
    protected final Map<String, String> catalogue = new ConcurrentHashMap<>();
    private PlayStore store;

    @Before
    public void startStore() throws Exception {
        // The app itself is installed too: the store knows it, with the day of its own install.
        long installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(BuildConfig.APPLICATION_ID, 0).lastUpdateTime;
        // Formatted like the tests' entries, for example "March 3, 2025". Because it uses the
        // app's own install day, the update scan counts the app as current and the unknown scan
        // skips it.
        catalogue.put(BuildConfig.APPLICATION_ID, new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(new Date(installed)));
        store = new PlayStore(catalogue);
    }

    @After
    public void stopStore() {
        // Each test gets its own store, and @After closes it even when the test failed.
        store.close();
    }

    protected static long time(String yyyyMMddHHmm) throws Exception {
        // Parsed in the default time zone, so "2025-03-03 14:30" gives local 14:30; any other
        // shape throws ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(yyyyMMddHHmm).getTime();
    }

    protected static void addLauncher(String packageName) {
        // A MAIN/LAUNCHER activity named after the package, which gives the package a launch
        // intent for row taps.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** Starts a scan screen and idles the main looper until the screen says that it is finished. */
    protected static <T extends Activity> T scan(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // A wall-clock limit, because the scan's tasks run on background threads. The loop
        // alternates idling the main looper, which applies their results, with a short sleep.
        long end = System.currentTimeMillis() + 30_000;
        while (activity.findViewById(R.id.scanDone).getVisibility() != View.VISIBLE) {
            assertTrue("the scan did not finish", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return activity;
    }

    protected static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.reViewM);
        // Forcing a measure and layout makes the RecyclerView bind its rows now, so
        // findViewByPosition can find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    protected static View row(Activity activity, int position) {
        // Null when the position lies beyond the laid-out rows.
        return list(activity).getLayoutManager().findViewByPosition(position);
    }

    protected static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }
}
