/*
 * Runs one game of four seats, the human at index 0 and three computer players, hand after hand
 * until the score says the game is over. onCreate builds the players and either loads the saved
 * score and start player or starts a fresh Score, then calls newHand. Each hand then passes
 * through a chain of calls: newHand picks the trump, setTrunfo, askPlay, exchange, startTricks,
 * then startRound, nextTurn and play for each trick, trickDone, and endHand. Human choices arrive
 * asynchronously through dialogs and card clicks, and computer moves arrive through delayed
 * handler posts, so each step resumes the chain from its callback. The fields round, playedRound,
 * rounds, tricks, inHand and turn are shared per-hand state; the exchanging and humanTurn flags
 * decide what a card click does. endHand saves the game to preferences and opens ShowScore, and
 * its result either deals the next hand or ends the activity.
 */
package com.fenviza.sobedesce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenviza.sobedesce.Card.Naipe;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The game screen: the human (player 1) against three computer players, hand after hand, until
 * Score.isOver. Each hand: deal, trump, play or pass, exchange, five tricks, score.
 */
public class Game extends BaseGameActivity {

    /**
     * Request codes for ShowScore. onActivityResult acts only on RC_HAND; the score viewed
     * mid-hand comes back as RC_SCORE and is ignored, so viewing it never deals a new hand.
     */
    static final int RC_HAND = 1, RC_SCORE = 2;
    /**
     * Milliseconds: DELAY passes before each computer card, and TRICK_PAUSE keeps a finished trick
     * on the table before it is cleared.
     */
    static final int DELAY = 600, TRICK_PAUSE = 1500;

    Player[] players = new Player[4];
    Score score;
    /**
     * One-based seat (1..4) that picks the trump and starts the play-or-pass order; every index
     * use subtracts 1, and endHand rotates it 1→2→3→4→1.
     */
    int StartPlayer = 1;

    Deck deck;
    Naipe trunfo;
    Round round;
    PlayedRound playedRound;
    /**
     * One PlayedRound per trick started in the current hand, so its size counts the tricks;
     * trickDone ends the hand when it reaches 5.
     */
    ArrayList<PlayedRound> rounds = new ArrayList<>();
    /**
     * Cards the human has selected for the exchange; only filled while exchanging is true, and
     * emptied when the exchange is applied.
     */
    ArrayList<Card> marked = new ArrayList<>();
    /**
     * Tricks taken this hand, indexed by player id minus 1.
     */
    int[] tricks = new int[4];
    /**
     * Number of players still in this hand; a trick is complete once the round holds this many
     * cards.
     */
    int inHand;
    /**
     * Zero-based index of the next player to play; nextTurn skips players who passed.
     */
    int turn;
    /**
     * While true, card clicks mark cards instead of playing them, and the Exchange button is live.
     */
    boolean exchanging = false;
    /**
     * True only while waiting for the human's card; it is cleared before the card is played so a
     * second click cannot play twice.
     */
    boolean humanTurn = false;

