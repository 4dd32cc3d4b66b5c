/*
 * The phone's part that Robolectric leaves to its caller (see README.md): installing an app, with
 * its label, icon, last-update time and an APK file of the given size.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Phone {

    public static PackageInfo install(String packageName, String label, long lastUpdateTime, long apkBytes)
            throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.lastUpdateTime = lastUpdateTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        // The APK is only a file stretched to apkBytes, not a real package, so anything that reads
        // its length sees apkBytes but nothing can be parsed from it.
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkBytes);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(info);
        shadowOf(packageManager).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        return info;
    }
}
