/*
 * Checks each installed package for a newer Play Store release and lists the ones that look
 * outdated, with banner and interstitial ads shown around leaving the screen. onCreate gets the
 * package list from ApkInfoExtractor and starts one MyTask per package. Each task fetches that
 * package's store page with Jsoup, reads its update-date text and compares it with the day the
 * package was last updated on the device. Packages whose store date is later go through setData
 * into appsToUpdate, which UpdateAdapter shows. onPostExecute counts finished tasks for the
 * percent and sets scanFinished at the end; before that, back and home open publishPopup, which
 * cancels the tasks.
 */
package com.talnovel.unauthorizedapp.Ui;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talnovel.unauthorizedapp.Adapter.UpdateAdapter;
import com.talnovel.unauthorizedapp.Model.UpdateModel;
import com.talnovel.unauthorizedapp.PkgInfo.ApkInfoExtractor;
import com.talnovel.unauthorizedapp.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UpdateList extends AppCompatActivity {
    public static final String PACKAGE_NAME = "com.bdtask.restorapos";
    int responseCode1 = 3;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView recyclerView;
    Dialog confirmDialog;
    private AdView mAdView;
    ImageView imageView;
    /**
     * Set only in onPostExecute once every task has finished. While false, back and home open
     * publishPopup instead of leaving.
     */
    Boolean scanFinished = false;
    List<String> GetAllInstalledApkInfo;
    ApkInfoExtractor apkInfoExtractor;
    SharedPreferences shareAuthSetting;
    List<UpdateList> itemModel = new ArrayList<>();
    TextView toatlApps, startScan, scanDone;
    /**
     * Counts tasks that finished without being cancelled. onPostExecute increments it on the main
     * thread, so tasks never update it concurrently.
     */
    int counterLast = 0;
    UpdateAdapter adapter;
    /**
     * Outdated packages the adapter shows. Rows are added only through setData's main-thread post,
     * in the order the tasks finish.
     */
    ArrayList<UpdateModel> appsToUpdate = new ArrayList<>();
    MyTask task;
    String newVersion = "";
    /**
     * Holds every MyTask started in onCreate so that publishPopup and onDestroy can cancel them.
     */
    ArrayList<MyTask> tasks = new ArrayList<>();
    LottieAnimationView lottieAnimationView, lottieAnimationViewSearch, lottieAnimationViewSearchDone;
    ImageView imageProgress;
    /**
     * Null until loadInte's load succeeds, and null again after the ad is dismissed; every exit
     * path checks it before counting or showing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Initializes the ads SDK and requests the interstitial only after initialization completes.
     * The result arrives later through the callback, so a user who leaves early finds no ad.
     */
    public void  loadInte(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdRequest adRequest = new AdRequest.Builder().build();
                // The string resource is passed as the ad unit id for this request.
                InterstitialAd.load(UpdateList.this, getString(R.string.add_full_screen), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no interstitial the screen stays, and leaving it shows no ad.
                        mInterstitialAd = null;
                    }
                });
            }
        });

    }
    /**
     * Needs a non-null mInterstitialAd; the exit paths call it only inside their null check.
     * Clicking or dismissing the ad also closes the screen.
     */
    public void callBack(){
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                finish();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                finish();
                mInterstitialAd = null;
            }


            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initCollapsingToolbar();
        // Returns the toolbar set just above; without setSupportActionBar first it would be null
        // and the next line would throw.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("");
         loadInte();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        scanFinished = false;
        scanDone = findViewById(R.id.scanDone);
        imageProgress = findViewById(R.id.imageProgress);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        lottieAnimationViewSearch = findViewById(R.id.lottieAnimationViewSearch);
        lottieAnimationViewSearchDone = findViewById(R.id.lottieAnimationViewSearchDone);
        scanDone.setVisibility(View.GONE);
        lottieAnimationViewSearchDone.setVisibility(View.GONE);
        apkInfoExtractor = new ApkInfoExtractor(this);
        // Read on the main thread before any task starts; the tasks look up package names in this
        // list by index.
        GetAllInstalledApkInfo = apkInfoExtractor.GetAllInstalledApkInfo();
        recyclerView = findViewById(R.id.reViewM);
        toatlApps = findViewById(R.id.toatlApps);
        startScan = findViewById(R.id.startScan);
        toatlApps.setText("Apps Update Checking...");
        recyclerViewLayoutManager = new GridLayoutManager(UpdateList.this, 1);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // The adapter is attached before any task starts, so setData's posts always find it set.
        adapter = new UpdateAdapter(UpdateList.this, appsToUpdate);
        recyclerView.setAdapter(adapter);

        // Starts one task per package. params[0] is the package name and params[1] is its index as
        // a string. Each task sits in tasks at the same index as its package, which the cancel
        // loop in publishPopup relies on. With an empty list no task starts, so scanFinished stays
        // false.
        for(int i = 0; i < GetAllInstalledApkInfo.size(); i++) {
            task = new MyTask();
            tasks.add(task);
            // AsyncTask.execute runs tasks one after another on a shared background thread, so
            // packages are checked in list order and each page fetch waits for the one before it.
            task.execute(GetAllInstalledApkInfo.get(i), i + "");
        }

    }

    /**
     * Takes seconds, not milliseconds, since the epoch: 90 becomes 90,000 ms before Calendar
     * formats it as day-month-year with two-digit day and month in the device's time zone.
     */
    private String getDate(long time_s) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time_s * 1000L);
        String date = DateFormat.format("dd-MM-yyyy", cal).toString();
        return date;
    }
    /**
     * Also takes seconds since the epoch, but formats in the fixed GMT+6 zone, so the day can
     * differ from getDate's for the same input. Day and month names follow the device's default
     * locale, and the result ends with the space from the pattern.
     */
    private String getDate2(long time_s) {
        Date mDate = new Date(time_s*1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy ");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+6"));
        String date  = sdf.format(mDate);
        return date;
    }
    /**
     * Builds one row for a package and queues it for the main thread. The first two arguments go
     * into the model's version fields as given; doInBackground passes the two date texts there.
     */
    public void setData(String oldVersionname , String newVersionName , String packageName){
        ApkInfoExtractor apkInfoExtractor = new ApkInfoExtractor(UpdateList.this);
        String appName = apkInfoExtractor.GetAppName(packageName);
        Drawable icon = apkInfoExtractor.getAppIconByPackageName(packageName);
        String apkSize ="";
        try {

            // Integer division of bytes: 15,000,000 / 1024 = 14648, then / 1024 = 14, giving
            // "14mb"; any file under 1,048,576 bytes shows "0mb". If the package is gone, apkSize
            // stays empty.
            apkSize = getApkSize(this, packageName)/1024/1024+"mb";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final UpdateModel updateModel = new UpdateModel();
        updateModel.setCurrentVersion(oldVersionname);
        updateModel.setNewVersion(newVersionName);
        updateModel.setApplicationPackageName(packageName);
        updateModel.setApplicationLabelName(appName);
        updateModel.setDrawable(icon);
        updateModel.setApk_Size(apkSize);
        // setData runs in a task's background; the list that the adapter reads changes on the main
        // thread only.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appsToUpdate.add(updateModel);
                adapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * One background check for one package. doInBackground does the fetch and the comparison, and
     * onPostExecute updates progress on the main thread.
     */
    private class MyTask extends AsyncTask<String, Void, String> {



        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(String... params) {

            // Each task reads its own page's date; without one the date stays empty.
            String newPlayDate = "";
            try {
                Log.d("params[0]" , params[0]);
                // The page is chosen by package name. A network failure or an error status ends in
                // the IOException catch, leaving the date empty.
                Connection connection = Jsoup.connect("https://play.google.com/store/apps/details?id=" + params[0]);
                connection.userAgent("Mozilla/5.0");
                Document doc = connection.get();
                // Only the first matching div is read. When it is missing, newPlayDate stays empty
                // and the package is skipped below.
                if(doc.select("div.xg1aie").size() != 0){
                    Element storeDate = doc.select("div.xg1aie").first();
                     newPlayDate = storeDate.text();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // params[1] is the index into the shared list, so this looks up the same package
                // as params[0]. A package removed since the list was read throws
                // NameNotFoundException and is skipped.
                PackageInfo packageInfo =  getPackageManager().getPackageInfo(GetAllInstalledApkInfo.get(Integer.parseInt(params[1])),0);
                String ver = packageInfo.versionName;
                long date = packageInfo.lastUpdateTime;
                Date oldDate = new Date(date);
                // Formats lastUpdateTime as year-month-day and parses it back, which drops the
                // time of day. Both steps use the default time zone, so the result is local
                // midnight of the update day.
                SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat out = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
                String dateStr = in.format(oldDate);
                Log.d("currentDateStr3" , dateStr);
                Log.d("currentDateStr3" , ver+"");
                Log.d("currentDateStr3" , date+"");
                String currentDateStr = "";
                try {
                    Date date1 = in.parse(dateStr);
                    // Reformatted into the store's English month-name pattern so that both dates
                    // go through the same parser below.
                    currentDateStr = out.format(date1);
                    Log.d("currentDateStr" , currentDateStr+"");
                    SimpleDateFormat ss = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
                    Date date11=ss.parse(currentDateStr);
                    // newPlayDate must match "MMMM d, yyyy" in English, whatever the device's
                    // language. An empty or differently worded text throws ParseException, and
                    // the package is then skipped.
                    Date date22=ss.parse(newPlayDate);
                     // before is strict, so a store date on the same day as the local update does
                     // not list the package; only a later day does.
                     if(date11.before(date22)){
                         Log.d("params[33]" , newVersion);
                         setData(currentDateStr, newPlayDate, params[0]);
                         Log.d("ofEpochMilliTrue", currentDateStr+" // "+newPlayDate  + params[0]);
                    }else {
                         Log.d("ofEpochMilliFF", currentDateStr+" // "+newPlayDate  + params[0]);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Returns newVersion, which stays empty; onPostExecute works from its counters and not
            // from this value.
            return newVersion;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected void onPostExecute(String message) {

            // Cancelled tasks never get here, since AsyncTask calls onCancelled instead of
            // onPostExecute for them, so after a cancel the count stops short of the list size.
            counterLast = counterLast+1;
            // The count reaches the list size only once every task has finished. Only then is
            // scanFinished set, which lets back and home leave without the popup.
            if(GetAllInstalledApkInfo.size() <= counterLast){
                lottieAnimationViewSearchDone.setVisibility(View.VISIBLE);
                lottieAnimationViewSearchDone.playAnimation();
                lottieAnimationViewSearchDone.setFrame(1);
                lottieAnimationViewSearch.setVisibility(View.GONE);
                startScan.setText("");
                toatlApps.setVisibility(View.VISIBLE);
                toatlApps.setText(appsToUpdate.size()+ " Apps Need To See Update");
                adapter.notifyDataSetChanged();
                imageProgress.setVisibility(View.GONE);
                scanDone.setVisibility(View.VISIBLE);
                scanFinished = true;
            }
            else{
                // Integer arithmetic: with 7 of 30 done, 700 / 30 gives 23, so the shown percent
                // rounds down.
                int realPercent = (counterLast * 100) / GetAllInstalledApkInfo.size();
                startScan.setText(realPercent+"%");
                adapter.notifyDataSetChanged();
                toatlApps.setText("Apps Update Checking...");
                // Overwrites the text set on the line before, adding the running count of packages
                // found so far.
                toatlApps.setText("Apps Update Checking...\n"+appsToUpdate.size()+ " Apps Need Update");
            }
        }

    }
    /**
     * Asks whether to stop an unfinished scan. Close only dismisses the dialog and the tasks keep
     * running; OK cancels them, runs the same ad counting as the other exits and closes the
     * screen.
     */
    public void publishPopup() {
        confirmDialog = new Dialog(UpdateList.this);
        confirmDialog.setContentView(R.layout.confirm_pop);
        TextView txt_close = confirmDialog.findViewById(R.id.txt_close);
        TextView txt_ok = confirmDialog.findViewById(R.id.txt_ok);
        TextView msg_txt = confirmDialog.findViewById(R.id.msg_txt);
        TextView headTxt = confirmDialog.findViewById(R.id.headTxt);
        msg_txt.setText("You will be check latest Update app in your phone. \nthat is need for you !!!");
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loops up to the package list size; onCreate adds exactly one task per package,
                // so both lists have the same length.
                for(int i = 0 ; i<GetAllInstalledApkInfo.size();i++){
                    // cancel(true) also interrupts a fetch in progress; tasks that have already
                    // finished ignore it.
                    tasks.get(i).cancel(true);
                }
                confirmDialog.dismiss();
                if (mInterstitialAd != null) {
                    shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareAuthSetting.edit();
                    // The counter is stored as a string with default "1": the first counted exit
                    // stores 2 and shows nothing, the second reaches 3, shows the ad and resets to
                    // "0", and after that every third exit shows one.
                    String value = shareAuthSetting.getString("adds", "1");
                    int vle = Integer.parseInt(value) + 1;
                    editor.putString("adds", String.valueOf(vle));
                    // commit writes synchronously, so the new count is saved before the screen
                    // finishes.
                    editor.commit();
                    Log.d("TAG123", value);
                    if (vle >= 3) {
                        // show only starts the ad; finish below runs straight after, and
                        // callBack's handlers may call finish again when the ad is clicked or
                        // closed.
                        mInterstitialAd.show(UpdateList.this);
                        editor.putString("adds", "0");
                        editor.commit();
                    }
                    callBack();
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                finish();
            }
        });
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        confirmDialog.show();
    }
    /**
     * Measures only the base APK file at publicSourceDir, in bytes; File.length gives 0 when the
     * path cannot be read.
     */
    public static long getApkSize(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        String filePath = applicationInfo.publicSourceDir;

        File file = new File(filePath);
        return file.length();
    }
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle("");
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 marks the range as not yet read; it is read on the first callback and kept from
            // then on.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the range when collapsed: with
                // a range of 300, an offset of -300 sums to 0 and shows the title.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle("Update Check");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle("");
                    isShow = false;
                }
            }
        });
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow follows the same rule as back: leave once the scan has finished,
        // otherwise ask first.
        if(item.getItemId() == android.R.id.home){
            if(scanFinished) {
                if (mInterstitialAd != null) {
                    shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareAuthSetting.edit();
                    String value = shareAuthSetting.getString("adds", "1");
                    int vle = Integer.parseInt(value) + 1;
                    editor.putString("adds", String.valueOf(vle));
                    editor.commit();
                    Log.d("TAG123", value);
                    if (vle >= 3) {
                        mInterstitialAd.show(UpdateList.this);
                        editor.putString("adds", "0");
                        editor.commit();
                    }
                    callBack();
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                finish();
            } else {
                publishPopup();
            }
            return true;
        }

        // Consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(scanFinished) {
            if (mInterstitialAd != null) {
                shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
                SharedPreferences.Editor editor = shareAuthSetting.edit();
                String value = shareAuthSetting.getString("adds", "1");
                int vle = Integer.parseInt(value) + 1;
                editor.putString("adds", String.valueOf(vle));
                editor.commit();
                Log.d("TAG123", value);
                if (vle >= 3) {
                    mInterstitialAd.show(UpdateList.this);
                    editor.putString("adds", "0");
                    editor.commit();
                }
                callBack();
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
            finish();
        } else {
            publishPopup();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled tasks neither hold this screen nor wait in the queue ahead of a new screen's.
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Reports whether this app may read usage statistics. checkOpNoThrow returns a mode instead of
     * throwing. MODE_DEFAULT falls back to the manifest permission grant, and any other mode
     * counts only when it is MODE_ALLOWED, so MODE_IGNORED or MODE_ERRORED give false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName());
        boolean granted;

        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }

        return granted;
    }

}
