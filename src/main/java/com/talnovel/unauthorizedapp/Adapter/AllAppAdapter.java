/*
 * Binds a list of package-name strings to cards in a RecyclerView, one card per package. For each
 * row, onBindViewHolder gets the label and icon from ApkInfoExtractor, and the last update time
 * and APK file size from the PackageManager, then fills the holder's views. Each bind attaches two
 * click listeners: the remove icon opens the system uninstall prompt for that package, and the
 * card itself launches the app. The constructor keeps the caller's list by reference, so the item
 * count and positions follow whatever that list holds at bind time.
 */
package com.talnovel.unauthorizedapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.unauthorizedapp.CommonFunction.Common;
import com.talnovel.unauthorizedapp.PkgInfo.ApkInfoExtractor;
import com.talnovel.unauthorizedapp.R;

import java.io.File;
import java.util.List;

public class AllAppAdapter extends RecyclerView.Adapter<AllAppAdapter.ViewHolder> {
    /**
     * Package names, one per row; getItemCount and onBindViewHolder both index straight into this
     * list.
     */
    List<String>  stringList;
    Context context1;
    Common common;

    RemoveApp  removeApp;

    public AllAppAdapter(Context context, List<String> stringList) {
        this.context1 = context;
        this.stringList = stringList;
        // Used only to turn the package's lastUpdateTime into display text during binding.
        common=new Common();
    }

    @Override
    public AllAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the layout params from item_card_all are applied.
        View view = LayoutInflater.from(context1).inflate(R.layout.item_card_all, parent, false);
        return new AllAppAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AllAppAdapter.ViewHolder holder, final int position) {

        // A fresh extractor is made on every bind, so no extractor state carries over between
        // rows.
        final ApkInfoExtractor obj_appInfo = new ApkInfoExtractor(context1);

        final String ApplicationPackageName=stringList.get(position);
        final String ApplicationLabelName=   obj_appInfo.GetAppName(ApplicationPackageName);
        final  Drawable drawable=obj_appInfo.getAppIconByPackageName(ApplicationPackageName);

        // Stays null if the package cannot be found, for example after it was uninstalled; the
        // date view is then cleared.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context1.getPackageManager().getPackageInfo(ApplicationPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        holder.textView_App_Name.setText(ApplicationLabelName);
        if (packageInfo != null) {
            // lastUpdateTime is in milliseconds since the epoch and marks the latest install or
            // update of the package.
            holder.install_date.setText(common.getDate(packageInfo.lastUpdateTime));
        } else {
            holder.install_date.setText("");
        }
        // Listeners are set again on every bind because holders are recycled, and the captured
        // final package name ties each click to the package now shown in the row.
        holder.Remove_App .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DELETE with a package: URI asks the system to show its uninstall prompt;
                // this adapter does not remove the row from its list.
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" +ApplicationPackageName));
                context1.startActivity(intent);
            }
        });
        holder.textView_App_Package_Name.setText(ApplicationPackageName);
        try {
            // The two integer divisions truncate to whole mebibytes: 5,500,000 bytes becomes 5371,
            // then 5, shown as "5mb". Anything under 1,048,576 bytes shows "0mb".
            holder.Apk_Size.setText((getApkSize(context1,ApplicationPackageName)/1024)/1024+"mb");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.Apk_Size.setText("");
        }
        holder.imageView.setImageDrawable(drawable);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the package has no launcher entry or
                // is not installed, which is why the toast branch exists.
                Intent launchIntent = context1.getPackageManager().getLaunchIntentForPackage(ApplicationPackageName);
                if (launchIntent != null) {
                    context1.startActivity(launchIntent);//null pointer check in case package name was not found
                } else {
                    Toast.makeText(context1, ApplicationPackageName+" Error, Please Try Again.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }


    /**
     * Returns the byte length of the file at publicSourceDir, the base APK, so split APKs and app
     * data are not counted. It throws NameNotFoundException for a package that is not installed,
     * and callers turn that into empty size text.
     */
    public  static long getApkSize(Context context, String packagename) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packagename, 0);
        File file = new File(applicationInfo.publicSourceDir);
        return file.length();
    }


    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView Remove_App;
        public CardView cardView;
        public ImageView imageView;
        public TextView textView_App_Name;
        public TextView textView_App_Package_Name;
        public TextView Apk_Size;
        public TextView install_date;
        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            imageView = view.findViewById(R.id.imageview);
            Remove_App = view.findViewById(R.id.Remove_App);
            textView_App_Name = view.findViewById(R.id.Apk_Name);
            install_date = view.findViewById(R.id.install_date);
            Apk_Size = view.findViewById(R.id.Apk_Size);
            textView_App_Package_Name = view.findViewById(R.id.Apk_Package_Name);
        }
    }
}
