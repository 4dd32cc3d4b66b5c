/*
 * Stand-in for Google Mobile Ads, which is not served here (see README.md): only the members that
 * the app calls. It shows no ads.
 */
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
