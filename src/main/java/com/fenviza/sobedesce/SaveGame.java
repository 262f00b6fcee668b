/*
 * Bundles a Score with a StartPlayer number and has no behavior.
 */
package com.fenviza.sobedesce;

public class SaveGame {
	Score score;
	int StartPlayer;
}
