/*
 * Drives Game on Robolectric through the real menu quick-play path: quickPlay clicks the button,
 * answers the saved-game dialog, and builds Game from the intent the menu started. rig puts a
 * chosen card in the human's hand, chooseTrunfo picks from the trump dialog, and playOut advances
 * the main looper, clicking the human's first valid card until ShowScore is started. save and
 * saved use the same preference key and JSON form as Game, so tests can seed a game in progress
 * and read back what endHand stored. The three tests cover a full first hand, a continued game in
 * which the human passes, and a game finishing with its outbox updates and a new game started.
 */
package com.fenviza.sobedesce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fenviza.sobedesce.Card.Carta;
import com.fenviza.sobedesce.Card.Naipe;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Same default preferences Game and the menu read and write.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    MainActivity menu;
    Intent gameIntent;

    @Before
    public void setUp() {
        // Fresh outbox each test so the counts checked afterwards start at zero.
        gplay.getInstance().mOutbox = new AccomplishmentsOutbox();
    }

    // Quick play from the menu; continue (or not) when the saved-game dialog asks.
    Game quickPlay(boolean continueSaved) {
        menu = MenuTest.menu(true);
        menu.findViewById(R.id.btnQuick).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is optional; positive continues the saved game, which puts loadgame on the
        // intent.
        if (ask != null && ask.isShowing()) MenuTest.click(ask, continueSaved ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
        // The menu starts Game for a result; the test builds that Game itself from the same intent
        // so the menu can later receive its result.
        gameIntent = shadowOf(menu).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Game.class, gameIntent).setup().get();
    }

    void save(Score score, int startPlayer) {
        SaveGame save = new SaveGame();
        save.score = score;
        save.StartPlayer = startPlayer;
        prefs.edit().putString("savegame2", new Gson().toJson(save)).commit();
    }

    SaveGame saved() {
        return new Gson().fromJson(prefs.getString("savegame2", null), SaveGame.class);
    }

    // Deals the given card to the human, swapping it for his first card.
    static Card rig(Game game, Naipe n, Carta c) {
        ArrayList<Card> hand = game.players[0].getCartas();
        ArrayList<ArrayList<Card>> piles = new ArrayList<>();
        piles.add(hand);
        piles.add(game.deck.cartas);
        for (int p = 1; p < 4; p++) piles.add(game.players[p].getCartas());
        for (ArrayList<Card> pile : piles) {
            for (int i = 0; i < pile.size(); i++) {
                Card card = pile.get(i);
                if (card.getNaipe() == n && card.getCarta() == c) {
                    pile.set(i, hand.get(0));
                    hand.set(0, card);
                    game.showHand();
                    return card;
                }
            }
        }
        throw new AssertionError();
    }

    static void chooseTrunfo(Naipe n) {
        // Item position equals the ordinal, matching how Game builds the dialog items.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n.ordinal());
    }

    // Runs the hand to its end, the human playing his first valid card; returns ShowScore's intent.
    static Intent playOut(Game game) {
        // Up to 100 steps of 500 ms, enough for the 600 ms computer delays and 1500 ms trick
        // pauses of five tricks; each step returns the ShowScore intent if one was started, else
        // plays the human's first valid card when it is his turn.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ShowScore.class.getName())) return next;
            if (game.humanTurn) {
                for (Card c : game.players[0].getCartas()) {
                    if (game.players[0].isCardValid(c, game.round)) {
                        c.performClick();
                        break;
                    }
                }
            }
        }
        throw new AssertionError("the hand did not end");
    }

    @Test
    public void wholeHandFromQuickPlay() {
        Game game = quickPlay(false);
        // Not continuing the saved game leaves the extra off, so Game starts a fresh score.
        assertFalse(gameIntent.hasExtra("loadgame"));
        Card ace = rig(game, Naipe.COPAS, Carta.AS);
        chooseTrunfo(Naipe.COPAS);
        assertEquals("Trump: Hearts", ((TextView) game.findViewById(R.id.txtTrunfo)).getText().toString());
        // First hand, so every player is forced in and the human gets the toast.
        assertEquals(game.getString(R.string.Forced), ShadowToast.getTextOfLatestToast());

        Card weak = game.players[0].getCartas().get(1);
        weak.performClick();
        // A click during the exchange marks the card, which sets its highlight background.
        assertNotNull(weak.getBackground());
        game.findViewById(R.id.btnExchange).performClick();
        assertFalse(game.players[0].getCartas().contains(weak));
        // The marked card is replaced by one from the deck, keeping five.
        assertEquals(5, game.players[0].getCartas().size());

        // Holding the trump ace, the human must lead it.
        Card other = game.players[0].getCartas().get(1);
        other.performClick();
        assertEquals(game.getString(R.string.InvalidCard), ShadowToast.getTextOfLatestToast());
        assertTrue(game.players[0].getCartas().contains(other));
        ace.performClick();
        // The played card view moves from the hand to the human's table slot.
        assertSame(ace, game.table[0].getChildAt(0));
        assertEquals(4, game.players[0].getCartas().size());

        game.findViewById(R.id.btnVazas).performClick();
        Intent vazas = shadowOf(game).getNextStartedActivity();
        assertEquals("Hearts", vazas.getStringExtra("trunfo"));
        // One trick has started so far.
        assertEquals(1, ((ArrayList<?>) vazas.getSerializableExtra("rounds")).size());

        Intent show = playOut(game);
        assertFalse(show.getBooleanExtra("ENDGAME", true));
        Score score = (Score) show.getSerializableExtra("score");
        // Row 0 is the starting row, so row 1 is this hand. The trump ace wins at least its trick,
        // and the score fell from 35 by exactly that many.
        int taken = score.scores.get(1).p1;
        assertTrue(taken >= 1);
        assertEquals(35 - taken, score.getPlayerScore(1));
        assertEquals("as_copas", game.rounds.get(0).cards.get(0).getCardFilename());
        assertEquals(5, game.rounds.size());
        // The start player rotated from 1 to 2 and was saved along with the new row.
        assertEquals(2, saved().StartPlayer);
        assertEquals(2, saved().score.scores.size());

        // Any result of a hand's score screen deals the next hand, the trump chosen by player 2.
        shadowOf(game).receiveResult(show, Activity.RESULT_OK, null);
        // The next hand dealt five new cards and player 2 chose a trump without a dialog.
        assertEquals(5, game.players[0].getCartas().size());
        assertNotNull(game.trunfo);
        assertFalse(game.isFinishing());
    }

    @Test
    public void continuedGameKeepsScoreAndStartPlayer() {
        Score score = new Score(35);
        // Six hands of 1 point each bring the human from 35 to 29.
        for (int i = 0; i < 6; i++) score.addScore(1, 2, 3, 4);
        save(score, 1);

        Game game = quickPlay(true);
        assertTrue(gameIntent.getBooleanExtra("loadgame", false));
        // Seven rows, the starting row plus six hands.
        assertEquals(7, game.score.scores.size());
        assertEquals(29, game.score.getPlayerScore(1));

        // Seventh hand, hearts as trump: the human may pass.
        chooseTrunfo(Naipe.COPAS);
        // Negative is Pass; hand seven, after the first five, with hearts as trump, so the human
        // is not forced.
        MenuTest.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((TextView) game.findViewById(R.id.txtPlayer1)).getText().toString().endsWith("passed"));
        // Having passed, the human is skipped in the exchange and the button stays disabled.
        assertFalse(game.findViewById(R.id.btnExchange).isEnabled());

        playOut(game);
        assertEquals(8, saved().score.scores.size());
        Score.PlayerScore row = saved().score.scores.get(7);
        int[] points = {row.p1, row.p2, row.p3, row.p4};
        // A pass scores 0, so the human stays at 29.
        assertEquals(0, points[0]);
        // The tricks taken count down; playing and taking none costs 5.
        for (int i = 1; i < 4; i++) {
            assertEquals(!game.players[i].isInGame() ? 0 : game.tricks[i] == 0 ? -5 : game.tricks[i], points[i]);
        }
        assertEquals(29, saved().score.getPlayerScore(1));
        // The start player still rotates after a hand the human passed.
        assertEquals(2, saved().StartPlayer);
    }

    @Test
    public void gameToItsEndSetsOutboxAndNewStartsAnother() {
        Score score = new Score(35);
        // The human's score goes 35 → 40 → 1. The -5 row rules out flawless, the running 40 above
        // 35 sets master, and no 0 row keeps persistent.
        score.addScore(-5, 10, 10, 10);
        score.addScore(39, 5, 5, 5);
        save(score, 1);

        Game game = quickPlay(true);
        // Third hand, so the human is forced in, and the trump ace gives at least one trick,
        // taking the 1 left to 0 and ending the game.
        rig(game, Naipe.OUROS, Carta.AS);
        chooseTrunfo(Naipe.OUROS);
        // Exchanging with nothing marked keeps the hand and starts the tricks.
        game.findViewById(R.id.btnExchange).performClick();
        Intent show = playOut(game);
        assertTrue(show.getBooleanExtra("ENDGAME", false));

        AccomplishmentsOutbox outbox = gplay.getInstance().mOutbox;
        assertEquals(1, outbox.mPlayGamesSteps);
        assertTrue(outbox.mWin1Game);
        assertEquals(1, outbox.mWonGamesSteps);
        assertFalse(outbox.mFlawless);
        assertTrue(outbox.mPersistent);
        assertTrue(outbox.mMaster);

        shadowOf(game).receiveResult(show, Activity.RESULT_OK, null);
        // With the game over, RESULT_OK is copied to Game's own result and Game finishes.
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        // Passing that result to the menu makes it start a new Game that does not load the saved
        // one.
        shadowOf(menu).receiveResult(gameIntent, Activity.RESULT_OK, null);
        Intent next = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("loadgame"));
    }
}
