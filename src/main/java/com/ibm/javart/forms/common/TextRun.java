/*
 * Keeps screen text as runs of cells. Each run has a row, a starting column, a cell count, its
 * logical (implicit) text and displayed (visual) text, and the range of logical offsets it covers.
 * Static helpers work on lists of runs sorted by row, then column. Merging a run cuts or drops the
 * runs it overlaps, clipping removes the cells inside rectangles, and a binary search finds the
 * run covering a cell. Splitting at a column relies on each run's mapping between columns and
 * logical offsets, where a wide run spends two cells per character. getTextRun needs a sorted
 * list, and both merge helpers re-sort the list after every change.
 */
package com.ibm.javart.forms.common;

import com.ibm.icu.text.BreakIterator;
import com.ibm.javart.JavartException;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TextRun implements Serializable {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Never null once a constructor has run: a null argument is replaced by a fresh
	 * TextAttributes, whose double-byte flag sets wide.
	 */
	private TextAttributes attr = null;
	public int row = 0;							// row of TextRun on screen
	public int col = 0;							// col of beginning of TextRun on screen
	public int numcells = 0;					// number of cells occupied
	private String implicittext = null;			// original unedited text
	private String visualtext = null;			// formatted text, as it will appear on screen
	public int visualfieldoffset = 0;			// offset of first character in visual text
	public int implicitfieldoffset = 0;			// offset of first character in implicit text
	public int implicitendfieldoffset = 0;		// offset following the end of the implicit text
	public boolean wide = false;				// is this run wide?
	public boolean narrow = false;				// is this run narrow?
	public boolean isL2R = true;				// true for left-to-right, false for right-to-left
	public TextRun inext = null;				// next logical TextRun
	public TextRun vnext = null;				// next visual TextRun

	/**
	 * getTextRun's binary search depends on this row-then-column order.
	 */
	public static void sortTextRuns(List runs) {
		Collections.sort(runs, comparePosition);
	}
	
	public static void clearLines(List textrunlist, int row, int lines) {
		int toprow = row;
		// With lines of zero or less the bottom row falls above the top one, so nothing is
		// removed.
		int bottomrow = row + lines - 1;

		synchronized (textrunlist) {
			for (Iterator i = textrunlist.iterator(); i.hasNext();) {
				TextRun tr = (TextRun)i.next();
				if (toprow <= tr.row && tr.row <= bottomrow) {
					i.remove();
				}
			}
		}
		return;
	}
	
	/**
	 * Cuts or removes the runs in destlist that share cells with mergetextrun, then optionally
	 * adds it and re-sorts. The presence test uses equals, which this class does not override, so
	 * only the same object counts as already merged.
	 */
	public static void mergeTextRun(TextRun mergetextrun, List destlist, boolean addtotextrunlist) throws JavartException {
		//  if it's already on the list, then there's no need to do anything.
		if (destlist.contains(mergetextrun))
			return;		
		adjustOverlappingTextRuns(mergetextrun, destlist);
		if (addtotextrunlist)
			destlist.add(mergetextrun);
		sortTextRuns(destlist);
	}
	
	/**
	 * Each batch run cuts the destination before all are added together, so runs in the batch
	 * never cut one another. Runs already in destlist are dropped from the local copy, so they are
	 * neither cut against nor added twice.
	 */
	public static void mergeTextRuns(List mergetextruns, List destlist, boolean addtotextrunlist) throws JavartException {
		// First check for overlap in the runs to be merged.
		ArrayList mergelist = new ArrayList(mergetextruns);
		checkRunOverlap(mergelist);
		for (Iterator m = mergelist.iterator(); m.hasNext();) {
			TextRun run = (TextRun)m.next();
			if (destlist.contains(run))
		        m.remove();
			else
				mergeTextRun(run, destlist, false);
		}
		if (addtotextrunlist)
			destlist.addAll(mergelist);
		sortTextRuns(destlist);
	}
	
	/*
	 * Scans the runs for overlap; an overlap is not reported.
	 */
	public static void checkRunOverlap(List runs) {
		// Works on a sorted copy, so the caller's list keeps its order; the scan stops at the
		// first same-row pair where the earlier run's last column reaches the later run's first,
		// and nothing is changed either way.
		ArrayList parms = new ArrayList(runs);
		Collections.sort(parms, comparePosition);
		for (int i = 1;i < parms.size();i++) {
			TextRun trun1 = (TextRun)parms.get(i - 1);
			TextRun trun2 = (TextRun)parms.get(i);
			if (trun1.row == trun2.row && trun1.getLastCol() >= trun2.col)
				return;
		}
		return;
	}
	
	public static void mergeTextRuns(List mergetextruns, List destlist) throws JavartException {
		mergeTextRuns(mergetextruns, destlist, true);
	}
	
	public static void mergeTextRun(TextRun mergetextrun, List destlist) throws JavartException {
		mergeTextRun(mergetextrun, destlist, true);
	}
	
	/**
	 * Each destination run sharing a cell with mergetextrun is removed when fully covered, or
	 * split in two with both pieces requeued, so any piece still overlapping is handled again.
	 * Example: a run on columns 0-9 against a merge run on 3-4 is split at 3 into 0-2 and 3-9.
	 * Then 3-9, starting where the merge run does, is split after its end into 3-4, which is
	 * removed, and 5-9. The result is 0-2 and 5-9.
	 */
	private static void adjustOverlappingTextRuns(TextRun mergetextrun, List destlist) throws JavartException {
		// A run with no cells covers nothing, so no other run needs cutting.
		if (mergetextrun.numcells <= 0)
			return;
		ArrayList overlaplist = new ArrayList();
		// Add all of the TextRuns from the destination list that overlap with mergetextrun to overlaplist.
		for (Iterator i = destlist.iterator(); i.hasNext();) {
			TextRun trun = (TextRun)i.next();
			// intersects() first checks for overlap; returns false if none.
			if (trun.intersects(mergetextrun)) {
				overlaplist.add(trun);
			}
		}
		while (overlaplist.size() > 0) {
			TextRun trun1 = (TextRun)overlaplist.remove(0);
			// Pieces made by an earlier split may lie wholly outside the merge run.
			if (!trun1.intersects(mergetextrun))
				continue;
			if (mergetextrun.obscures(trun1)) {
				// Keeps the merge run from removing itself when it is already in destlist.
				if (mergetextrun != trun1)
					destlist.remove(trun1);
			} else {
				// By default the cut falls just after the merge run's last cell; when this run
				// starts elsewhere and covers the merge run's first cell, the cut moves to that
				// cell so the part before it survives.
				int splittingpoint = mergetextrun.getLastCol() + 1;
				if (trun1.col != mergetextrun.col) {
					if (trun1.containsCell(mergetextrun.getRow(), mergetextrun.getCol()))
						splittingpoint = mergetextrun.getCol();
				}
				TextRun head = trun1.getHead(splittingpoint);
				TextRun tail = trun1.getTail(splittingpoint);
				destlist.remove(trun1);
				destlist.add(head);
				destlist.add(tail);
				overlaplist.add(head);
				overlaplist.add(tail);
			}
		}
		return;
	}
	
	/**
	 * Clears width cells at position, with x as column and y as row, by cutting runs with a blank
	 * run that is never added to the list.
	 */
	public static void clearLineSegment(Point position, int width, List destlist) throws JavartException {
		TextRun mergetextrun = new TextRun(position.y, position.x, width, "", "", null);
		adjustOverlappingTextRuns(mergetextrun, destlist);
	}
	
	public static TextRun getTextRun(List textrunlist, int row, int col) {
		Point position = new Point(col, row);
		// binarySearch passes each list element first and the Point key second to
		// findTextRunByPosition; a miss gives a negative index, which leaves the result null.
		int index = Collections.binarySearch(textrunlist, position, findTextRunByPosition);
		TextRun ret = null;
		if (0 <= index && index < textrunlist.size())
			ret = (TextRun)textrunlist.get(index);
		return ret;
	}
	
	/**
	 * Builds an empty run covering no cells, whose logical range starts and ends at fieldoffset.
	 */
	public TextRun(int fieldoffset, int row, int col, TextAttributes attr) {
		if (attr == null)
			attr = new TextAttributes();
		this.attr = attr;
		this.row = row;
		this.col = col;
		wide = attr.isDoublebyte();
		implicitfieldoffset = fieldoffset;
		implicitendfieldoffset = fieldoffset;
		visualfieldoffset = 0;
		isL2R = true;
		inext = null;
		vnext = null;
		setImplicitText("");
		setVisualText("");
		numcells = 0;
		return;
	}
	
	/**
	 * A positive nominalcells is also the cell count; otherwise the cells come from the display
	 * width of visualtext, while the logical range still ends at nominalcells.
	 */
	public TextRun(int row, int col, int nominalcells, String implicittext, String visualtext, TextAttributes attr) throws JavartException {
		this(0, row, col, attr);
		setImplicitText(implicittext);
		setVisualText(visualtext);
		implicitfieldoffset = 0;
		implicitendfieldoffset = nominalcells;
		if (implicitendfieldoffset > 0)
			numcells = implicitendfieldoffset;
		else
			numcells = GenericTextLayout.getDisplayWidth(visualtext);
		return;
	}

	// getters & setters
	public int getCol() {
		return col;
	}
	
	public int getRow() {
		return row;
	}
	
	public void setRow(int row) {
		this.row = row;
		return;
	}
	
	public String getText() {
		return visualtext;
	}
	
	public TextAttributes getAttributes() {
		return attr;
	}
	
	// position and other information - for layout
	public int comparePositionTo(TextRun text) {
		int ret = row - text.row;
		if (ret != 0)
			return ret;
		return col - text.col;
	}

	/**
	 * A column an odd distance from the start of a wide run is moved back to its character's first
	 * cell; with col 4, x 7 becomes 6.
	 */
	public int adjustToFirstCharColumn(int x) {
		if (wide && (x - col) % 2 != 0) {
			x--;
		}
		return x;
	}
	
	/**
	 * Walks character boundaries of the visual text, each character taking one cell or two when
	 * wide, so i0 ends at the start of the character holding the column; columns past the text add
	 * one offset per character width. Example: narrow run at column 10 with text "ab", column 13:
	 * the walk stops with i0 and i both 2, remainder is (3-2)/1 = 1, giving implicitfieldoffset +
	 * 3.
	 */
	public int columnToImplicitOffset(int x) {
		// A run holding only a tab maps every column to its start offset.
		if (visualtext.equals("\t"))
			return implicitfieldoffset;
		int offset = x - col;
		// The first cell, and the second cell of a wide first character, both map to the run's
		// start.
		if (offset == 0 || (wide && offset == 1))
			return implicitfieldoffset;
		BreakIterator it = BreakIterator.getCharacterInstance();
		it.setText(visualtext);
		int i0 = it.first();
		int i1 = it.next();
		int i = 0;
		final int increment = wide ? 2 : 1;
		while (i1 != BreakIterator.DONE && i < offset - increment + 1) {
			i0 = i1;
			i1 = it.next();
			i += increment;
		}
		int remainder = (i < offset - increment + 1)?(offset - i) / increment:0;		
		return implicitfieldoffset + i0 + remainder;
	}
	
	/** 
	 * Return the column (cursor position) that the given offset corresponds to,
	 * or -1 if not found.
	 */
	public int implicitOffsetToColumn(int offset) {
		// Valid offsets form the half-open range from implicitfieldoffset to
		// getFollowingImplicitOffset.
		if (offset < 0 || implicitfieldoffset > offset || getFollowingImplicitOffset() <= offset)
			return -1;
		// A tab run puts the cursor on its last cell, other runs on their first.
		if (implicitfieldoffset == offset)
			if (visualtext.equals("\t"))
				return getLastCol();
			else
				return col;

		// Walks grapheme clusters of implicittext, adding one or two columns per cluster, and
		// returns the column of the cluster whose index range holds the relative offset; for a
		// narrow run at column 10 with text "abcde", relative offset 3 falls in the fourth cluster
		// and yields 13.
		int remainder = offset - implicitfieldoffset;
		int columnsPerCharacter = wide?2:1;
		int criterion = col;
		BreakIterator it = BreakIterator.getCharacterInstance();
		it.setText(implicittext);
		int i0, i1;
		i0=0;
		i1 = (i0 >= implicittext.length()) ? BreakIterator.DONE: it.following(i0);
		while (i1 != BreakIterator.DONE) {
			// 	return only if a full character found
			if (i0 <= remainder && remainder < i1) {
				return criterion;
			}
			i0 = i1;
			i1 = it.next();
			criterion += columnsPerCharacter;
		}
		// didn't find it, so extrapolate past the last character boundary
		int maxOffset = it.last();
		return criterion + (remainder - maxOffset)* columnsPerCharacter;
	}
	
	public int getVisualOffset() {
		return visualfieldoffset;
	}
	
	public int getMaxVisualOffset() {
		return getVisualOffset() + numcells - 1;
	}
	
	public boolean containsCell(int row, int col) {
		if (compareToVisualPosition(row, col) == 0)
			return true;
		return false;
	}

	/**
	 * Returns -1 when offset lies past the run's last visual offset, 0 inside, and 1 before its
	 * first.
	 */
	public int compareToVisualOffset(int offset) {
		if (getMaxVisualOffset() - offset < 0)
			return -1;
		return (visualfieldoffset - offset <= 0) ? 0 : 1;
	}
	
	/**
	 * The row difference decides first, positive when this run lies below the given row; on the
	 * same row the result is 1 left of the run, -1 at or past col + numcells, and 0 inside.
	 */
	public int compareToVisualPosition(int row, int col) {
		int ret = this.row - row;
		if (ret != 0)
			return ret;
		ret = col - this.col;
		if (ret < 0)
			return 1;
		if (ret >= numcells)
			return -1;
		return 0;
	}
	
	public int compareToImplicitPosition(int offset) {
		if (offset < implicitfieldoffset)
			return 1;
		if (offset >= getFollowingImplicitOffset())
			return -1;
		return 0;
	}
	
	public int getFollowingImplicitOffset() {
		return implicitendfieldoffset;
	}

	/**
	 * True only when both the first and last cells of trun fall inside this run on trun's row.
	 */
	public boolean obscures(TextRun trun) {
		if (containsCell(trun.row, trun.col) && containsCell(trun.row, trun.getLastCol()))
			return true;
		return false;
	}
	
	/**
	 * On one row two spans share a cell exactly when one contains the other's first cell, so only
	 * starting cells are tested.
	 */
	public boolean intersects(TextRun trun) {
		if (containsCell(trun.row, trun.col) || trun.containsCell(row, col))
			return true;
		return false;
	}
	
	public boolean intersects(Rectangle rect) {
		if (row < rect.y || row >= rect.y + rect.height) return false;
		if (col >= rect.x + rect.width || col + numcells - 1 < rect.x) return false;
		return true;
	}
	
	/**
	 * Unlike intersects, every cell of the run must lie inside the rectangle.
	 */
	public boolean within(Rectangle rect) {
		if (row < rect.y || row >= rect.y + rect.height) return false;
		if (col < rect.x || col + numcells - 1 >= rect.x + rect.width) return false;
		return true;
	}
	
	public boolean below(Rectangle rect) {
		if (row >= rect.y + rect.height) {
		   return true;
		}
		return false;
	}
	
	public int getWidth() {
		return numcells;
	}
	
	public int getLastCol() {
		return col + numcells - 1;
	}
	
	/**
	 * Builds the part left of splittingpoint; its logical range ends where columnToImplicitOffset
	 * maps the split column. A split before the start column prints a stack trace and returns this
	 * run.
	 */
	public TextRun getHead(int splittingpoint) throws JavartException {
		TextRun text = new TextRun(implicitfieldoffset, row, col, attr.copy());
		
		text.implicitendfieldoffset = columnToImplicitOffset(splittingpoint);
		text.isL2R = isL2R;
		text.narrow = narrow;
		text.numcells = splittingpoint - col;
		if (text.numcells < 0) {
			try { throw new Exception("getHead: numcells=" + text.numcells);
			} catch (Exception _ex) {
				_ex.printStackTrace();
				return this;
			}
		}
		// For a wide run each character takes two cells, so the cell count is halved for the cut.
		if (GenericTextLayout.getDisplayWidth(visualtext) > text.numcells)
			text.setVisualText(visualtext.substring(0, wide ? text.numcells / 2 : text.numcells));
		else
			text.setVisualText(visualtext);
		// The logical text is cut to the length of the head's offset range.
		int implicitfieldlen = text.implicitendfieldoffset - text.implicitfieldoffset;
		if (implicittext.length() > implicitfieldlen)
			text.setImplicitText(implicittext.substring(0, implicitfieldlen));
		else
			text.setImplicitText(implicittext);
		text.visualfieldoffset = visualfieldoffset;
		text.wide = wide;
		text.inext = null;
		text.vnext = null;
		text.attr.setBoxRight(false);
		return text;
	}
	/**
	 * Builds the part from splittingpoint through the last cell, keeping this run's logical end.
	 * Example: a narrow run on columns 2-9 split at 5 gives 5 cells, visual text from index 3, and
	 * visualfieldoffset raised by 3.
	 */
	public TextRun getTail(int splittingpoint) {
		// The tail receives this run's own attribute object, so setBoxLeft(false) below also
		// changes this run's attributes.
		TextRun text = new TextRun(columnToImplicitOffset(splittingpoint), row, splittingpoint, attr);
		text.implicitendfieldoffset = implicitendfieldoffset;
		text.isL2R = isL2R;
		text.narrow = narrow;
		text.numcells = getLastCol() - splittingpoint + 1;
		int vislen = splittingpoint - col;
		if (vislen < 0) {
			try { throw new Exception("getTail: vislen=" + vislen);
			} catch (Exception _ex) {
				_ex.printStackTrace();
				return this;
			}
		}
		// In a wide run the cells before the split hold half as many characters.
		if (wide)
			vislen /= 2;
		if (visualtext.length() > vislen)
			text.setVisualText(visualtext.substring(vislen));
		else
			text.setVisualText("");
		int buffoff = text.implicitfieldoffset - implicitfieldoffset;
		if (implicittext.length() > buffoff)
			text.setImplicitText(implicittext.substring(buffoff));
		else
			text.setImplicitText("");
		text.visualfieldoffset = visualfieldoffset + splittingpoint - col;
		text.wide = wide;
		text.inext = null;
		text.vnext = null;
		text.attr.setBoxLeft(false);
		return text;
	}
	
	public TextAttributes getTextAttributes() {
			return attr;
	}
	/**
	 * A wide run pads with the ideographic space U+3000, a narrow one with an ASCII space.
	 */
	public String space() {
			return wide ? "\u3000" : " ";
	}
	
	/**
	 * Columns past the visual text give padding; a wide or right-to-left run yields its whole
	 * visual text at its first column and padding after, while a narrow left-to-right run yields
	 * the single character at that index.
	 */
	public String getCharacterAtColumn(int x) {
			int i = x - col;
			String s;
			if (i >= visualtext.length())
				s = space();
			else if (wide || !isL2R) {
					if (i == 0)
						s = visualtext;
					else
						s = space();
			} else
					s = visualtext.substring(i, i + 1);
			return s;
	}

	// *  clipping
	
	public static void applyClipping(List textrunlist, List clippingpolygons) throws JavartException {
		// Rectangles are applied one after another; a null or empty list leaves the runs alone.
		if (clippingpolygons == null || clippingpolygons.size() == 0)
			return;
		Iterator ic = clippingpolygons.iterator();
		while (ic.hasNext()) {
			Rectangle rect = (Rectangle)ic.next();
			clipTextRuns(textrunlist, rect);
		}
	}

	/**
	 * Every run touching the rectangle is removed, and its parts left or right of it are merged
	 * back, so the rectangle's cells end up empty. Example: a run on columns 2-9 against a
	 * rectangle over columns 5-7 gives back 2-4 and 8-9.
	 */
	private static void clipTextRuns(List textrunlist, Rectangle rect) throws JavartException {
		// First clip pass
		ArrayList addback = new ArrayList();
		Iterator it = textrunlist.iterator();
		while (it.hasNext()) {
			TextRun trun = (TextRun)it.next();
			if (!trun.intersects(rect))
				continue;
			it.remove();
			if (trun.within(rect))
				continue;
			if (trun.below(rect))
				break;
			TextRun text = trun;
			// text holds the remaining tail so the right-hand cut below works on it.
			if (text.col < rect.x) {
				addback.add(text.getHead(rect.x));
				text = text.getTail(rect.x);
			}
			if (text.getLastCol() > rect.x + rect.width - 1)
				addback.add(text.getTail(rect.x + rect.width));
		}
	
		// Now merge these back into the list
		mergeTextRuns(addback, textrunlist);
	}
	//  *  end of clipping
	
	/**
	 * Utilities for comparison.
	 */
	private static Comparator comparePosition = new Comparator() {
		/**
		 * Compare two TextRun objects by row & col
		 */
		public int compare(Object o1, Object o2) {
			TextRun p1 = (TextRun)o1;
			TextRun p2 = (TextRun)o2;
			int t = p1.getRow() - p2.getRow();
			if (t != 0)
				return t;
			return p1.getCol() - p2.getCol();
		}
	};
	/**
	 * Used as a binarySearch comparator with a TextRun first and a Point second; 0 means the
	 * point's column lies within the run's cells on its row.
	 */
	private static Comparator findTextRunByPosition = new Comparator() {
		/**
		 * Compare a Point with a TextRun to find a textRun that contains the
		 * point.
		 */
		public int compare(Object o1, Object o2) {
			TextRun p1 = (TextRun)o1;
			Point p2 = (Point)o2;
			int t = p1.getRow() - p2.y;
			if (t != 0)
				return t;
			if (p1.getCol() > p2.x)
				return 1;
			if (p2.x > p1.getLastCol())
				return -1;
			return 0;
		}
	};

	public String getImplicitText() {
		return implicittext;
	}

	public void setImplicitText(String implicittext) {
		this.implicittext = implicittext;
	}

	public String getVisualText() {
		return visualtext;
	}

	public void setVisualText(String visualtext) {
		this.visualtext = visualtext;
	}

}
