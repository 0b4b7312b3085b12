/*
 * Robolectric tests of Utils helpers: place suffixes, duration formatting, dates counted from the
 * current day in UK format, and the network check against a shadowed ConnectivityManager.
 */
package com.garleria.racecourses.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Utils that the racing, video and results screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void placesTakeTheirEnglishSuffix() {
		String[] positions = { "1", "2", "3", "4", "11", "12", "13", "21", "22", "23", "101", "111" };
		String[] places = { "1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "101st", "111th" };
		for (int i = 0; i < positions.length; i++) {
			// 11, 12, 13 and 111 take th while 21 and 101 take st, so the suffix follows the last
			// two digits, not just the last one.
			assertEquals(places[i], Utils.getPlaceString(positions[i]));
		}
		// A non-numeric position such as NR comes back unchanged.
		assertEquals("NR", Utils.getPlaceString("NR"));
	}

	@Test
	public void durationsAreHoursMinutesSeconds() {
		assertEquals("00:00:59", Utils.formatIntoHHMMSS(59));
		// 3725 seconds is 3600 + 120 + 5: one hour, two minutes and five seconds, each padded to
		// two digits.
		assertEquals("01:02:05", Utils.formatIntoHHMMSS(3725));
	}

	@Test
	public void datesCountFromToday() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// getDate(-1) shifts today by the given number of days; the expected value is formatted
		// the same way when the test runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(yesterday.getTime()), Utils.getDate(-1));
		assertEquals("2013-03-11", Utils.getDate(new GregorianCalendar(2013, Calendar.MARCH, 11).getTime()));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(Calendar.getInstance().getTime()), Utils.getDate());
		// Results dates show the day name, a short month and a two-digit day, in UK English.
		assertEquals(new SimpleDateFormat("EEEE MMM dd", Locale.UK).format(yesterday.getTime()), Utils.getResultsDisplayDate(-1));
	}

	@Test
	public void noActiveNetworkIsNoNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(Utils.isNetworkAvailable(context));
		// Robolectric starts with an active network, and clearing it makes the check report none.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utils.isNetworkAvailable(context));
	}
}
