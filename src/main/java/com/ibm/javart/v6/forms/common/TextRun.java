package com.ibm.javart.v6.forms.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A class used to represent a set of text tiles that have the same attributes.
 */
public class TextRun {

	private TextAttributes attr = null;

	/**
	 * Row position of text block.
	 */
	public int row = 0;

	/**
	 * Column position of text block.
	 */
	public int col = 0;

	/**
	 * Number of tiles in run.
	 */
	public int numcells = 0;

	/**
	 * Full text of the run being pointed to, in implicit order.
	 */
	public String implicittext = null;

	/**
	 * Full text of the run being pointed to, in visual order.
	 */
	public String visualtext = null;

	/**
	 * When multiple runs comprise a single FieldGroup item this is the offset of this
	 * TextRun within that FieldGroup.
	 */
	public int visualfieldoffset = 0;

	/**
	 * Text starting position within fullTextString
	 */
	public int implicitfieldoffset = 0;

	/**
	 * Text end position (exclusive) within fullTextString
	 */
	public int implicitendfieldoffset = 0;

	/**
	 * Flag indicating doublebyte field
	 */
	public boolean wide = false;

	/**
	 * Flag indicating ASCII text (even in doublebyte string)
	 */
	public boolean narrow = false;

	/**
	 * Flag indicating a Left to Right run of text
	 */
	public boolean isL2R = true;

	/**
	 * Next TextRun in implied order
	 */
	public TextRun inext = null;

	/**
	 * Next TextRun in visual order
	 */
	public TextRun vnext = null;

	public TextRun(int iofst, int row0, int col0, TextAttributes attr0) {
		if (attr0 == null) {
			attr0 = new TextAttributes();
		}
		attr = attr0;

		row = row0;
		col = col0;

		wide = (attr.isDoublebyte() == true);

		implicitfieldoffset = iofst;
		implicitendfieldoffset = iofst;
		visualfieldoffset = 0;

		isL2R = true;
		vnext = inext = null;

		implicittext = "";
		visualtext = "";
		numcells = 0;
	}

	/**
	 * Text run pointing into string
	 */
	public TextRun(int row0, int col0, int numcells0, String implicittext0,
			String visualtext0, TextAttributes attr0) {

		this(0, row0, col0, attr0);

		implicittext = implicittext0;
		visualtext = visualtext0;

		implicitfieldoffset = 0;
		implicitendfieldoffset = numcells0;
		if (numcells0 > 0) {
			// use the explicitly set number of cells
			numcells = numcells0;
		} else {
			// assume tiles = characters
			numcells = visualtext0.length();
		}
	}

	/**
	 * Retrieves the absolute column position of the text block.
	 */
	public int getCol() {
		return col;
	}

	/**
	 * Retrieves the absolute Row position of the text block.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Specifies a new row for the TextRun.
	 * @param r0 is the new row
	 */
	public void setRow(int r0) {
		row = r0;
	}

	/**
	 * @return the visual text that this TextRun refers to.
	 */
	public String getText() {
		return visualtext;
	}

	/**
	 * @return the attributes of this TextRun
	 */
	public TextAttributes getAttributes() {
		return attr;
	}

	/**
	 * Compare copy by row and column with another using rows first
	 */
	public int comparePositionTo(TextRun atc) {
		int compare = 0;
		if ((compare = (row - atc.row)) != 0) {
			return compare;
		}
		return (col - atc.col);
	}

	/**
	 * Adjust the column position for the first column of a doublebyte character
	 */
	public int adjustToFirstCharColumn(int mousecol) {
		// A wide run gives each character two columns, so an odd distance from the run's first
		// column falls on the second half of a character; stepping back one column lands on its
		// first half. Example: col 10, mousecol 13 gives 12.
		if (wide && (((mousecol) - col) % 2) != 0) {
			return (mousecol - 1);
		} else {
			return (mousecol);
		}
	}