    /**
     * Posts the delayed computer moves and trick pauses on the UI thread; onDestroy drops whatever
     * is still pending.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    TextView[] names = new TextView[4];
    LinearLayout[] table = new LinearLayout[4];
    LinearLayout hand;
    TextView status;
    Button btnExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        int[] nameIds = {R.id.txtPlayer1, R.id.txtPlayer2, R.id.txtPlayer3, R.id.txtPlayer4};
        int[] tableIds = {R.id.table1, R.id.table2, R.id.table3, R.id.table4};
        for (int i = 0; i < 4; i++) {
            names[i] = findViewById(nameIds[i]);
            table[i] = findViewById(tableIds[i]);
        }
        hand = findViewById(R.id.hand);
        status = findViewById(R.id.txtStatus);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Ids run 1..4 matching the array index plus one; table slots and tricks are looked up by
        // id minus 1.
        players[0] = new Player(prefs.getString("player_name", getString(R.string.pref_default_player_name)), 0, true, 1);
        players[1] = new Player(getString(R.string.Player2), 0, false, 2);
        players[2] = new Player(getString(R.string.Player3), 0, false, 3);
        players[3] = new Player(getString(R.string.Player4), 0, false, 4);
        for (int i = 0; i < 4; i++) {
            // Each player gets the other three in seat order after itself, e.g. player index 2
            // gets 3, 0, 1.
            players[i].setOtherPlayers(players[(i + 1) % 4], players[(i + 2) % 4], players[(i + 3) % 4]);
        }

        String saved = prefs.getString("savegame2", null);
        // The saved state is used only when the launching intent asks for it and something was
        // stored; otherwise a new score starting at 35 is used.
        if (getIntent().getBooleanExtra("loadgame", false) && saved != null) {
            SaveGame save = new Gson().fromJson(saved, SaveGame.class);
            score = save.score;
            StartPlayer = save.StartPlayer;
        } else {
            score = new Score(35);
        }

        btnExchange = findViewById(R.id.btnExchange);
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses outside the exchange phase, e.g. a second press after the
                // exchange is done.
                if (!exchanging) return;
                exchanging = false;
                btnExchange.setEnabled(false);
                ArrayList<Card> cartas = players[0].getCartas();
                // Swaps each marked card for a fresh one from the deck; with nothing marked, zero
                // cards are dealt and the hand is unchanged.
                cartas.removeAll(marked);
                cartas.addAll(deck.DealCards(marked.size()));
                marked.clear();
                showHand();
                // The exchange is the last step before play; computer exchanges already happened
                // in exchange().
                startTricks();
            }
        });
        findViewById(R.id.btnVazas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Game.this, Vazas.class);
                intent.putExtra("rounds", rounds);
                // Sends an empty trump name while the trump has not yet been chosen.
                intent.putExtra("trunfo", trunfo == null ? "" : getString(naipeName(trunfo)));
                startActivity(intent);
            }
        });
        findViewById(R.id.btnScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Game.this, ShowScore.class);
                intent.putExtra("score", score);
                intent.putExtra("ENDGAME", false);
                // Uses RC_SCORE so that returning from this view does not trigger a new hand.
                startActivityForResult(intent, RC_SCORE);
            }
        });

        // Called last, once the views, the score and the button listeners are ready.
        newHand();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending delayed play and trick pause so none runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Maps a suit to its string by ordinal, so the array order must follow the Naipe declaration
     * order.
     */
    static int naipeName(Naipe n) {
        int[] ids = {R.string.Clubs, R.string.Hearts, R.string.Spades, R.string.Diamonds, R.string.Dark};
        return ids[n.ordinal()];
    }

