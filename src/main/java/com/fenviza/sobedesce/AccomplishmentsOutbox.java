/*
 * Keeps pending achievement flags, step counters and a score, and stores them in the app's default
 * SharedPreferences under keys spelled like the field names. saveLocal writes all eight values and
 * loadLocal reads them back, so a save followed by a load restores the same state.
 */
package com.fenviza.sobedesce;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AccomplishmentsOutbox {
    boolean mWin1Game = false;
    boolean mWin5Hands = false;
    boolean mPersistent = false;
    boolean mFlawless = false;
    boolean mMaster = false;
    int mWonGamesSteps = 0;
    int mPlayGamesSteps = 0;
    long mScore = 0;

    /**
     * mScore is not checked, so an outbox holding only a score still counts as empty.
     */
    boolean isEmpty() {
        return !mWin1Game &&
                !mWin5Hands &&
                !mPersistent &&
                !mFlawless &&
                !mMaster &&
                mWonGamesSteps == 0 &&
                mPlayGamesSteps == 0;
    }

    public void saveLocal(Context ctx) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putBoolean("mWin1Game", mWin1Game);
        editor.putBoolean("mWin5Hands", mWin5Hands);
        editor.putBoolean("mPersistent", mPersistent);
        editor.putBoolean("mFlawless", mFlawless);
        editor.putBoolean("mMaster", mMaster);
        editor.putInt("mWonGamesSteps", mWonGamesSteps);
        editor.putInt("mPlayGamesSteps", mPlayGamesSteps);
        editor.putLong("mScore", mScore);
        // commit() writes to disk synchronously before returning; its success result is ignored
        // here.
        editor.commit();
    }

    /**
     * Missing keys fall back to false or zero, so loading before any save gives an empty outbox.
     */
    public void loadLocal(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        mWin1Game = sp.getBoolean("mWin1Game", false);
        mWin5Hands = sp.getBoolean("mWin5Hands", false);
        mPersistent = sp.getBoolean("mPersistent", false);
        mFlawless = sp.getBoolean("mFlawless", false);
        mMaster = sp.getBoolean("mMaster", false);
        mWonGamesSteps = sp.getInt("mWonGamesSteps", 0);
        mPlayGamesSteps = sp.getInt("mPlayGamesSteps", 0);
        mScore = sp.getLong("mScore", 0);
    }
}
