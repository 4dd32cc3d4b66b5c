/*
 * Wraps the package manager of the context passed at construction. One call gives the names of the
 * user-installed packages, and the others turn each name into display data. They fall back to an
 * empty label or a null icon when the package has gone.
 */
package com.talnovel.unauthorizedapp.PkgInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed packages from the package manager: which apps there are, and each one's
 * label and icon.
 */
public class ApkInfoExtractor {
    /**
     * Held for the object's lifetime, so an Activity passed here stays reachable as long as the
     * extractor does.
     */
    Context context1;

    public ApkInfoExtractor(Context context) {
        context1 = context;
    }

    /**
     * Package names of the installed apps that are not system apps, in the package manager's order.
     */
    public List<String> GetAllInstalledApkInfo() {
        List<String> packageNames = new ArrayList<>();
        for (ApplicationInfo applicationInfo : context1.getPackageManager().getInstalledApplications(0)) {
            // Updated preinstalled apps keep FLAG_SYSTEM, so they are dropped too; a package the
            // user installed, this app included, passes.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packageNames.add(applicationInfo.packageName);
            }
        }
        return packageNames;
    }

    /**
     * The app's label, or an empty string when the package is not installed.
     */
    public String GetAppName(String packageName) {
        PackageManager packageManager = context1.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for a package that was uninstalled
            // after the list was read.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The app's icon, or null when the package is not installed.
     */
    public Drawable getAppIconByPackageName(String packageName) {
        try {
            return context1.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
