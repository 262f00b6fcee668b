/*
 * Shows a game's score history from a Score passed as the "score" extra and, at the end of a game,
 * works out and publishes the leaderboard total. onCreate binds a ScoreAdapter over the Score's
 * scoresSum and scores lists and wires buttons that finish with a result code. Both connection
 * callbacks call setFinalScore, which either submits through the leaderboard client or stores the
 * total in the shared gplay outbox, then starts animateScore. The scorePublished flag limits this
 * to one run per screen.
 */
package com.fenviza.sobedesce;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

public class ShowScore extends BaseGameActivity {

	Score score;
	/**
	 * Set from the ENDGAME extra; it switches the buttons and lets setFinalScore run.
	 */
	boolean endgame = false;
	boolean scorePublished = false;

	/**
	 * One list row showing the four players' remaining totals after one deal.
	 */
	public class ScoreView extends FrameLayout{

		TextView p1points;
		TextView p2points;
		TextView p3points;
		TextView p4points;

		public ScoreView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			InitView(context);
		}

		public ScoreView(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		public ScoreView(Context context) {
			super(context);
			InitView(context);
		}

		public void InitView(Context context){
			View v = View.inflate(context, R.layout.score_list_item, null);
			addView(v);
			p1points = v.findViewById(R.id.p1points);
			p2points = v.findViewById(R.id.p2points);
			p3points = v.findViewById(R.id.p3points);
			p4points = v.findViewById(R.id.p4points);

			setTypeface(p1points);
			setTypeface(p2points);
			setTypeface(p3points);
			setTypeface(p4points);

		}

		/**
		 * head is the running-totals row and p the deduction row at the same index. A player's
		 * total is shown only when that player's deduction is nonzero or on the first row. Red
		 * marks a negative deduction, meaning the total went up, and blue marks any other; an
		 * unchanged total shows a gray dash.
		 */
		public void setInfo(Score.PlayerScore head, Score.PlayerScore p, int index) {

			if (p.p1 != 0 || index == 0){
				p1points.setText(Integer.toString(head.p1));

				if(p.p1 < 0) {
					p1points.setTextColor(Color.RED);
				}else{
					p1points.setTextColor(Color.BLUE);
				}
			}else{
				p1points.setText("-");
				p1points.setTextColor(Color.GRAY);
			}

			if (p.p2 != 0 || index == 0){
				p2points.setText(Integer.toString(head.p2));

				if(p.p2 < 0) {
					p2points.setTextColor(Color.RED);
				}else{
					p2points.setTextColor(Color.BLUE);
				}
			}else{
				p2points.setText("-");
				p2points.setTextColor(Color.GRAY);
			}

			if (p.p3 != 0 || index == 0){
				p3points.setText(Integer.toString(head.p3));

				if(p.p3 < 0) {
					p3points.setTextColor(Color.RED);
				}else{
					p3points.setTextColor(Color.BLUE);
				}
			}else{
				p3points.setText("-");
				p3points.setTextColor(Color.GRAY);
			}

			if (p.p4 != 0 || index == 0){
				p4points.setText(Integer.toString(head.p4));
				if(p.p4 < 0) {
					p4points.setTextColor(Color.RED);
				}else{
					p4points.setTextColor(Color.BLUE);
				}
			}else{
				p4points.setText("-");
				p4points.setTextColor(Color.GRAY);
			}

		}	

	}

	public class ScoreAdapter extends BaseAdapter{

		ArrayList<Score.PlayerScore> scoresSum;
		ArrayList<Score.PlayerScore> scores;
		Context context;

		public ScoreAdapter(Context context, ArrayList<Score.PlayerScore> scoresSum, ArrayList<Score.PlayerScore> scores) {
			this.context=context;
			this.scoresSum=scoresSum;
			this.scores = scores;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ScoreView view;

			if(convertView == null){
				view = new ScoreView(context);

			}else{
				view = (ScoreView) convertView;
			}

			Score.PlayerScore head = (Score.PlayerScore) getItem(position);
			// PlayerScore does not override equals, so indexOf matches by identity; the index fits
			// scores because sumPoints builds one scoresSum row per scores row, in order.
			Score.PlayerScore p = scores.get(scoresSum.indexOf(head)); 

			view.setInfo(head,p,position);

			return view;
		}

		@Override
		public int getCount() {
			return scoresSum.size();
		}

		@Override
		public Object getItem(int position) {
			return scoresSum.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Equals position, since the rows are distinct objects.
			return scoresSum.indexOf(getItem(position));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_score);

		TextView p1points = findViewById(R.id.p1points);
		TextView p2points = findViewById(R.id.p2points);
		TextView p3points = findViewById(R.id.p3points);
		TextView p4points = findViewById(R.id.p4points);

		setTypeface(p1points);
		setTypeface(p2points);
		setTypeface(p3points);
		setTypeface(p4points);

		score = (Score) getIntent().getSerializableExtra("score");
		endgame = getIntent().getBooleanExtra("ENDGAME", false);

		// Without a Score there is nothing to show, so the screen closes at once.
		if (score == null){
			finish();
			return;
		}

		ScoreAdapter scoreAdp = new ScoreAdapter(this, score.scoresSum, score.scores); 
		ListView listview=findViewById(R.id.scoreList);
		listview.setAdapter(scoreAdp);

