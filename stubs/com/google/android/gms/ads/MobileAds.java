// A plain stand-in for the Google Mobile Ads SDK, which is not rebuilt: only what GfVwMainActivity calls.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The real SDK calls back only after initializing asynchronously.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
