/*
 * Builds numeric, interval and SQL items on a fresh App from program() and checks what they store
 * after assignments, and what they set in the App's indicator items EZEOVERS, EZEOVER, EZETST and
 * ezeArrayIndex. Rounding goes half away from zero, and an overflowing assign leaves the old value
 * in place. An overflow either sets EZEOVERS or, once EZEOVER is 1, throws. A contains search
 * reports the 1-based position of the first match. The last tests cover timestamp arithmetic,
 * nulls on single occurrences, the class of item copies, and the message bundles of four
 * languages.
 */
package com.ibm.javart.v6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.javart.v6.messages.MessageBundle_es;
import com.ibm.javart.v6.messages.MessageBundle_it;
import com.ibm.javart.v6.messages.MessageBundle_ko;
import com.ibm.javart.v6.messages.MessageBundle_pt_BR;

import java.util.ListResourceBundle;

import org.junit.Test;

/**
 * The rules that numeric items of a program follow: rounding of computed values, what an
 * overflow does (set EZEOVERS, or throw when EZEOVER is 1), and the search that sets EZETST; and
 * the array-size messages of each language.
 */
public class NumericItemTest {

	/**
	 * Each call makes a new RunUnit and App, so every test reads its own indicator items; the
	 * anonymous App supplies a type number and a type name.
	 */
	private static App program() throws Exception {
		return new App(new RunUnit(new StartupInfo().ruName("NUMTEST")), "NUMTEST", 0) {
			public int getType() {
				return 502;
			}

			public String getTypeInString() {
				return "NUMTEST";
			}
		};
	}

	@Test
	public void roundsHalfAwayFromZero() throws Exception {
		App app = program();
		// With 5 digits and 2 decimals (the last two arguments), 2.345 has one digit too many: it
		// becomes 2.35, and -2.345 becomes -2.35, away from zero.
		NumDec item = new NumDec("N", app, null, 1, 1, 0, 0, 0, 5, 2);
		item.assignRounded(0, new BigNumber("2.345"));
		assertEquals("2.35", item.toVGJBigNumber(0).toString());
		item.assignRounded(0, new BigNumber("-2.345"));
		assertEquals("-2.35", item.toVGJBigNumber(0).toString());
		Bin4Int whole = new Bin4Int("W", app, null, 1, 1, 0, 0, 0);
		// Into an integer item, 7.5 rounds up to 8.
		whole.assignMathResult(0, new BigNumber("7.5"));
		assertEquals(8, whole.intValue(0));
	}

	@Test
	public void negativeMathResultRoundsAwayFromZero() throws Exception {
		NumInt item = new NumInt("N", program(), null, 1, 1, 0, 0, 0, 3);
		// -2.7 goes to -3, the integer away from zero.
		item.assignMathResult(0, -2.7);
		assertEquals("-3", item.toVGJBigNumber(0).toString());
	}

	@Test
	public void packedIntegerOneDigitTooLongOverflows() throws Exception {
		App app = program();
		PackInt item = new PackInt("P", app, null, 1, 1, 0, 0, 0, 3);
		item.assign(0, 5L);
		// 1000 needs four digits where the item holds three, so the value stays 5 and EZEOVERS is
		// set to 1.
		item.assign(0, 1000L);
		assertEquals("5", item.toVGJBigNumber(0).toString());
		assertEquals(1, app.EZEOVERS.intValue(0));
	}

	@Test
	public void overflowSetsIndicatorOrThrows() throws Exception {
		App app = program();
		NumDec item = new NumDec("N", app, null, 1, 1, 0, 0, 0, 3, 1);
		item.assign(0, new BigNumber("12.5"));
		// 123.4 has three integer digits where 3 digits with 1 decimal leave room for two, so 12.5
		// stays.
		item.assign(0, new BigNumber("123.4"));
		assertEquals("12.5", item.toVGJBigNumber(0).toString());
		assertEquals(1, app.EZEOVERS.intValue(0));

		// With EZEOVER at 1, the overflow throws UserOverflowException, and the item still keeps
		// 12.5.
		app.EZEOVER.assign(0, 1L);
		try {
			item.assign(0, 1000L);
			fail("no overflow");
		} catch (UserOverflowException e) {
			assertEquals("12.5", item.toVGJBigNumber(0).toString());
		}
	}

	@Test
	public void containsSetsTheSubscriptOfTheMatch() throws Exception {
		App app = program();
		// Three occurrences hold 5, 7 and 7; the first 7 is at zero-based index 1, so EZETST and
		// ezeArrayIndex both report 2.
		NumDec list = new NumDec("L", app, null, 1, 3, 3, 0, 0, 3, 0);
		list.assign(0, 5L);
		list.assign(1, 7L);
		list.assign(2, 7L);
		assertTrue(list.contains(0, 7L));
		assertEquals(2, app.EZETST.intValue(0));
		assertEquals(2, app.ezeArrayIndex.intValue(0));
		assertFalse(list.contains(0, new BigNumber(6L)));
		// A search with no match sets EZETST back to 0.
		assertEquals(0, app.EZETST.intValue(0));
	}

