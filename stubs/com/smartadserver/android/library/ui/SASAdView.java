/*
 * Stand-in for the base ad view of an ad SDK that no registry serves. Ads are not rebuilt here:
 * it loads nothing, answers every loadAd with adLoadingFailed on the UI thread, and its view shows
 * nothing, so the app's own fallback runs.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

    /** Told whether an ad was loaded. */
    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
                       final AdResponseHandler handler) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.adLoadingFailed(new Exception("Keine Werbung (Stand-in)"));
            }
        });
    }

    public void executeOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public void setLoaderView(View loader) {
    }

    public boolean handleKeyUpEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void reset() {
    }

    public void onDestroy() {
    }
}
