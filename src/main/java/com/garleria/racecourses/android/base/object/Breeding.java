/*
 * Plain holder of six strings: a name and a bred value for each of dam, sire and dam's sire. Every
 * field starts null, and each getter returns whatever its setter last stored, with no checking.
 */
package com.garleria.racecourses.android.base.object;

public class Breeding {

	/**
	 * The name and bred values are set separately, so either one can be present while the other
	 * stays null.
	 */
	private String damName;
	private String damBred;
	private String sireName;
	private String sireBred;
	private String damSireName;
	private String damSireBred;
	
	public String getDamName() {
		return damName;
	}
	public void setDamName(String damName) {
		this.damName = damName;
	}
	public String getDamBred() {
		return damBred;
	}
	public void setDamBred(String damBred) {
		this.damBred = damBred;
	}
	public String getSireName() {
		return sireName;
	}
	public void setSireName(String sireName) {
		this.sireName = sireName;
	}
	public String getSireBred() {
		return sireBred;
	}
	public void setSireBred(String sireBred) {
		this.sireBred = sireBred;
	}
	public String getDamSireName() {
		return damSireName;
	}
	public void setDamSireName(String damSireName) {
		this.damSireName = damSireName;
	}
	public String getDamSireBred() {
		return damSireBred;
	}
	public void setDamSireBred(String damSireBred) {
		this.damSireBred = damSireBred;
	}
}
