/*
 * Tests that the edits of a JSF handler's fields set a converter on a UIInput, and that this
 * converter turns submitted text into the model value and back. Each test builds an edit, sets its
 * options, calls setupConverterForComponent and only then reads the converter from the component.
 * It is checked for numeric, char, date and hex items. Input that does not fit the edit must raise
 * a ConverterException, and its FacesMessage summary is compared word for word.
 */
package com.ibm.javart.faces.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.faces.format.DateItemEdit;
import com.ibm.javart.faces.format.HexItemEdit;
import com.ibm.javart.faces.format.NumericItemEdit;

import egl.ui.SignKind;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.faces.component.UIInput;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.junit.Test;

/**
 * A numeric field of a JSF handler: its edit puts a converter on the input component, and JSF
 * converts the submitted text with it and shows the model value through it.
 */
public class ItemConverterTest {

	/**
	 * Builds a DECIMAL edit of length 7 and scale 2 in the US locale. Callers change its type,
	 * length, scale or other options before calling setupConverterForComponent.
	 */
	private static NumericItemEdit decimalEdit() throws Exception {
		NumericItemEdit edit = new NumericItemEdit();
		edit.setType(EglBeanItemType.DECIMAL);
		edit.setLength(7);
		edit.setScale(2);
		edit.setLocale(Locale.US);
		return edit;
	}

	@Test
	public void convertsInputAndShowsTheValue() throws Exception {
		NumericItemEdit edit = decimalEdit();
		// With the numeric separator on, the US grouping comma is accepted on input and written on
		// output.
		edit.setNumericSeparator(true);
		UIInput input = new UIInput();
		edit.setupConverterForComponent(input);
		Converter converter = input.getConverter();

		// BigDecimal.equals also compares scale, so the parsed value keeps the scale of the text
		// (1234.5, not 1234.50). On output the scale of 2 adds the zero: "1,234.50".
		assertEquals(new BigDecimal("1234.5"), converter.getAsObject(null, input, "1,234.5"));
		assertEquals("1,234.50", converter.getAsString(null, input, new BigDecimal("1234.5")));
	}

	@Test
	public void rejectsInputThatDoesNotFitTheEdit() throws Exception {
		NumericItemEdit edit = decimalEdit();
		UIInput input = new UIInput();
		edit.setupConverterForComponent(input);
		Converter converter = input.getConverter();

		assertRejected(converter, input, "12x", "Error parsing input value.");
		// no separator edit: grouped input is not a number of the field
		assertRejected(converter, input, "1,234", "Error parsing input value.");
		// A rejected input sets the ERROR_FLAG attribute of the component to TRUE, and the next
		// good input sets it back to FALSE. The flag therefore reflects only the latest
		// conversion.
		assertEquals(Boolean.TRUE, input.getAttributes().get(EglFacesConverter.ERROR_FLAG));
		assertEquals(new BigDecimal("-5"), converter.getAsObject(null, input, "-5"));
		assertEquals(Boolean.FALSE, input.getAttributes().get(EglFacesConverter.ERROR_FLAG));

		// a number that holds a date: shown and entered in the date format
		NumericItemEdit dateEdit = decimalEdit();
		// A NUM of length 8 and scale 0 with a date format is read as a date. "12/31/2020" becomes
		// the number 20201231, with year, month and day in that order, whatever order the pattern
		// shows them in.
		dateEdit.setType(EglBeanItemType.NUM);
		dateEdit.setLength(8);
		dateEdit.setScale(0);
		dateEdit.setDateFormat("MM/dd/yyyy");
		UIInput dateInput = new UIInput();
		dateEdit.setupConverterForComponent(dateInput);
		Converter dateConverter = dateInput.getConverter();
		assertEquals(new BigDecimal("20201231"), dateConverter.getAsObject(null, dateInput, "12/31/2020"));
		assertEquals("12/31/2020", dateConverter.getAsString(null, dateInput, new BigDecimal("20201231")));
		// Month 13 does not exist, so the input fails, and the message names the pattern.
		assertRejected(dateConverter, dateInput, "13/31/2020",
				"The input is not valid for defined date or time format MM/dd/yyyy.");
	}

	@Test
	public void acceptsAnAmountAfterACurrencySymbolOfSeveralCharacters() throws Exception {
		NumericItemEdit edit = decimalEdit();
		// The three-character symbol "US$" is skipped before the amount. The result equals 5 with
		// scale 0, so here the ".00" of the text is not kept.
		edit.setCurrency(true);
		edit.setCurrencySymbol("US$");
		edit.setSign(SignKind.none);
		UIInput input = new UIInput();
		edit.setupConverterForComponent(input);
		assertEquals(new BigDecimal("5"), input.getConverter().getAsObject(null, input, "US$5.00"));
	}

	@Test
	public void convertsTheOtherItemTypes() throws Exception {
		// With length 5 and fill '*', output pads "ab" to "AB***" and upper-cases it. Input "ab**"
		// loses its fill characters and comes back as "AB".
		CharItemEdit charEdit = new CharItemEdit();
		charEdit.setType(EglBeanItemType.CHAR);
		charEdit.setLength(5);
		charEdit.setFillCharacter('*');
		charEdit.setUpperCase(true);
		UIInput charInput = new UIInput();
		charEdit.setupConverterForComponent(charInput);
		assertEquals("AB***", charInput.getConverter().getAsString(null, charInput, "ab"));
		assertEquals("AB", charInput.getConverter().getAsObject(null, charInput, "ab**"));

		// A date edit returns a java.util.Date. Calendar months count from zero, so DECEMBER is
		// 11.
		DateItemEdit dateEdit = new DateItemEdit();
		dateEdit.setDateFormat("dd.MM.yyyy");
		UIInput dateInput = new UIInput();
		dateEdit.setupConverterForComponent(dateInput);
		Date date = (Date) dateInput.getConverter().getAsObject(null, dateInput, "31.12.2020");
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		assertEquals(2020, calendar.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, calendar.get(Calendar.MONTH));
		assertEquals("31.12.2020", dateInput.getConverter().getAsString(null, dateInput, date));
		assertRejected(dateInput.getConverter(), dateInput, "31.13.2020",
				"The input is not valid for defined date or time format dd.MM.yyyy.");

		// With a hex length of 4 digits, "0a" fills the first byte and a zero byte pads the
		// second. Output is written in upper case as "0A00", and 'g' is no hex digit.
		HexItemEdit hexEdit = new HexItemEdit();
		hexEdit.setLength(4);
		UIInput hexInput = new UIInput();
		hexEdit.setupConverterForComponent(hexInput);
		byte[] bytes = (byte[]) hexInput.getConverter().getAsObject(null, hexInput, "0a");
		assertTrue(Arrays.equals(new byte[] { 0x0A, 0x00 }, bytes));
		assertEquals("0A00", hexInput.getConverter().getAsString(null, hexInput, bytes));
		assertRejected(hexInput.getConverter(), hexInput, "0g", "Hexadecimal data is not valid.");
	}

	/**
	 * Fails the test if getAsObject returns at all. Otherwise it checks the summary of the
	 * rejection message.
	 */
	private static void assertRejected(Converter converter, UIInput input, String text, String message) {
		try {
			converter.getAsObject(null, input, text);
			fail(text + " was accepted");
		} catch (ConverterException e) {
			assertEquals(message, e.getFacesMessage().getSummary());
		}
	}
}
