/*
 * Stand-in for Google Mobile Ads, which is not served here (see README.md): only the members that
 * the app calls. It shows no ads.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
