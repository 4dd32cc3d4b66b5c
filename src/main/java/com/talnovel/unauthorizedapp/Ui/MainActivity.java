/*
 * Scans installed packages and lists those whose Play Store page does not answer OK. onCreate
 * starts one AsyncTask per package, and each task sends a HEAD request for that package's store
 * page in the background. On the main thread, onPostExecute adds non-OK packages to unknownApps,
 * which the adapter displays, updates the percentage, and switches to the finished state once the
 * completion counter reaches the package count. Leaving before then opens a confirm dialog that
 * cancels the tasks. Leaving afterwards may show an interstitial ad, paced by a counter kept in
 * shared preferences.
 */
package com.talnovel.unauthorizedapp.Ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.talnovel.unauthorizedapp.Adapter.RemoveApp;
import com.talnovel.unauthorizedapp.Adapter.adapter;
import com.talnovel.unauthorizedapp.PkgInfo.ApkInfoExtractor;
import com.talnovel.unauthorizedapp.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements RemoveApp {
    private static final String TAG ="MainActivity" ;
    private AdView mAdView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView.Adapter adapter;
    TextView startScan;          
    ImageView imageView, imageProgress;
    ApkInfoExtractor apkInfoExtractor;
    List<String>  GetAllInstalledApkInfo;
    Dialog confirmDialog;
    RecyclerView recyclerView;
    /**
     * Set only when the last task completes. It decides whether leaving the screen asks for
     * confirmation or exits directly.
     */
    boolean scanFinished = false;
    TextView toatlApps,scanDone;
    private String newVersion;
    int responseCode1 = 3;

    LottieAnimationView lottieAnimationView, lottieAnimationViewSearch, lottieAnimationViewSearchDone;
    /**
     * Counts completed tasks. It is changed only in onPostExecute, which runs on the main thread,
     * so it needs no synchronization.
     */
    int counterLast = 0;
    Boolean bb = false;
    List<String> unknownApps = new ArrayList<String>();
    MyTask task = new MyTask();
    SharedPreferences shareAuthSetting;
    /**
     * Null until a load succeeds, and again after a load fails or the ad is dismissed. Every show
     * site checks it first.
     */
    private InterstitialAd mInterstitialAd = null;

    /**
     * The interstitial is requested only after the SDK reports that initialization is complete. A
     * failed load leaves the field null, so later exits skip the ad.
     */
    public void loadInte(){

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                 AdRequest adRequest = new AdRequest.Builder().build();

                 InterstitialAd.load(MainActivity.this, getString(R.string.add_full_screen), adRequest, new InterstitialAdLoadCallback() {
                         @Override
                         public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                             mInterstitialAd = interstitialAd;
                         }
                         @Override
                         public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                             mInterstitialAd = null;
                         }
                     });
            }
        });


    }

    /**
     * Both a click and a dismissal close this screen. The ad field must be non-null here, and
     * every caller calls this only inside its non-null branch.
     */
    public void callBack(){
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "Ad was clicked.");
                finish();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                Log.d(TAG, "Ad dismissed fullscreen content.");
                finish();
                // Cleared after dismissal so the same ad object is not shown a second time.
                mInterstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d(TAG, "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad showed fullscreen content.");
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initCollapsingToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        scanFinished=false;
        imageProgress = findViewById(R.id.imageProgress);
        imageView = findViewById(R.id.imageView);
        startScan = findViewById(R.id.startScan);
        toatlApps = findViewById(R.id.toatlApps);
        scanDone = findViewById(R.id.scanDone);
        scanDone.setVisibility(View.GONE);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        lottieAnimationViewSearch = findViewById(R.id.lottieAnimationViewSearch);
        lottieAnimationViewSearchDone = findViewById(R.id.lottieAnimationViewSearchDone);

        lottieAnimationViewSearch.setVisibility(View.GONE);
        lottieAnimationViewSearchDone.setVisibility(View.GONE);
        toatlApps.setText("Checking Unknown Apps...");

        getGrantedPermissions("com.talnovel.unauthorizedapp");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loadInte();
        imageView.setVisibility(View.GONE);
        lottieAnimationViewSearch.setVisibility(View.VISIBLE);

        apkInfoExtractor = new ApkInfoExtractor(this);
        // The same extractor list the home screen counts. Its size is both the denominator for the
        // percentage and the completion count that ends the scan.
        GetAllInstalledApkInfo = apkInfoExtractor.GetAllInstalledApkInfo();
        recyclerView = findViewById(R.id.reViewM);
        recyclerViewLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        // The adapter shares unknownApps. It starts empty and grows as tasks report packages, and
        // notifyDataSetChanged in onPostExecute makes new entries visible.
        adapter = new adapter(MainActivity.this,unknownApps,this);
        recyclerView.setAdapter(adapter);

        // Check each installed package against its Play Store page
        for (int i = 0; i < GetAllInstalledApkInfo.size(); i++) {

            // Each package needs its own task because an AsyncTask instance can run only once.
            // tasks keeps every one of them so they can be cancelled later.
            task = new MyTask();
             tasks.add(task);

            // params[0] is the store URL and params[1] is the package name. execute queues tasks
            // on AsyncTask's shared serial executor, so they run one after another in package
            // order.
            task.execute("https://play.google.com/store/apps/details?id=" + GetAllInstalledApkInfo.get(i), GetAllInstalledApkInfo.get(i));

        }



    }

    /**
     * Sets up the collapsing app bar so its title appears only when the bar is fully collapsed.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle("");
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset callback, and then
                // cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range. With a range of 300, an
                // offset of -300 gives 0, so the title appears only at full collapse.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle("Check Unknown Apps");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle("");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Returns the requested permissions of the given package that are currently granted.
     */
    List<String> getGrantedPermissions(String appPackage) {
        List<String> granted = new ArrayList<>();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(appPackage, PackageManager.GET_PERMISSIONS);

            for(int i=0; i<pi.requestedPermissions.length; i++) {
                // Each flags entry is a bitmask aligned by index with requestedPermissions. The
                // permission is kept when the granted bit is set.
                if((pi.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                    granted.add(pi.requestedPermissions[i]);
                }
            }
        } catch (Exception e) {
        }
       // Any failure ends in whatever was collected so far, often an empty list. This covers an
       // unknown package, or a package that requests no permissions and so has a null array.
       return granted;
    }

    @Override
    public void remove(int position) {
        // position indexes unknownApps, the list the adapter displays.
        unknownApps.remove(position);
        // Redraws the whole list, because removing one index shifts every later entry.
        adapter.notifyDataSetChanged();
    }

     /**
      * Holds one package's result. unknownPackage is set in the background only for a non-OK reply
      * and is read afterwards by onPostExecute on the main thread, which AsyncTask runs after
      * doInBackground returns.
      */
     private class MyTask extends AsyncTask<String, Void, Boolean> {
             String unknownPackage;

             @Override
             protected void onPreExecute() {

             }

             @Override
            protected Boolean doInBackground(String... params) {

                 try {
                     // This is a static setting that applies to every HttpURLConnection created
                     // afterwards in the process. A redirect reply, such as 301 or 302, is
                     // therefore not followed and counts as not OK.
                     HttpURLConnection.setFollowRedirects(false);
                     HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
                     // HEAD asks only for the status line and headers, so no page body is
                     // downloaded.
                     connection.setRequestMethod("HEAD");
                     Log.d("params[0]", params[0]);
                     // The first getResponseCode call sends the request. Later calls return the
                     // same stored code without another round trip.
                     System.out.println(connection.getResponseCode());

                     // This check only logs. The task still returns its result, but a cancelled
                     // task gets onCancelled instead of onPostExecute.
                     if (isCancelled()){
                         Log.d("isCancelled", "isCancelled");
                     }

                     if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                         Log.d("params[0]", connection.getResponseCode()+"okok");
                     }else {

                         // not found in the Play Store. onPostExecute adds it to the list on the
                         // main thread, which the list view reads.
                         unknownPackage = params[1];
                         Log.d("params[1]", ""+params[1]);
                     }
                     // Only 200 counts as found. Any other status, such as 404, yields false.
                     return connection.getResponseCode() == HttpURLConnection.HTTP_OK;

                } catch (Exception e) {
                    e.printStackTrace();
            }
                 // Reached only when an exception was thrown, for example with no connection.
                 // unknownPackage then stays null, so onPostExecute refreshes the text but adds
                 // nothing.
                 return false;
        }

        @Override
        protected void onPostExecute(Boolean pageFound) {

            // Cancelled tasks never reach here, so after a cancel the counter never reaches the
            // total.
            counterLast = counterLast+1;

            // pageFound is the task's result. The list is refreshed only when the page was not OK
            // or the request failed. This runs before the finished state below, so the final text
            // stands after the last task.
            if (!pageFound){
                if (unknownPackage != null) {
                    unknownApps.add(unknownPackage);
                }
                toatlApps.setText("Checking Unknown Apps..."+"\n"+unknownApps.size()+" Unknown Apps Found");
                adapter.notifyDataSetChanged();
            }

            // The finished state runs on the completion whose count equals the package count; with
            // 40 packages, that is the 40th. With no packages no task starts, so this never runs
            // and scanFinished stays false.
            if (GetAllInstalledApkInfo.size() <= counterLast) {

                lottieAnimationViewSearchDone.setVisibility(View.VISIBLE);
                lottieAnimationViewSearchDone.playAnimation();
                lottieAnimationViewSearchDone.setFrame(1);
                lottieAnimationViewSearch.setVisibility(View.GONE);
                startScan.setText("");
                scanDone.setVisibility(View.VISIBLE);
                imageProgress.setVisibility(View.GONE);
                toatlApps.setVisibility(View.VISIBLE);
                toatlApps.setText(unknownApps.size()+" Unknown Apps Found \nthat apps not available in play store");
                scanFinished=true;
            }else {

                // Multiplying before dividing keeps small fractions from becoming 0. For example,
                // 12 of 40 gives 1200 / 40 = 30, shown as "30%". Integer division rounds down, so
                // 1 of 3 shows 33.
                int scaled = (counterLast*100)/GetAllInstalledApkInfo.size();
                startScan.setText(scaled+"%");

            }
        }


    }
    /**
     * Tasks are added in package order, so index i here matches index i of GetAllInstalledApkInfo.
     */
    ArrayList<MyTask> tasks =new ArrayList<MyTask>();


    /**
     * Confirm dialog shown when leaving mid-scan. Closing it keeps the scan running, and
     * confirming cancels the tasks and leaves.
     */
    public void publishPopup(){

        confirmDialog = new Dialog(this);
        confirmDialog.setContentView(R.layout.confirm_pop);
        TextView txtclose = confirmDialog.findViewById(R.id.txt_close);
        TextView txtok = confirmDialog.findViewById(R.id.txt_ok);
        TextView mesg = confirmDialog.findViewById(R.id.msg_txt);
        TextView headTxt = confirmDialog.findViewById(R.id.headTxt);

        mesg.setText("You will be check unknown app in your phone. " +
                "\nthat is harmful for you !!!");
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDialog.dismiss();
            }
        });

        txtok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The package count bounds this loop, and tasks holds exactly one task per
                    // package. cancel(true) also interrupts a task that is already in its request.
                    for (int i = 0; i < GetAllInstalledApkInfo.size(); i++) {

                        tasks.get(i).cancel(true);
                    }
                    confirmDialog.dismiss();
                    if (mInterstitialAd != null) {

                        // The counter advances only when an ad is loaded, and it is stored as a
                        // string.
                        shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
                        SharedPreferences.Editor edr = shareAuthSetting.edit();

                        // With no stored value the default "1" gives 2, so no ad shows. The next
                        // exit gives 3, which shows the ad and resets the value to "0". After
                        // that, the ad shows on every third exit.
                        String adds = shareAuthSetting.getString("adds", "1");
                        int b = Integer.parseInt(adds) + 1;
                        edr.putString("adds", String.valueOf(b));
                        edr.commit();
                        Log.d("TAG123", adds);

                        if (b>=3){
                            mInterstitialAd.show(MainActivity.this);
                            edr.putString("adds", "0");
                            edr.commit();
                        }

                   } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                   }
                // The screen closes whether or not an ad was shown.
                finish();

            }
        });

        // The window background is made transparent so only the dialog layout's own shape shows.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating a menu, so the toolbar has no overflow items, while the
        // up arrow still reaches onOptionsItemSelected.
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The up arrow follows the same rules as the back button below.
        if (item.getItemId() == android.R.id.home)
        {
            // scanFinished is true only after the scan finished. Otherwise the confirmation dialog
            // runs, which cancels the remaining tasks.
            if (scanFinished){
                if (mInterstitialAd != null) {
                    shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
                    SharedPreferences.Editor edr = shareAuthSetting.edit();

                    String adds = shareAuthSetting.getString("adds", "1");
                    int b = Integer.parseInt(adds) + 1;
                    edr.putString("adds", String.valueOf(b));
                    edr.commit();
                    Log.d("TAG123", adds);
                    if (b>=3){
                        mInterstitialAd.show(MainActivity.this);
                        edr.putString("adds", "0");
                        edr.commit();}
                        // Handlers are attached whenever an ad object exists, whether or not it
                        // was shown on this exit.
                        callBack();
                }else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

                finish();
            }else {
                publishPopup();
            }


            return true;
        }
        // Consumed without any action.
        if (id == R.id.action_settings)
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed()
    {
        // Same flow as the up arrow: exit with the ad counter once the scan is finished, otherwise
        // ask for confirmation.
        if (scanFinished){
            if (mInterstitialAd != null) {
                shareAuthSetting = getSharedPreferences("authToken", MODE_PRIVATE);
                SharedPreferences.Editor edr = shareAuthSetting.edit();

                String adds = shareAuthSetting.getString("adds", "1");
                int b = Integer.parseInt(adds) + 1;
                edr.putString("adds", String.valueOf(b));
                edr.commit();
                Log.d("TAG123", adds);
                if (b>=3){
                    mInterstitialAd.show(MainActivity.this);
                    edr.putString("adds", "0");
                    edr.commit();}
                callBack();
            }else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
            finish();
        }else {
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

    /**
     * Does nothing when invoked.
     */
    public void btnOk(View view) {

    }
}
