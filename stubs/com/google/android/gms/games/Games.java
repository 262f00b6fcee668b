// Stand-in for Google Play services' Games under Robolectric; not the real library.
// Clients keep their state in the private preferences file "gms_stub", keyed by account name.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {
    public static AchievementsClient getAchievementsClient(Context context,
            GoogleSignInAccount account) {
        return new AchievementsClient(prefs(context), account.getDisplayName() + "/");
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account.getDisplayName());
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context,
            GoogleSignInAccount account) {
        return new LeaderboardsClient(prefs(context), account.getDisplayName() + "/score/");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gms_stub", Context.MODE_PRIVATE);
    }
}
