/*
 * Robolectric tests for the edge rules of the scan screens: day-level date comparison, English
 * store dates under other locales, cancelled tasks of a closed screen, the progress text, and rows
 * with no launcher. Several tests hold AsyncTask work in a PausedExecutorService and step through
 * it one task at a time. They idle the main looper after each task so that the posted UI update
 * runs.
 */
package com.talnovel.unauthorizedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.unauthorizedapp.Ui.AllAppList;
import com.talnovel.unauthorizedapp.Ui.MainActivity;
import com.talnovel.unauthorizedapp.Ui.UpdateList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import phone.Phone;

/** The rules that the screens rest on, past what ScreensTest covers. */
public class RulesTest extends ScreenTestBase {

    @Test
    public void aStoreDateOnTheLocalDayIsNoUpdate() throws Exception {
        // Installed late on March 3 while the store lists March 3: the same calendar day must not
        // count as newer.
        Phone.install("com.example.sameday", "Same Day", time("2025-03-03 23:00"), 1);
        catalogue.put("com.example.sameday", "March 3, 2025");

        UpdateList activity = scan(UpdateList.class);

        assertEquals("0 Apps Need To See Update", text(activity.getWindow().getDecorView(), R.id.toatlApps));
    }

    @Test
    @Config(qualifiers = "de")
    public void aGermanPhoneReadsTheEnglishStoreDate() throws Exception {
        // The device locale is German, where month names differ, so the store's "March 4, 2025"
        // has to be parsed in English for this app to be counted.
        Phone.install("com.example.later", "Later", time("2025-03-03 14:30"), 1);
        catalogue.put("com.example.later", "March 4, 2025");

        UpdateList activity = scan(UpdateList.class);

        assertEquals("1 Apps Need To See Update", text(activity.getWindow().getDecorView(), R.id.toatlApps));
    }

    @Test
    public void anAdThatFailsToLoadLeavesTheUpdateScreenOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the screen must still open and stay up rather than finish
        // itself.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertFalse(Robolectric.buildActivity(UpdateList.class).setup().get().isFinishing());
    }

    @Test
    public void aScreenClosedMidScanCancelsItsTasks() {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, UpdateList.class)) {
            // A fresh paused executor for each screen, so tasks queued by the first screen never
            // run against the second.
            PausedExecutorService held = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(held);
            ActivityController<? extends Activity> closed = Robolectric.buildActivity(screen).setup();

            closed.pause().stop().destroy();
            // The queued work runs only after destroy, so a task that went on anyway would reach
            // the UI and show scanDone.
            held.runAll();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(View.GONE, closed.get().findViewById(R.id.scanDone).getVisibility());
        }
    }

    @Test
    public void scansShowThePercentDoneAndTheCountSoFar() throws Exception {
        // Three installs plus the app under test make four packages, so each finished task adds
        // 25%.
        Phone.install("com.example.unknown", "Unknown", 0, 1);
        Phone.install("com.example.known", "Known", 0, 1);
        Phone.install("com.example.other", "Other", 0, 1);
        catalogue.put("com.example.known", "March 3, 2025");
        catalogue.put("com.example.other", "March 3, 2025");
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);

        View unknownScan = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        runNext(held, unknownScan);
        assertEquals("25%", text(unknownScan, R.id.startScan));
        assertEquals("Checking Unknown Apps...", text(unknownScan, R.id.toatlApps));
        runNext(held, unknownScan);
        assertEquals("50%", text(unknownScan, R.id.startScan));
        assertEquals("Checking Unknown Apps...\n1 Unknown Apps Found", text(unknownScan, R.id.toatlApps));
        // Drains the unknown scan before the update screen starts, since both screens queue on the
        // same held executor.
        held.runAll();

        View updateScan = Robolectric.buildActivity(UpdateList.class).setup().get().getWindow().getDecorView();
        runNext(held, updateScan);
        runNext(held, updateScan);
        runNext(held, updateScan);
        // Three of the four tasks done gives 75%.
        assertEquals("75%", text(updateScan, R.id.startScan));
        assertEquals("Apps Update Checking...\n1 Apps Need Update", text(updateScan, R.id.toatlApps));
    }

    @Test
    public void tappingAnAppWithNoLauncherToastsInstead() throws Exception {
        // There is no addLauncher call, so the package has no launch intent; it sits at row 1
        // because the app under test fills row 0.
        Phone.install("com.example.service", "Service", 0, 1);
        Activity activity = Robolectric.buildActivity(AllAppList.class).setup().get();

        row(activity, 1).findViewById(R.id.card_view).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("com.example.service Error, Please Try Again.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs exactly one queued task, then idles the main looper so that task's main-thread part is
     * applied before the caller reads the screen.
     */
    private static void runNext(PausedExecutorService held, View screen) {
        RecyclerView.Adapter<?> rows = ((RecyclerView) screen.findViewById(R.id.reViewM)).getAdapter();
        int shown = rows.getItemCount();
        held.runNext();
        // A task's background part leaves the list alone: it changes on the main thread only.
        assertEquals(shown, rows.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
