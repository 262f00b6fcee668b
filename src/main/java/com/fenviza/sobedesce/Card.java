/*
 * An ImageView for one card of a 40-card deck, identified by a suit (Naipe) and a rank (Carta).
 * The constructor computes two derived values: order, a sort key that groups cards by suit, and
 * peso, the rank strength used to compare cards. loadImage builds a drawable name from rank and
 * suit and resolves it at runtime. toString gives the rank symbol and the localized suit name.
 */
package com.fenviza.sobedesce;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;

public class Card extends ImageView {
	//Constantes
	public enum Naipe{PAUS, COPAS, ESPADAS, OUROS, ESCURO }
	public enum Carta{DOIS,TRES,QUATRO,CINCO,SEIS,SETE,DAMA,VALETE,REI,AS}

	//Atributos
	private Naipe naipe;
	private Carta carta;
	private int peso=0;
	private int order=0;
	private Context context;
	
	/** Novo construtor. 
	 * A ordem e o peso da carta são calculados logo no construtor. */
	public Card(Context cnt, Naipe pNaipe, Carta pCarta){
		super(cnt);
		context = cnt;
		naipe=pNaipe;
		carta=pCarta;
		setOrder();
		setPeso();
	}
	
	/**
	 * order is the suit offset (COPAS 0, ESPADAS 10, OUROS 20, PAUS 30) plus the rank's position
	 * from 1 to 10. The ace is 1, the seven 2, the king 3, and so on down to the two at 10, so the
	 * strongest cards come first in each suit. For example, the seven of spades gives 10 + 2 = 12.
	 */
	private void setOrder(){
		int naipeOffset = 0;
		switch(naipe){
			case PAUS:
				naipeOffset = 30;
				break;
			case COPAS:
				naipeOffset = 0;
				break;
			case ESPADAS:
				naipeOffset = 10;
				break;
			case OUROS:
				naipeOffset = 20;
				break;
		}
		switch(carta){
			case DOIS:
				order = naipeOffset+10;
				break;
			case TRES:
				order = naipeOffset+9;
				break;
			case QUATRO:
				order = naipeOffset+8;
				break;
			case CINCO:
				order = naipeOffset+7;
				break;
			case SEIS:
				order = naipeOffset+6;
				break;
			case SETE:
				order = naipeOffset+2;
				break;
			case DAMA:
				order = naipeOffset+5;
				break;
			case VALETE:
				order = naipeOffset+4;
				break;
			case REI:
				order = naipeOffset+3;
				break;
			case AS:
				order = naipeOffset+1;
				break;
		}	
	}

	public int getOrder() {
		return order;
	}

	/** Obtem a identificação do elemento drawable da carta */
	public static int getDrawable(Context context, String name){
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, 
		"drawable", context.getPackageName() );	

	}
	/** Faz o load da imagem do baralho no imageview */
	public void loadImage(){
		String drawablename = "";
		
		switch(carta){
		case TRES:
			drawablename = "tres_";
			break;
		case DOIS:
			drawablename = "dois_";
			break;
		case AS:
			drawablename = "as_";
			break;
		case CINCO:
			drawablename = "cinco_";
			break;
		case QUATRO:
			drawablename = "quatro_";
			break;
		case REI:
			drawablename = "rei_";
			break;
		case SEIS:
			drawablename = "seis_";
			break;
		case SETE:
			drawablename = "sete_";
			break;
		case DAMA:
			drawablename = "dama_";
			break;
		case VALETE:
			drawablename = "valete_";
			break;
		}	
		// The suit is appended only when a rank prefix was set, giving names such as "rei_ouros"
		// for the king of diamonds.
		if(drawablename.length()!=0){
		switch(naipe){
			case COPAS:
				drawablename = drawablename.concat("copas");
				break;
			case ESPADAS:
				drawablename = drawablename.concat("espadas");
				break;
			case OUROS:
				drawablename = drawablename.concat("ouros");
				break;
			case PAUS:
				drawablename = drawablename.concat("paus");
				break;
			}	
		}
		if(drawablename.length()!=0){
		// The resource is looked up by name at runtime, so each rank and suit pair needs a
		// drawable with exactly that name.
		Drawable d = context.getResources().getDrawable(getDrawable (context,drawablename));
		setScaleType(  ScaleType.FIT_CENTER  );
	    setAdjustViewBounds(true);
		setImageDrawable(d);
		}
	}


	/** Esvaziar imagem */
	public void unloadImage(){		
		setImageDrawable(null);
	}

	/** Obter o naipe da carta */
	public Naipe getNaipe() {
		return naipe;
	}

	/** Obter o peso da carta. Do mais baixo ao mais alto: 2, 3, 4, 5, 6, dama, valete, rei, 7 e ás. */
	public int getPeso() {
		return peso;
	}

	public Carta getCarta(){
		return carta;
	}


	/**
	 * Ranks two to six keep their face value, then DAMA 7, VALETE 8, REI 9, SETE 10 and AS 11, so
	 * a seven beats a king. For example, comparing a seven (10) with a king (9) gives the seven as
	 * higher.
	 */
	public void setPeso() {
		switch(carta){
		case DOIS:
			peso = 2;
			break;
		case TRES:
			peso = 3;
			break;
		case QUATRO:
			peso = 4;
			break;
		case CINCO:
			peso = 5;
			break;
		case SEIS:
			peso = 6;
			break;
		case SETE:
			peso = 10;
			break;
		case DAMA:
			peso = 7;
			break;
		case VALETE:
			peso = 8;
			break;
		case REI:
			peso = 9;
			break;
		case AS:
			peso = 11;
			break;
	
		}
	}

	/** Representação textual da carta. */
	@Override
	public String toString(){
		// The result looks like "K:" followed by the localized suit name. The suit part stays
		// empty for a suit that has no case below.
		String carta_n="";
		String naipe_s="";
		
		switch(carta){
		case DOIS:
			carta_n="2";
			break;
		case TRES:
			carta_n="3";
			break;
		case QUATRO:
			carta_n="4";
			break;
		case CINCO:
			carta_n="5";
			break;
		case SEIS:
			carta_n="6";
			break;
		case SETE:
			carta_n="7";
			break;
		case DAMA:
			carta_n="Q";
			break;
		case VALETE:
			carta_n="J";
			break;
		case REI:
			carta_n="K";
			break;
		case AS:
			carta_n="A";
			break;
		}
		
		switch(naipe){
		case COPAS:
			naipe_s=getResources().getString(R.string.Hearts);
			break;
		case ESPADAS:
			naipe_s=getResources().getString(R.string.Spades);
			break;
		case OUROS:
			naipe_s=getResources().getString(R.string.Diamonds);
			break;
		case PAUS:
			naipe_s=getResources().getString(R.string.Clubs);
			break;
		}
		return carta_n+":"+naipe_s;
	}

	/** Conversão para pixeis */
	public int getPixels(float dips){
		// For example, 10 dp on a screen with density 2.0 gives 20 px; the cast truncates any
		// fraction.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());		
	}
}
