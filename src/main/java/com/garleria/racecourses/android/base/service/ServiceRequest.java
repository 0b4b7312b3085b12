/*
 * Fetches each kind of remote XML content the app shows and turns it into model objects. Each
 * method follows the same steps: build or take a URL, read the full body through
 * NetService.httpRequest, pass the text to a new parser for that content, and return the parser's
 * result. Templates from BaseConstants are filled by replacing markers such as #DATE# with the
 * arguments. No state is kept between calls. Any network or parse exception reaches the caller
 * unchanged, because every catch block only rethrows what it caught.
 */
package com.garleria.racecourses.android.base.service;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Article;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.BetTypes;
import com.garleria.racecourses.android.base.object.CategoriesAndPoints;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.Course;
import com.garleria.racecourses.android.base.object.FacebookAlbum;
import com.garleria.racecourses.android.base.object.FacebookImage;
import com.garleria.racecourses.android.base.object.FoodVenueItem;
import com.garleria.racecourses.android.base.object.InsideTracks;
import com.garleria.racecourses.android.base.object.KeywordItem;
import com.garleria.racecourses.android.base.object.Meeting;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.object.Wallpaper;
import com.garleria.racecourses.android.base.object.WeatherDailyForecastItem;
import com.garleria.racecourses.android.base.object.YouTubeVideo;
import com.garleria.racecourses.android.base.parse.BannersParser;
import com.garleria.racecourses.android.base.parse.BetItemsContentParser;
import com.garleria.racecourses.android.base.parse.ContentParser;
import com.garleria.racecourses.android.base.parse.FacebookAlbumsParser;
import com.garleria.racecourses.android.base.parse.FacebookImagesParser;
import com.garleria.racecourses.android.base.parse.FoodVenueParser;
import com.garleria.racecourses.android.base.parse.GetCourseParser;
import com.garleria.racecourses.android.base.parse.GetMeetingsParser;
import com.garleria.racecourses.android.base.parse.GetNewsTypeChromaParser;
import com.garleria.racecourses.android.base.parse.GetNewsTypeRUKParser;
import com.garleria.racecourses.android.base.parse.GetRaceDetailsParser;
import com.garleria.racecourses.android.base.parse.GetRaceEntryParser;
import com.garleria.racecourses.android.base.parse.GetVideoParser;
import com.garleria.racecourses.android.base.parse.InsideTrackContentParser;
import com.garleria.racecourses.android.base.parse.KeywordParser;
import com.garleria.racecourses.android.base.parse.MapPointsParser;
import com.garleria.racecourses.android.base.parse.WallpapersParser;
import com.garleria.racecourses.android.base.parse.WeatherContentParser;

import java.util.List;

public class ServiceRequest {

