package com.garleria.racecourses.android.base.object;

/**
 * Holds a horse's details as plain strings; each is null until set.
 */
public class HorseDetails {

	/**
	 * All kept as strings, age and weight included, so no unit or range is checked.
	 */
	private String bred;
	private String shortForm;
	private String officialRating;
	private String age;
	private String weight;
	private String sex;
	/**
	 * With the lower-case i the setter is setiScore, so renaming the field changes the bean
	 * property name.
	 */
	private String iScore;

	public void setBred(String bred) {
		this.bred = bred;
	}
	public void setShortForm(String shortForm) {
		this.shortForm = shortForm;
	}
	public void setOfficialRating(String officialRating) {
		this.officialRating = officialRating;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setiScore(String iScore) {
		this.iScore = iScore;
	}
}
