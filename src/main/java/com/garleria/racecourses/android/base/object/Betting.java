/*
 * Plain holder for a race's betting results: one tote win value, a list of place values, exacta,
 * straight forecast, tricast and winning time. All values are kept as strings exactly as set, with
 * no parsing or checks, and every field starts null.
 */
package com.garleria.racecourses.android.base.object;

import java.util.List;

public class Betting {

	private String toteWin;
	/**
	 * The only list field here; it is stored by reference, so later changes made through the
	 * caller's list show here too.
	 */
	private List<String> totePlaceList;
	private String toteExacta;
	private String straightForecast;
	private String tricast;
	private String winTime;
	
	
	/**
	 * A plain string like every other field, not a Date, so any format is up to whoever sets it.
	 */
	public String getWinTime() {
		return winTime;
	}
	public void setWinTime(String winTime) {
		this.winTime = winTime;
	}
	public String getToteWin() {
		return toteWin;
	}
	public void setToteWin(String toteWin) {
		this.toteWin = toteWin;
	}
	public List<String> getTotePlaceList() {
		return totePlaceList;
	}
	public void setTotePlaceList(List<String> totePlaceList) {
		this.totePlaceList = totePlaceList;
	}
	public String getToteExacta() {
		return toteExacta;
	}
	public void setToteExacta(String toteExacta) {
		this.toteExacta = toteExacta;
	}
	public String getStraightForecast() {
		return straightForecast;
	}
	public void setStraightForecast(String straightForecast) {
		this.straightForecast = straightForecast;
	}
	public String getTricast() {
		return tricast;
	}
	public void setTricast(String tricast) {
		this.tricast = tricast;
	}
	
}