	public static String TAG = "ServiceRequest";
	
	
	/**
	 * Peticio d'una llista de ContentItems
	 */
	public static List<ContentItem> getContentItemRequest(String url, String baseTag) throws Exception {
		List<ContentItem> list = null;
		try {
			// httpRequest either returns a filled buffer or throws, so parsing is reached for
			// every response that arrives, even an empty one.
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				ContentParser parser = new ContentParser();			
				list = parser.parseContent(buff.toString(), baseTag);			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}
	
	
	public static List<Meeting> getMeetingsRequest(String date) throws Exception {
		List<Meeting> list = null;
		String s = BaseConstants.REQUEST_URL_MEETINGS;
		// replaceAll treats "#DATE#" as a regular expression, which here matches literally, and
		// replaces every occurrence; a template containing "d=#DATE#" with date "2012-05-03"
		// becomes "d=2012-05-03". A '$' or '\' in date would be read as a group reference or
		// escape in the replacement.
		String reqUrl = s.replaceAll("#DATE#", date);
		
		try {
			StringBuffer buff = NetService.httpRequest(reqUrl);
			if (buff!=null) {
				GetMeetingsParser parser = new GetMeetingsParser();			
				list = parser.parseMeetings(buff.toString());			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}
	
	
	public static List<Meeting> getResultsRequest(String date) throws Exception {
		List<Meeting> list = null;
		String s = BaseConstants.REQUEST_URL_RESULTS;
		// Same steps and the same GetMeetingsParser as getMeetingsRequest(String); only the
		// template differs, so results also come back as Meeting objects.
		String reqUrl = s.replaceAll("#DATE#", date);
		
		try {
			StringBuffer buff = NetService.httpRequest(reqUrl);
			if (buff!=null) {
				GetMeetingsParser parser = new GetMeetingsParser();			
				list = parser.parseMeetings(buff.toString());			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}
	
	
	public static List<Article> getNewsRequest(String newsUrl, int newsType) throws Exception {
		List<Article> list = null;
		try {
			StringBuffer buff = NetService.httpRequest(newsUrl);
			if (buff!=null) {
				// Type 1 selects the Chroma parser; any other value, including 0 or a negative
				// number, goes to the RUK parser.
				if (newsType == 1) {
					GetNewsTypeChromaParser parser = new GetNewsTypeChromaParser();			
					list = parser.parseNews(buff.toString());	
				} else {
					GetNewsTypeRUKParser parser = new GetNewsTypeRUKParser();			
					list = parser.parseNews(buff.toString());	
				}
						
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}
	
	
	
	public static List<Meeting> getMeetingsRequest(String date, String courseId) throws Exception {
		List<Meeting> list = null;
		String s = BaseConstants.REQUEST_URL_MEETINGS_FOR_COURSE;
		// The markers are filled one after the other, so if date itself contained "#COURSE_ID#",
		// the second call would replace that text too.
		String reqUrl = s.replaceAll("#DATE#", date).replaceAll("#COURSE_ID#", courseId);
		
		try {
			StringBuffer buff = NetService.httpRequest(reqUrl);
			if (buff!=null) {
				GetMeetingsParser parser = new GetMeetingsParser();			
				list = parser.parseMeetings(buff.toString());			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}
	
	
	public static Race getRaceDetailsRequest(String raceId) throws Exception {
		Race race = null;
		String s = BaseConstants.REQUEST_URL_RACE_DETAILS;
		// The id replaces every "#RACE_ID#" in the template, and the single Race built by the
		// parser is returned.
		String reqUrl = s.replaceAll("#RACE_ID#", raceId);
		
		try {
			StringBuffer buff = NetService.httpRequest(reqUrl);
			if (buff!=null) {
				GetRaceDetailsParser parser = new GetRaceDetailsParser();			
				race = parser.parseRaceDetails(buff.toString());			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return race;
	}
	

	public static Course getCourseRequest(String courseId) throws Exception {
		Course course = null;
		String s = BaseConstants.REQUEST_URL_COURSE;
		// Same pattern with the "#COURSE_ID#" marker, returning one Course instead of a list.
		String reqUrl = s.replaceAll("#COURSE_ID#", courseId);
		
		try {
			StringBuffer buff = NetService.httpRequest(reqUrl);
			if (buff!=null) {
				GetCourseParser parser = new GetCourseParser();			
				course = parser.parseCourse(buff.toString());			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return course;
	}
	
	
	
	public static RaceEntry getRaceEntryRequest(String raceEntryId) throws Exception {
		RaceEntry raceEntry = null;
		String s = BaseConstants.REQUEST_URL_RACE_ENTRY;
		// The id replaces every "#RACE_ENTRY_ID#" in the template, and the parser's single
		// RaceEntry is returned.
		String reqUrl = s.replaceAll("#RACE_ENTRY_ID#", raceEntryId);
		
		try {
			StringBuffer buff = NetService.httpRequest(reqUrl);
			if (buff!=null) {
				GetRaceEntryParser parser = new GetRaceEntryParser();			
				raceEntry = parser.parseRaceEntryDetails(buff.toString());			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return raceEntry;
	}
	
	
	



	/**
	 * Takes a complete URL from the caller rather than a BaseConstants template, as do the album,
	 * gallery, map, banner, weather and content methods below.
	 */
	public static List<YouTubeVideo> getVideoRequest(String videoUrl) throws Exception {
		List<YouTubeVideo> list = null;
		try {
			StringBuffer buff = NetService.httpRequest(videoUrl);
			if (buff!=null) {
				GetVideoParser parser = new GetVideoParser();			
				list = parser.parseVideo(buff.toString());	
						
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}
	
	

	public static List<FacebookAlbum> getFacebookAlbums(String url) throws Exception {
		List<FacebookAlbum> list = null;
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				FacebookAlbumsParser parser = new FacebookAlbumsParser();			
				// The album list is built entirely by FacebookAlbumsParser from the fetched text.
				list = parser.parseAlbums(buff.toString());	
						
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}
	
	
	public static List<FacebookImage> getFacebookGallery(String url) throws Exception {
		List<FacebookImage> list = null;
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				FacebookImagesParser parser = new FacebookImagesParser();			
				// Same steps as getFacebookAlbums, but FacebookImagesParser turns the body into
				// image objects.
				list = parser.parseImages(buff.toString());	
						
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}


	public static CategoriesAndPoints getMapPoints(String mapPointsURL) throws Exception {
		CategoriesAndPoints catAndPoints = null;
		try {
			StringBuffer buff = NetService.httpRequest(mapPointsURL);
			if (buff!=null) {
				MapPointsParser parser = new MapPointsParser();			
				// Returns one CategoriesAndPoints object holding what MapPointsParser reads,
				// unlike the methods that return lists.
				catAndPoints = parser.parsePoints(buff.toString());	
						
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return catAndPoints;
	}


	public static List<Banner> getBanners(String url) throws Exception {
		List<Banner> list = null;
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				BannersParser parser = new BannersParser();			
				// The banner list comes directly from BannersParser.parseBanners for the fetched
				// text.
				list = parser.parseBanners(buff.toString());	
						
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return list;
	}

	
	
	public static List<WeatherDailyForecastItem> getWeatherItems(String url, int dailyForecastNum) throws Exception {
		List<WeatherDailyForecastItem> weatherList = null;
		// The tag given to WeatherContentParser is fixed to "Day" rather than taken from the
		// caller.
		String responseHeader = "Day";
		
		try {			
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				WeatherContentParser parser = new WeatherContentParser();			
				weatherList = parser.parseContent(buff.toString(), responseHeader);								
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return weatherList;
	}

	
		
	
	
	/**
	 * Peticio d'una llista de BetType
	 */
	public static BetTypes getBetItemRequest(String url, String headerTag, String baseTag) throws Exception {
		// Starts as an empty BetTypes, but any received response replaces it with the parser's
		// object, and a failure throws instead of returning it.
		BetTypes betTypes = new BetTypes();
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				BetItemsContentParser parser = new BetItemsContentParser();			
				// headerTag and baseTag are passed through to the parser unchanged.
				betTypes = parser.parseContent(buff.toString(), headerTag, baseTag);			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return betTypes;
	}
	
	
	/**
	 * Peticio d'una llista de InsideTracks
	 */
	public static InsideTracks getInsideTrackItemRequest(String url, String baseTag) throws Exception {
		// As with BetTypes, this empty object is replaced by the parser's result whenever a
		// response arrives.
		InsideTracks insideTracks = new InsideTracks();
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				InsideTrackContentParser parser = new InsideTrackContentParser();			
				insideTracks = parser.parseContent(buff.toString(), baseTag);			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return insideTracks;
	}
	
	
	/**
	 * Peticio d'una llista de Wallpapers
	 */
	public static List<Wallpaper> getWallpaperItemRequest(String url, String baseTag, String secondaryTag) throws Exception {
		List<Wallpaper> wallpapers = null;
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				WallpapersParser parser = new WallpapersParser();			
				// Both tags are passed to WallpapersParser unchanged, and its list is returned as
				// it is.
				wallpapers = parser.parseContent(buff.toString(), baseTag, secondaryTag);			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return wallpapers;
	}
	
	/**
	 * Peticio de la Food and Venue info
	 */
	public static List<FoodVenueItem> getFoodVenueItemRequest(String url, String baseTag) throws Exception {
		List<FoodVenueItem> venues = null;
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				FoodVenueParser parser = new FoodVenueParser();			
				// baseTag is forwarded to FoodVenueParser, and the venue list it builds is
				// returned.
				venues = parser.parseContent(buff.toString(), baseTag);			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return venues;
	}
	
	
	/**
	 * Peticio dels keyword
	 */
	public static List<KeywordItem> getKeywordsRequest(String url, String baseTag) throws Exception {
		List<KeywordItem> items = null;
		try {
			StringBuffer buff = NetService.httpRequest(url);
			if (buff!=null) {
				KeywordParser parser = new KeywordParser();			
				// KeywordParser reads the body using baseTag, and its list is returned directly to
				// the caller.
				items = parser.parseContent(buff.toString(), baseTag);			
			}				
		} catch (MalformedXMLException me) {
			throw me;
		} catch (GeneralIOException ie) {
			throw ie;
		} catch (Exception e) {
			throw e;
		}
		return items;
	}
	
	
	
	
}
