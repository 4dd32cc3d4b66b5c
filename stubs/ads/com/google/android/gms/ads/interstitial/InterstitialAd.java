/*
 * Stand-in for Google Mobile Ads, which is not served here (see README.md): only the members that
 * the app calls. It shows no ads.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    /** Every load succeeds at once: the callback gets a loaded ad before this returns. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    /** Nothing is shown, so nothing calls the callback back. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    }

    /** Shows nothing. */
    public void show(Activity activity) {
    }
}
