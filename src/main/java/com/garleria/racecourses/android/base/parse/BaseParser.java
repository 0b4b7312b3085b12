/*
 * Collects the element and attribute names that the app's XML pull parsers compare with
 * String.equals, so matching is exact and case-sensitive, along with shared date patterns and
 * lenient converters for element text. The only constructor fills the static TAGS_GET_* lists, so
 * they stay null until some BaseParser or subclass instance is built, and each later construction
 * replaces them with equal lists. The static converters catch their own exceptions, log them, and
 * return a fallback (zero, an empty string, the current time or false), which lets a parse
 * continue past a bad field.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BaseParser { 

    /**
     * Helpers in this class log under this value even when called from a subclass that declares
     * its own TAG, because a static field reference resolves where it is written.
     */
    public static final String TAG = "BaseParser";

    /**
     * Hyphen-separated four-digit year, month and day; the content parser reads DatePublished with
     * it. Built with the one-argument constructor, these formats use the device's default locale
     * and time zone and are lenient, so a month of 13 rolls into the next year rather than
     * failing.
     */
    public static DateFormat dateFormatStandard = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Same date followed by a space and a 24-hour time with seconds; a date-only string fails
     * here, and getParsedDate then returns the current time.
     */
    public static DateFormat dateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day, month and two-digit year separated by slashes; SimpleDateFormat places a two-digit year
     * within the century window around the present.
     */
    public static DateFormat dateFormatNews = new SimpleDateFormat("dd/MM/yy");
	
	// Common
	public static final String BLOG_ID_TAG = "ID";
	/**
	 * Case matters: BLOG_ID_TAG above is upper-case and this one lower-case, and getIdTag matches
	 * only the lower-case attribute name.
	 */
	public static final String ID_TAG = "id";
	public static final String TITLE_TAG = "Title";
	/**
	 * Differs from TITLE_TAG only by case, so the two match different names.
	 */
	public static final String TITLE_ATT_TAG = "title";
	public static final String RESPONSE_TAG = "Response";
	
	// Common
	public static final String TAG_RESPONSE = "Response";
	/**
	 * Several names here repeat earlier ones by value under TAG_-prefixed identifiers, such as
	 * TAG_TITLE and TITLE_TAG or TAG_PAGE_CONTENT and PAGE_CONTENT_TAG; because comparison is by
	 * string, either constant of a pair matches the same element.
	 */
	public static final String TAG_TITLE = "Title";
	public static final String TAG_PAGE_CONTENT = "PageContent";
	public static final String TAG_INFO = "Info";
 	public static final String TAG_IMAGE = "Image";
 	public static final String TAG_PDF = "PDF";
 	public static final String TAG_CMS_ID = "cmsID";
 	public static final String TAG_DATE_PUBLISHED = "DatePublished";
 	public static final String TAG_SUBTITLE = "Subtitle";
 	public static final String TAG_DESCRIPTION = "Description";
 	public static final String TAG_KEYWORD = "keyword";
 	public static final String TAG_WALLPAPER_IMAGE_COUNT = "imagecount";
 	
 	// Wallpapers
 	public static final String TAG_WALLPAPER_IMAGE = "WallpaperImage";
 	/**
 	 * These lower-case names differ from WIDTH_TAG and HEIGHT_TAG further down only by case, so
 	 * they match different names.
 	 */
 	public static final String TAG_WALLPAPER_IMAGE_WIDTH = "width";
 	public static final String TAG_WALLPAPER_IMAGE_HEIGHT = "height";
 	public static final String TAG_WALLPAPER_IMAGE_NAME = "imagename";
 	public static final String TAG_WALLPAPER_PATH = "WallpaperPath";
 	
 	// Food and Drink
 	public static final String TAG_SAMPLE_IMAGE = "SampleImage";
 	public static final String TAG_FOOD_VENUE_LOCATIONS = "Locations";
 	public static final String TAG_FOOD_VENUE_LOCATION = "Location";
 	public static final String TAG_FOOD_VENUE_LOCATION_MAP_ID = "MapID";
 	public static final String TAG_FOOD_VENUE_LOCATION_MAP_NAME = "Mapname";
 	/**
 	 * PosX and PosY have the same values as MAP_POSX_TAG and MAP_POSY_TAG below.
 	 */
 	public static final String TAG_FOOD_VENUE_LOCATION_POSX = "PosX";
 	public static final String TAG_FOOD_VENUE_LOCATION_POSY = "PosY";


 	// YouTube tags
 	public static final String YOU_TUBE_PLAY_PREFIX_TAG = "http://gdata.youtube.com/feeds/api/videos/";
 	/**
 	 * These lower-case names collide by value with others in this class, for example
 	 * YOU_TUBE_ID_TAG with ID_TAG and YOU_TUBE_TITLE_TAG with TITLE_ATT_TAG, while
 	 * YOU_TUBE_SECONDS_TAG differs from SECONDS_TAG only by case; the constant just above is a URL
 	 * prefix, not an element name.
 	 */
 	public static final String YOU_TUBE_ENTRY_TAG = "entry";
 	public static final String YOU_TUBE_ID_TAG = "id";
 	public static final String YOU_TUBE_MEDIA_TAG = "media";
 	public static final String YOU_TUBE_THUMBNAIL_TAG = "thumbnail";
 	public static final String YOU_TUBE_URL_TAG = "url";
 	public static final String YOU_TUBE_DURATION_TAG = "duration";
 	public static final String YOU_TUBE_SECONDS_TAG = "seconds";
 	public static final String YOU_TUBE_STASTICS_TAG = "statistics";
 	public static final String YOU_TUBE_VIEW_COUNT_TAG = "viewCount";
 	public static final String YOU_TUBE_AVERAGE_TAG = "average";
 	public static final String YOU_TUBE_RATING_TAG = "rating";
 	public static final String YOU_TUBE_TITLE_TAG = "title";
	
	public static final String ICON_TAG = "Icon";
	public static final String AUTHOR_TAG = "Author";
	
	public static final String RUNNERS_TAG = "Runners";
	public static final String PRIZE_MONEY_TAG = "PrizeMoney";
	public static final String FINISH_POSITION_TAG = "FinishPosition";
	public static final String STARTING_PRICE_DENOMINATOR_TAG = "StartingPriceDenominator";
	public static final String STARTING_PRICE_NUMERATOR_TAG = "StartingPriceNumerator";
	public static final String WAS_FAVOURITE_TAG = "WasFavourite";
	public static final String WINNING_DISTANCES_TAG = "WinningDistances";
	public static final String NON_RUNNER_TAG = "NonRunner";
	public static final String EXPECTATION_TAG = "Expectation";
	public static final String PREDICTOR_TAG = "Predictor";
	public static final String BETTING_TAG = "Betting";
	public static final String ELIGIBILITY_TAG = "Eligibility";
	public static final String HORSE_DETAILS_TAG = "HorseDetails";
	public static final String FORM_SUMMARY_TAG = "FormSummary";
	public static final String YEAR_TAG = "Year";
	public static final String TRACK_TYPE_TAG = "TrackType";
	public static final String RACE_TYPE_TAG = "RaceType";
	public static final String GOING_TAG = "Going";
	public static final String SHORT_NAME_TAG = "ShortName";
	public static final String SP_TAG = "SP";
	public static final String POSITION_TAG = "Position";
	public static final String SHORT_FORM_TAG = "ShortForm";
	public static final String OFFICIAL_RATING_TAG = "OfficialRating";
	public static final String HORSE_NAME_TAG = "HorseName";
	public static final String CLOTH_TAG = "Cloth";
	public static final String BRED_TAG = "Bred";
	public static final String DAMNAME_TAG = "DamName";
	public static final String DAMBRED_TAG = "DamBred";
	public static final String SIRENAME_TAG = "SireName";
	public static final String SIREBRED_TAG = "SireBred";
	public static final String DAMSIRENAME_TAG = "DamSireName";
	public static final String DAMSIREBRED_TAG = "DamSireBred";
	public static final String TYPE_TAG = "Type";
	public static final String GOING_SUMMARY_TAG = "GoingSummary";
	public static final String STARTS_TAG = "Starts";
	public static final String WINS_TAG = "Wins";
	public static final String SECONDS_TAG = "Seconds";
	public static final String THIRDS_TAG = "Thirds";
	public static final String EARNINGS_TAG = "Earnings";
	public static final String COUNTRY_CODE_TAG = "CountryCode";
	public static final String WEIGHT_TAG = "Weight";
	public static final String SEX_TAG = "Sex";
	public static final String AGE_TAG = "Age";
	public static final String ISCORE_TAG = "iScore";
	public static final String DRAW_NUMBER_TAG = "DrawNumber";
	public static final String VERDICT_TAG = "Verdict";
	public static final String OWNER_TAG = "Owner";
	public static final String BREEDING_TAG = "Breeding";
	
	public static final String RACE_DATE_TAG = "RaceDate";
	
	public static final String STRAIGHT_FORECAST_TAG = "StraightForecast";
	public static final String IS_FAVOURITE_TAG = "IsFavourite";
	public static final String CASUALTY_REASON_TAG = "CasualtyReason";
	public static final String GOING_BRIEF_TAG = "GoingBrief";
	public static final String POSITION_GOING_TAG = "PositionGoing";
	public static final String POSITION_JOCKEY_TAG = "PositionJockey";
	public static final String POSITION_PLACE_TAG = "PositionPlace";
	public static final String POSITION_WIN_TAG = "PositionWin";
	public static final String WIN_TIME_TAG = "WinTime";
	public static final String TOTE_EXACTA_TAG = "ToteExacta";
	public static final String TRICAST_TAG = "Tricast";
	public static final String LATEST_PRICE_DENOMINATOR_TAG = "LatestPriceDenominator";
	public static final String LATEST_PRICE_NUMERATOR_TAG = "LatestPriceNumerator";
	public static final String DRAW_ADVANTAGE_TAG = "DrawAdvantage";
	
	
	public static final String SILK_IMAGE_TAG = "SilkImage";
	
	public static final String RUNNER_STATUS_TAG = "RunnerStatus";
	public static final String SILK_DESCRPTION_TAG = "SilkDescription";
	
	public static final String DISTANCE_TAG = "DistanceText";

	/**
	 * Same value as TAG_IMAGE, BANNER_IMAGE_TAG and MAP_IMAGE_TAG; the content parser reads an
	 * item's image with this one and derives the thumbnail from it.
	 */
	public static final String IMAGE_TAG = "Image";

	public static final String WINNER_TAG = "Winner";
	public static final String JOCKEY_TAG = "Jockey";
	public static final String TRAINER_TAG = "Trainer";
	public static final String CLASS_TAG = "Class";
	public static final String STATUS_TAG = "Status";
	public static final String COUNTRY_NAME_TAG = "CountryName";
	public static final String HORSE_TAG = "Horse";

	public static final String REVISION_TAG = "Revision";
	public static final String DATE_TAG = "Date";
	public static final String MEETING_TAG = "Meeting";
	public static final String RACE_TAG = "Race";

	public static final String RACE_ENTRY_TAG = "RaceEntry";
	public static final String SNAPSHOT_TAG = "Snapshot";
	public static final String RECENT_FORM_TAG = "RecentForm";

	public static final String FILENAME_TAG = "Filename";
	public static final String WIDTH_TAG = "Width";
	public static final String SIZE_TAG = "Size";
	public static final String HEIGHT_TAG = "Height";

	public static final String COURSE_TAG = "Course";
	public static final String NAME_TAG = "Name";

	public static final String COURSE_IMAGE_TAG = "CourseImage";
	public static final String INFORMATION_TAG = "Information";

	public static final String ITEM_TAG = "Item";

	public static final String RESULT_TAG = "Result";
	public static final String ABANDONED_TAG = "Abandoned";

	/**
	 * Holds the same text as RESULT_TAG.
	 */
	public static final String RACE_STATUS_RESULT = "Result";

	public static final String DATE_PUBLISHED_TAG = "DatePublished";
	public static final String BLOG_ENTRY_TAG = "BlogEntry";
	
	/**
	 * The home-page section names are lower-case, unlike most element names here.
	 */
	public static final String HOME_VIDEOS_TAG = "video";
	public static final String HOME_RESULTS_TAG = "results";
	public static final String HOME_NEWS_TAG = "news";
	public static final String HOME_BLOGS_TAG = "blog";
	public static final String HOME_RACES_TAG = "races";
	
	/**
	 * Differs from YOU_TUBE_ENTRY_TAG only by case; VIDEO_CONTENT_TAG below has the same value as
	 * BANNER_CONTENT_TAG.
	 */
	public static final String VIDEO_ENTRY_TAG = "Entry";
	
	public static final String VIDEO_CONTENT_TAG = "Content";
	
	public static final String BANNER_TAG = "Banner";
	public static final String BANNER_URL_TAG = "Url";
	public static final String BANNER_IMAGE_TAG = "Image";
	public static final String BANNER_TITLE_TAG = "Title";
	public static final String BANNER_CONTENT_TAG = "Content";
	  
  public static final String ARTICLE_TAG = "Article";


    public static final String MAP_POINT_TAG = "Mappoint";
    public static final String MAP_CAT_NAME_TAG = "CatName";
    public static final String MAP_CAT_COLOR_TAG = "CatColor";
    public static final String MAP_CATEGORY_TAG = "Category";

    public static final String MAP_POSX_TAG = "PosX";
    public static final String MAP_POSY_TAG = "PosY";
    public static final String MAP_TITLE_TAG = "Title";
    public static final String MAP_IMAGE_TAG = "Image";

	
	public static final String RACE_COURSE_SA = "SA";
	
	public static final String RUK_RACE_TAG = "IsRUKRace";
	
	public static final String TOTE_WIN_TAG = "ToteWin";
	public static final String TOTE_PLACE_TAG = "TotePlace";
	
	/**
	 * Same value as TAG_PAGE_CONTENT, so the content parser's PageContent check matches either.
	 */
	public static final String PAGE_CONTENT_TAG = "PageContent";

	/**
	 * Arrays.asList gives these fields fixed-size lists backed by the constructor's local arrays,
	 * so add or remove on them throws UnsupportedOperationException, while set is allowed and
	 * writes through to the array.
	 */
	public static List<String> TAGS_GET_COURSES;
	public static List<String> TAGS_GET_MEETINGS;
	public static List<String> TAGS_GET_RACE_DETAILS;
	public static List<String> TAGS_GET_RACE_ENTRY;
	public static List<String> TAGS_GET_TODAYS_TIPS;
	public static List<String> TAGS_GET_NEWS;
	public static List<String> TAGS_GET_TIPSTERS;
	public static List<String> TAGS_GET_RACE_DATES;
	public static List<String> TAGS_GET_HOME_PAGE;
	
	/**
	 * Assigns every TAGS_GET_* list except TAGS_GET_TODAYS_TIPS, which this constructor does not
	 * touch. Because the fields are static, building any parser instance resets the lists for
	 * every class that reads them.
	 */
	public BaseParser(){
		
		String courses[] =             {COURSE_TAG, COURSE_IMAGE_TAG, NAME_TAG, COUNTRY_CODE_TAG, 
                                      COUNTRY_NAME_TAG, INFORMATION_TAG, RACE_TYPE_TAG,SIZE_TAG, FILENAME_TAG, WIDTH_TAG, HEIGHT_TAG};
		TAGS_GET_COURSES = new ArrayList<String>(); 		
		TAGS_GET_COURSES = java.util.Arrays.asList(courses);  		
				   
		String meetings[] =            {MEETING_TAG, RACE_TAG, COURSE_TAG, COURSE_IMAGE_TAG, WINNER_TAG, JOCKEY_TAG, HORSE_TAG, TRAINER_TAG, REVISION_TAG, ABANDONED_TAG,
                                        DATE_TAG, STATUS_TAG, TITLE_TAG, TRACK_TYPE_TAG, RUNNERS_TAG, CLASS_TAG, PRIZE_MONEY_TAG, ELIGIBILITY_TAG, GOING_BRIEF_TAG, DISTANCE_TAG, 
                                        NAME_TAG, COUNTRY_CODE_TAG, COUNTRY_NAME_TAG, INFORMATION_TAG, RACE_TYPE_TAG, SIZE_TAG, FILENAME_TAG, WIDTH_TAG, HEIGHT_TAG, CLOTH_TAG, 
                                        SILK_DESCRPTION_TAG, SILK_IMAGE_TAG, WINNING_DISTANCES_TAG};
		TAGS_GET_MEETINGS = new ArrayList<String>();
		TAGS_GET_MEETINGS = java.util.Arrays.asList(meetings);
		
		String raceDetails[] =         {RACE_TAG, COURSE_TAG, COURSE_IMAGE_TAG, RACE_ENTRY_TAG, EXPECTATION_TAG, PREDICTOR_TAG, HORSE_TAG, BETTING_TAG, NON_RUNNER_TAG, WINNER_TAG, 
                                        CASUALTY_REASON_TAG, RESULT_TAG, JOCKEY_TAG, TRAINER_TAG, REVISION_TAG, DATE_TAG, STATUS_TAG, TITLE_TAG, TRACK_TYPE_TAG, RUNNERS_TAG, CLASS_TAG, 
                                        PRIZE_MONEY_TAG, ELIGIBILITY_TAG, GOING_BRIEF_TAG, DISTANCE_TAG, DRAW_ADVANTAGE_TAG, NAME_TAG, COUNTRY_CODE_TAG, COUNTRY_NAME_TAG, INFORMATION_TAG, 
                                        RACE_TYPE_TAG, SIZE_TAG, FILENAME_TAG, WIDTH_TAG, HEIGHT_TAG, CLOTH_TAG, SILK_DESCRPTION_TAG, SILK_IMAGE_TAG, RUNNER_STATUS_TAG, LATEST_PRICE_NUMERATOR_TAG, 
                                        LATEST_PRICE_DENOMINATOR_TAG, IS_FAVOURITE_TAG, POSITION_GOING_TAG, POSITION_JOCKEY_TAG, POSITION_PLACE_TAG, POSITION_WIN_TAG, WIN_TIME_TAG, TOTE_WIN_TAG, 
                                        TOTE_PLACE_TAG, TOTE_EXACTA_TAG, STRAIGHT_FORECAST_TAG, TRICAST_TAG, FINISH_POSITION_TAG, STARTING_PRICE_DENOMINATOR_TAG, STARTING_PRICE_NUMERATOR_TAG, WAS_FAVOURITE_TAG, 
                                        HORSE_NAME_TAG, HORSE_DETAILS_TAG, SHORT_FORM_TAG, OFFICIAL_RATING_TAG, AGE_TAG, WEIGHT_TAG, SEX_TAG, ISCORE_TAG, DRAW_NUMBER_TAG, RUK_RACE_TAG, VERDICT_TAG};
		TAGS_GET_RACE_DETAILS = new ArrayList<String>();
		TAGS_GET_RACE_DETAILS = java.util.Arrays.asList(raceDetails); 
				   
		// GOING_TAG appears twice in this array, so the list holds two equal entries; its size
		// counts both, but membership checks are unchanged.
		String raceEntry[] =           {RACE_ENTRY_TAG, RESULT_TAG, HORSE_TAG, JOCKEY_TAG, TRAINER_TAG, OWNER_TAG, HORSE_DETAILS_TAG, EXPECTATION_TAG, PREDICTOR_TAG, 
                                        BREEDING_TAG, FORM_SUMMARY_TAG, CLOTH_TAG, SILK_DESCRPTION_TAG, SILK_IMAGE_TAG, RUNNER_STATUS_TAG, FINISH_POSITION_TAG, STARTING_PRICE_DENOMINATOR_TAG, 
                                        STARTING_PRICE_NUMERATOR_TAG, WAS_FAVOURITE_TAG, NAME_TAG, BRED_TAG, SHORT_FORM_TAG, DISTANCE_TAG, OFFICIAL_RATING_TAG, AGE_TAG, WEIGHT_TAG, SEX_TAG, 
                                        DAMNAME_TAG, DAMBRED_TAG, SIRENAME_TAG, SIREBRED_TAG, DAMSIRENAME_TAG, DAMSIREBRED_TAG, TYPE_TAG, GOING_TAG, GOING_SUMMARY_TAG, STARTS_TAG, WINS_TAG, 
                                        SECONDS_TAG, THIRDS_TAG, EARNINGS_TAG, COUNTRY_CODE_TAG, YEAR_TAG, LATEST_PRICE_DENOMINATOR_TAG, LATEST_PRICE_NUMERATOR_TAG, IS_FAVOURITE_TAG, 
                                        POSITION_GOING_TAG, POSITION_JOCKEY_TAG, POSITION_PLACE_TAG, POSITION_WIN_TAG, ISCORE_TAG, DRAW_NUMBER_TAG, RACE_TAG, RECENT_FORM_TAG, DATE_TAG, 
                                        TRACK_TYPE_TAG, RACE_TYPE_TAG, GOING_TAG, CLASS_TAG, SHORT_NAME_TAG, SP_TAG, POSITION_TAG, SNAPSHOT_TAG};
		TAGS_GET_RACE_ENTRY = new ArrayList<String>();
		TAGS_GET_RACE_ENTRY = java.util.Arrays.asList(raceEntry);
						
		// These five names are the item fields the content parser reads, minus Description and
		// cmsID.
		String news[] =               {TITLE_TAG, TAG_SUBTITLE, PAGE_CONTENT_TAG, IMAGE_TAG, DATE_PUBLISHED_TAG};
		TAGS_GET_NEWS = new ArrayList<String>();
		TAGS_GET_NEWS = java.util.Arrays.asList(news);

		// BLOG_ID_TAG is the upper-case ID element name, not the lower-case id attribute that
		// getIdTag reads.
		String tipsters[] =           {AUTHOR_TAG, ICON_TAG, BLOG_ID_TAG, DATE_TAG, PAGE_CONTENT_TAG};
		TAGS_GET_TIPSTERS = new ArrayList<String>();
		TAGS_GET_TIPSTERS = java.util.Arrays.asList(tipsters);
		
		String raceDates[] =          {COURSE_TAG, NAME_TAG, COUNTRY_CODE_TAG, COUNTRY_NAME_TAG, RACE_DATE_TAG};
		TAGS_GET_RACE_DATES = new ArrayList<String>();
		TAGS_GET_RACE_DATES = java.util.Arrays.asList(raceDates);
		
		// Unlike the tipsters list, this one uses the lower-case ID_TAG.
		String homePage[] =           {ITEM_TAG, MEETING_TAG, VIDEO_ENTRY_TAG, ARTICLE_TAG, COURSE_TAG, COURSE_IMAGE_TAG, RACE_TAG, RACE_ENTRY_TAG, EXPECTATION_TAG, HORSE_TAG, 
                                        BLOG_ENTRY_TAG, REVISION_TAG, DATE_TAG, NAME_TAG, COUNTRY_CODE_TAG, RACE_TYPE_TAG, SIZE_TAG, FILENAME_TAG, WIDTH_TAG, HEIGHT_TAG, 
                                        STATUS_TAG, DISTANCE_TAG, LATEST_PRICE_DENOMINATOR_TAG, LATEST_PRICE_NUMERATOR_TAG, SILK_IMAGE_TAG, TITLE_TAG, VIDEO_CONTENT_TAG, 
                                        PAGE_CONTENT_TAG, IMAGE_TAG, DATE_PUBLISHED_TAG, AUTHOR_TAG, ICON_TAG, ID_TAG};
		TAGS_GET_HOME_PAGE = new ArrayList<String>();
		TAGS_GET_HOME_PAGE = java.util.Arrays.asList(homePage);				
	}	
	
	/**
	 * Walks all attributes of the current element and returns the value of the last one whose name
	 * is exactly id, or an empty string if none matches. When the parser is not on a START_TAG,
	 * XmlPullParser reports an attribute count of -1, so the loop is skipped and the result is
	 * empty. On a namespace-aware parser the name compared is the local name, so a prefixed x:id
	 * also matches.
	 */
	static String getIdTag(XmlPullParser xpp){
		String ret = "";
		for(int j = 0;j < xpp.getAttributeCount();j++){
			if(xpp.getAttributeName(j) != null && xpp.getAttributeName(j).equals("id")){
				ret = xpp.getAttributeValue(j);
			}
		}
		return ret;
	}
	
	/**
	 * Parses s with df and on any failure, including null s, text the pattern rejects or a null
	 * df, logs and returns the current time, so a bad value can't be told from one equal to now.
	 * DateFormat.parse(String) reads from the start and ignores leftover text, so a date followed
	 * by a time still parses with dateFormatStandard and yields that date at local midnight.
	 */
	static public Date getParsedDate(String s, DateFormat df)
	{
		Date d;
		
		try
		{
			d = df.parse(s);
		}
		catch (Exception e)
		{
			Log.e(TAG,"Cannot parse Date: " + e.toString());
			d = new Date();
		}
		
		return d;
	}
	
	/**
	 * Returns df's text for d, or an empty string when d or df is null or formatting throws.
	 */
	static public String getFormattedDate(Date d, DateFormat df)
	{
		String s;
		
		try
		{
			s = df.format(d);
		}
		catch (Exception e)
		{
			Log.e(TAG,"Cannot format Date to String: " + e.toString());
			s = "";
		}
		
		return s;
	}
	
	/**
	 * Integer.parseInt does not trim, so text with surrounding spaces fails and yields 0, as do
	 * null, decimals like 1.5 and values outside int range such as 3000000000; -7 parses to -7. A
	 * result of 0 is therefore ambiguous between a real zero and a failure.
	 */
	static public Integer getParsedInteger(String s)
	{
		Integer i;
		
		try
		{
			i = Integer.parseInt(s); 
		}
		catch (Exception e)
		{
			Log.e(TAG,"Cannot parse Integer: " + e.toString());
			i = new Integer(0);
		}
		
		return i;
	}

	/**
	 * Strips leading and trailing characters up to the space character; a null str throws
	 * NullPointerException inside the try and becomes an empty string, so missing and blank text
	 * both come back as empty.
	 */
	static public String getParseString(String str)
	{
		String s;
		
		try
		{
			s = str.trim();
		}
		catch (Exception e)
		{
			Log.e(TAG,"Cannot parse String: " + e.toString());
			s = "";
		}
		
		return s;
	}

	/**
	 * Float.parseFloat, unlike parseInt, ignores surrounding whitespace, so " 2.5 " gives 2.5;
	 * null, empty or non-numeric text gives 0. Text such as NaN or Infinity parses to those
	 * special values instead of falling back.
	 */
	static public Float getParsedFloat(String f)
	{
		Float fl;
		
		try
		{
			fl = Float.parseFloat(f);
		}
		catch (Exception e)
		{
			Log.e(TAG,"Cannot parse Float: " + e.toString());
			
			fl = new Float(0);
		}
		
		return fl;
	}

	/**
	 * Two independent checks each can set the result to true: the text parses as the integer 1 (so
	 * 1 and 01 count, but 1 with a leading space does not), or the trimmed text equals y in either
	 * case. Everything else, including 0, yes, true and null, gives false; both catch blocks
	 * swallow their exceptions, so null just fails both checks.
	 */
	static public boolean getParsedBoolean(String s)
	{
		boolean b = false;
		
		try
		{
			if (Integer.parseInt(s) == 1)
				b = true;
		}
		catch (Exception e)
		{
			
		}
		
		// Runs even after the first check succeeded; it can only set b to true, never clear it.
		try
		{
			if (s.trim().equalsIgnoreCase("y"))
				b = true;
		}
		catch (Exception e)
		{
		}
		
		return b;
	}
}
