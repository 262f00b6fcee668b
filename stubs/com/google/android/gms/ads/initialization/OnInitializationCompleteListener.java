// Stand-in for Google Mobile Ads' OnInitializationCompleteListener under
// Robolectric; not the real library.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
