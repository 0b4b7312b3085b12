package com.garleria.racecourses.android.base.object;

import java.util.ArrayList;

/**
 * One day of forecast data. Every value, including temperatures, wind speeds and degrees, is a
 * String, so any arithmetic or comparison is up to the caller.
 */
public class WeatherDailyForecastItem {
	private String ImageURL;
	private String DateString;
	
	// Night and day data
	private String Conditions;
	/**
	 * Held as text; nothing here ensures it is a number or lies in a percentage range.
	 */
	private String RainChance;
	
	// Temperature according to Location	
	private String TempMaxCelsius;
	private String TempMaxFahrenheit;
	private String TempMinCelsius;
	private String TempMinFahrenheit;

	// Wind
	private String MaxWindMPH;
	private String MaxWindDir;
	private String MaxWindDeg;
	private String AveWindMPH;
	private String AveWindDir;
	private String AveWindDeg;

	// For One Day - Sunrise and sunset
	private String Sunrise;
	private String Sunset;
	
	// For One Day - Day and night weather
	private String DayImage;
	private String DayText;
	private String NightImage;
	private String NightText;
	
	/**
	 * Starts as an empty list, so the getter returns non-null unless the setter is later given
	 * null.
	 */
	private ArrayList<WeatherHourlyForecastItem> weatherHourlyForecastItem = new ArrayList<WeatherHourlyForecastItem>();
	
	public WeatherDailyForecastItem() {
		// The list was created empty just above, so this clear has no effect on a new object.
		weatherHourlyForecastItem.clear();
		
	}
	
	/**
	 * 
	 * @return
	 * The ImageURL
	 */
	public String getImageURL() {
		return ImageURL;
	}
	
	/**
	 * 
	 * @param ImageURL
	 * The ImageURL
	 */
	public void setImageURL(String ImageURL) {
		this.ImageURL = ImageURL;
	}

	/**
	 * 
	 * @return
	 * The DateString
	 */
	public String getDateString() {
		return DateString;
	}
	
	/**
	 * 
	 * @param dateString
	 * The DateString
	 */
	public void setDateString(String dateString) {
		this.DateString = dateString;
	}
	
	/**
	 * 
	 * @return
	 * The Conditions
	 */
	public String getConditions() {
		return Conditions;
	}
	
	/**
	 * 
	 * @param conditions
	 * The Conditions
	 */
	public void setConditions(String conditions) {
		this.Conditions = conditions;
	}
	
	/**
	 * 
	 * @return
	 * The RainChance
	 */
	public String getRainChance() {
		return RainChance;
	}
	
	/**
	 * 
	 * @param rainChance
	 * The RainChance
	 */
	public void setRainChance(String rainChance) {
		this.RainChance = rainChance;
	}
	
	/**
	 * 
	 * @return
	 * The TempMaxCelsius
	 */
	public String getTempMaxCelsius() {
		return TempMaxCelsius;
	}
	
	/**
	 * 
	 * @param tempMaxCelsius
	 * The TempMaxCelsius
	 */
	public void setTempMaxCelsius(String tempMaxCelsius) {
		this.TempMaxCelsius = tempMaxCelsius;
	}
	
	/**
	 * 
	 * @return
	 * The TempMaxFahrenheit
	 */
	public String getTempMaxFahrenheit() {
		return TempMaxFahrenheit;
	}
	
	/**
	 * 
	 * @param tempMaxFahrenheit
	 * The TempMaxFahrenheit
	 */
	public void setTempMaxFahrenheit(String tempMaxFahrenheit) {
		this.TempMaxFahrenheit = tempMaxFahrenheit;
	}
	
	/**
	 * 
	 * @return
	 * The TempMinCelsius
	 */
	public String getTempMinCelsius() {
		return TempMinCelsius;
	}
	
	/**
	 * 
	 * @param tempMinCelsius
	 * The TempMinCelsius
	 */
	public void setTempMinCelsius(String tempMinCelsius) {
		this.TempMinCelsius = tempMinCelsius;
	}
	
	/**
	 * 
	 * @return
	 * The TempMinFahrenheit
	 */
	public String getTempMinFahrenheit() {
		return TempMinFahrenheit;
	}
	
	/**
	 * 
	 * @param tempMinFahrenheit
	 * The TempMinFahrenheit
	 */
	public void setTempMinFahrenheit(String tempMinFahrenheit) {
		this.TempMinFahrenheit = tempMinFahrenheit;
	}
	
	/**
	 * 
	 * @return
	 * The MaxWindMPH
	 */
	public String getMaxWindMPH() {
		return MaxWindMPH;
	}
	
