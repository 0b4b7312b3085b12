/*
 * Holds four position strings for a runner: win, place, going and jockey. All start null and are
 * stored exactly as set, with no parsing or range checks.
 */
package com.garleria.racecourses.android.base.object;

public class Predictor {

	/**
	 * Positions are kept as text, so comparing or sorting them needs parsing by the caller.
	 */
	private String positionWin;
	private String positionPlace;
	private String positionGoing;
	private String positionJockey;

	public String getPositionGoing() {
		return positionGoing;
	}
	public void setPositionGoing(String positionGoing) {
		this.positionGoing = positionGoing;
	}
	public String getPositionJockey() {
		return positionJockey;
	}
	public void setPositionJockey(String positionJockey) {
		this.positionJockey = positionJockey;
	}
	public String getPositionPlace() {
		return positionPlace;
	}
	public void setPositionPlace(String positionPlace) {
		this.positionPlace = positionPlace;
	}
	public String getPositionWin() {
		return positionWin;
	}
	public void setPositionWin(String positionWin) {
		this.positionWin = positionWin;
	}


}
