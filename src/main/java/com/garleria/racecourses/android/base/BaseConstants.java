/*
 * Constants shared across the app: request timeout and feed endpoints, date patterns, status
 * strings, colours, content tag names, image sizes, a few external URL prefixes and web content
 * settings. Every request endpoint is built by joining a path onto BASE_URL, so that one string
 * moves every feed request. The colour values are resolved once, when the class is first loaded.
 */
package com.garleria.racecourses.android.base;

import android.graphics.Color;

public class BaseConstants {

    // Requests
    public static final int NETWORK_TIMEOUT_MILLIS = 40000;
    /**
     * Each REQUEST_URL_* constant below is this value plus a path, so it has to keep its trailing
     * slash or the joined paths run together.
     */
    public static final String BASE_URL = "http://racecard-feed.example/v3/x/";

    // urls
    public static final String REQUEST_URL_COURSES = BASE_URL + "get_courses";
    /**
     * Tokens wrapped in # mark where a course id, date, race id or entry id belongs; they stay in
     * the string until something replaces them.
     */
    public static final String REQUEST_URL_COURSE = BASE_URL + "get_courses/#COURSE_ID#";

    /**
     * The meetings and results requests share the get_meetings path. They differ only in their
     * trailing numeric segments and, for the course variant, in the #COURSE_ID# in the third
     * segment.
     */
    public static final String REQUEST_URL_MEETINGS = BASE_URL + "get_meetings/#DATE#/0/0/1/0/1";
    public static final String REQUEST_URL_MEETINGS_FOR_COURSE = BASE_URL + "get_meetings/#DATE#/0/#COURSE_ID#/0/0/0";

    public static final String REQUEST_URL_RACE_DATES = BASE_URL + "get_race_dates/#COURSE_ID#";
    public static final String REQUEST_URL_RACE_DETAILS = BASE_URL + "get_race_details/#RACE_ID#";
    public static final String REQUEST_URL_RACE_ENTRY = BASE_URL + "get_race_entry/#RACE_ENTRY_ID#";

    public static final String REQUEST_URL_RESULTS = BASE_URL + "get_meetings/#DATE#/0/0/0/1/0";

    /**
     * These are pattern strings in the usual Java date-format letter syntax. DATE_FORMAT_RACE_DATE
     * and DATE_FORMAT_CONTENT hold the same pattern, so changing one does not change the other.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_RACE_DATE = "dd/MM/yyyy";
    public static final String DATE_FORMAT_RACE_TIME = "HH:mm";
    /**
     * EEEE gives the full weekday name, and MMM or MMMM the short or full month name, so these
     * patterns produce words as well as digits.
     */
    public static final String DATE_FORMAT_RESULTS = "EEEE MMM dd";
    public static final String DATE_FORMAT_MEETING_LIST = "EEEE dd MMM yyyy";
    public static final String DATE_FORMAT_COURSE_LIST = "EEEE, dd MMMM yyyy";
    public static final String DATE_FORMAT_HEADING = "dd MMM yyyy";
    public static final String DATE_FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT_CONTENT = "dd/MM/yyyy";
    public static final String DATE_FORMAT_NEWS = "dd/MM/yy";
    public static final String DATE_FORMAT_NEWS_ARTICLE = "dd MMMM yyyy";

    // status list
    public static final String MEETING_STATUS_ABANDONED = "Yes";
    public static final String RACE_STATUS_ABANDONED = "Abandoned";
    public static final String STATUS_NON_RUNNER = "NonRunner";
    public static final String STATUS_RUNNER = "Runner";

    // colors
    public static final int COLOR_RUNNER = Color.parseColor("#000000");
    public static final int COLOR_NON_RUNNER = Color.parseColor("#999999");
    public static final int COLOR_CELL_GREY = Color.parseColor("#cccccc");
    public static final int COLOR_CELL_LT_GREY = Color.parseColor("#eeeeee");
    /**
     * Unlike its neighbours this one is not final, so any code may reassign it, and every later
     * reader sees the new value.
     */
    public static       int COLOR_MEETING_NORMAL = Color.parseColor("#000000");
    public static final int COLOR_MEETING_ABANDONED = Color.parseColor("#999999");

    // xml tags
    public final static String TAG_HOMEPAGE = "Homepage";
    public final static String TAG_TODAYS_TIP = "TodaysTip";
    public final static String TAG_SECONDARY_WALLPAPERS = "WallpaperImage";
    public final static String TAG_SOCIAL = "Social";
    public final static String TAG_COMPETITION = "Competition";
    public final static String TAG_EVENT = "Event";
    public final static String TAG_OFFER = "Offer";
    public final static String TAG_VIDEOS = "Video";
    public final static String TAG_TRAVELS = "Travel";
    public final static String TAG_HISTORY = "History";
    public final static String TAG_INSIDE_TRACK = "Track";
    public final static String TAG_WEATHER = "Weather";
    public final static String TAG_RADIO = "Radio";
    public final static String TAG_KEYWORD = "keyword";
    public final static String TAG_BET = "Bet";
    public final static String TAG_FOOD_INFO = "Food and Info";
    public final static String TAG_INFOS = "Info";
    public final static String TAG_MAP = "Map";
    public final static String TAG_FOOD = "Food";
    public final static String TAG_FOOD_VENUES = "FoodVenues";
    public final static String TAG_WALLPAPERS = "Wallpaper";
    public final static String TAG_MEMBERSHIP = "Membership";
    public final static String TAG_FESTIVAL = "Festival";

    public static final String KEY_PLAYED_INTRO = "playedIntro";

    // Image sizes
    public static final int IMAGE_SIZE_LARGE = 240;
    public static final int IMAGE_SIZE_MEDIUM = 100;
    public static final int IMAGE_SIZE_SMALL = 70;

    // Facebook urls
    public static final String FACEBOOK_ALBUM_JSON_URL = "https://graph.facebook.com/#ID#/albums";
    public static final String FACEBOOK_PHOTO_JSON_URL = "https://graph.facebook.com/#ID#/photos";

    // You Tube urls
    public static final String YOU_TUBE_PLAY_URL = "http://www.youtube.com/watch?v=";

    /**
     * BetItemsActivity passes these to WebView.loadData: MIME_TYPE as the MIME type and
     * CONTENT_TYPE as the encoding argument.
     */
    public static final String MIME_TYPE = "text/html";
    public static final String CONTENT_TYPE = "utf-8";
    
}
