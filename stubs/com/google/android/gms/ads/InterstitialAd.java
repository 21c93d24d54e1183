// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what Options calls.
// There is no ad service: loadAd leaves an ad ready at once, and show logs it, uses it up and
// reports it closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored in this stub, so loadAd works without one, while the Mobile Ads SDK
     * requires an ad unit ID to be set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "shown");
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
