/*
 * Keeps one trick's cards and, at the same indexes, who played each; getWinner maps the winning
 * card back to its player through that shared index, and getPoints sums the cards' weights.
 */
package com.fenviza.sobedesce;

import java.util.ArrayList;

public class Round {
	ArrayList<Card> cards = new ArrayList<Card>();
	ArrayList<Player> players = new ArrayList<Player>();
	Card.Naipe trunfo;
	
	public Round(Card.Naipe trunfo){
		this.trunfo = trunfo;
	}
	
	public void addCard(Card card, Player player){
		card.setBackgroundResource(0);
		cards.add(card);
		players.add(player);
	}
	
	/**
	 * Returns 1 until exactly cartas cards are in. The first card's suit leads, and the highest
	 * card of that suit wins until a trump of another suit appears; after that, only higher trumps
	 * replace it. E.g. lead weights 2 then 5, then a trump of weight 0: the trump wins.
	 */
	public int getWinner(int cartas){
		
		int winner ;
		
		if (cards.size() == cartas){
	
			// Procura Envendos e Card com Maior Peso
			Card first = cards.get(0);
			Card MCard = first;
			boolean envendosSaved = false;
			for (Card c : cards){
				if (c.getNaipe()!= first.getNaipe() && c.getNaipe()== trunfo){
					if (!envendosSaved){
						MCard = c;
					}
					envendosSaved = true;
				}
				if (c.getNaipe()== first.getNaipe() && c.getPeso() > MCard.getPeso() && !envendosSaved){
					MCard = c;
				}
				if (c.getNaipe()== trunfo && envendosSaved && c.getPeso() > MCard.getPeso()){
					MCard = c;
				}
			}
			
			int ndx = cards.indexOf(MCard);
			winner = players.get(ndx).getId();
		} else{
			winner = 1;
		}

		return winner;
	}
	
	public int getPoints(){
		int p = 0;
		for(Card card : cards){
			p += card.getPeso();
		}
		return p;
	}

	@Override
	public String toString() {
		String out = "CountRound:" + Integer.toString(cards.size()) + "\n";
		for(Card c : cards){
			out = out + c.toString()+ "\n";
		}
		return out;
	}
	
	
}