	/**
	 * Convert a column to an implicit offset
	 */
	public int columnToImplicitOffset(int column) {
		// A tab run maps every column to the run's starting offset, whatever the column.
		if (visualtext.equals("\t")) {
			return (implicitfieldoffset);
		}

		int relcol = column - col;
		// The first cell, or either half of the first wide character, maps straight to the start
		// offset without walking the text.
		if ((relcol == 0) || (wide && relcol == 1)) {
			return (implicitfieldoffset);
		}

		BreakIterator charBreak = BreakIterator.getCharacterInstance();
		charBreak.setText(visualtext);

		int last = charBreak.first();
		int next = charBreak.next();
		int cellchars = 1;
		if (wide) {
			cellchars = 2;
		}

		// Add on undetectable multiple empty tiles at the end in case the string is too short
		int position = 0;
		// Each character break advances cellchars columns; the loop stops once the next character
		// would begin past the requested column or the text runs out.
		while (next != BreakIterator.DONE && position < (relcol - cellchars + 1)) {
			last = next;
			next = charBreak.next();
			position += cellchars;
		}

		int remainder = 0;
		// Columns past the end of the visual text are counted as one implicit offset per character
		// width. Example: narrow run "ab" at col 0, column 5 stops with last = 2 and position = 2,
		// remainder = 3, giving offset 5.
		if (position < (relcol - cellchars + 1)) {
			remainder = (relcol - position) / cellchars;
		}

		return (implicitfieldoffset + last + remainder);
	}

	/**
	 * Convert an implicit offset to a column
	 */
	public int implicitOffsetToColumn(int offset0) {
		// Offsets outside [implicitfieldoffset, getFollowingImplicitOffset()) return -1; a
		// negative offset is also rejected.
		if (offset0 >= 0
				&& implicitfieldoffset <= offset0
				&& getFollowingImplicitOffset() > offset0) {
			if (implicitfieldoffset == offset0) {
				// A tab run reports its start offset at its last column, matching
				// columnToImplicitOffset, which sends every column of a tab run to that offset.
				if (visualtext.equals("\t")) {
					return (getLastCol());
				} else {
					return (col);
				}
			}
		} else {
			return (-1);
		}

		int relocation = offset0 - implicitfieldoffset;

		int cellchars = 1;
		if (wide) {
			cellchars = 2;
		}

		BreakIterator charBreak = BreakIterator.getCharacterInstance();
		charBreak.setText(implicittext);

		int last = 0;
		int next = 0;
		int cellcol = col;

		// With empty implicit text there are no breaks, so the loop is skipped and the column
		// comes only from the fallback after it.
		if (last >= implicittext.length()) {
			next = BreakIterator.DONE;
		} else {
			next = charBreak.following(last);
		}
		
		while (next != BreakIterator.DONE) {
			// The column returned is the first cell of the character whose break span holds the
			// offset.
			if (last <= relocation && relocation < next) {
				return (cellcol);
			}
			last = next;
			next = charBreak.next();
			cellcol += cellchars;
		}

		// Offsets beyond the last character break are placed past the text, one character width
		// per offset, mirroring the padding used in columnToImplicitOffset.
		return (cellcol + ((relocation - charBreak.last()) * cellchars));
	}

	/**
	 * Return the visual offset to the first tile being represented
	 */
	public int getVisualOffset() {
		return (visualfieldoffset);
	}

	/**
	 * Return the visual offset to the last tile being represented
	 */
	public int getMaxVisualOffset() {
		return (getVisualOffset() + numcells - 1);
	}

	/**
	 * Is position inside of this TextRun?
	 */
	public boolean containsCell(int trow, int tcol) {
		return (compareToVisualPosition(trow, tcol) == 0);
	}

	/**
	 * Compare visual offset to where this TextRun is
	 */
	public int compareToVisualOffset(int vOffset) {
		// Returns -1 when the run lies entirely before vOffset, 0 when it covers vOffset, and 1
		// when it starts after it.
		if ((getMaxVisualOffset() - vOffset) < 0) {
			return (-1);
		} else if ((visualfieldoffset - vOffset) <= 0) {
			return (0);
		} else {
			return (1);
		}
	}

