package com.talnovel.unauthorizedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.talnovel.unauthorizedapp.Ui.AllAppList;
import com.talnovel.unauthorizedapp.Ui.MainActivity;
import com.talnovel.unauthorizedapp.Ui.UpdateList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** The rules that the jobs rest on, past what each job's own test takes. */
public class RulesTest extends ScreenTestBase {

    @Test
    public void aStoreDateOnTheLocalDayIsNoUpdate() throws Exception {
        Phone.install("com.example.sameday", "Same Day", time("2025-03-03 23:00"), 1);
        catalogue.put("com.example.sameday", "March 3, 2025");

        UpdateList activity = scan(UpdateList.class);

        assertEquals("0 Apps Need To See Update", text(activity.getWindow().getDecorView(), R.id.toatlApps));
    }

    @Test
    public void scansShowThePercentDoneAndTheCountSoFar() throws Exception {
        Phone.install("com.example.unknown", "Unknown", 0, 1);
        Phone.install("com.example.known", "Known", 0, 1);
        Phone.install("com.example.other", "Other", 0, 1);
        catalogue.put("com.example.known", "March 3, 2025");
        catalogue.put("com.example.other", "March 3, 2025");
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);

        View unknownScan = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        runNext(held);
        assertEquals("25%", text(unknownScan, R.id.startScan));
        assertEquals("Checking Unknown Apps...", text(unknownScan, R.id.toatlApps));
        runNext(held);
        assertEquals("50%", text(unknownScan, R.id.startScan));
        assertEquals("Checking Unknown Apps...\n1 Unknown Apps Found", text(unknownScan, R.id.toatlApps));
        held.runAll();

        View updateScan = Robolectric.buildActivity(UpdateList.class).setup().get().getWindow().getDecorView();
        runNext(held);
        runNext(held);
        runNext(held);
        assertEquals("75%", text(updateScan, R.id.startScan));
        assertEquals("Apps Update Checking...\n1 Apps Need Update", text(updateScan, R.id.toatlApps));
    }

    @Test
    public void tappingAnAppWithNoLauncherToastsInstead() throws Exception {
        Phone.install("com.example.service", "Service", 0, 1);
        Activity activity = Robolectric.buildActivity(AllAppList.class).setup().get();

        row(activity, 1).findViewById(R.id.card_view).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("com.example.service Error, Please Try Again.", ShadowToast.getTextOfLatestToast());
    }

    private static void runNext(PausedExecutorService held) {
        held.runNext();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
