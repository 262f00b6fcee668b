/*
 * Serializable record of one round's played cards, each pairing a player name with a card image
 * filename. The drawable is transient, so after deserialization getImage returns null until
 * createImage is called with a Context. PlayedCard is an inner class, so each one also holds a
 * reference to its enclosing round.
 */
package com.fenviza.sobedesce;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayedRound implements Serializable {
    private static final long serialVersionUID = 3531728218567118338L;

    public ArrayList<PlayedCard> cards = new ArrayList<>();

    public class PlayedCard implements Serializable{
        private static final long serialVersionUID = -7046799882527402220L;
        private String PlayerName;
        private String CardFilename;
        transient private Drawable image;

        public String getPlayerName() {
            return PlayerName;
        }

        public void setPlayerName(String playerName) {
            PlayerName = playerName;
        }

        public String getCardFilename() {
            return CardFilename;
        }

        public void setCardFilename(String cardFilename) {
            CardFilename = cardFilename;
        }
        public void createImage(Context context) {
            image = context.getResources().getDrawable(Card.getDrawable(context, CardFilename));
        }

        public Drawable getImage() {
            return image;
        }

    }

}
