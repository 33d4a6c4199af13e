/*
 * Converts Joda DateTime and Period values to and from text: times as HH:mm:ss, dates as
 * dd.MM.yyyy and durations as zero-padded hours:minutes:seconds. One shared period formatter both
 * prints durations and parses times of day. parseTime turns a parsed time of day into an instant
 * by adding it to midnight of a reference day.
 */
package model;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class DateTimeUtil {
	private static final String TIME_PATTERN = "HH:mm:ss";
	private static final String DATE_PATTERN = "dd.MM.yyyy";
	
	private static DateTimeFormatter timeFormatter = DateTimeFormat.forPattern(TIME_PATTERN);
	private static DateTimeFormatter dateFormatter = DateTimeFormat.forPattern(DATE_PATTERN);
	/**
	 * printZeroAlways keeps zero fields, so a 65-second duration prints as "00:01:05" rather than
	 * dropping the hours.
	 */
	private static PeriodFormatter periodFormatter = new PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSeconds().toFormatter();

	
	public static String getTimeText(DateTime time) {
		// Only this method accepts null; it returns an empty string so table cells stay blank.
		if(time == null) return "";
		return timeFormatter.print(time);
	}
	
	public static String getDateText(DateTime time) {
		return dateFormatter.print(time);
	}
	
	public static String getDurationText(DateTime start, DateTime end) {
		return periodFormatter.print(new Period(start,end));
	}
	
	public static DateTime parseTime(String text, DateTime startTime) {
		if(startTime == null) {
			startTime=new DateTime();
		}
		// For "01:30:05" the result is midnight of the start time's day plus 1 h 30 min 5 s; with
		// no start time, today's date is used.
		return startTime.withTimeAtStartOfDay().plus(periodFormatter.parsePeriod(text));
	}
	
	public static Period parsePeriod(String text) {
		return periodFormatter.parsePeriod(text);
	}
	
	public static DateTime parseDate(String text) {
		return dateFormatter.parseDateTime(text);
	}
}
