/* Stand-in for an ad SDK's interstitial view, which no registry serves: see SASAdView. */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {
    public SASInterstitialView(Context context) {
        super(context, null);
    }
}
