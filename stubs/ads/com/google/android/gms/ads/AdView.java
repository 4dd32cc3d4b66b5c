/*
 * Stand-in for Google Mobile Ads, which is not served here (see README.md): only the members that
 * the app calls. It shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner: an empty view that keeps the last request as its tag. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tags the view instead of loading an ad.
     */
    public void loadAd(AdRequest adRequest) {
        setTag(adRequest);
    }
}
