// Stand-in for Google Play services' LeaderboardVariant under Robolectric; not the real library.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
}
