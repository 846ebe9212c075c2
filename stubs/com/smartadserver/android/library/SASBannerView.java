/* Stand-in for an ad SDK's banner view, which no registry serves: see SASAdView. */
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {
    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