		Button btncontinue = findViewById(R.id.btnContinue); 
		btncontinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At game end this button reads Exit and reports RESULT_CANCELED; otherwise it
				// continues with RESULT_OK.
				if (endgame){
					setResult(RESULT_CANCELED);
				}else{
					setResult(RESULT_OK);
				}
				finish();
			}
		});

		Button btnnew = findViewById(R.id.btnNew); 
		btnnew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		if (endgame){
			btncontinue.setText(R.string.Exit);
			btnnew.setVisibility(View.VISIBLE);
		}else{
			btnnew.setVisibility(View.GONE);
		}

		// Scrolls to the latest deal; the constructor's seed row keeps the count at least 1.
		listview.setSelection(listview.getCount()-1);
	}

	protected void showAlert(String message) {
		(new AlertDialog.Builder(this)).setMessage(message)  
		.setNeutralButton(android.R.string.ok, null).show();
	}

	/**
	 * Makes the highscore panel visible and clickable to open the all-time leaderboard, then
	 * counts the shown number up from oldScore to newScore on a worker thread. Negative bounds
	 * become 0, and if newScore is below oldScore the start value stays.
	 */
	public void animateScore(final long oldScore,final long newScore){

		final LinearLayout highScore  = findViewById(R.id.highscore);

		highScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isSignedIn()) {
					getLeaderboardsClient().getLeaderboardIntent(
							getString(R.string.leaderboard_top_players),LeaderboardVariant.TIME_SPAN_ALL_TIME)
							.addOnSuccessListener(new OnSuccessListener<Intent>() {
								@Override
								public void onSuccess(Intent intent) {
									startActivityForResult(intent, 5001);
								}
							});
				} else {
					showAlert(getString(R.string.leaderboards_not_available));
				}
			}
		});
		highScore.setVisibility(View.VISIBLE);

		final int delay = 1000; //milliseconds 

		// Every step posts one UI update and sleeps 1 ms, so counting from 100 to 2100 posts 2001
		// updates and takes at least about two seconds after the initial half-second pause.
		new Thread(){
			public void run(){

				long start = oldScore;
				long end = newScore;

				if(start < 0){
					start = 0;
				}
				if (end < 0){
					end = 0;
				}

				final long startScore = start; 

				ShowScore.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView score = highScore.findViewById(R.id.txtScore);
						if (score != null){
							score.setText(String.valueOf(startScore));
						}
					}
				});

				try {
					Thread.sleep(delay / 2);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				while (start <= end) {

					final long value = start; 

					ShowScore.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TextView score = highScore.findViewById(R.id.txtScore);
							if (score != null){
								score.setText(String.valueOf(value));
							}
						}
					});

					start++;

					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}.start();

	}

	public void setTypeface(TextView textview){
		if (textview != null){
			textview.setTypeface(getFont());
		}
	}

	/**
	 * Loads the typeface from assets on each call, so setTypeface creates one per view.
	 */
	private Typeface getFont(){
		return Typeface.createFromAsset(getAssets() , "fonts/hand3.ttf");   
	}	

	/**
	 * Runs only at game end and only once. When player 1's remaining total is 0 or less, the
	 * Score's leaderboard points are added to the earlier total. When signed in, that earlier
	 * total comes from the player's leaderboard entry or, if there is none, from the outbox, and
	 * the sum is submitted; when signed out, the sum is stored in the outbox. Otherwise the outbox
	 * total is only displayed.
	 */
	public void setFinalScore() {

		if (!endgame || scorePublished){
			return;
		}

		int p1score = score.getPlayerScore(1);


		if (p1score <= 0) {

			final long newscore = score.getScoreForLeaderboard();

			if (isSignedIn()) {
				// Set before the load, so a callback that fires again before it returns publishes nothing.
				scorePublished = true;
				getLeaderboardsClient()
						.loadCurrentPlayerLeaderboardScore(
								getString(R.string.leaderboard_top_players),
								LeaderboardVariant.TIME_SPAN_ALL_TIME,
								LeaderboardVariant.COLLECTION_PUBLIC)
						.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
							@Override
							public void onSuccess(
									AnnotatedData<LeaderboardScore> annotatedData) {
								LeaderboardScore mLeaderboardScore = annotatedData
										.get();
								// Fallback for a player with no leaderboard entry yet.
								long actualScore = gplay.getInstance().mOutbox.mScore;
								if (mLeaderboardScore != null) {
									actualScore = mLeaderboardScore
											.getRawScore();
								}

								long newHighScore = newscore + actualScore;

								// A sum of 0 or less is not submitted, though the outbox is still
								// cleared and the animation still runs.
								if (newHighScore > 0){
									getLeaderboardsClient().submitScore(
											getString(R.string.leaderboard_top_players),
											newHighScore);
								}

								// reset outbox
								gplay.getInstance().mOutbox.mScore = 0;

								pushAccomplishments();

								scorePublished = true;
								
								animateScore(actualScore,newHighScore);

							}

						});
			} else {
				long actualScore = gplay.getInstance().mOutbox.mScore;

				long newHighScore = newscore + actualScore;
				if(newHighScore < 0) { newHighScore=0; }
				
				gplay.getInstance().mOutbox.mScore = newHighScore;

				pushAccomplishments();

				scorePublished = true;
				
				animateScore(actualScore,newHighScore);
			}
		} else {
			// Player 1 still has points left, so nothing changes and the stored total is shown
			// without counting.
			long actualScore = gplay.getInstance().mOutbox.mScore;
			if(actualScore < 0) { actualScore=0; }
			
			pushAccomplishments();

			scorePublished = true;
			
			animateScore(actualScore,actualScore);
		}
	}

	@Override
	public void onDisconnected() {
		super.onDisconnected();
		// Both connection callbacks trigger publication, and scorePublished makes only the first
		// one take effect.
		setFinalScore();
	}

	@Override
	public void onConnected(GoogleSignInAccount googleSignInAccount) {
	    super.onConnected(googleSignInAccount);
	    setFinalScore();
	}

}
