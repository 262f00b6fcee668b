// Stand-in for Google Play services' AchievementsClient under Robolectric; not the real library.
// isUnlocked and getSteps are extra read access for tests.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    private final SharedPreferences prefs;
    private final String prefix;

    AchievementsClient(SharedPreferences prefs, String prefix) {
        this.prefs = prefs;
        this.prefix = prefix;
    }

    /**
     * Steps grow without limit and never unlock, unlike the library, which unlocks at the
     * achievement's total.
     */
    public void increment(String id, int steps) {
        prefs.edit().putInt(prefix + "steps/" + id, getSteps(id) + steps).apply();
    }

    public void unlock(String id) {
        prefs.edit().putBoolean(prefix + "unlocked/" + id, true).apply();
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"), null);
    }

    public boolean isUnlocked(String id) {
        return prefs.getBoolean(prefix + "unlocked/" + id, false);
    }

    public int getSteps(String id) {
        return prefs.getInt(prefix + "steps/" + id, 0);
    }
}
