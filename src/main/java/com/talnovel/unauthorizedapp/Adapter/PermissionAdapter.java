/*
 * Shows one card per package name with the same label, icon, date, size and launch behaviour as
 * the all-apps list, plus text listing each permission the package requests and whether it is
 * currently granted. On every bind, onBindViewHolder calls checkPermissionsForPackage, which
 * queries the PackageManager with GET_PERMISSIONS and builds a newline-separated string. The row's
 * icon action opens the system app-details screen, where permissions can be changed, instead of
 * the uninstall prompt. Because the permission text is rebuilt on each bind, a row that scrolls
 * back into view shows the grant state at that moment.
 */
package com.talnovel.unauthorizedapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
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

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {
    /**
     * Package names, one per row; the positions the RecyclerView passes index straight into this
     * list.
     */
    List<String>  stringList;
    Context context1;
    Common common;

    RemoveApp  removeApp;

    public PermissionAdapter(Context context, List<String> stringList) {
        this.context1 = context;
        this.stringList = stringList;
        common=new Common();
    }

    @Override
    public PermissionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context1).inflate(R.layout.permission_lay, parent, false);
        return new PermissionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PermissionAdapter.ViewHolder holder, final int position) {

        final ApkInfoExtractor obj_appInfo = new ApkInfoExtractor(context1);

        final String ApplicationPackageName=stringList.get(position);
        final String ApplicationLabelName=obj_appInfo.GetAppName(ApplicationPackageName);
        final  Drawable drawable=obj_appInfo.getAppIconByPackageName(ApplicationPackageName);

        // Stays null when the package lookup fails, which leaves the date text empty below.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context1.getPackageManager().getPackageInfo(ApplicationPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        holder.textView_App_Name.setText(ApplicationLabelName);
        if (packageInfo != null) {
            holder.install_date.setText(common.getDate(packageInfo.lastUpdateTime));
        } else {
            holder.install_date.setText("");
        }
        holder.Remove_App .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI built from parts opens
                // that app's info page in system settings.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", ApplicationPackageName, null));
                context1.startActivity(intent);
            }
        });
        holder.textView_App_Package_Name.setText(ApplicationPackageName);
        // Recomputed on every bind rather than cached, so the text matches the permission grants
        // at bind time.
        final  String permissionName=checkPermissionsForPackage(ApplicationPackageName,context1);
        holder.permissionName.setText(permissionName);
        try {
            // Same truncating conversion as the size shown in the all-apps list: 2,097,151 bytes
            // becomes 2047, then 1, shown as "1mb".
            holder.Apk_Size.setText((getApkSize(context1,ApplicationPackageName)/1024)/1024+"mb");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.Apk_Size.setText("");
        }
        holder.imageView.setImageDrawable(drawable);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Builds one line per requested permission, such as "name:  GRANTED" (the ": " separator plus
     * " GRANTED" leaves two spaces). Returns an empty string when the package requests nothing or
     * cannot be found; a missing package also shows a toast.
     */
    private String checkPermissionsForPackage(String packageName, Context context) {
        StringBuilder permissionsList = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            int[] requestedPermissionsFlags = info.requestedPermissionsFlags;

            // requestedPermissions is null when the package declares no requested permissions, so
            // the loop is skipped and the result stays empty.
            if (requestedPermissions != null) {
                for (int i = 0; i < requestedPermissions.length; i++) {
                    String permission = requestedPermissions[i];
                    // The flags array runs parallel to requestedPermissions, so index i in both
                    // describes the same permission. The GRANTED bit being set means the
                    // permission is granted now.
                    boolean granted = (requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
                    permissionsList.append(permission).append(": ").append(granted ? " GRANTED" : " DENIED").append("\n");
                }
            }

            // Logs the whole list under the tag "permissionsList" each time a row is bound.
            Log.d("permissionsList", permissionsList.toString());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // After the toast, the method still returns whatever the builder holds, which is empty
            // at this point.
            Toast.makeText(context, "Package not found", Toast.LENGTH_LONG).show();
        }

        return permissionsList.toString();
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
     * Same view lookups as the all-apps row, plus the permission text view, each done once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView Remove_App;
        public CardView cardView;
        public ImageView imageView;
        public TextView textView_App_Name;
        public TextView textView_App_Package_Name;
        public TextView Apk_Size;
        public TextView install_date;
        public TextView permissionName;
        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            imageView = view.findViewById(R.id.imageview);
            Remove_App = view.findViewById(R.id.Remove_App);
            textView_App_Name = view.findViewById(R.id.Apk_Name);
            permissionName = view.findViewById(R.id.permission_name);
            install_date = view.findViewById(R.id.install_date);
            Apk_Size = view.findViewById(R.id.Apk_Size);
            textView_App_Package_Name = view.findViewById(R.id.Apk_Package_Name);
        }
    }
}
