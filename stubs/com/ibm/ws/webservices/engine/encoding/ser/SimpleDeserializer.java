// Stand-in for the web services engine of the maker's application server (com.ibm.ws.webservices.engine):
// the helpers that the runtime's web service conversions call, done with the JDK.
package com.ibm.ws.webservices.engine.encoding.ser;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;

public class SimpleDeserializer {
	/** xsd:boolean: true, false, 1 or 0. */
	public static Object parseBoolean(String text) {
		String t = text.trim();
		if (t.equals("true") || t.equals("1")) return Boolean.TRUE;
		if (t.equals("false") || t.equals("0")) return Boolean.FALSE;
		throw new NumberFormatException(text);
	}

	public static Calendar parseDateTimeToCalendar(String text) {
		return DatatypeConverter.parseDateTime(text.trim());
	}

	public static Calendar parseDateToCalendar(String text) {
		return DatatypeConverter.parseDate(text.trim());
	}

	public static Calendar parseTimeToCalendar(String text) {
		return DatatypeConverter.parseTime(text.trim());
	}
}
