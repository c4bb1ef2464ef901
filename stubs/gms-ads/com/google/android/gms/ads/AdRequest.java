// Stand-in for the Google ads SDK's AdRequest, which cannot be had here (see README.md).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Unlike the SDK's builder, this one accepts no keywords or other request options.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** No ad is served: once loadAd has returned, the listener set by then hears "no fill". */
    static void answerNoFill(final Supplier<AdListener> source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.get();
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
