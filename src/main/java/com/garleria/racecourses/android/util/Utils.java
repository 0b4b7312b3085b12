package com.garleria.racecourses.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: network state, request dates, display text.
 */
public class Utils {

	public static final String TAG = "Utils";

	private static final int[] RATING_IMAGES = { R.drawable.zero_star, R.drawable.one_star, R.drawable.two_star,
			R.drawable.three_star, R.drawable.four_star, R.drawable.five_star };

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected yet, counts as unavailable.
			return info != null && info.isConnected();
		} catch (Exception e) {
			Log.w(TAG, "Cannot read network state: " + e.toString());
			return false;
		}
	}

	/**
	 * Today in the request format (yyyy-MM-dd).
	 */
	public static String getDate() {
		return getDate(0);
	}

	/**
	 * Today plus relativeDay days (negative for past days) in the request format.
	 */
	public static String getDate(int relativeDay) {
		return getDate(getRelativeDate(relativeDay));
	}

	/**
	 * The given date in the request format.
	 */
	public static String getDate(Date date) {
		// Locale.UK keeps digits and names fixed whatever the device language.
		return new SimpleDateFormat(BaseConstants.DATE_FORMAT, Locale.UK).format(date);
	}

	/**
	 * Today plus relativeDay days as the results heading shows it, e.g. "Monday Mar 11".
	 */
	public static String getResultsDisplayDate(int relativeDay) {
		return new SimpleDateFormat(BaseConstants.DATE_FORMAT_RESULTS, Locale.UK).format(getRelativeDate(relativeDay));
	}

	private static Date getRelativeDate(int relativeDay) {
		Calendar calendar = Calendar.getInstance();
		// Adding days across a year end rolls the year, e.g. 31 Dec plus 1 gives 1 Jan.
		calendar.add(Calendar.DAY_OF_YEAR, relativeDay);
		return calendar.getTime();
	}

	/**
	 * A finishing position as a place, "1" gives "1st", "12" gives "12th"; text that is not a
	 * number comes back as it is.
	 */
	public static String getPlaceString(String position) {
		int place;
		try {
			// Null, blank or non-numeric input is caught below and returned unchanged.
			place = Integer.parseInt(position.trim());
		} catch (Exception e) {
			return position;
		}
		String suffix = "th";
		// 11, 12 and 13 take "th": 111 gives 111th and 112 gives 112th, but 101 gives 101st.
		if (place % 100 < 11 || place % 100 > 13) {
			switch (place % 10) {
			case 1:
				suffix = "st";
				break;
			case 2:
				suffix = "nd";
				break;
			case 3:
				suffix = "rd";
				break;
			}
		}
		return place + suffix;
	}

	/**
	 * The star image for a video rating of 0 to 5.
	 */
	public static int getVideoRatingImage(int rating) {
		// The rating must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
		return RATING_IMAGES[rating];
	}

	/**
	 * A duration in seconds as HH:MM:SS.
	 */
	public static String formatIntoHHMMSS(int seconds) {
		int hours = seconds / 3600;
		// Example: 3725 seconds gives 01:02:05. Hours are not limited to 24.
		int minutes = (seconds % 3600) / 60;
		return String.format(Locale.UK, "%02d:%02d:%02d", hours, minutes, seconds % 60);
	}
}
