// Stand-in for the Google ads SDK's AdListener, which cannot be had here (see README.md).
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has callbacks for an ad being opened, closed or clicked, which this
 * stub lacks.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