	/**
	 * Compare visual position to where this TextRun is
	 */
	public int compareToVisualPosition(int trow, int tcol) {
		int compare = row - trow;
		if (compare != 0) {
			return (compare);
		}
		// The sign matches comparePositionTo: positive when the run sits after the position,
		// negative when it ends before it. A run with numcells 0 never contains a cell.
		if ((compare = tcol - col) < 0) {
			return (1);
		}
		if (compare >= numcells) {
			return (-1);
		}
		return (0);
	}

	/**
	 * Compare implicit position to where this TextRun is
	 */
	public int compareToImplicitPosition(int iOffset) {
		if (iOffset < implicitfieldoffset) {
			return (1);
		}
		if (iOffset >= getFollowingImplicitOffset()) {
			return (-1);
		}
		return (0);
	}

	/**
	 * Return offset to field after the last character within a group of character cells
	 */
	public int getFollowingImplicitOffset() {
		return (implicitendfieldoffset);
	}

	/**
	 * Does a given TextRun lie entirely within the space occupied by another TextRun
	 */
	public boolean obscures(TextRun atc2) {
		return (containsCell(atc2.row, atc2.col) && containsCell(atc2.row,
				atc2.getLastCol()));
	}

	/**
	 * Is a given TextRun at least partially overlapping another TextRun?
	 */
	public boolean intersects(TextRun atc2) {
		// Two runs overlap exactly when one holds the other's first cell, so checking both
		// directions is enough.
		return (containsCell(atc2.row, atc2.col) || atc2.containsCell(row, col));
	}

	/**
	 * Does rectangle at least partially overlap this TextRun?
	 */
	public boolean intersects(Rectangle r) {
		return (row >= r.y && row < (r.y + r.height))
			   && (col < (r.x + r.width) && (((col + numcells) - 1) >= r.x));
	}

	/**
	 * Is this TextRun fully within given rectangle?
	 */
	public boolean within(Rectangle r) {
		return (row >= r.y && row < (r.y + r.height))
			   && (col >= r.x && ((col + numcells) - 1) < (r.x + r.width));
	}

	/**
	 * Is all of this TextRun below the given rectangle?
	 */
	public boolean below(Rectangle r) {
		return (row >= (r.y + r.height));
	}

	/**
	 * Retrieve the number of tiles being covered by this TextRun
	 */
	public int getWidth() {
		return (numcells);
	}

	/**
	 * Get the last column location visually represented by this TextRun
	 */
	public int getLastCol() {
		return (col + numcells - 1);
	}

	/**
	 * Get the first part of an existing TextRun, not including the tile at the
	 * given column position
	 */
	public TextRun getHead(int stopcolumn) {

		TextRun retval = new TextRun(implicitfieldoffset, row, col, attr);

		retval.implicitendfieldoffset = columnToImplicitOffset(stopcolumn);
		retval.isL2R = isL2R;
		retval.narrow = narrow;
		retval.numcells = (stopcolumn - col);

		// A stop column left of the run gives a negative width; the trace is printed and the
		// unsplit run is returned instead of a head.
		if (retval.numcells < 0) {
			try {
				throw new Exception("getHead: numcells=" + retval.numcells);
			} catch (Exception dbgex) {
				dbgex.printStackTrace();
			}
			return (this);
		}

		// The visual text is cut by character count; a wide character covers two cells.
		int headlen = wide ? retval.numcells / 2 : retval.numcells;
		if (visualtext.length() > headlen) {
			retval.visualtext = visualtext.substring(0, headlen);
		} else {
			retval.visualtext = visualtext;
		}

		int implen = (retval.implicitendfieldoffset - retval.implicitfieldoffset);
		if (implicittext.length() > implen) {
			retval.implicittext = implicittext.substring(0, implen);
		} else {
			retval.implicittext = implicittext;
		}

		retval.visualfieldoffset = visualfieldoffset;
		retval.wide = wide;
		retval.inext = retval.vnext = null;

		return (retval);
	}

