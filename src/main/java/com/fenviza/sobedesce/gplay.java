/*
 * Process-wide singleton that owns the AccomplishmentsOutbox, which holds pending achievement
 * progress and the stored leaderboard total, and pushes that progress to an AchievementsClient.
 */
package com.fenviza.sobedesce;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.games.AchievementsClient;

public class gplay {

	private static gplay mInstance;

	public AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

	/**
	 * Reads and clears the getInstance() outbox, not this object's field; they are the same when
	 * called on the singleton. Each pending count or flag is sent and then reset, so a second call
	 * sends nothing new. Won-game steps go to all three won-games achievements.
	 */
	public void submitAccomplishments(AchievementsClient achievements, Context context) {

		Log.d("tag", "Submitting accomplishments...");

		if (gplay.getInstance().mOutbox.mWonGamesSteps > 0) {
			achievements.increment(context.getString(R.string.achievement_won_10_games),
					gplay.getInstance().mOutbox.mWonGamesSteps);
			achievements.increment(context.getString(R.string.achievement_won_50_games),
					gplay.getInstance().mOutbox.mWonGamesSteps);
			achievements.increment(context.getString(R.string.achievement_won_100_games),
					gplay.getInstance().mOutbox.mWonGamesSteps);
			gplay.getInstance().mOutbox.mWonGamesSteps = 0;
		}
		if (gplay.getInstance().mOutbox.mPlayGamesSteps > 0) {
			achievements.increment(context.getString(R.string.achievement_played_1000_games),
					gplay.getInstance().mOutbox.mPlayGamesSteps);
			gplay.getInstance().mOutbox.mPlayGamesSteps = 0;
		}
		if (gplay.getInstance().mOutbox.mWin1Game) {
			achievements.unlock(context.getString(R.string.achievement_won_1_game));
			gplay.getInstance().mOutbox.mWin1Game = false;
		}
		if (gplay.getInstance().mOutbox.mWin5Hands) {
			achievements.unlock(context.getString(R.string.achievement_won_5_hands));
			gplay.getInstance().mOutbox.mWin5Hands = false;
		}
		if (gplay.getInstance().mOutbox.mPersistent) {
			achievements.unlock(context.getString(R.string.achievement_persistent));
			gplay.getInstance().mOutbox.mPersistent = false;
		}
		if (gplay.getInstance().mOutbox.mFlawless){
			achievements.unlock(context.getString(R.string.achievement_flawless_victory));
			gplay.getInstance().mOutbox.mFlawless = false;
		}
		if (gplay.getInstance().mOutbox.mMaster) {
			achievements.unlock(context.getString(R.string.achievement_master_of_up__down));
			gplay.getInstance().mOutbox.mMaster = false;
		}
	}

	
	/**
	 * Protected, so outside this package and its subclasses the only instance is the one from
	 * getInstance().
	 */
	protected gplay() {

	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized gplay getInstance() {
		if (mInstance == null) {
			mInstance = new gplay();
		}
		return mInstance;
	}
	
}
