/*
 * Stand-in for the banner view of an ad SDK that no registry serves. Ads are not rebuilt here:
 * it is a plain empty view that a layout can hold, so the app's fallback to it can run.
 */
package com.adsdk.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
