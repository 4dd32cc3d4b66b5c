/*
 * The start command's phone (see README.md), not a test: it installs three apps on the Robolectric
 * phone, starts the Play Store stand-in with a catalogue for them, starts FirstActivity as the
 * launcher would, and prints what the home screen shows.
 */
package phone;

import android.widget.TextView;

import com.talnovel.unauthorizedapp.PkgInfo.ApkInfoExtractor;
import com.talnovel.unauthorizedapp.R;
import com.talnovel.unauthorizedapp.Ui.FirstActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Robolectric's runner makes the phone; JUnit is only the way to start it.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        long installed = new SimpleDateFormat("yyyy-MM-dd").parse("2025-03-03").getTime();
        Phone.install("com.example.newer", "Newer On Store", installed, 3 << 20);
        Phone.install("com.example.older", "Older On Store", installed, 5 << 20);
        Phone.install("com.example.unknown", "Not On Store", installed, 1 << 20);
        Map<String, String> catalogue = new HashMap<>();
        catalogue.put("com.example.newer", "April 1, 2025");
        catalogue.put("com.example.older", "February 1, 2025");
        catalogue.put("com.talnovel.unauthorizedapp", "March 3, 2025");
        try (PlayStore store = new PlayStore(catalogue)) {
            // Robolectric's setup() runs create, start, postCreate, resume and visible in one call
            // on this thread, where a real launcher would start the activity through the system.
            FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
            System.out.println("Installed apps: " + new ApkInfoExtractor(home).GetAllInstalledApkInfo());
            System.out.println("Home screen, totalApps: " + ((TextView) home.findViewById(R.id.totalApps)).getText());
        }
    }
}
