// Stand-in for Google Play services' Player under Robolectric; not the real library.
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();
}