	/**
	 * Get the last part of an existing TextRun, beginning with the tile at the
	 * given column position
	 */
	public TextRun getTail(int startcolumn) {

		TextRun retval = new TextRun(columnToImplicitOffset(startcolumn), row,
				startcolumn, attr);

		retval.implicitendfieldoffset = implicitendfieldoffset;
		retval.isL2R = isL2R;
		retval.narrow = narrow;
		retval.numcells = ((getLastCol() - startcolumn) + 1);

		int vislen = startcolumn - col;
		// A start column left of the run is reported and the unsplit run is returned.
		if (vislen < 0) {
			try {
				throw new Exception("getTail: vislen=" + vislen);
			} catch (Exception dbgex) {
				dbgex.printStackTrace();
			}
			return (this);
		}

		int vischars = wide ? vislen / 2 : vislen;
		if (visualtext.length() > vischars) {
			retval.visualtext = visualtext.substring(vischars);
		} else {
			retval.visualtext = "";
		}

		int implen = retval.implicitfieldoffset - implicitfieldoffset;
		if (implicittext.length() > implen) {
			retval.implicittext = implicittext.substring(implen);
		} else {
			retval.implicittext = "";
		}

		// The tail's visual offset moves by the same number of columns as its start column.
		retval.visualfieldoffset = visualfieldoffset + startcolumn - col;
		retval.wide = wide;
		retval.inext = retval.vnext = null;

		return (retval);
	}

	/**
	 * Return the attributes of the TextRun
	 */
	public TextAttributes getTextAttributes() {
		return (attr);
	}

	/**
	 * Return the character represented at a particular column
	 */
	public String getCharacterAtColumn(int acol) {
		int relcol = wide ? (acol - col) / 2 : acol - col;
		// Columns past the visual text read as a blank, an ideographic space for wide runs and an
		// ASCII space otherwise.
		if (relcol >= visualtext.length()) {
			return (wide ? "\u3000" : " ");
		}
		return (visualtext.substring(relcol, relcol + 1));
	}

	/**
	 * This routine performs the clipping on a list of text rows
	 */
	public static void applyClipping(List tilerows, List clipRects) {

		/* Exit if there are no clipping boxes */
		if (clipRects == null || clipRects.size() == 0) {
			return;
		}

		// Runs inside any clip rectangle are gathered here; after every rectangle has been
		// applied, they replace the contents of tilerows, so runs outside every rectangle are
		// dropped.
		List fragclipped = new ArrayList();

		for (Iterator cliter = clipRects.iterator(); cliter.hasNext();) {
			Rectangle r = (Rectangle) cliter.next();
			clipTextRuns(tilerows, fragclipped, r);
		}

		tilerows.clear();
		tilerows.addAll(fragclipped);

		return;
	}

	/**
	 * Helper routine for TextRun.applyClipping
	 */
	private static void clipTextRuns(List tilerows, List fragclipped,
			Rectangle r) {

		List fragments = new ArrayList();

		for (Iterator atriter = tilerows.iterator(); atriter.hasNext();) {
			TextRun atc = (TextRun) atriter.next();

			if (!atc.intersects(r)) {
				continue;
			}

			// A fully enclosed run is moved unchanged, so later rectangles do not see it again.
			if (atc.within(r)) {
				/* All of TextRun within clip region so move it */
				atriter.remove();
				fragclipped.add(atc);
				continue;
			}

			// This break assumes tilerows is sorted by row: once one run lies below the rectangle,
			// later runs do too.
			if (atc.below(r)) {
				break;
			}

			/* Part of TextRun within clip region */
			TextRun leftedge = atc;

			// The left part is cut first so that the right-side cut is measured on the remainder,
			// which starts at r.x.
			if (leftedge.col < r.x) {
				/* Part of TextRun to the left of clipped region */
				fragments.add(leftedge.getHead(r.x));
				leftedge = leftedge.getTail(r.x);
			}

			if (leftedge.getLastCol() > ((r.x + r.width) - 1)) {
				/* Part of TextRun to the right of clipped region */
				fragments.add(leftedge.getTail(r.x + r.width));
				leftedge = leftedge.getHead(r.x + r.width);
			}

			/* Move in-region TextRun into fragclipped */
			atriter.remove();
			fragclipped.add(leftedge);
		}

		/* Add excluded fragments from clipping to original row list */
		mergeTextRuns(fragments, tilerows);

	}

