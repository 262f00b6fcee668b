package com.fenviza.sobedesce;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

	public class Deck{
		
		
	//Atributos
	public ArrayList<Card> cartas;
	Context context;
	
	/** Novo baralho */
	public Deck(Context cnt) {
		context = cnt;
	}

	/**
	 * Builds 40 cards from the first four suits (ESCURO is never used) and all ten ranks, then
	 * shuffles. Must run before DealCards or toString.
	 */
	public void NewDeck(){
		cartas= new ArrayList<Card>();
		//A classe Naipe tem ordenação. Por causa disso, deve andar sincronizada com o código seguinte.
		for(int i=0; i<4; i++){
			for(int j=0; j<10; j++){
				cartas.add(new Card(context,Card.Naipe.values()[i],Card.Carta.values()[j]));
			}			
		}
		Collections.shuffle(cartas);
	}
	
	/** Entrega o número pedido de cartas, retirando-as do baralho. */
	public ArrayList<Card> DealCards(int numCartas){
		// Returns fewer cards than asked when the deck runs short, and an empty hand when it is
		// empty. Dealt cards are removed from the deck.
		ArrayList<Card> hand=new ArrayList<Card>();
		if(cartas.size()>0){
			Iterator<Card> it=cartas.iterator();
			for(int i=0;i<numCartas;i++){
				if(it.hasNext()){
				hand.add(it.next());
				it.remove();
				}
			}
		}
		//Ordenar as cartas dentro de cada naipe antes de servir a mão
		// A faixa de order é 1-10, 11-20, 21-30, 31-40
		Collections.sort(hand,  new Comparator<Card>() {
			@Override
			public int compare(Card card_a, Card card_b) {
				// Subtraction cannot overflow because order stays within 1-40.
				return card_a.getOrder()-card_b.getOrder();
			}
		});
		return hand;
	}


	/** Esta função permite visualizar o baralho como uma string. */
	@Override
	public String toString() {
		Iterator<Card> it=cartas.iterator();
		String card="";
		while(it.hasNext()){		
			card=card+it.next().toString()+"\n";
		}
				
		return card;
	}
	

}
