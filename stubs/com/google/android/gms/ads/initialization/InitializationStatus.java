// Stand-in for Google Mobile Ads' InitializationStatus under Robolectric; not the real library.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
