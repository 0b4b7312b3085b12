/*
 * Holds one runner of a race; the nested horse, expectation, result, jockey, trainer and owner
 * objects are set separately, and Winner extends this class, so every setter here also fills a
 * winner.
 */
package com.garleria.racecourses.android.base.object;

/**
 * Holds one runner of a race: its cloth, silk, status, horse, expectation and result; every field is null until set.
 */
public class RaceEntry {

	private String id;
	private String cloth;
	private String silkDescription;
	private String silkImage;
	/**
	 * Kept as text exactly as set; nothing here checks or maps its values.
	 */
	private String runnerStatus;
	private String drawNumber;
	/**
	 * Each nested object stays null until its setter runs, so a caller chaining getHorse() or
	 * getResult() must check for null first.
	 */
	private Horse horse;
	private Expectation expectation;
	private Result result;
	private Jockey jockey;
	private Trainer trainer;
	/**
	 * Owner and jockey can only be set here; the class offers no getter for them.
	 */
	private Owner owner;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCloth() {
		return cloth;
	}
	public void setCloth(String cloth) {
		this.cloth = cloth;
	}
	public void setSilkDescription(String silkDescription) {
		this.silkDescription = silkDescription;
	}
	public String getSilkImage() {
		return silkImage;
	}
	public void setSilkImage(String silkImage) {
		this.silkImage = silkImage;
	}
	public String getRunnerStatus() {
		return runnerStatus;
	}
	public void setRunnerStatus(String runnerStatus) {
		this.runnerStatus = runnerStatus;
	}
	public void setDrawNumber(String drawNumber) {
		this.drawNumber = drawNumber;
	}
	public Horse getHorse() {
		return horse;
	}
	public void setHorse(Horse horse) {
		this.horse = horse;
	}
	public Expectation getExpectation() {
		return expectation;
	}
	public void setExpectation(Expectation expectation) {
		this.expectation = expectation;
	}
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public void setJockey(Jockey jockey) {
		this.jockey = jockey;
	}
	public Trainer getTrainer() {
		return trainer;
	}
	public void setTrainer(Trainer trainer) {
		this.trainer = trainer;
	}
	public void setOwner(Owner owner) {
		this.owner = owner;
	}
}
