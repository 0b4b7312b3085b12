package com.garleria.racecourses.android.base.object;

/**
 * Holds the winner of a race: a race entry's cloth, silk, horse, jockey and trainer, with its winning distances.
 */
public class Winner extends RaceEntry {

	/**
	 * The distances are kept as one text, as given, and can only be set here.
	 */
	private String winningDistances;

	public void setWinningDistances(String winningDistances) {
		this.winningDistances = winningDistances;
	}
}
