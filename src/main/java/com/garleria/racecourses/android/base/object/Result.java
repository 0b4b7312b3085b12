package com.garleria.racecourses.android.base.object;

/**
 * Plain holder for one runner's result. Every field is a String and nothing here parses or
 * validates, so a caller that needs a number must convert it and handle null and bad text itself.
 */
public class Result {
	private String finishPosition;
	/**
	 * Starting price is held as two separate strings; nothing here checks that the denominator is
	 * non-zero before a caller divides by it.
	 */
	private String startingPriceNumerator;
	private String startingPriceDenominator;
	/**
	 * Kept as text, not a boolean, so whatever value the source supplied is passed through
	 * unchanged.
	 */
	private String wasFavourite;
	private String casualtyReason;

	/**
	 * 
	 * @return
	 * The finishPosition
	 */
	public String getFinishPosition() {
		return finishPosition;
	}

	/**
	 * 
	 * @param finishPosition
	 * The FinishPosition
	 */
	public void setFinishPosition(String finishPosition) {
		this.finishPosition = finishPosition;
	}
	
	/**
	 * 
	 * @return
	 * The startingPriceNumerator
	 */
	public String getStartingPriceNumerator() {
		return startingPriceNumerator;
	}

	/**
	 * 
	 * @param startingPriceNumerator
	 * The startingPriceNumerator
	 */
	public void setStartingPriceNumerator(String startingPriceNumerator) {
		this.startingPriceNumerator = startingPriceNumerator;
	}

	/**
	 * 
	 * @return
	 * The startingPriceDenominator
	 */
	public String getStartingPriceDenominator() {
		return startingPriceDenominator;
	}

	/**
	 * 
	 * @param startingPriceDenominator
	 * The startingPriceDenominator
	 */
	public void setStartingPriceDenominator(String startingPriceDenominator) {
		this.startingPriceDenominator = startingPriceDenominator;
	}

	/**
	 * 
	 * @return
	 * The wasFavourite
	 */
	public String getWasFavourite() {
		return wasFavourite;
	}

	/**
	 * 
	 * @param wasFavourite
	 * The wasFavourite
	 */
	public void setWasFavourite(String wasFavourite) {
		this.wasFavourite = wasFavourite;
	}

	/**
	 * 
	 * @return
	 * The casualtyReason
	 */
	public String getCasualtyReason() {
		return casualtyReason;
	}

	/**
	 * 
	 * @param casualtyReason
	 * The casualtyReason
	 */
	public void setCasualtyReason(String casualtyReason) {
		this.casualtyReason = casualtyReason;
	}

}
