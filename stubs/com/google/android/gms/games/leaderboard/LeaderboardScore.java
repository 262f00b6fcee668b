// Stand-in for Google Play services' LeaderboardScore under Robolectric; not the real library.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRawScore();
}
