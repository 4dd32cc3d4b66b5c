/*
 * Stand-in for Google Mobile Ads, which is not served here (see README.md): only the members that
 * the app calls. It shows no ads.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    /**
     * A load ends at once, before this returns: with an ad while the phone has a network, and as a
     * failure without one.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Unlike the real SDK, which requests an ad over the network, only whether any active
        // network exists decides the outcome here; adUnitId and adRequest are ignored.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) {
            callback.onAdLoaded(new InterstitialAd());
        } else {
            callback.onAdFailedToLoad(new LoadAdError());
        }
    }

    /** Nothing is shown, so nothing calls the callback back. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    }

    /** Shows nothing. */
    public void show(Activity activity) {
    }
}
