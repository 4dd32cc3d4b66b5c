/*
 * Home screen that shows how many installed packages the extractor reports and sends each tile to
 * its own screen. Most tiles first ask Common whether a network is available. They open their
 * screen only if it is, and otherwise show a short toast. The all-apps tile opens its list without
 * that check. The menu button opens a popup whose items are matched by title to open the store
 * page, a share sheet, or a web view given a page address. A banner ad is requested once, on
 * creation.
 */
package com.talnovel.unauthorizedapp.Ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talnovel.unauthorizedapp.CommonFunction.Common;
import com.talnovel.unauthorizedapp.PkgInfo.ApkInfoExtractor;
import com.talnovel.unauthorizedapp.R;

import java.util.List;

public class FirstActivity extends AppCompatActivity {
    ImageView btnStart,btnMenue;
    Common common;
    private AdView mAdView;
    ApkInfoExtractor apkInfoExtractor;
   /**
    * Package names from the extractor. Only the list's size is used here, and it is read once in
    * onCreate, so the shown count is not refreshed when the user comes back to this screen.
    */
   List<String>  GetAllInstalledApkInfo;
   TextView  totalApps;
   Dialog myDialogPrivacy;
   LinearLayout layCheckUnknown,
           layCheckUpdate,
           layCheckAll,
           layPermissionAll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // The Mobile Ads SDK is initialized before the banner below requests its first ad.
        MobileAds.initialize(this);

        btnStart=findViewById(R.id.btnStart);
        btnMenue=findViewById(R.id.btnMenue);

        layCheckUnknown=findViewById(R.id.layCheckUnknown);
        layCheckUpdate=findViewById(R.id.layCheckUpdate);
        layCheckAll=findViewById(R.id.layCheckAll);
        layPermissionAll=findViewById(R.id.layPermissionAll);
        totalApps=findViewById(R.id.totalApps);
        common=new Common();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        apkInfoExtractor=new ApkInfoExtractor(this);

        // The list is gathered on the main thread during creation. For example, 57 packages shows
        // "57". Adding the empty string turns the int into text, because setText with a bare int
        // would be taken as a string resource id.
        GetAllInstalledApkInfo =apkInfoExtractor.GetAllInstalledApkInfo();
        totalApps.setText(GetAllInstalledApkInfo.size()+"");

        btnMenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup();
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan screen sends a request for every package, so it opens only when a
                // network is available.
                if (common.isNetworkAvailable(FirstActivity.this)) {
                    Intent intent=new Intent(FirstActivity.this, MainActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(FirstActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Opens the same scan screen as btnStart, with the same connectivity check.
        layCheckUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (common.isNetworkAvailable(FirstActivity.this)) {
                    Intent intent=new Intent(FirstActivity.this, MainActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(FirstActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Opens the update list behind the same connectivity check.
        layCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (common.isNetworkAvailable(FirstActivity.this)) {
                    Intent intent=new Intent(FirstActivity.this, UpdateList.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(FirstActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        layPermissionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (common.isNetworkAvailable(FirstActivity.this)) {
                    Intent intent=new Intent(FirstActivity.this, PermissonCheckActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(FirstActivity.this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // This tile has no connectivity check and always opens the full app list.
        layCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FirstActivity.this, AllAppList.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The popup is anchored to the menu button, so it appears next to it, and it is rebuilt from
     * the menu resource on each tap.
     */
    public void menuPopup(){
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(FirstActivity.this, btnMenue);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_home, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
               // Items are matched by their displayed title, so these strings must equal the
               // titles in the menu resource exactly. Any other item, including one whose title no
               // longer matches, falls through and is still consumed by returning true.
               if (item.getTitle().equals("Rating/Review This App")){
                   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                           "https://play.google.com/store/apps/details?id=com.talnovel.unauthorizedapp"));
                   startActivity(intent);

               }else if (item.getTitle().equals("Share This App")){
                   // Sends the store link as plain text, so the system offers every app that
                   // accepts shared text.
                   Intent shareIntent = new Intent();
                   shareIntent.setAction(Intent.ACTION_SEND);
                   shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.talnovel.unauthorizedapp");
                   shareIntent.setType("text/plain");
                   startActivity(shareIntent);
               }else if (item.getTitle().equals("About Us")){
                   // The page to load is passed under the key "url".
                   Intent intent = new Intent(FirstActivity.this, CodeWebView.class);
                   intent.putExtra("url","https://vendor.example/app_info/about_us.html");
                   startActivity(intent);
               }else if (item.getTitle().equals("Our Policy Policy")){
                   Intent intent = new Intent(FirstActivity.this, CodeWebView.class);
                   intent.putExtra("url","https://vendor.example/app_info/unknown_privacy.html");
                   startActivity(intent);
               }

                return true;
            }
        });

        popup.show();
    }
}