	/**
	 * Sort a list of TextRuns according to their row and column positions 
	 */
	public static void sortTextRuns(List v) {
		Collections.sort(v, comparePosition);
	}

	private static Comparator comparePosition = new Comparator() {

		public int compare(Object arg0, Object arg1) {
			TextRun atc1 = ((TextRun) arg0);
			TextRun atc2 = ((TextRun) arg1);

			int delta = atc1.getRow() - atc2.getRow();
			if (delta != 0) {
				return (delta);
			} 
			
			return (atc1.getCol() - atc2.getCol());
		}
	};

	/**
	 * Get rid of any TextRuns on the given range of rows 
	 * within a list of TextRuns 
	 */
	public static void clearLines(List atrlist, int startrow, int numrows) {

		int endrow = (startrow + numrows) - 1;

		// The list is locked so the iterator's removals do not interleave with other threads that
		// lock the same list.
		synchronized (atrlist) {
			Iterator iter = atrlist.iterator();

			while (iter.hasNext()) {
				TextRun atcur = (TextRun) iter.next();

				/* Only bother examining what is possible to intersect */

				if (atcur.row < startrow || atcur.row > endrow) {
					continue;
				}

				/* Remove if it falls within those rows */

				iter.remove();
			}
		}
	}

	/**
	 * Merge one TextRun into a list, splitting any runs it overlaps,
	 * and re-sort the list.
	 */
	public static void mergeTextRun(TextRun atrnew, List atrlist) {
		mergeTextRun(atrnew, atrlist, true);
	}

	/**
	 * Merge one TextRun into a list where TextRuns need not be adjacent
	 */
	public static void mergeTextRun(TextRun atrnew, List atrlist, boolean sortit) {

		// A run already in the list, checked with equals (identity unless overridden), is skipped
		// so it is not split against itself.
		if (atrlist.contains(atrnew)) {
			return;
		}

		adjustOverlappingTextRuns(atrnew, atrlist);

		// With sortit false the new run is not added; overlapping runs are still split, and the
		// caller must add the run and sort.
		if (sortit) {
			atrlist.add(atrnew);
			sortTextRuns(atrlist);
		}
	}

	/**
	 * Merge a list of TextRuns into another list, splitting any runs of the
	 * target list that they overlap.
	 */
	public static void mergeTextRuns(List atrfrag, List atcur, boolean sortit) {

		/* Merge all new segments into the main list */
		ArrayList clonefrag = new ArrayList(atrfrag);

		// The check only prints a message on the first overlap found within one row; merging goes
		// on either way.
		checkRunOverlap(clonefrag);

		Iterator iter = clonefrag.iterator();
		while (iter.hasNext()) {
			TextRun atrnew = (TextRun) iter.next();

			/* Bypass runs already in the main list */
			if (atcur.contains(atrnew)) {
				iter.remove();
				continue;
			}
			mergeTextRun(atrnew, atcur, false);
		}

		if (sortit) {
			atcur.addAll(clonefrag);
			sortTextRuns(atcur);
		}
	}

	public static void mergeTextRuns(List atrfrag, List atrcur) {
		mergeTextRuns(atrfrag, atrcur, true);
	}

	public static void checkRunOverlap(List atr) {

		ArrayList atrclone = new ArrayList(atr);
		Collections.sort(atrclone, comparePosition);

		for (int i = 1; i < atrclone.size(); ++i) {
			TextRun atfirst = (TextRun) atrclone.get(i - 1);
			TextRun atafter = (TextRun) atrclone.get(i);

			/* Enforce horizontal ordering of rows of TextRun */
			if (atfirst.row == atafter.row) {
				if (atfirst.getLastCol() >= atafter.col) {
					System.out.println("Run overlap detected!");
					break;
				}
			}
		}
	}