	/**
	 * 
	 * @param maxWindMPH
	 * The MaxWindMPH
	 */
	public void setMaxWindMPH(String maxWindMPH) {
		this.MaxWindMPH = maxWindMPH;
	}
	
	/**
	 * 
	 * @return
	 * The MaxWindDir
	 */
	public String getMaxWindDir() {
		return MaxWindDir;
	}
	
	/**
	 * 
	 * @param maxWindDir
	 * The MaxWindDir
	 */
	public void setMaxWindDir(String maxWindDir) {
		this.MaxWindDir = maxWindDir;
	}
	
	/**
	 * 
	 * @return
	 * The MaxWindDeg
	 */
	public String getMaxWindDeg() {
		return MaxWindDeg;
	}
	
	/**
	 * 
	 * @param maxWindDeg
	 * The MaxWindDeg
	 */
	public void setMaxWindDeg(String maxWindDeg) {
		this.MaxWindDeg = maxWindDeg;
	}
	
	/**
	 * 
	 * @return
	 * The AveWindMPH
	 */
	public String getAveWindMPH() {
		return AveWindMPH;
	}
	
	/**
	 * 
	 * @param aveWindMPH
	 * The AveWindMPH
	 */
	public void setAveWindMPH(String aveWindMPH) {
		this.AveWindMPH = aveWindMPH;
	}
	
	/**
	 * 
	 * @return
	 * The AveWindDir
	 */
	public String getAveWindDir() {
		return AveWindDir;
	}
	
	/**
	 * 
	 * @param aveWindDir
	 * The AveWindDir
	 */
	public void setAveWindDir(String aveWindDir) {
		this.AveWindDir = aveWindDir;
	}
	
	/**
	 * 
	 * @return
	 * The AveWindDeg
	 */
	public String getAveWindDeg() {
		return AveWindDeg;
	}
	
	/**
	 * 
	 * @param aveWindDeg
	 * The AveWindDeg
	 */
	public void setAveWindDeg(String aveWindDeg) {
		this.AveWindDeg = aveWindDeg;
	}
	
	/**
	 * 
	 * @return
	 * The Sunrise
	 */
	public String getSunrise() {
		return Sunrise;
	}
	
	/**
	 * 
	 * @param sunrise
	 * The Sunrise
	 */
	public void setSunrise(String sunrise) {
		this.Sunrise = sunrise;
	}
	
	/**
	 * 
	 * @return
	 * The Sunset
	 */
	public String getSunset() {
		return Sunset;
	}
	
	/**
	 * 
	 * @param sunset
	 * The Sunset
	 */
	public void setSunset(String sunset) {
		this.Sunset = sunset;
	}
	
	/**
	 * 
	 * @return
	 * The DayImage
	 */
	public String getDayImage() {
		return DayImage;
	}
	
	/**
	 * 
	 * @param dayImage
	 * The DayImage
	 */
	public void setDayImage(String dayImage) {
		this.DayImage = dayImage;
	}
	
	/**
	 * 
	 * @return
	 * The DayText
	 */
	public String getDayText() {
		return DayText;
	}
	
	/**
	 * 
	 * @param dayText
	 * The DayText
	 */
	public void setDayText(String dayText) {
		this.DayText = dayText;
	}
	
	/**
	 * 
	 * @return
	 * The NightImage
	 */
	public String getNightImage() {
		return NightImage;
	}
	
	/**
	 * 
	 * @param nightImage
	 * The NightImage
	 */
	public void setNightImage(String nightImage) {
		this.NightImage = nightImage;
	}
	
	/**
	 * 
	 * @return
	 * The NightText
	 */
	public String getNightText() {
		return NightText;
	}
	
	/**
	 * 
	 * @param nightText
	 * The NightText
	 */
	public void setNightText(String nightText) {
		this.NightText = nightText;
	}

	/**
	 * 
	 * @return
	 * The weatherHourlyForecastItem
	 */
	public ArrayList<WeatherHourlyForecastItem> getWeatherHourlyForecastItem() {
		// Returns the live list rather than a copy, so callers that add to it change this object.
		return weatherHourlyForecastItem;
	}
	
	/**
	 * 
	 * @param weatherHourlyForecastItem
	 * The weatherHourlyForecastItem
	 */
	public void setWeatherHourlyForecastItem(ArrayList<WeatherHourlyForecastItem> weatherHourlyForecastItem) {
		// Replaces the list reference outright; passing null makes the getter return null.
		this.weatherHourlyForecastItem = weatherHourlyForecastItem;
	}
}
