// Stand-in for the Google Mobile Ads interstitial (an ad service, not to be had here). No ad network
// is reachable, so every load reports a network error (code 2) to the listener, posted to the main
// looper so that a listener set after loadAd still hears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored here, whereas Google's interstitial throws in loadAd until an ID is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onAdFailedToLoad(2);
            }
        });
    }
}
