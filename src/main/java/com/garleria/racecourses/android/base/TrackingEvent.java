/*
 * Page-view names that the activities pass to track(). Each is a path starting with "/", and some
 * get a suffix joined on at the call site. The class holds only static fields and no behaviour.
 */
package com.garleria.racecourses.android.base;

public class TrackingEvent {

    /**
     * This field is not final, so it can be assigned at runtime; nothing in this class reads it.
     */
    public static String TRACKING_ID = "";
    


    public static final String EVENT_APP_STARTUP        = "/StartupScreen";
    public static final String EVENT_VIEW_HOMEPAGE      = "/Homepage";
    public static final String EVENT_VIEW_MENU          = "/Menu";
	public static final String EVENT_VIEW_RACECARD      = "/Racecard";
    public static final String EVENT_VIEW_RESULTS       = "/Results";
    public static final String EVENT_VIEW_NEWS          = "/News";
    public static final String EVENT_VIEW_SOCIAL        = "/Social";
    public static final String EVENT_VIEW_VIDEOS        = "/Videos";
    public static final String EVENT_VIEW_RADIO         = "/Radio";
    public static final String EVENT_VIEW_TIPSTERS_BLOG = "/TipstersBlog";
    public static final String EVENT_VIEW_FACEBOOK_GALLERY = "/FacebookGallery";

    public static final String EVENT_VIEW_MAP           = "/Map";
	public static final String EVENT_VIEW_WEATHER       = "/Weather";
    public static final String EVENT_VIEW_ACCOUNT       = "/Account";
    public static final String EVENT_VIEW_COMPETITION   = "/Competition";
    /**
     * BetItemsActivity appends SELECTED_CONTENT_TAG with no separator, so a tag of "Bet" is
     * tracked as "/BetItemsBet".
     */
    public static final String EVENT_VIEW_BET_ITEMS     = "/BetItems";

    public static final String EVENT_VIEW_RACE_ENTRY_RACECARD  = "/RacecardRaceEntry";
    public static final String EVENT_VIEW_RACE_ENTRY_RESULT    = "/ResultRaceEntry";
    public static final String EVENT_VIEW_COURSES         = "/Courses";
    public static final String EVENT_VIEW_COURSE_DETAIL   = "/CourseDetail";
    public static final String EVENT_VIEW_RACECARD_RACE   = "/RacecardRace";
    public static final String EVENT_VIEW_RACECARD_MEETING = "/RacecardMeeting";
	public static final String EVENT_VIEW_RESULTS_MEETING  = "/ResultsMeeting";
    public static final String EVENT_VIEW_RESULTS_RACE = "/ResultsRace";

    /**
     * BasicActivity tracks this once in each onCreate.
     */
    public static final String EVENT_VIEW_BASIC        = "/Basic";

    /**
     * These three end in "/", so a suffix appended to them reads as a sub-path. For example,
     * "/Content/" + "Food" gives "/Content/Food".
     */
    public static final String EVENT_VIEW_CONTENT      = "/Content/";
    public static final String EVENT_VIEW_CONTENT_ITEM = "/ContentItem/";
    public static final String EVENT_VIEW_VIDEO_ITEM = "/VideoItem/";

    public static final String EVENT_VIEW_NEWS_ITEM      = "/NewsItem";

    public static final String EVENT_DISPLAY_INTRO_VIDEO = "/IntroVideo";





}
