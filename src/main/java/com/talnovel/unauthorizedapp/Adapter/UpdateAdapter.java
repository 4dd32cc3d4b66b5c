/*
 * Shows prebuilt UpdateModel items as cards; all text and the icon come straight from the model,
 * with no PackageManager lookups during binding. Each card offers two actions: the update text
 * opens the Play Store details page for the package, and tapping the card launches the app if it
 * has a launcher entry. The constructor keeps the caller's list by reference, so its size and
 * order at bind time decide what is shown.
 */
package com.talnovel.unauthorizedapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.unauthorizedapp.Model.UpdateModel;
import com.talnovel.unauthorizedapp.R;

import java.io.File;
import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.ViewHolder> {
    /**
     * One model per row; binding only reads its getters.
     */
    List<UpdateModel> modelList;
    Context context1;

    RemoveApp  removeApp;

    public UpdateAdapter(Context context, List<UpdateModel> modelList) {
        this.context1 = context;
        this.modelList = modelList;
    }

    @Override
    public UpdateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context1).inflate(R.layout.item_update, parent, false);
        return new UpdateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UpdateAdapter.ViewHolder holder, final int position) {

        final UpdateModel nModel= modelList.get(position);
        holder.textView_App_Package_Name.setText(nModel.getApplicationPackageName());
        holder.textView_App_Name.setText(nModel.getApplicationLabelName());
        // The size string is shown exactly as the model supplies it, with no unit added here.
        holder.Apk_Size.setText(nModel.getApk_Size());
        holder.imageView.setImageDrawable(nModel.getDrawable());
        // getCurrentVersion and getNewVersion values appear as they are under the date labels,
        // after a line break.
        holder.currentV.setText("Install Date:\n"+nModel.getCurrentVersion());
        holder.latestV.setText("Last Update Date:\n"+nModel.getNewVersion());

        holder.update_txt .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW on an https Play Store details URL opens whichever installed app
                // handles that link, with the package name as the id query parameter.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="+nModel.getApplicationPackageName()));
                context1.startActivity(marketIntent);
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns null when the package has no launcher entry or is no longer installed,
                // which leads to the toast below.
                Intent launchIntent = context1.getPackageManager().getLaunchIntentForPackage(nModel.getApplicationPackageName());
                if (launchIntent != null) {
                    context1.startActivity(launchIntent);//null pointer check in case package name was not found
                } else {
                    Toast.makeText(context1, nModel.getApplicationPackageName()+" Error, Please Try Again.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    /**
     * Returns the byte length of the base APK at publicSourceDir, and throws NameNotFoundException
     * for a package that is not installed.
     */
    public  static long getApkSize(Context context, String packagename) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packagename, 0);
        File file = new File(applicationInfo.publicSourceDir);
        return file.length();
    }


    /**
     * Looks up each child view of the item_update row once per inflated row, so rebinding a
     * recycled row does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView imageView;
        public TextView textView_App_Name;
        public TextView textView_App_Package_Name;
        public TextView Apk_Size;
        public TextView update_txt;
        public TextView currentV;
        public TextView latestV;
        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            imageView = view.findViewById(R.id.imageview);
            textView_App_Name = view.findViewById(R.id.Apk_Name);
            Apk_Size = view.findViewById(R.id.Apk_Size);
            update_txt = view.findViewById(R.id.update_txt);
            textView_App_Package_Name = view.findViewById(R.id.Apk_Package_Name);
            latestV = view.findViewById(R.id.latestV);
            currentV = view.findViewById(R.id.currentV);
        }
    }
}