    /** Deals a new hand and lets the StartPlayer choose the trump. */
    void newHand() {
        // Fresh shuffled deck and per-hand state; the score and StartPlayer carry over between
        // hands.
        deck = new Deck(this);
        deck.NewDeck();
        rounds = new ArrayList<>();
        tricks = new int[4];
        trunfo = null;
        for (Player p : players) {
            // Five cards each, and everyone starts marked in; askPlay later sets who actually
            // plays.
            p.setCartas(deck.DealCards(5));
            p.setInGame(true);
        }
        showHand();
        updateNames();
        ((TextView) findViewById(R.id.txtTrunfo)).setText("");

        Player chooser = players[StartPlayer - 1];
        if (!chooser.isHuman()) {
            // A computer chooser picks using its own current score, and setTrunfo continues the
            // hand immediately.
            setTrunfo(chooser.ChooseNaipe(score.getPlayerScore(chooser.getId())));
            return;
        }
        // Dialog items are indexed by ordinal, so the clicked position maps straight back through
        // Naipe.values(); the dialog cannot be cancelled, so the hand cannot stall without a
        // trump.
        String[] items = new String[Naipe.values().length];
        for (Naipe n : Naipe.values()) {
            items[n.ordinal()] = getString(naipeName(n));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.ChooseTrunfo)
                .setCancelable(false)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setTrunfo(Naipe.values()[which]);
                    }
                }).show();
    }

    void setTrunfo(Naipe n) {
        trunfo = n;
        for (Player p : players) {
            p.setTrunfo(n);
        }
        ((TextView) findViewById(R.id.txtTrunfo)).setText(getString(R.string.Trunfo) + getString(naipeName(n)));
        // Starts play-or-pass at seat offset 0, which is the StartPlayer.
        askPlay(0);
    }

    /** Seat by seat from the StartPlayer, each player plays the hand or passes. */
    void askPlay(final int seat) {
        // The recursion ends after four seats. A human dialog breaks the chain and its button
        // resumes it, so exchange runs only after all four have answered.
        if (seat == 4) {
            exchange();
            return;
        }
        // Seats count from the StartPlayer: with StartPlayer 3, offset 2 gives index (2+2)%4 = 0,
        // the human.
        final Player p = players[(StartPlayer - 1 + seat) % 4];
        // The score row count is the number of hands played plus one, because a new Score already
        // holds one row. Forced players are put in without being asked; the human only sees a
        // toast.
        if (p.isForced(score.scores.size(), Naipe.PAUS)) {
            if (p.isHuman()) Toast.makeText(this, R.string.Forced, Toast.LENGTH_LONG).show();
            setInGame(p, true);
            askPlay(seat + 1);
        } else if (!p.isHuman()) {
            setInGame(p, p.vaiJogar());
            askPlay(seat + 1);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.PlayOrPass)
                    .setCancelable(false)
                    .setPositiveButton(R.string.Play, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setInGame(p, true);
                            askPlay(seat + 1);
                        }
                    })
                    .setNegativeButton(R.string.Pass, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setInGame(p, false);
                            askPlay(seat + 1);
                        }
                    }).show();
        }
    }

    /**
     * Playing resets the player's missed-games counter and passing increments it; isForced reads
     * this counter on later hands.
     */
    void setInGame(Player p, boolean in) {
        p.setInGame(in);
        if (in) {
            p.clearMissedGames();
        } else {
            p.incMissedGames();
        }
        updateNames();
    }

    /** Computers swap their weak cards; the human marks cards and presses Exchange. */
    void exchange() {
        for (Player p : players) {
            if (p.isInGame() && !p.isHuman()) {
                // Each computer that plays discards its weak cards and draws the number it
                // requests.
                p.getCartas().removeAll(p.getWeakCards());
                p.getCartas().addAll(deck.DealCards(p.getCardsRequested()));
            }
        }
        // Waits for the Exchange button only when the human plays; otherwise tricks start at once.
        if (players[0].isInGame()) {
            exchanging = true;
            btnExchange.setEnabled(true);
            status.setText(R.string.ExchangeHint);
        } else {
            startTricks();
        }
    }

    void startTricks() {
        inHand = 0;
        int leader = -1;
        // Counts the players who are in, and makes the first one in seat order from the
        // StartPlayer the first leader.
        for (int seat = 0; seat < 4; seat++) {
            int i = (StartPlayer - 1 + seat) % 4;
            if (players[i].isInGame()) {
                inHand++;
                if (leader < 0) leader = i;
            }
        }
        // When everyone passed there are no tricks; endHand then scores zero for all, since no one
        // is in game.
        if (inHand == 0) {
            endHand();
        } else {
            startRound(leader);
        }
    }

    void startRound(int leader) {
        round = new Round(trunfo);
        playedRound = new PlayedRound();
        // Added before any card is played, so rounds.size() counts tricks started.
        rounds.add(playedRound);
        turn = leader;
        nextTurn();
    }

    void nextTurn() {
        // Checked before advancing, so the trick closes right after its last card.
        if (round.cards.size() == inHand) {
            trickDone();
            return;
        }
        // Terminates because startRound is only reached with at least one player in.
        while (!players[turn].isInGame()) {
            turn = (turn + 1) % 4;
        }
        final Player p = players[turn];
        if (p.isHuman()) {
            humanTurn = true;
            status.setText(R.string.YourTurn);
        } else {
            // A computer's card comes after DELAY; play then recurses into nextTurn, so play
            // proceeds until the trick is done or it is the human's turn.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    play(p, p.getCard(round));
                }
            }, DELAY);
        }
    }

    void play(Player p, Card card) {
        round.addCard(card, p);
        p.getCartas().remove(card);

        // Inner-class instance tied to this trick. The filename is built from the lowercased enum
        // names, e.g. the ace of hearts gives "as_copas".
        PlayedRound.PlayedCard played = playedRound.new PlayedCard();
        played.setPlayerName(p.getName());
        played.setCardFilename(card.getCarta().name().toLowerCase() + "_" + card.getNaipe().name().toLowerCase());
        playedRound.cards.add(played);

        // A View can have only one parent, so the human's card is detached from the hand layout
        // before it moves to the table.
        if (card.getParent() != null) ((ViewGroup) card.getParent()).removeView(card);
        card.loadImage();
        table[p.getId() - 1].addView(card, cardSize(card));

        turn = (turn + 1) % 4;
        nextTurn();
    }

    void trickDone() {
        // getWinner returns a one-based player id, hence the minus 1 for tricks and for the next
        // leader.
        final int winner = round.getWinner(inHand);
        tricks[winner - 1]++;
        updateNames();
        status.setText(getString(R.string.TakesTrick, players[winner - 1].getName()));
        // Leaves the trick visible, then clears all four table slots and lets the winner lead, or
        // ends the hand after the fifth trick.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (LinearLayout place : table) {
                    place.removeAllViews();
                }
                if (rounds.size() < 5) {
                    startRound(winner - 1);
                } else {
                    endHand();
                }
            }
        }, TRICK_PAUSE);
    }

    /** Scores the hand, saves the game, updates the outbox and shows the score. */
    void endHand() {
        int[] points = new int[4];
        for (int i = 0; i < 4; i++) {
            if (players[i].isInGame()) {
                // Each trick counts as one point. Playing and taking none gives -5, and passing
                // leaves 0. The score counts down, so 2 tricks move 35 to 33 while -5 moves it to
                // 40.
                points[i] = tricks[i] == 0 ? -5 : tricks[i];
            }
        }
        score.addScore(points[0], points[1], points[2], points[3]);
        // Rotates the start seat: 4 % 4 + 1 = 1.
        StartPlayer = StartPlayer % 4 + 1;

        SaveGame save = new SaveGame();
        save.score = score;
        save.StartPlayer = StartPlayer;
        // Saved after every hand so the game can be continued; commit writes before returning.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("savegame2", new Gson().toJson(save)).commit();

        AccomplishmentsOutbox outbox = gplay.getInstance().mOutbox;
        // Taking all five tricks of one hand counts as that accomplishment even if the game is not
        // over.
        if (tricks[0] == 5) outbox.mWin5Hands = true;
        if (score.isOver()) {
            outbox.mPlayGamesSteps++;
            // The human has won when his score reached 0.
            if (score.getPlayerScore(1) == 0) {
                outbox.mWin1Game = true;
                outbox.mWonGamesSteps++;
                boolean flawless = true, persistent = true, master = false;
                // Skips row 0, the starting row. A -5 row means a hand played without tricks, and
                // a 0 row means a pass. master is set if any running total rose above the start
                // score, e.g. 35 then a -5 hand gives 40.
                for (int i = 1; i < score.scores.size(); i++) {
                    if (score.scores.get(i).p1 == -5) flawless = false;
                    if (score.scores.get(i).p1 == 0) persistent = false;
                    if (score.scoresSum.get(i).p1 > score.startScore) master = true;
                }
                if (flawless) outbox.mFlawless = true;
                if (persistent) outbox.mPersistent = true;
                if (master) outbox.mMaster = true;
            }
        }
        pushAccomplishments();

        Intent intent = new Intent(this, ShowScore.class);
        intent.putExtra("score", score);
        intent.putExtra("ENDGAME", score.isOver());
        // Always RC_HAND, so the result decides between the next hand and the end.
        startActivityForResult(intent, RC_HAND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RC_HAND, such as RC_SCORE, leaves the game as it is.
        if (requestCode != RC_HAND) return;
        // Any result code deals the next hand while the game is not over.
        if (!score.isOver()) {
            newHand();
            return;
        }
        // At game end, RESULT_OK is passed on to the launching activity, and every result closes
        // the game.
        if (resultCode == RESULT_OK) setResult(RESULT_OK);
        finish();
    }

    void showHand() {
        // Rebuilds the hand from the human's card list, attaching a click listener to each card.
        hand.removeAllViews();
        for (final Card card : players[0].getCartas()) {
            card.loadImage();
            // Room around the image, where a marked card's highlight shows.
            int pad = card.getPixels(3);
            card.setPadding(pad, pad, pad, pad);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClicked(card);
                }
            });
            hand.addView(card, cardSize(card));
        }
    }

    LinearLayout.LayoutParams cardSize(Card card) {
        // Card size of 48 by 72, converted to pixels by getPixels.
        return new LinearLayout.LayoutParams(card.getPixels(48), card.getPixels(72));
    }

    /** Marks a card for the exchange, or plays it when it is the human's turn and it is valid. */
    void onCardClicked(Card card) {
        if (exchanging) {
            // A second click on a marked card unmarks it, since remove returns true only if the
            // card was in the list.
            if (marked.remove(card)) {
                card.setBackgroundResource(0);
            } else {
                marked.add(card);
                card.setBackgroundResource(R.drawable.card_highlight);
            }
        } else if (humanTurn && players[0].getCartas().contains(card)) {
            if (players[0].isCardValid(card, round)) {
                humanTurn = false;
                play(players[0], card);
            } else {
                Toast.makeText(this, R.string.InvalidCard, Toast.LENGTH_SHORT).show();
            }
        }
    }

    void updateNames() {
        for (int i = 0; i < 4; i++) {
            // Shows the tricks taken this hand and, for players who passed, the passed label.
            String text = players[i].getName() + " (" + tricks[i] + ")";
            if (!players[i].isInGame()) text += " " + getString(R.string.Passed);
            names[i].setText(text);
        }
    }
}
