/*
 * Tests TuiFormGroup through Group1, a subclass that plays a generated group: its constructor adds
 * one screen floating area and one form's names. The tests read that area's bounds, ask which area
 * fits a given form size on a given device, look groups up by name, and set a bidi conversion
 * table on a plain group.
 */
package egl.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.junit.Test;

import com.ibm.javart.calls.bidi.BidiConversionTable;
import com.ibm.javart.calls.bidi.BidiFlag;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiTransform;

/**
 * The floating-area and device-size rules of a text form group, and the bidi settings its forms
 * share.
 */
public class TuiFormGroupTest {

	/** A generated group: a 24x80 screen area with margins, and the default print areas. */
	public static class Group1 extends TuiFormGroup {
		public Group1() {
			// The expected bounds fit the margins as top 2, bottom 1, left 3, right 4: rows 3 to
			// 23 and columns 4 to 76 of 24x80, giving a 73x21 area.
			addScreenFloatingArea(24, 80, 2, 1, 3, 4);
			// The form MAIN gets alias MAINA and the prefix p, which lead to the class name
			// checked further down.
			addFormInfo("MAIN", "MAINA", "p");
		}
	}

	@Test
	public void boundsAreOneBasedAndInsideTheMargins() {
		TuiFormGroup group = new Group1();
		assertEquals(1, group.getNumFloatingAreas(false));
		Rectangle bounds = group.getFloatingAreaBounds(false, 0);
		// columns 4..76, rows 3..23 of a 24x80 screen
		assertEquals(new Rectangle(4, 3, 73, 21), bounds);
	}

	@Test
	public void floatingAreaIsChosenByDeviceSizeAndRoomForTheForms() {
		TuiFormGroup group = new Group1();
		Dimension screen = new Dimension(80, 24);
		// 73x21 fills the area exactly, so area 0 is chosen.
		assertEquals(0, group.getFloatingAreaIndex(false, screen, new Dimension(73, 21)));
		// one row too many for the area
		assertEquals(-1, group.getFloatingAreaIndex(false, screen, new Dimension(73, 22)));
		assertTrue(group.isDeviceSizeValid(false, screen, new Dimension(70, 20)));
		// A full 80x24 form does not fit inside the margins.
		assertFalse(group.isDeviceSizeValid(false, screen, new Dimension(80, 24)));
	}

	@Test
	public void anUnknownDeviceSizeThatIsBigEnoughGetsAnAreaOfItsOwn() {
		TuiFormGroup group = new Group1();
		// 132x27 differs from the one declared size; the check that follows adds a second area for
		// it, so the count reads 2 only after that call.
		Dimension big = new Dimension(132, 27);
		assertTrue(group.isDeviceSizeValid(false, big, new Dimension(100, 20)));
		assertEquals(2, group.getNumFloatingAreas(false));
		assertEquals(1, group.getFloatingAreaIndex(false, big, new Dimension(100, 20)));
		// A 40x12 device cannot hold 100x20 forms.
		assertFalse(group.isDeviceSizeValid(false, new Dimension(40, 12), new Dimension(100, 20)));
	}

	@Test
	public void groupsAreFoundByClassNameAndNameTheirFormClasses() {
		TuiFormGroup group = new Group1();
		// A group built with new is then found by its simple class name.
		assertSame(group, TuiFormGroup.getFormGroupByName("TuiFormGroupTest$Group1"));
		// The package part of "x.MAIN" is dropped; the class name is the prefix p, "Eze", the
		// alias and "$" with the group's name.
		assertEquals("p.EzeMAINA$TuiFormGroupTest$Group1", group.getFormClassname("x.MAIN"));
		assertEquals("MAINA", group.getFormAlias("MAIN"));
	}

	@Test
	public void aGroupLookedUpByItsFullNameIsMadeOnce() {
		TuiFormGroup group = TuiFormGroup.getFormGroupByName(Group1.class.getName());
		// A second lookup returns the same instance, not a new one.
		assertSame(group, TuiFormGroup.getFormGroupByName(Group1.class.getName()));
	}

	@Test
	public void bidiSettingsComeFromTheConversionTable() {
		TuiFormGroup group = new TuiFormGroup();
		BidiConversionTable table = new BidiConversionTable();
		table.setClientBidiTransform(new BidiTransform());
		// SWAP_YES and NUMERALS_NATIONAL are what the two swapping checks below should report as
		// true.
		table.setClientBidiFlagSet(new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_RTL,
				BidiFlag.SWAP_YES, BidiFlag.NUMERALS_NATIONAL, BidiFlag.TEXT_SHAPED));
		group.setBidiConversionTable(table);
		assertTrue(group.isSymmetricSwapping());
		assertTrue(group.isNumericSwapping());
		// a form without a table keeps the group's
		group.setBidiConversionTable(null);
		assertTrue(group.isSymmetricSwapping());
	}
}
