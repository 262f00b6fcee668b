/*
 * Tracks a four-player countdown from startScore. Each scores row holds one deal's deductions, and
 * sumPoints rebuilds scoresSum as running remainders floored at zero. addScore appends a row and
 * recomputes, and the other methods read the latest rows. It is Serializable so it can travel as
 * an Intent extra.
 */
package com.fenviza.sobedesce;

import java.io.Serializable;
import java.util.ArrayList;

public class Score implements Serializable{

	private static final long serialVersionUID = -6069441371954141997L;

	public int startScore = 35;

	public ArrayList<PlayerScore> scores = new ArrayList<PlayerScore>();
	
	public ArrayList<PlayerScore> scoresSum = new ArrayList<PlayerScore>();
	
	public Score(int s){
		this.startScore = s;
		// Seeds a zero row so scoresSum starts with everyone at startScore; getScoreForLeaderboard
		// skips this row at index 0.
		addScore(0,0,0,0);
	}
	
	/**
	 * Inner, non-static class, so each instance holds its enclosing Score, which serialization
	 * also writes.
	 */
	public class PlayerScore  implements Serializable{
		public void setPoints(int pp1, int pp2, int pp3, int pp4) {
			this.p1 = pp1;
			this.p2 = pp2;
			this.p3 = pp3;
			this.p4 = pp4;
		}

		private static final long serialVersionUID = 7081906419273945139L;
		int p1 = 0;
		int p2 = 0;
		int p3 = 0;
		int p4 = 0;
	}

	public void addScore(int pp1, int pp2, int pp3, int pp4){
		PlayerScore p = new PlayerScore();
		p.setPoints(pp1, pp2, pp3, pp4);
		this.scores.add(p);
		sumPoints();
	}
	
	/**
	 * Positive entries lower a remainder and negative ones raise it; each step clamps at 0, so 35
	 * minus 40 gives 0.
	 */
	public void sumPoints(){
		
		scoresSum = new ArrayList<PlayerScore>();
		
		int p1l = startScore;
		int p2l = p1l;
		int p3l = p1l;
		int p4l = p1l;
		for (PlayerScore mScore : scores ){

			p1l = p1l - mScore.p1;
			if (p1l < 0) { p1l = 0;};
			
			p2l = p2l - mScore.p2;
			if (p2l < 0) { p2l = 0;};	
			
			p3l = p3l - mScore.p3;
			if (p3l < 0) { p3l = 0;};
			
			p4l = p4l - mScore.p4;
			if (p4l < 0) { p4l = 0;};

			PlayerScore p = new PlayerScore();
			p.p1 = p1l;
			p.p2 = p2l;
			p.p3 = p3l;
			p.p4 = p4l;
			
			this.scoresSum.add(p);
		}

	}

	public boolean isOver() {
		
		if (scoresSum.size() > 0)
		{
			PlayerScore p = scoresSum.get(scoresSum.size()-1);
			
			if (p.p1 <= 0) { return true; }
			if (p.p2 <= 0) { return true; }
			if (p.p3 <= 0) { return true; }
			if (p.p4 <= 0) { return true; }
		}
		return false;
	}

	public int getPlayerScore(int playernum) {
		
		int score = startScore;
		
		if (scoresSum.size() > 0){
			PlayerScore p = scoresSum.get(scoresSum.size()-1);
			
			if (playernum==1) { score = p.p1; };
			if (playernum==2) { score = p.p2; };
			if (playernum==3) { score = p.p3; };
			if (playernum==4) { score = p.p4; };
		}
		
		return score;
	}
	
	/**
	 * Uses only player 1's rows after the zero seed: 0 costs 100, each positive point adds 50,
	 * each negative point costs 30. From 35 that gives 3500, +5 gives 3750, then -2 gives 3690. An
	 * unfinished game yields 0.
	 */
	public long getScoreForLeaderboard(){
		long score = startScore*100;
		
		if (scores != null){
			if (scores.size() > 1){
				for(int x = 1; x< scores.size(); x++){
					PlayerScore ps = scores.get(x);
					if (ps.p1 == 0){
						score = score - 100;
					}
					if (ps.p1 > 0){
						score = score + Math.abs(ps.p1) * 50;
					}
					if (ps.p1 < 0){
						score = score - Math.abs(ps.p1) * 30;
					}						
				}
			}
		}
		
		if (!isOver()){
			score = 0;
		}
		
		if (score < 0) score = 0;
		
		return score;
	}
	
	/**
	 * Unlike scoresSum, these running totals are not clamped, so they can go below zero.
	 */
	@Override
	public String toString(){
		String out = "";
		out = out + "P1   P2   P3   P4\n";

		int p1l = startScore;
		int p2l = p1l;
		int p3l = p1l;
		int p4l = p1l;
		for (PlayerScore mScore : scores ){

			p1l = p1l - mScore.p1;
			p2l = p2l - mScore.p2;
			p3l = p3l - mScore.p3;
			p4l = p4l - mScore.p4;

			out = out + Integer.toString(p1l) +"   " + Integer.toString(p2l) +"   " + Integer.toString(p3l) +"   " + Integer.toString(p4l) + "\n";
			
		}
		
		return out;
	}
	
}
