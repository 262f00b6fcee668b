package com.fenviza.sobedesce;

import static com.fenviza.sobedesce.Card.Naipe.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.fenviza.sobedesce.Card.Carta;
import com.fenviza.sobedesce.Card.Naipe;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TreeSet;

// Cards are written rank+suit: "7S" is the seven of spades. Spades are trump throughout.
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    static final String RANKS = "234567QJKA", SUITS = "CHSD"; // Carta and Naipe order
    Context ctx = RuntimeEnvironment.getApplication();

    ArrayList<Card> cards(String s) {
        ArrayList<Card> l = new ArrayList<>();
        for (String x : s.split(" ")) if (!x.isEmpty()) l.add(new Card(ctx,
                Naipe.values()[SUITS.indexOf(x.charAt(1))], Carta.values()[RANKS.indexOf(x.charAt(0))]));
        return l;
    }

    String name(Card c) {
        return "" + RANKS.charAt(c.getCarta().ordinal()) + SUITS.charAt(c.getNaipe().ordinal());
    }

    Player player(String hand) {
        Player p = new Player("", 0, false, 9);
        p.setTrunfo(ESPADAS);
        p.setCartas(cards(hand));
        return p;
    }

    // Played cards in order, by players with ids 11, 12, 13...
    Round round(String played) {
        Round r = new Round(ESPADAS);
        int id = 11;
        for (Card c : cards(played)) r.addCard(c, new Player("", 0, false, id++));
        return r;
    }

    String valid(String hand, String played) {
        Player p = player(hand);
        Round r = round(played);
        String out = "";
        for (Card c : p.getCartas()) if (p.isCardValid(c, r)) out += " " + name(c);
        return out.trim();
    }

    String safest(String hand, String played) {
        return name(player(hand).getSafestCardRound(round(played)));
    }

    @Test
    public void validCards() {
        // follow the led suit; no need to beat a non-trump lead
        assertEquals("2H", valid("2H KD 3S", "5H"));
        // trumps led: beat the best trump (K, not the lead 5) when you can
        assertEquals("AS", valid("QS AS 2H", "5S KS"));
        assertEquals("2S", valid("2S KH", "5S AS"));
        // void: trump, over-trumping when you can
        assertEquals("2S", valid("2S KD", "5H"));
        assertEquals("AS", valid("QS AS KD", "5H KS 2S")); // beat K, not the last trump
        assertEquals("KD", valid("KD", "5H"));
        // leading: the trump ace only; another ace does not count
        assertEquals("AS", valid("AH AS KD", ""));
        assertEquals("AH KS 2D", valid("AH KS 2D", ""));
    }

    @Test
    public void trickWinner() {
        assertEquals(12, round("5H KH 2H 7D").getWinner(4)); // led suit, off-suit 7 loses
        assertEquals(12, round("5H 2S AH KD").getWinner(4)); // first trump
        assertEquals(13, round("5H 6S KS 2S").getWinner(4)); // higher trump
        Round open = round("5H KH 2H");
        assertEquals(1, open.getWinner(4)); // not complete
        assertEquals(12, open.getWinner(3)); // three in the hand
    }

    @Test
    public void score() {
        Score s = new Score(35);
        s.addScore(10, -5, 3, 0);
        assertFalse(s.isOver());
        assertEquals(25, s.getPlayerScore(1));
        assertEquals(40, s.getPlayerScore(2));
        assertEquals(32, s.getPlayerScore(3));
        assertEquals(35, s.getPlayerScore(4));
        s.addScore(30, 0, 0, 0);
        s.addScore(-5, 0, 0, 0); // floored at 0 before the -5, so 5
        assertEquals(5, s.getPlayerScore(1));
        // any player at 0 ends the game
        for (int i = 0; i < 4; i++) {
            int[] d = new int[4];
            d[i] = 5;
            Score o = new Score(3);
            o.addScore(d[0], d[1], d[2], d[3]);
            assertTrue(o.isOver());
            assertEquals(0, o.getPlayerScore(i + 1));
        }
    }

    @Test
    public void leaderboardScore() {
        Score s = new Score(35);
        s.addScore(10, 1, 1, 1);
        s.addScore(0, 1, 1, 1);
        s.addScore(-5, 1, 1, 1);
        assertEquals(0, s.getScoreForLeaderboard()); // not over
        s.addScore(30, 1, 1, 1);
        assertEquals(3500 + 500 - 100 - 150 + 1500, s.getScoreForLeaderboard());
        Score low = new Score(1);
        low.addScore(0, 0, 0, 0);
        low.addScore(0, 1, 0, 0);
        assertEquals(0, low.getScoreForLeaderboard()); // 100-200 floored
    }

    @Test
    public void deck() {
        Deck d = new Deck(ctx);
        d.NewDeck();
        assertEquals(40, d.cartas.size());
        TreeSet<Integer> orders = new TreeSet<>();
        for (int n : new int[]{5, 33, 5, 5}) {
            int left = d.cartas.size();
            ArrayList<Card> hand = d.DealCards(n);
            assertEquals(Math.min(n, left), hand.size()); // 2 then 0 when short
            assertEquals(left - hand.size(), d.cartas.size());
            for (int i = 0; i < hand.size(); i++) {
                if (i > 0) assertTrue(hand.get(i - 1).getOrder() < hand.get(i).getOrder());
                orders.add(hand.get(i).getOrder());
            }
        }
        // 40 distinct cards of the four real suits: orders 1..40
        assertEquals(40, orders.size());
        assertEquals(1, (int) orders.first());
        assertEquals(40, (int) orders.last());
    }

    @Test
    public void trumpChoiceAndPlayOrPass() {
        assertEquals(OUROS, player("AH 2H KD 7D 3C").ChooseNaipe(0)); // most points over 11
        assertEquals(OUROS, player("AH 2D 3D 4D 5C").ChooseNaipe(0)); // 11 is not over: 3 cards
        assertEquals(OUROS, player("KD 2S 3S 4H 5C").ChooseNaipe(0)); // else the first card's suit
        assertTrue(player("AS 2H 3H 4H 5H").vaiJogar()); // one trump worth 11
        assertFalse(player("7S 2H 3H 4H 5H").vaiJogar());
        assertTrue(player("2S 3S 4H 5H 6H").vaiJogar()); // two trumps
        Player p = player("2H");
        assertFalse(p.isForced(6, PAUS));
        assertTrue(p.isForced(5, PAUS)); // first five hands
        assertTrue(p.isForced(6, ESPADAS)); // trump is the given suit
        p.incMissedGames();
        assertFalse(p.isForced(6, PAUS));
        p.incMissedGames();
        assertTrue(p.isForced(6, PAUS));
        p.clearMissedGames();
        assertFalse(p.isForced(6, PAUS));
    }

    @Test
    public void computerCard() {
        // leading: biggest non-trump, the trump ace if held, else the biggest trump
        assertEquals("KH", safest("JD KH 7S 2C", ""));
        assertEquals("AS", safest("7D AS", ""));
        assertEquals("KS", safest("2S KS", ""));
        // not cut: beat the lead, else lowest of its suit, else lowest trump
        assertEquals("KH", safest("KH 2H 3D", "5H"));
        assertEquals("2H", safest("QH 2H 3S", "KH"));
        assertEquals("3S", safest("JS 3S 2D", "KH"));
        assertEquals("AS", safest("QS AS 2H", "5S KS")); // trumps led: the first card that is valid
        // cut: lowest of the led suit, else the biggest trump that wins, else lowest card
        assertEquals("3H", safest("AH 3H", "5H 2S"));
        assertEquals("AS", safest("KS AS 2S 3D", "5H 6S"));
        assertEquals("2C", safest("KD 2C", "5H 6S"));
        assertEquals("2S", safest("3S 2S", "5H AS"));
    }

    @Test
    public void outboxSaveLoadAndEmpty() {
        AccomplishmentsOutbox o = new AccomplishmentsOutbox();
        o.mWin1Game = true;
        o.loadLocal(ctx); // nothing saved yet
        assertTrue(o.isEmpty());
        o.mScore = 700; // the score is not pending progress
        assertTrue(o.isEmpty());
        o.mWin1Game = o.mWin5Hands = o.mPersistent = o.mFlawless = o.mMaster = true;
        o.mWonGamesSteps = 2;
        o.mPlayGamesSteps = 3;
        o.saveLocal(ctx);
        AccomplishmentsOutbox l = new AccomplishmentsOutbox();
        l.loadLocal(ctx);
        assertTrue(l.mWin1Game && l.mWin5Hands && l.mPersistent && l.mFlawless && l.mMaster);
        assertEquals(2, l.mWonGamesSteps);
        assertEquals(3, l.mPlayGamesSteps);
        assertEquals(700, l.mScore);
        // each pending item alone makes it non-empty
        l = new AccomplishmentsOutbox(); l.mWin1Game = true; assertFalse(l.isEmpty());
        l = new AccomplishmentsOutbox(); l.mWin5Hands = true; assertFalse(l.isEmpty());
        l = new AccomplishmentsOutbox(); l.mPersistent = true; assertFalse(l.isEmpty());
        l = new AccomplishmentsOutbox(); l.mFlawless = true; assertFalse(l.isEmpty());
        l = new AccomplishmentsOutbox(); l.mMaster = true; assertFalse(l.isEmpty());
        l = new AccomplishmentsOutbox(); l.mWonGamesSteps = 1; assertFalse(l.isEmpty());
        l = new AccomplishmentsOutbox(); l.mPlayGamesSteps = 1; assertFalse(l.isEmpty());
    }

    @Test
    public void submitSendsAndResets() {
        GoogleSignIn.getClient(ctx, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        AchievementsClient a = Games.getAchievementsClient(ctx, GoogleSignIn
                .getSignedInAccountFromIntent(new Intent().putExtra("authAccount", "ana")).getResult());
        gplay g = gplay.getInstance();
        g.mOutbox = new AccomplishmentsOutbox();
        g.mOutbox.mWonGamesSteps = 2;
        g.mOutbox.mWin1Game = true;
        g.submitAccomplishments(a, ctx);
        assertTrue(g.mOutbox.isEmpty());
        assertTrue(a.isUnlocked(ctx.getString(R.string.achievement_won_1_game)));
        assertFalse(a.isUnlocked(ctx.getString(R.string.achievement_won_5_hands)));
        g.mOutbox.mPlayGamesSteps = 3;
        g.mOutbox.mWin5Hands = g.mOutbox.mPersistent = g.mOutbox.mFlawless = g.mOutbox.mMaster = true;
        g.submitAccomplishments(a, ctx); // won-games steps were reset, so not sent again
        assertTrue(g.mOutbox.isEmpty());
        assertEquals(2, a.getSteps(ctx.getString(R.string.achievement_won_10_games)));
        assertEquals(2, a.getSteps(ctx.getString(R.string.achievement_won_50_games)));
        assertEquals(2, a.getSteps(ctx.getString(R.string.achievement_won_100_games)));
        assertEquals(3, a.getSteps(ctx.getString(R.string.achievement_played_1000_games)));
        for (int id : new int[]{R.string.achievement_won_5_hands, R.string.achievement_persistent,
                R.string.achievement_flawless_victory, R.string.achievement_master_of_up__down})
            assertTrue(a.isUnlocked(ctx.getString(id)));
    }
}
