package com.garleria.racecourses.android.base.object;

/**
 * One hour within a daily forecast, the element type of the daily item's hourly list. All values
 * are Strings with no parsing or range checks.
 */
public class WeatherHourlyForecastItem {
	
	private String HourTime;
	private String HourImage;
	private String HourConditions;
	
	// Temperature according to Location	
	private String HourTempCelsius;
	private String HourTempFahrenheit;
	
	// Wind
	private String HourWindMPH;
	private String HourWindDir;
	private String HourWindDeg;
		
	/**
	 * 
	 * @return
	 * The HourTime
	 */
	public String getHourTime() {
		return HourTime;
	}
	
	/**
	 * 
	 * @param hourTime
	 * The HourTime
	 */
	public void setHourTime(String hourTime) {
		this.HourTime = hourTime;
	}
	
	/**
	 * 
	 * @return
	 * The HourImage
	 */
	public String getHourImage() {
		return HourImage;
	}
	
	/**
	 * 
	 * @param hourImage
	 * The HourImage
	 */
	public void setHourImage(String hourImage) {
		this.HourImage = hourImage;
	}
	
	/**
	 * 
	 * @return
	 * The HourConditions
	 */
	public String getHourConditions() {
		return HourConditions;
	}
	
	/**
	 * 
	 * @param hourConditions
	 * The HourConditions
	 */
	public void setHourConditions(String hourConditions) {
		this.HourConditions = hourConditions;
	}
	
	/**
	 * 
	 * @return
	 * The HourTempCelsius
	 */
	public String getHourTempCelsius() {
		return HourTempCelsius;
	}
	
	/**
	 * 
	 * @param hourTempCelsius
	 * The HourTempCelsius
	 */
	public void setHourTempCelsius(String hourTempCelsius) {
		this.HourTempCelsius = hourTempCelsius;
	}
	
	/**
	 * 
	 * @return
	 * The HourTempFahrenheit
	 */
	public String getHourTempFahrenheit() {
		return HourTempFahrenheit;
	}
	
	/**
	 * 
	 * @param hourTempFahrenheit
	 * The HourTempFahrenheit
	 */
	public void setHourTempFahrenheit(String hourTempFahrenheit) {
		this.HourTempFahrenheit = hourTempFahrenheit;
	}
	
	/**
	 * 
	 * @return
	 * The HourWindMPH
	 */
	public String getHourWindMPH() {
		return HourWindMPH;
	}
	
	/**
	 * 
	 * @param hourWindMPH
	 * The HourWindMPH
	 */
	public void setHourWindMPH(String hourWindMPH) {
		this.HourWindMPH = hourWindMPH;
	}
	
	/**
	 * 
	 * @return
	 * The HourWindDir
	 */
	public String getHourWindDir() {
		return HourWindDir;
	}
	
	/**
	 * 
	 * @param hourWindDir
	 * The HourWindDir
	 */
	public void setHourWindDir(String hourWindDir) {
		this.HourWindDir = hourWindDir;
	}
	
	/**
	 * 
	 * @return
	 * The HourWindDeg
	 */
	public String getHourWindDeg() {
		return HourWindDeg;
	}
	
	/**
	 * 
	 * @param hourWindDeg
	 * The HourWindDeg
	 */
	public void setHourWindDeg(String hourWindDeg) {
		this.HourWindDeg = hourWindDeg;
	}
	
}
