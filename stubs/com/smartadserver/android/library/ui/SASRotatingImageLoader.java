/* Stand-in for an ad SDK's loading indicator, which no registry serves: a plain empty view. */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;

public class SASRotatingImageLoader extends View {
    public SASRotatingImageLoader(Context context) {
        super(context);
    }
}
