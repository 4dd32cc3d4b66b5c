/*
 * Robolectric tests, one for each screen behaviour: the home tiles and menu, the unknown and
 * update scans, the all-apps and permission lists, the web page and the usage-access check. Each
 * test installs packages through Phone and adds catalogue entries where a package should be known.
 * It then builds the activity and reads its views or the intents it started. The app under test is
 * always installed and in the catalogue, so it shows up in the package lists too.
 */
package com.talnovel.unauthorizedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.talnovel.unauthorizedapp.Ui.AllAppList;
import com.talnovel.unauthorizedapp.Ui.CodeWebView;
import com.talnovel.unauthorizedapp.Ui.FirstActivity;
import com.talnovel.unauthorizedapp.Ui.MainActivity;
import com.talnovel.unauthorizedapp.Ui.PermissonCheckActivity;
import com.talnovel.unauthorizedapp.Ui.UpdateList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import phone.Phone;

/** What each screen does, one test each. */
public class ScreensTest extends ScreenTestBase {
    /**
     * The store details page prefix; the rate and share menu items and the update button append a
     * package name to it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void homeCountsInstalledAppsAndAsksForABanner() throws Exception {
        Phone.install("com.example.one", "One", 0, 1);
        Phone.install("com.example.two", "Two", 0, 1);
        // Installed once, flagged as system, then installed again so the package manager sees the
        // flag.
        PackageInfo system = Phone.install("com.example.system", "System", 0, 1);
        system.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);

        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();

        // Three: one, two and the app under test; the system package is not counted.
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.totalApps));
        // The AdView in use keeps the last request as its tag, so an AdRequest there shows that
        // loadAd was called.
        assertTrue(home.findViewById(R.id.adView).getTag() instanceof AdRequest);
    }

    @Test
    public void homeTilesOpenTheirScreensOnlyWithANetwork() {
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        int[] tiles = {R.id.btnStart, R.id.layCheckUnknown, R.id.layCheckUpdate, R.id.layPermissionAll, R.id.layCheckAll};
        // Parallel to tiles; btnStart and layCheckUnknown both open MainActivity.
        List<Class<?>> screens = Arrays.asList(MainActivity.class, MainActivity.class, UpdateList.class,
                PermissonCheckActivity.class, AllAppList.class);
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens.get(i).getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only the first four tiles need a network. Each click must start nothing and add exactly
        // one toast, hence the count i + 1.
        for (int i = 0; i < 4; i++) {
            home.findViewById(tiles[i]).performClick();
            assertNull(shadow.getNextStartedActivity());
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        }
        // The all-apps tile still opens offline.
        home.findViewById(R.id.layCheckAll).performClick();
        assertEquals(AllAppList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeMenuRatesSharesAndOpensThePages() {
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // The popup is opened again for each item; positions 0 to 3 are rate, share, about and
            // privacy.
            home.findViewById(R.id.btnMenue).performClick();
            ListView items = (ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
            // Passes no view, so the list's item listener gets only the position and id.
            items.performItemClick(null, i, i);
            started[i] = shadowOf(home).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(STORE_PAGE + BuildConfig.APPLICATION_ID, started[0].getDataString());
        assertEquals(Intent.ACTION_SEND, started[1].getAction());
        assertEquals("text/plain", started[1].getType());
        assertEquals(STORE_PAGE + BuildConfig.APPLICATION_ID, started[1].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(CodeWebView.class.getName(), started[2].getComponent().getClassName());
        assertEquals("https://vendor.example/app_info/about_us.html", started[2].getStringExtra("url"));
        assertEquals(CodeWebView.class.getName(), started[3].getComponent().getClassName());
        assertEquals("https://vendor.example/app_info/unknown_privacy.html", started[3].getStringExtra("url"));
    }

    @Test
    public void unknownScanListsTheAppsThatTheStoreDoesNotKnow() throws Exception {
        Phone.install("com.example.known", "Known", 0, 1);
        Phone.install("com.example.unknown", "Unknown", 0, 1);
        // Only known is in the catalogue, and the base class adds the app under test, so
        // com.example.unknown is the single row.
        catalogue.put("com.example.known", "March 3, 2025");

        MainActivity activity = scan(MainActivity.class);

        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("com.example.unknown", text(row(activity, 0), R.id.Apk_Package_Name));
        assertEquals("1 Unknown Apps Found \nthat apps not available in play store", text(activity.getWindow().getDecorView(), R.id.toatlApps));
    }

    @Test
    public void unknownRowAsksToUninstallAndLeavesTheList() throws Exception {
        // Neither install is in the catalogue, so both are rows, with first at 0.
        Phone.install("com.example.first", "First", 0, 1);
        Phone.install("com.example.second", "Second", 0, 1);
        MainActivity activity = scan(MainActivity.class);
        View row = row(activity, 0);
        assertEquals("com.example.first", text(row, R.id.Apk_Package_Name));

        row.findViewById(R.id.Remove_App).performClick();

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.first", uninstall.getDataString());
        // The row goes at once, without waiting for the uninstall, and the second app moves up to
        // position 0.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("com.example.second", text(row(activity, 0), R.id.Apk_Package_Name));
    }

    @Test
    public void updateCheckListsAppsWithANewerStoreDate() throws Exception {
        // Installed March 3 and listed March 4, so it needs an update; offstore has no store entry
        // and is left out of the count.
        Phone.install("com.example.later", "Later", time("2025-03-03 14:30"), 1);
        Phone.install("com.example.offstore", "Off Store", time("2025-01-01 10:00"), 1);
        catalogue.put("com.example.later", "March 4, 2025");
        // Needed so that tapping the card can launch the app.
        addLauncher("com.example.later");

        UpdateList activity = scan(UpdateList.class);

        assertEquals("1 Apps Need To See Update", text(activity.getWindow().getDecorView(), R.id.toatlApps));
        View row = row(activity, 0);
        assertEquals("com.example.later", text(row, R.id.Apk_Package_Name));
        // Both dates are shown in the store's own "MMMM d, yyyy" form.
        assertEquals("Install Date:\nMarch 3, 2025", text(row, R.id.currentV));
        assertEquals("Last Update Date:\nMarch 4, 2025", text(row, R.id.latestV));
        row.findViewById(R.id.update_txt).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE + "com.example.later", store.getDataString());
        row.findViewById(R.id.card_view).performClick();
        assertEquals("com.example.later", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void leavingAScanAsksUntilItEndsAndShowsTheAdOnEveryThirdExit() {
        // The exit counter, stored as text under "adds" in the "authToken" preferences.
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("authToken", 0);
        List<Class<? extends Activity>> screens = Arrays.asList(MainActivity.class, UpdateList.class);
        for (Class<? extends Activity> screen : screens) {
            // A held executor keeps the first screen's scan running, so leaving that screen asks
            // first.
            PausedExecutorService held = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(held);
            Activity scanning = Robolectric.buildActivity(screen).setup().get();
            shadowOf(scanning).clickMenuItem(android.R.id.home);
            Dialog confirm = ShadowDialog.getLatestDialog();
            // txt_close dismisses the dialog and keeps the screen open.
            confirm.findViewById(R.id.txt_close).performClick();
            assertFalse(confirm.isShowing());
            assertFalse(scanning.isFinishing());
            scanning.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
            assertTrue(scanning.isFinishing());
            // After this one confirmed exit, the counter reads 2.
            assertEquals("2", settings.getString("adds", null));

            Activity finished = Robolectric.buildActivity(screen).setup().get();
            // Runs both screens' queued tasks, so the second scan finishes before the screen is
            // left.
            held.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog last = ShadowDialog.getLatestDialog();
            // Back is used on one screen and the up button on the other, so both exit paths are
            // covered.
            if (screen == MainActivity.class) {
                finished.onBackPressed();
            } else {
                shadowOf(finished).clickMenuItem(android.R.id.home);
            }
            assertTrue(finished.isFinishing());
            // No new dialog appears: a finished scan is left without asking.
            assertSame(last, ShadowDialog.getLatestDialog());
            // The next exit brings the counter round to 0, the exit on which the ad is due.
            assertEquals("0", settings.getString("adds", null));
            // Cleared so that the second screen starts counting from nothing.
            settings.edit().clear().commit();
        }
    }

    @Test
    public void allAppsListsEveryInstalledApp() throws Exception {
        // The last argument, (3 << 20) - 1 = 3,145,727, shows as "2mb" on the row, so sizes are
        // whole megabytes rounded down.
        Phone.install("com.example.all", "All", time("2025-03-03 14:30"), (3 << 20) - 1);
        addLauncher("com.example.all");

        AllAppList activity = Robolectric.buildActivity(AllAppList.class).setup().get();

        // Two rows: the app under test at 0 and com.example.all at 1.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        View row = row(activity, 1);
        assertEquals("All", text(row, R.id.Apk_Name));
        assertEquals("com.example.all", text(row, R.id.Apk_Package_Name));
        assertEquals("2mb", text(row, R.id.Apk_Size));
        // Common.getDate's dd-MM-yyyy form, unlike the month names on the update rows.
        assertEquals("03-03-2025", text(row, R.id.install_date));
        row.findViewById(R.id.Remove_App).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.all", uninstall.getDataString());
        row.findViewById(R.id.card_view).performClick();
        assertEquals("com.example.all", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void permissionsListEachRequestedPermissionAndItsGrant() throws Exception {
        PackageInfo app = Phone.install("com.example.perms", "Perms", 0, 1);
        // The flags run parallel to the names: the GRANTED bit marks CAMERA granted and 0 marks
        // READ_CONTACTS denied. The package is then reinstalled so these changes are seen.
        app.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        app.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, 0};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);

        PermissonCheckActivity activity = Robolectric.buildActivity(PermissonCheckActivity.class).setup().get();

        assertEquals(2, list(activity).getAdapter().getItemCount());
        View row = row(activity, 1);
        // One line per permission: the name, a colon, two spaces and the state, each line ending
        // in a newline.
        assertEquals("android.permission.CAMERA:  GRANTED\nandroid.permission.READ_CONTACTS:  DENIED\n",
                text(row, R.id.permission_name));
        // On this screen, Remove_App opens the app's settings page, not the uninstall screen.
        row.findViewById(R.id.Remove_App).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.perms", settings.getDataString());
    }

    @Test
    public void webPageLoadsTheUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeWebView.class)
                .putExtra("url", "https://vendor.example/app_info/about_us.html");

        CodeWebView activity = Robolectric.buildActivity(CodeWebView.class, intent).setup().get();

        WebView page = activity.findViewById(R.id.webView);
        // The shadow records the URL of the last loadUrl call.
        assertEquals("https://vendor.example/app_info/about_us.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void usageAccessFollowsTheAppOpThenThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        // The app-op name for usage access, as AppOpsManager.OPSTR_GET_USAGE_STATS holds it.
        String op = "android:get_usage_stats";

        // The op mode decides whenever it is set. MODE_DEFAULT falls back on the
        // PACKAGE_USAGE_STATS permission, MODE_IGNORED refuses even with the permission granted,
        // and MODE_ALLOWED grants even with it denied.
        appOps.setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        assertFalse(UpdateList.hasUsageStatsPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        assertTrue(UpdateList.hasUsageStatsPermission(app));
        appOps.setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(UpdateList.hasUsageStatsPermission(app));
        shadowOf(app).denyPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        appOps.setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(UpdateList.hasUsageStatsPermission(app));
    }
}
