/*
 * Stateless helpers with no fields, so one instance can serve any caller.
 */
package com.talnovel.unauthorizedapp.CommonFunction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers shared by the screens: the rows' date text and the network check of the home tiles.
 */
public class Common {

    /**
     * time_ms is in milliseconds, as PackageInfo.lastUpdateTime gives it. The text is dd-MM-yyyy,
     * as UpdateList.getDate gives it for seconds.
     */
    public String getDate(long time_ms) {
        // The locale only sets calendar rules here; the day comes from the device's default time
        // zone, so 86_400_000 ms reads 02-01-1970 in UTC but 01-01-1970 in a zone behind it.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time_ms);
        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }

    /**
     * True only when there is an active network and it is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that counts as
        // unavailable here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
