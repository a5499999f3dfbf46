// Stand-in for the web services engine of the maker's application server (com.ibm.ws.webservices.engine):
// the helpers that the runtime's web service conversions call, done with the JDK.
package com.ibm.ws.webservices.engine.encoding.ser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarSerializer {
	/** xsd:dateTime in UTC, for example 2006-01-02T15:04:05.000Z. */
	public static String getDateTimeValueAsString(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(calendar.getTime());
	}

	/** xsd:time in UTC, for example 15:04:05.000Z. */
	public static String getTimeValueAsString(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(calendar.getTime());
	}

	/** xsd:date of the calendar's own day, for example 2006-01-02. */
	public static String getDateValueAsString(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}
}