	@Test
	public void intervalFractionKeepsItsDigitCount() throws Exception {
		App app = program();
		IntervalDF item = new IntervalDF("I", app, null, 1, 1, 0, 0, 0, 6, (byte) 2, (byte) 10, (byte) 13);
		IntervalDFValue value = new IntervalDFValue(app);
		value.fromIntervalDF(5, 250000);
		item.assign(0, value);
		// The bytes show the sign, 05 for the 5, and 250 as the first three digits of the fraction
		// 250000.
		assertEquals("+05250", new String(item.toByteArray(0)));
	}

	@Test
	public void subscriptEqualToTheOccursIsOutOfRange() throws Exception {
		NumDec table = new NumDec("T", program(), null, 1, 6, 3, 0, 0, 3, 0);
		table.setupMultiDimensionalArray(new int[] { 3, 2 }, new int[] { 3, 9 });
		// A subscript equal to an occurs count is out of range, so (1, 2) maps to element 5 while
		// (0, 3) throws InvalidIndexException.
		assertEquals(5, table.computeSubscript(1, 2));
		try {
			table.computeSubscript(0, 3);
			fail("no index error");
		} catch (InvalidIndexException e) {
		}
	}

	@Test
	public void negativeIntervalMovesTimestampBack() throws Exception {
		App app = program();
		TimestampValue time = new TimestampValue(app);
		time.fromTimestamp(2020, 1, 1, 12, 0, 10, 0);
		IntervalDFValue interval = new IntervalDFValue(app);
		// Both parts are negative, so 12:00:10.000000 minus 1.5 seconds gives 12:00:08.500000:
		// second 8, microsecond 500000.
		interval.fromIntervalDF(-1L, -500000L);
		time = JavartMath.add(app, time, interval);
		assertEquals(8, time.calendar.get(java.util.Calendar.SECOND));
		assertEquals(500000, time.getMicroSecond());
	}

	@Test
	public void arraySizeMessagesKeepTheirOwnKeysInEachLanguage() throws Exception {
		for (ListResourceBundle bundle : new ListResourceBundle[] { new MessageBundle_es(), new MessageBundle_it(),
				new MessageBundle_ko(), new MessageBundle_pt_BR() }) {
			// Each bundle must define VGJ0147E, and its text must differ from VGJ0145E.
			assertNotNull(bundle.handleGetObject("VGJ0147E"));
			assertNotEquals(bundle.handleGetObject("VGJ0145E"), bundle.handleGetObject("VGJ0147E"));
		}
	}

	@Test
	public void nullElementLeavesTheOtherElements() throws Exception {
		App app = program();
		SqlBin2Int small = new SqlBin2Int("S", app, null, 1, 3, 2, 0, 0);
		SqlBin2Dec dec = new SqlBin2Dec("D", app, null, 1, 3, 2, 0, 0, 1);
		SqlCha name = new SqlCha("C", app, null, 1, 3, 2, 0, 0, 2);
		small.assign(0, 5L);
		dec.assign(0, 5L);
		name.assign(0, "AB");
		// Marking occurrences 2 and then 1 as null must leave occurrence 0 holding 5, 5 and "AB".
		small.setNull(2, true);
		dec.setNull(2, true);
		name.setNull(2, true);
		small.setNull(1, true);
		dec.setNull(1, true);
		name.setNull(1, true);
		assertEquals(5, small.longValue(0));
		assertEquals(5, dec.longValue(0));
		assertEquals("AB", name.toString(0));
		assertTrue(small.isNull(2) && dec.isNull(2) && name.isNull(2));
	}

	@Test
	public void elementCopiesAndSubstringsKeepTheirItem() throws Exception {
		App app = program();
		NumDec num = new NumDec("N", app, null, 1, 2, 3, 0, 0, 3, 1);
		// Copying the whole item and copying occurrence 1 both keep the NumDec class.
		assertEquals(NumDec.class, num.copy(null).getClass());
		assertEquals(NumDec.class, num.copy(null, 1).getClass());
		Cha names = new Cha("C", app, null, 1, 2, 4, 0, 0, 4);
		// Writing "XY" at offset 0 with length 2 through occurrence 1 changes only that
		// occurrence; occurrence 0 stays four blanks.
		names.getAt(1).setContentSubstring(0, 2, "XY");
		assertEquals("    ", names.toString(0));
		assertEquals("XY  ", names.toString(1));
	}
}