	/**
	 * Remove the contribution of a text line run from the list of text line
	 * segments.
	 */
	private static void adjustOverlappingTextRuns(TextRun atr, List atrlist) {

		// A run with no cells covers nothing, so no other run needs cutting.
		if (atr.numcells <= 0) {
			return;
		}

		ArrayList clipseg = new ArrayList();

		for (Iterator iter = atrlist.iterator(); iter.hasNext();) {
			TextRun atcur = (TextRun) iter.next();
			// Overlapping runs are collected first so that atrlist is not changed while it is
			// being iterated.
			if (atcur.intersects(atr)) {
				clipseg.add(atcur);
			}
		}

		while (clipseg.size() > 0) {
			// Pieces produced by a split are queued again, because a piece can still overlap the
			// new run and need another cut or removal.
			TextRun acolliding = (TextRun) clipseg.remove(0);

			if (!acolliding.intersects(atr)) {
				continue;
			}

			// A run fully covered by the new run is removed; the new run itself is never removed,
			// even if it is in the list.
			if (atr.obscures(acolliding)) {
				if (atr != acolliding) {
					atrlist.remove(acolliding);
				}
				continue;
			}

			/* Split after the new run, or at its start when it begins inside the colliding run */
			int clipend = atr.getLastCol() + 1;

			// If the new run starts inside the colliding run, the cut is at the new run's first
			// column so the head keeps only cells before it; otherwise the cut falls just after
			// the new run's last column.
			if (acolliding.col != atr.col
					&& acolliding.containsCell(atr.getRow(), atr.getCol())) {
				clipend = atr.getCol();
			}

			TextRun headseg = acolliding.getHead(clipend);
			TextRun tailseg = acolliding.getTail(clipend);

			/* In-place replace clipped segment TextRuns */
			atrlist.remove(acolliding);
			atrlist.add(headseg);
			atrlist.add(tailseg);

			clipseg.add(headseg);
			clipseg.add(tailseg);
		}

	}

	/**
	 * Block out a segment of one row, starting at the given point and
	 * spanning the given number of cells.
	 */
	public static void clearLineSegment(Point ptStart, int endpos, List atcur) {
		// A blank run spanning endpos cells at ptStart only cuts overlapping runs and is never
		// added to the list, so that span is left empty.
		TextRun areafilled = new TextRun(ptStart.y, ptStart.x, endpos,
				"", "", null);
		adjustOverlappingTextRuns(areafilled, atcur);
	}

	/**
	 * Retrieve a the TextRun in an ordered-by-row-and-column vector that 
	 * covers the position to investigate.
	 *
	 * @param rowToInspect - the row position of the List of TextRuns being examined
	 * @param columnToInspect - the column position of the text tile in the row being examined
	 * 
	 * @return The instance variable of the TextRun that covers the given row/column position
	 */

	public static TextRun getTextRun(List atrlist, int rowToInspect,
			int columnToInspect) {

		// The binary search needs atrlist sorted by row and column with no overlaps; a match is
		// any run whose columns cover the point, and null is returned when no run does.
		int pos = Collections.binarySearch(atrlist, new Point(columnToInspect,
				rowToInspect), findTextRunByPosition);

		TextRun retval = null;
		if (pos >= 0 && pos < atrlist.size()) {
			retval = (TextRun) atrlist.get(pos);
		}

		return (retval);
	}
	
	private static Comparator findTextRunByPosition = new Comparator() {

		public int compare(Object arg0, Object arg1) {
			TextRun atc = (TextRun) arg0;
			Point pt = (Point) arg1;

			int idiff = atc.getRow() - pt.y;
			if (idiff != 0) {
				return (idiff);
			}
			// Returns 0 for any column from the run's first to last column, so the search finds
			// the covering run and not just an exact start.
			if (atc.getCol() > pt.x) {
				return (1);
			} else if (pt.x > atc.getLastCol()) {
				return (-1);
			} else {
				return (0);
			}
		}
	};

	public String getVisualText() {
		return visualtext;
	}

	public void setVisualText(String visualtext) {
		this.visualtext = visualtext;
	}

}
