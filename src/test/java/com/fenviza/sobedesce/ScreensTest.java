/*
 * Robolectric tests that launch the score, rounds, instructions, settings and ad-consent screens
 * and check what they show, the results they return and what they store. Each test builds its
 * screen through start, which runs the activity lifecycle and then idles; list rows are read by
 * asking the adapter directly. The score outbox on the gplay singleton and
 * ConsentHelper.ConsentGiven are shared across tests, so reset puts them back before each one.
 */
package com.fenviza.sobedesce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void reset() {
        // A fresh outbox starts the pending score at its initial value, so the sums asserted in
        // finalScoreToOutboxOrLeaderboard do not carry over from an earlier test.
        gplay.getInstance().mOutbox = new AccomplishmentsOutbox();
        ConsentHelper.ConsentGiven = false;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, and idle is only called
        // after that, so asserts see the screen as it stands after startup.
        T a = Robolectric.buildActivity(c, i).setup().get();
        MenuTest.idle();
        return a;
    }

    static ShowScore score(Score s, boolean end) {
        return start(ShowScore.class, new Intent().putExtra("score", s).putExtra("ENDGAME", end));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a new view for position i instead of reading laid-out children, so a
     * row can be checked whether or not the list has been laid out.
     */
    static View row(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        return l.getAdapter().getView(i, null, l);
    }

    /**
     * Starting at 35, each entry of the second row is 35 minus the added value (35-10=25, 35-5=30,
     * 35+5=40); the entry of 0 is expected to show "-" rather than 35.
     */
    @Test
    public void scoreRows() {
        Score s = new Score(35);
        s.addScore(10, 0, 5, -5);
        ShowScore a = score(s, false);
        assertEquals(2, ((ListView) a.findViewById(R.id.scoreList)).getCount());
        View r = row(a, R.id.scoreList, 0);
        assertEquals("35", text(r, R.id.p2points));
        r = row(a, R.id.scoreList, 1);
        assertEquals("25", text(r, R.id.p1points));
        assertEquals("-", text(r, R.id.p2points));
        assertEquals("30", text(r, R.id.p3points));
        assertEquals("40", text(r, R.id.p4points));
    }

    /**
     * Outside the end game the New button is gone and Continue returns RESULT_OK; at the end
     * Continue is relabelled Exit and returns RESULT_CANCELED, while New returns RESULT_OK.
     */
    @Test
    public void scoreButtonResults() {
        Score s = new Score(35);
        ShowScore a = score(s, false);
        assertEquals(View.GONE, a.findViewById(R.id.btnNew).getVisibility());
        a.findViewById(R.id.btnContinue).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        a = score(s, true);
        TextView exit = a.findViewById(R.id.btnContinue);
        assertEquals("Exit", exit.getText().toString());
        exit.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        a = score(s, true);
        a.findViewById(R.id.btnNew).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /**
     * Signed out, the 300 points are added to the pending 100, giving 400. Signed in, the expected
     * bests imply that each game submits pending plus the game's points (400+300=700, then
     * 0+700+300=1000) and empties the outbox.
     */
    @Test
    public void finalScoreToOutboxOrLeaderboard() {
        Score won = new Score(2);
        won.addScore(2, 0, 0, 0); // player one reaches 0: 200 + 2 * 50 = 300 points
        gplay.getInstance().mOutbox.mScore = 100;
        ShowScore a = score(won, true);
        assertEquals(400, gplay.getInstance().mOutbox.mScore);
        assertEquals(View.VISIBLE, a.findViewById(R.id.highscore).getVisibility());

        MenuTest.signedIn();
        for (long best : new long[] {700, 1000}) {
            a = score(won, true);
            // The 2 and 0 match TIME_SPAN_ALL_TIME and COLLECTION_PUBLIC in LeaderboardVariant.
            assertEquals(best, a.getLeaderboardsClient().loadCurrentPlayerLeaderboardScore(
                    a.getString(R.string.leaderboard_top_players), 2, 0).getResult().get().getRawScore());
            assertEquals(0, gplay.getInstance().mOutbox.mScore);
        }
    }

    /**
     * Two rounds of four cards, so row 1 is round "2"; players fill p1 to p4 in the order they
     * were added, and each card's file name must resolve to an image.
     */
    @Test
    public void vazasRows() {
        ArrayList<PlayedRound> rounds = new ArrayList<>();
        String[] names = {"You", "West", "North", "East"};
        for (int t = 0; t < 2; t++) {
            PlayedRound r = new PlayedRound();
            for (String n : names) {
                PlayedRound.PlayedCard c = r.new PlayedCard();
                c.setPlayerName(n);
                c.setCardFilename("as_copas");
                r.cards.add(c);
            }
            rounds.add(r);
        }
        Vazas a = start(Vazas.class, new Intent().putExtra("rounds", rounds).putExtra("trunfo", "Hearts"));
        assertEquals("Hearts", text(a.getWindow().getDecorView(), R.id.trunfoVal));
        assertEquals(2, ((ListView) a.findViewById(R.id.roundList)).getCount());
        View r = row(a, R.id.roundList, 1);
        assertEquals("2", text(r, R.id.RoundNumber));
        assertEquals("North", text(r, R.id.p3name));
        assertEquals("East", text(r, R.id.p4name));
        assertNotNull(((ImageView) r.findViewById(R.id.p4img)).getDrawable());
    }

    @Test
    public void instructionsShowRules() {
        Instructions a = start(Instructions.class, new Intent());
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.rules), View.FIND_VIEWS_WITH_TEXT);
        // The rules string must appear in exactly one view.
        assertEquals(1, found.size());
    }

    @Test
    public void settingsHasPlayerName() {
        SettingsActivity a = start(SettingsActivity.class, new Intent());
        assertEquals("You", ((EditTextPreference) a.findPreference("player_name")).getText());
    }

    @Test
    public void adConsentAgree() {
        AdConsent a = start(AdConsent.class, new Intent());
        a.findViewById(R.id.btnAgree).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("isFirstRun", true));
        assertTrue(a.isFinishing());
    }
}
