package com.garleria.racecourses.android.base.object;

/**
 * Holds the winner of a race: cloth, silk, winning distances, horse, jockey and trainer; every field is null until set.
 */
public class Winner {

	private String cloth;
	private String silkDescription;
	private String silkImage;
	private String winningDistances;
	private Horse horse;
	private Trainer trainer;
	private Jockey jockey;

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
	public void setWinningDistances(String winningDistances) {
		this.winningDistances = winningDistances;
	}
	public Horse getHorse() {
		return horse;
	}
	public void setHorse(Horse horse) {
		this.horse = horse;
	}
	public Trainer getTrainer() {
		return trainer;
	}
	public void setTrainer(Trainer trainer) {
		this.trainer = trainer;
	}
	public void setJockey(Jockey jockey) {
		this.jockey = jockey;
	}
}
