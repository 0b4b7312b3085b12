/*
 * Holds a runner's latest price as separate numerator and denominator strings, a favourite marker
 * string, and a Predictor. There is no logic or validation.
 */
package com.garleria.racecourses.android.base.object;

public class Expectation {

	/**
	 * Both price parts are strings and are never parsed, so a value such as "5" over "2" stays
	 * text, and a zero or missing denominator is never checked.
	 */
	private String LatestPriceNumerator;
	private String LatestPriceDenominator;
	/**
	 * Kept as a string, not a boolean, and stored exactly as given.
	 */
	private String IsFavourite;
	private Predictor predictor;

	public String getLatestPriceNumerator() {
		return LatestPriceNumerator;
	}

	public void setLatestPriceNumerator(String latestPriceNumerator) {
		LatestPriceNumerator = latestPriceNumerator;
	}

	public String getLatestPriceDenominator() {
		return LatestPriceDenominator;
	}

	public void setLatestPriceDenominator(String latestPriceDenominator) {
		LatestPriceDenominator = latestPriceDenominator;
	}

	public String getIsFavourite() {
		return IsFavourite;
	}

	public void setIsFavourite(String isFavourite) {
		IsFavourite = isFavourite;
	}

	public Predictor getPredictor() {
		return predictor;
	}

	public void setPredictor(Predictor predictor) {
		this.predictor = predictor;
	}
}
