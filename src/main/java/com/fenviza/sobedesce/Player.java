package com.fenviza.sobedesce;

import android.util.Log;

import com.fenviza.sobedesce.Card.Carta;
import com.fenviza.sobedesce.Card.Naipe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * One seat at the table: the hand (cartas), the trump suit (trunfo), and the card choices for
 * computer players.
 */
public class Player {

    private String name;
    private int XP;
    private int id=0;
    /**
     * Null until setCartas is called. Almost every method below iterates it.
     */
    private ArrayList<Card> cartas;
    private boolean human;
    private Naipe trunfo;
    private boolean inGame;
    /**
     * Raised by incMissedGames and reset by clearMissedGames. At 2 or more, isForced returns true.
     */
    private int missedGames=0;
    private int cardsRequested =0;

    private Player adv1;
    private Player adv2;
    private Player adv3;

    public void setOtherPlayers(Player adv1,Player adv2,Player adv3){
        this.adv1=adv1;
        this.adv2=adv2;
        this.adv3=adv3;
    }

    public Player(String name, int XP, boolean human, int id)
    {
        this.name=name;
        this.XP=XP;
        this.setHuman(human);
        this.id=id;
        this.missedGames=0;
        this.setInGame(true);
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getXP() {
        return XP;
    }
    public void setXP(int XP) {
        this.XP = XP;
    }

    public ArrayList<Card> getCartas() {
        return cartas;
    }
    public void setCartas(ArrayList<Card> cartas) {
        this.cartas = cartas;
    }

    public boolean isHuman() {
        return human;
    }
    public void setHuman(boolean human) {
        this.human = human;
    }

    public Naipe getTrunfo() {
        return trunfo;
    }
    public void setTrunfo(Naipe trunfo) {
        this.trunfo = trunfo;
    }

    public boolean temNaipe(Naipe n){
        boolean tem=false;
        for(Card c : cartas){
            if(c.getNaipe()==n) {
                tem = true;
            }
        }
        return tem;
    }

    /**
     * True only if the hand has a card of the same suit with a strictly greater peso. Equal peso
     * does not count.
     */
    public boolean temNaipeMaior(Card c){
        boolean tem=false;
        for(Card c2 : cartas){
            if(c2.getNaipe()==c.getNaipe() && c2.getPeso()>c.getPeso()) {
                tem = true;
            }
        }
        return tem;
    }


    public boolean hasCard(Naipe n,Carta c) {
        boolean has = false;
        for (Card c2 : cartas) {
            if (c2.getNaipe() == n && c2.getCarta()==c) has=true;
        }
        return has;
    }

    public boolean hasBiggerCardNaipe(Card c){
        boolean has = false;
        for(Card c2 : cartas){
            if(c2.getNaipe()==c.getNaipe() && c2.getPeso()>c.getPeso()) has=true;
        }
        return has;
    }

    //Must decide is a card can be played, depending on the cards and
    //trump card for each player
    public boolean isCardValid(Card card,Round round){
        boolean playable = false;

        if (round!=null){
            if(round.cards!=null){
                if(round.cards.size()>0){
                    //Get the cut card
                    Card cortada = round.cards.get(0);

                    //Check if the cut card is the trump card
                    if(cortada.getNaipe()== trunfo && this.temNaipe(trunfo)){

                        //Check if the card has the same suit in higher than the played card
                        if(card.getNaipe()==trunfo){
                            //Get the winning card
                            Card wincard = this.getBestCardRound(round);

                            //Check if you can beat the tank
                            if(this.hasBiggerCardNaipe(wincard)){
                                //If the card tries to be low, then BAD
                                if(card.getPeso()>wincard.getPeso()){
                                    playable = true;
                                }
                            }
                            else
                                //Cannot beat the winning card, any trump goes
                                playable = true;
                        }

                    }
                    else if(card.getNaipe() == cortada.getNaipe()){
                        playable = true;
                    }
                    //Card not from same suit
                    else{
                        //Only playable if Card is from the same suit as the cut card.
                        if(this.temNaipe(cortada.getNaipe())){
                        }
                        else {
                            //If you have the trump, you MUST beat the tank card !
                            if (this.temNaipe(trunfo)) {
                                //Get the winning card
                                Card wincard = this.getBestCardRound(round);
                                if (wincard!=null && wincard.getNaipe() == trunfo && this.hasBiggerCardNaipe(wincard)) {
                                    //If you have a bigger trump card that the tank card, done.

                                    if (card.getNaipe() == trunfo && card.getPeso() > wincard.getPeso()) {
                                        playable = true;
                                    }
                                } else {
                                    if (card.getNaipe() == trunfo) {
                                        playable = true;
                                    }
                                    if (wincard!=null && wincard.getNaipe() == trunfo && !this.hasBiggerCardNaipe(wincard)) {
                                        //Bad luck, you HAVE to loose
                                        playable = true;
                                    }
                                }
                            } else {
                                //Can always throw low cards
                                playable = true;
                            }
                        }
                    }
                }
                else{
                //First Card , Done
                    if(this.hasCard(trunfo,Carta.AS)){
                        //Holding the trump Ace, only the trump Ace can be played
                        if(card.getNaipe()!=trunfo || card.getCarta()!=Carta.AS) playable = false;
                        else playable = true;
                    }
                    else {

                        //Low cards always
                        playable = true;
                    }
                }
            }
        }

        // A null round or null card list leaves false, so helpers that filter with isCardValid
        // return null.
        return playable;
    }

    /*
    There are two possibilities , each one with two outcomes.
    A - Cut Suit = Any
        a- Card with same suit + bigger card + card.peso>payedcard
        b- No more cards with same suit, highest ordinal card from same suit
    B - Cut Suit != Any
        a - Card with same suit + bigger card + card.peso>payedcard
        b - No more cards with same suit, highest ordinal trump card
        i - No more trump cards, highest card peso.
    */
    public boolean estaCortada(Round r){
        boolean estaCortada = false;
        if(r.cards.size()>0){
            //Card to cut
            Card cortada = r.cards.get(0);
            for(Card c: r.cards) {
                //Si cortou no Trunfo entao ta cortada (dificil ser no mesmo naipe, aposta dobrada)
                if(c.getNaipe()!=cortada.getNaipe()) {
                    if (c.getNaipe() == trunfo) estaCortada = true;
                }
            }
        }
        return estaCortada;
    }

    //Gets the best card on round
    public Card getBestCardRound(Round r){
        Card bestCard=null;
        if(r.cards.size()>0){
            boolean cutted=false;
            Card cut = r.cards.get(0);
            bestCard = cut;
            for(Card c: r.cards){
                //Change best card, so it doesnt has to be the cut one
                //if there is a cut, I'm considering the trump suit = the cut
                //which may not be true
                if(c.getNaipe()!=cut.getNaipe() && c.getNaipe()==trunfo) {
                    if(!cutted) bestCard = c;
                    cutted = true;
                }
                //High card from same suit, only if not cut.
                if(c.getNaipe()==cut.getNaipe() && c.getPeso()>bestCard.getPeso()){
                    if(!cutted){
                        bestCard = c;
                    }
                }
                //Big cut card, best card on Round
                if(c.getNaipe()==trunfo) {
                    if (cutted && c.getPeso()>bestCard.getPeso()) {
                        bestCard = c;
                    }
                }
            }
        }
        return bestCard;
    }


    /*
 * This method gets the first valid card that beats the given card, null if you cant ..
 * */
    public Card getBiggerCard(Card betcard, Round r){
        Card played = null;
        if(cartas.size()>0){
            for(Card c: cartas){
                if(isCardValid(c,r)) {
                    if (c.getNaipe() == betcard.getNaipe() && c.getPeso() > betcard.getPeso()) {
                        played = c;
                        break;
                    }
                }
            }
        }
        //Your best.. card
        return played;
    }


    /*
    * This method gets the biggest card in hand, optionally excluding the trump suit
    * */
    public Card getBiggestCard(boolean anysuit){
        Card bestcard = null;
        if(cartas.size()>0){
            for(Card c : cartas){
                if(anysuit){
                    //If no card, any goes
                    if(bestcard==null) bestcard = c;
                    //Just compare the cards
                    if(c.getPeso()>bestcard.getPeso()) bestcard = c;
                }
                else{
                    //If no card, any goes EXCEPT TRUNFO
                    if(bestcard==null && c.getNaipe()!=trunfo) bestcard = c;

                    //Compare the cards like usual
                    if(bestcard!=null && c.getPeso()>bestcard.getPeso() && c.getNaipe()!=trunfo){
                        bestcard = c;
                    }
                }
            }
        }
        return bestcard;
    }

    //Get the smallest valid card, optionally excluding the trump suit
    public Card getSmallestCard(boolean anyNaipe, Round r){
        Card bestCard = null;
        if(cartas.size()>0){
            for(Card c: cartas){
                if(isCardValid(c,r)) {
                    if (anyNaipe) {
                        if (bestCard == null) bestCard = c;
                        else {
                            if (c.getPeso() < bestCard.getPeso()) bestCard = c;
                        }
                    } else {
                        if (bestCard == null && c.getNaipe() != trunfo) bestCard = c;
                        else {
                            if (bestCard != null && c.getPeso() < bestCard.getPeso() && c.getNaipe() != trunfo)
                                bestCard = c;
                        }
                    }
                }
            }
        }
        return bestCard;
    }

    //Get the highest card peso on naipe
    public Card getBiggestCardNaipe(Naipe naipe, Round round){
        Card bestcard = null;
        if(cartas.size()>0){
            for(Card c : cartas){
                if(isCardValid(c,round)) {
                    if(bestcard==null && c.getNaipe()==naipe) bestcard = c;

                    if(bestcard!=null && c.getNaipe()==naipe && c.getPeso()>bestcard.getPeso()) bestcard = c;
                }
            }
        }
        return bestcard;
    }

    //Get the smallest card peso on naipe
    public Card getSmallestCardNaipe(Naipe naipe, Round round){
        Card bestcard = null;
        if(cartas.size()>0){
            for(Card c : cartas){
                if(isCardValid(c,round)) {
                    if (bestcard == null && c.getNaipe() == naipe) bestcard = c;

                    if (bestcard != null && c.getNaipe() == naipe && c.getPeso() < bestcard.getPeso())
                        bestcard = c;
                }
            }
        }
        return bestcard;
    }


    public int getCountCardNaipe(Naipe naipe){
        int total=0;
        if(cartas.size()>0){
            for (Card c : cartas) {
                if (c.getNaipe() == naipe) total++;
            }
        }
        return total;
    }

    public int getPointsNaipe(Naipe naipe){
        int total=0;
        if(cartas.size()>0){
            for (Card c : cartas) {
                if (c.getNaipe() == naipe) total+=c.getPeso();
            }
        }
        return total;
    }

    /*
    * This method returns the safest card to play.
    * */
    public Card getSafestCardRound(Round round) {
        Card playercard = null;

        if(round.cards.size()>0){
            boolean cortada=estaCortada(round);
            Card cortar = round.cards.get(0);
            //Best card addressing the round
            Card bestcard = getBestCardRound(round);

            if(!cortada) {
                // Not cut yet: beat the lead if possible, else play low in the led suit, else play
                // low in trump.
                playercard = getBiggerCard(cortar, round);
                if (playercard == null) playercard = getSmallestCardNaipe(cortar.getNaipe(), round);
                if (playercard == null) playercard = getSmallestCardNaipe(trunfo, round);
            }
            /*
            Somewhere in the middle of the round
            has it been Tonicada ? pfffh..
            */
            if(cortada) {
                //If has the naipe, then cart the smallest possible peso
                if (this.temNaipe(cortar.getNaipe())) {
                    playercard = getSmallestCardNaipe(cortar.getNaipe(), round);
                }
                else{
                    //Best card is a TANK
                    if (hasBiggerCardNaipe(bestcard))
                            playercard = getBiggestCardNaipe(bestcard.getNaipe(), round);
                }

            }

            // Last resorts: the lowest valid non-trump, then the lowest valid card of any suit.
            // This can still be null if no card is valid.
            if (playercard == null) playercard = getSmallestCard(false, round);
            if (playercard == null) playercard = getSmallestCard(true, round);
        }
        //First on hand, take the biggest non-trump card, or the trump Ace if held
        else {
            //No more ladrao cards
            for(Naipe n : Naipe.values()){
                if(n!=trunfo ){
                    if(playercard==null) playercard = getBiggestCardNaipe(n,round);
                    else {
                        Card temp = getBiggestCardNaipe(n, round);
                        if (temp != null) {
                            if (temp.getPeso() > playercard.getPeso()) playercard = temp;
                        }
                    }
                }
            }
            Card trunfobiggest = getBiggestCardNaipe(trunfo,round);
            // The trump Ace overrides the choice, and on an empty round isCardValid allows only
            // that card anyway.
            if(trunfobiggest!=null && trunfobiggest.getCarta()==Carta.AS)
                playercard = getBiggestCardNaipe(trunfo,round);

            //Only cards left to play
            if(playercard==null){
                // getBiggestCard ignores validity, so these steps return a card whenever the hand
                // is not empty.
                playercard = getBiggestCard(false);
            }
            if(playercard==null){
                playercard = getBiggestCard(true);
            }
        }

        return playercard;
    }

    public Card getCard(Round r) {
        // The default is the first card in hand. An empty hand throws IndexOutOfBoundsException
        // here.
        Card c = this.cartas.get(0);

        Card card = getSafestCardRound(r);
        if(card!=null) c = card;

        Log.d("log","Selected:"+c.toString());

        return c;
    }

    /**
     * Excludes trumps, aces and sevens. The count is stored in cardsRequested as a side effect.
     */
    public ArrayList<Card> getWeakCards() {

        ArrayList<Card> ret = new ArrayList<>();

        for(Card c : cartas){
            if(c.getNaipe()!=trunfo && c.getCarta()!=Carta.AS && c.getCarta()!=Carta.SETE) ret.add(c);
        }

        cardsRequested =ret.size();
        return ret;
    }

    /**
     * Plays with two or more trumps, or when the trump pesos in hand sum to at least 11. Example:
     * a single trump of peso 11 still plays.
     */
    public boolean vaiJogar(){
        //Temos JOGAVEL se tiver mais que uma carta trunfo ou
        // Soma 11 ou mais valores de trunfo na mao

        int trunfos = this.getCountCardNaipe(this.getTrunfo());
        boolean vaijogar=trunfos>1;
        if(!vaijogar){
            if(this.getPointsNaipe(trunfo)>=11){
                vaijogar = true;
            }
        }

        return vaijogar;
    }


    //Before game choose naipe
    public Naipe ChooseNaipe(int n){

        Naipe retNaipe = null;

        //Check for most points
        int points = 11;
        for(Naipe n1 : Naipe.values()){
            if(getPointsNaipe(n1)>points){
                retNaipe=n1;
                points = getPointsNaipe(n1);
            }
        }
        //If no points , get most cards
        if(retNaipe==null){
            // The count threshold starts at 3 and rises by one with each pick. Example: counts 3
            // then 4 end on the second suit.
            int maxcount=3;
            for(Naipe n1 : Naipe.values()){
                if(getCountCardNaipe(n1)>=maxcount){
                    maxcount++;
                    retNaipe=n1;
                }
            }
        }

        //If no trunfo , but still nice setup
        if(retNaipe==null && n>15){
            // nextInt(10) > 8 only when it returns 9, a 1 in 10 chance.
            Random rand = new Random();
            int chanceslouca = rand.nextInt(10);
            if(chanceslouca>8){
                retNaipe=Naipe.ESCURO;
            }
        }

        // The fallback is the suit of the first card, which needs a non-empty hand.
        if(retNaipe==null){
            retNaipe=cartas.get(0).getNaipe();
        }

        return retNaipe;
    }

    public int getId(){
        return this.id;
    }

    @Override
    public String toString() {
        String ret="Player "+Integer.toString(id)+"\n";
        for (int i=0;i<cartas.size();i++)
        {
            Card card=cartas.get(i);
            ret+=Integer.toString(i)+":"+card.toString()+"\n";
        }
        return ret;
    }

    public boolean isInGame() {
        return inGame;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }


    //This forces the player to play, he might be over
    //by the first 5 rounds , thats is included !
    public boolean isForced(int round,Naipe naipe) {
        boolean forced = false;

        //Forced by the app
        if (missedGames>=2){
            forced=true;
        }else {
            //Forced by the fact of being the trump suit
            if(trunfo==naipe){
                forced=true;
            } else {
                if (round <= 5) forced = true;
            }
        }
        return forced;
    }

    public void incMissedGames() {
        missedGames++;
    }
    public void clearMissedGames() {
        missedGames=0;
    }

    public int getCardsRequested() {
        return cardsRequested;
    }

    public void setCardsRequested(int cardsRequested) {
        this.cardsRequested = cardsRequested;
    }
}
