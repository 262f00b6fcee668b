// Stand-in for Google Play services' LeaderboardsClient under Robolectric; not the real library.
// Keeps only the player's own best (highest) score per leaderboard.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private final SharedPreferences prefs;
    private final String prefix;

    LeaderboardsClient(SharedPreferences prefs, String prefix) {
        this.prefs = prefs;
        this.prefix = prefix;
    }

    public Task<Intent> getLeaderboardIntent(String id, int timeSpan) {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD"), null);
    }

    /**
     * timeSpan and collection are ignored here, so there is one all-time best per id, unlike the
     * library.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id,
            int timeSpan, int collection) {
        long best = prefs.getLong(prefix + id, 0);
        LeaderboardScore score = prefs.contains(prefix + id) ? () -> best : null;
        return new Task<>(new AnnotatedData<>(score), null);
    }

    public void submitScore(String id, long score) {
        if (!prefs.contains(prefix + id) || score > prefs.getLong(prefix + id, 0)) {
            prefs.edit().putLong(prefix + id, score).apply();
        }
    }
}
