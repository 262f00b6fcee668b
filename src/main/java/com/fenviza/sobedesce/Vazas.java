/*
 * Lists played rounds, one row per round, from an ArrayList of PlayedRound in the "rounds" extra,
 * with the trump shown from the "trunfo" extra. VazasAdapter builds each card's image once when it
 * is created, and VazaView fills a row's four name and image slots from one PlayedRound. The
 * banner ad load is wrapped so that a failure only logs.
 */
package com.fenviza.sobedesce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Vazas extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vazas);

		try{
			AdView mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			mAdView.loadAd(adRequest);
		}catch(Exception ex){
			ex.printStackTrace();
		}

		Intent in = getIntent();
		// The cast is unchecked, hence the annotation; a list of another element type fails only
		// later, when its elements are used as PlayedRound.
		ArrayList<PlayedRound> rounds = (ArrayList<PlayedRound>) in.getSerializableExtra("rounds");


		VazasAdapter vAdapter = new VazasAdapter(this, rounds);
		final ListView listview=findViewById(R.id.roundList);
		listview.setAdapter(vAdapter);

		TextView trunfo = findViewById(R.id.trunfoVal);
		trunfo.setText(getIntent().getStringExtra("trunfo"));

	}

	public class VazasAdapter extends BaseAdapter{

		Context context;
		ArrayList<PlayedRound> rounds;

		/**
		 * Creates every card image up front, before any row is drawn, so getView only assigns
		 * existing drawables; rounds must not be null.
		 */
		public VazasAdapter(Context context, ArrayList<PlayedRound> rounds) {
			this.context=context;
			this.rounds=rounds;
			for (PlayedRound round : rounds){
				for (PlayedRound.PlayedCard card : round.cards){
					card.createImage(context);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			VazaView view;

			// Rows are recycled, and this adapter only ever returns VazaView, so the cast holds.
			if(convertView == null){
				view = new VazaView(context);

			}else{
				view = (VazaView) convertView;
			}

			PlayedRound p = (PlayedRound) getItem(position);
			view.setInfo(p,position);

			return view;
		}

		@Override
		public int getCount() {
			return rounds.size();
		}

		@Override
		public Object getItem(int position) {
			return rounds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Matches position unless an equal round appears earlier in the list.
			return rounds.indexOf(getItem(position));
		}

	}

	public class VazaView extends FrameLayout{

		TextView p1name; 
		TextView p2name; 
		TextView p3name; 
		TextView p4name; 

		ImageView p1img; 
		ImageView p2img; 
		ImageView p3img; 
		ImageView p4img; 

		TextView RoundNumber;

		public VazaView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			InitView(context);
		}

		public VazaView(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		public VazaView(Context context) {
			super(context);
			InitView(context);
		}

		public void InitView(Context context){
			View v = View.inflate(context, R.layout.vazas_list_item, null);
			addView(v);
			p1name = v.findViewById(R.id.p1name);
			p2name = v.findViewById(R.id.p2name);
			p3name = v.findViewById(R.id.p3name);
			p4name = v.findViewById(R.id.p4name);

			p1img = v.findViewById(R.id.p1img);
			p2img = v.findViewById(R.id.p2img);
			p3img = v.findViewById(R.id.p3img);
			p4img = v.findViewById(R.id.p4img);

			RoundNumber = v.findViewById(R.id.RoundNumber);

		}

		/**
		 * Fills slots 1 to 4 from cards 0 to 3 in order and numbers the row from 1. With fewer
		 * than four cards, get throws and the catch logs it, and the remaining slots keep what
		 * they held, which on a recycled row is the previous round's content.
		 */
		public void setInfo(PlayedRound p, int index) {
			try{
				RoundNumber.setText(Integer.toString(index+1));
				for(int x=0; x<4;x++){
					String playername = p.cards.get(x).getPlayerName();

					switch (x){
					case 0 :
						p1name.setText(playername);
						p1img.setImageDrawable(p.cards.get(x).getImage());
						break;
					case 1:
						p2name.setText(playername);
						p2img.setImageDrawable(p.cards.get(x).getImage());
						break;
					case 2:
						p3name.setText(playername);
						p3img.setImageDrawable(p.cards.get(x).getImage());
						break;
					case 3:
						p4name.setText(playername);
						p4img.setImageDrawable(p.cards.get(x).getImage());
						break;
					}

				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}	

	}

}
