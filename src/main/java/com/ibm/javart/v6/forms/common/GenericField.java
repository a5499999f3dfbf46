/*
 * Holds one screen field's text in logical (implicit) order and maps it to device cells through a
 * GenericTextLayout that is built lazily and cached. Each edit (insert, replace, delete, truncate,
 * justify) changes the implicitValue buffer and then calls implicitValueChanged, which drops the
 * layout and, when asked, rebuilds it. A full rebuild also clears the field's space in the
 * emulator, adds the new text runs and invalidates the field. Subclasses supply the line geometry
 * through calculateLineInfo, which a layout build runs first.
 */
package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;

import java.awt.Point;
import java.text.BreakIterator;
import java.util.ArrayList;

public abstract class GenericField {

	protected GenericEmulator emulator = null;
	protected GenericForm genericform = null;
	protected GenericTextLayout layout = null;
	protected StringBuffer implicitValue = null;
	protected int devicerow = 0;
	protected int devicecol = 0;
	protected TextAttributes attr = null;
	protected TextAttributes origattr = null;
	protected int length = 0;
	protected int fieldIndex = 0;
	/**
	 * resetLineInfo sets this back to -1 along with dropping the layout; buildLayout makes no
	 * layout while the count is below 1.
	 */
	protected int numlines = -1;
	protected int[] linelengths = null;
	protected Point[] linepositions = null;
	/**
	 * When true, insertChar refuses input once the text fills length cells, and replaceChar
	 * refuses a narrow-to-wide swap at full width.
	 */
	private boolean prohibitOverflow = true;

	public GenericField(GenericForm form, GenericEmulator emulator) {
		setEmulator(emulator);
		this.genericform = form;
		length = 0;
		devicecol = 0;
		devicerow = 0;
		attr = origattr = new TextAttributes();
		implicitValue = new StringBuffer();
		layout = null;
	}

	public GenericField(GenericEmulator emulator, int devrow, int devcol,
			int len, TextAttributes origattr) {
		// Delegating with a null form leaves genericform null; the position, length and attributes
		// passed in then replace the defaults.
		this((GenericForm) null, emulator);
		this.devicerow = devrow;
		this.devicecol = devcol;
		length = len;
		this.origattr = origattr;
		attr = origattr;
		prohibitOverflow = true;
	}

	public GenericEmulator getEmulator() {
		return emulator;
	}

	public GenericForm getForm() {
		return genericform;
	}

	public synchronized void setImplicitValue(StringBuffer value) throws JavartException {
		setImplicitValue(value.toString(), true);
	}

	public synchronized void setImplicitValue(StringBuffer value, boolean rebuild)
			throws JavartException {
		setImplicitValue(value.toString(), rebuild);
	}

	public synchronized void setImplicitValue(String value) throws JavartException {
		setImplicitValue(value, true);
	}

	public synchronized void setImplicitValue(String value, boolean rebuild) throws JavartException {
		// An equal value returns at once, so no layout reset, rebuild or emulator redraw happens.
		if (implicitValue.toString().equals(value)) return;
		implicitValue.setLength(0);
		implicitValue.append(value);
		implicitValueChanged(rebuild);
	}

	public int adjustToFirstCharColumn(int row, int col) throws JavartException {
		if (getLayout() == null) return -1;
		return layout.adjustToFirstCharColumn(row, col);
	}

	public int getNextImplicitOffset(int cur) throws JavartException {
		String curChar = getImplicitCharacter(cur);
		// Steps over the whole character at cur, which may be more than one char; with no
		// character there (past the end, negative, or no layout) it moves by one. Example: a
		// two-char character at 3 gives 5.
		return cur + ((curChar == null) ? 1 : curChar.length());
	}

	public int getPreviousImplicitOffset(int cur) throws JavartException {
		BreakIterator biter = BreakIterator.getCharacterInstance();
		biter.setText(getImplicitValue());
		// At or past the end of the text the cursor moves back by exactly one char, so a cursor at
		// 5 in "abc" becomes 4; inside the text preceding finds the previous character boundary,
		// and at 0 it returns BreakIterator.DONE, which is -1.
		if (cur >= biter.last())	// adjust cursor to handle null cursor values at the end of the line
			cur--;
		else
			cur = biter.preceding(cur);
		return cur;
	}

	public int getDeviceRow() {
		return devicerow;
	}

	public int getDeviceCol() {
		return devicecol;
	}

	public TextAttributes getTextAttributes() {
		// Creates default attributes lazily, shared by attr and origattr.
		if (attr == null) {
			attr = origattr = new TextAttributes();
		}
		return attr;
	}

	public void setEmulator(GenericEmulator emulator) {
		this.emulator = emulator;
	}

	public boolean isAfter(int row, int col) {
		return (getDeviceRow() > row) || (getDeviceRow() == row && getDeviceCol() > col);
	}

	public boolean isDoublebyte() {
		return getTextAttributes().isDoublebyte();
	}

	public boolean isMultibyte() {
		return getTextAttributes().isMultibyte();
	}

	public boolean isSinglebyte() {
		return getTextAttributes().isSinglebyte();
	}

	public GenericTextLayout getLayout() throws JavartException {
		return getLayout(false);
	}

	/**
	 * The layout stays cached until resetLayout; singleFieldRebuild true builds it without
	 * clearing, redrawing or invalidating anything in the emulator.
	 */
	public GenericTextLayout getLayout(boolean singleFieldRebuild) throws JavartException {
		if (layout == null) {
			buildLayout(singleFieldRebuild);
		}
		return layout;
	}

	public synchronized ArrayList getRuns() throws JavartException {
		return getRuns(true);
	}

	public synchronized ArrayList getRuns(boolean all) throws JavartException {
		// getRuns(true) builds with the emulator update and getRuns(false) builds quietly; null
		// means the field has no lines.
		if (getLayout(!all) == null) return null;
		return layout.getVisualRuns();
	}

	public TextRun getRunAtCell(int row, int col) throws JavartException {
		if (getLayout() == null) return null;
		return layout.getRunAtCell(row, col);
	}

	public synchronized boolean implicitIsWide() throws JavartException {
		int cur = getImplicitOffset();
		if (cur < 0 || getLayout() == null) return false;
		return layout.implicitIsWide(cur);
	}

	public synchronized boolean implicitIsL2R() throws JavartException {
		int cur = getImplicitOffset();
		if (cur < 0 || getLayout() == null) return true;
		return layout.implicitIsL2R(cur);
	}

	public synchronized Point currentImplicitOffsetToVisualPosition() throws JavartException {
		int cur = getImplicitOffset();
		if (cur < 0 || getLayout() == null) return null;
		return layout.implicitOffsetToVisualPosition(cur);
	}

	public int visualPositionToImplicitOffset(int row, int col) throws JavartException {
		if (getLayout() == null) return -1;
		return layout.visualPositionToImplicitOffset(row, col);
	}

	public int getWordWrap() throws JavartException {
		// Passed to GenericTextLayout as its word-wrap setting; subclasses may override.
		return 2;
	}

	private void buildLayout() throws JavartException {
		buildLayout(false);
	}

	private void buildLayout(boolean singleFieldRebuild) throws JavartException {
		// Line info must exist before the layout; with fewer than one line the layout stays null,
		// and callers that test getLayout() for null fall back to their defaults.
		calculateLineInfo();
		if (getNumLines() < 1) return;
		layout = new GenericTextLayout(emulator.getServerApp(),
				getImplicitValue(),
				getLineLengths(),
				getLinePositions(),
				attr,
				getWordWrap());
		
		if (!singleFieldRebuild) {
			// Order matters: the old space is cleared before the new runs are added, then the
			// field is invalidated for repaint. getRuns does not recurse here because layout is
			// already set.
			emulator.clearSpace(this);
			emulator.addTextRuns(getRuns());
			emulator.invalidateField(this);
		}
	}

	public int getLength() {
		return length;
	}

	public int getImplicitOffset() {
		// -1 means this is not the current field; cursor-based queries treat any negative offset
		// as no cursor.
		return (emulator.getCurrentField() == this) ? emulator.getImplicitOffset() : -1;
	}

	public synchronized String getImplicitValue() throws JavartException {
		// updateImplicitValue is a hook that lets subclasses refresh the buffer before it is read.
		updateImplicitValue();
		return implicitValue.toString();
	}

	public synchronized boolean deleteChar(int cur) throws JavartException {
		if (cur >= 0) {
			String curChar = getImplicitCharacter(cur);
			if (curChar != null) {
				// Deletes the whole character, whose length comes from the layout.
				implicitValue.delete(cur, cur + curChar.length());
				implicitValueChanged();
				emulator.updateVisualCursor();
				return true;
			}
		}
		return false;
	}

	public boolean deleteCurrentChar() throws JavartException {
		return deleteChar(emulator.getImplicitOffset());
	}

	public boolean deleteToEOF(int cur) throws JavartException {
		// A cursor at or past the end changes nothing and returns false; otherwise the text is cut
		// at cur, so "hello" with cur 2 becomes "he".
		if (cur >= 0 && cur < implicitValue.length()) {
			implicitValue.setLength(cur);
			implicitValueChanged();
			return true;
		}
		return false;
	}

	public boolean deleteToEOF() throws JavartException {
		return deleteToEOF(emulator.getImplicitOffset());
	}

	public void resetLayout() {
		layout = null;
	}

	public void resetLineInfo() {
		resetLayout();
		numlines = -1;
	}

	public synchronized void implicitValueChanged() throws JavartException {
		implicitValueChanged(true);
	}

	public synchronized void implicitValueChanged(boolean rebuild) throws JavartException {
		resetLayout();
		// With no emulator or rebuild false, the layout stays null until the next getLayout builds
		// it.
		if (emulator != null && rebuild) buildLayout();
	}

	public Point getLastCell() throws JavartException {
		return getLayout().getLastCell();
	}

	public void setMultibyteAttributes() throws JavartException {
		TextAttributes textAttr = getTextAttributes();
		// Computed once; the early return holds until resetMultibyteAttributes clears the known
		// flag.
		if (textAttr.isMultibyteKnown()) return;
		// Builds quietly, without redrawing the field.
		getLayout(true);
		layout.setMultibyteAttributes();
		textAttr.setIsMultibyte(layout.isMultibyte());
		textAttr.setIsDoublebyte(layout.isDoublebyte());
		textAttr.setIsMultibyteKnown(true);
	}

	public void resetMultibyteAttributes() throws JavartException {
		TextAttributes textAttr = getTextAttributes();
		textAttr.setIsMultibyteKnown(false);
		textAttr.setIsDoublebyte(false);
		textAttr.setIsMultibyte(false);
	}

	public synchronized boolean insertChar(String str) throws JavartException {
		return insertChar(str, getImplicitOffset());
	}

	public synchronized boolean insertChar(String str, int cur) throws JavartException {
		// Counts one extra cell even for a wide character; with no layout the span is -1, so the
		// check passes. Example: length 10 already spanning 10 gives 11 > 10, rejected.
		if ((getCellsSpanned() + 1 > getLength()) && prohibitOverflow)
			return false;
		// Pads past the end with spaces, ideographic U+3000 in doublebyte fields, so that str
		// lands at cur. Example: "ab" with cur 4 becomes "ab  " before str is appended.
		while (implicitValue.length() < cur) {
			implicitValue.append(isDoublebyte() ? '\u3000' : ' ');
		}
		if (cur < implicitValue.length()) {
			implicitValue.insert(cur, str);
		} else {
			implicitValue.append(str);
		}
		implicitValueChanged();
		return true;
	}

	public synchronized int getCellsSpanned() throws JavartException {
		if (getLayout() == null) return -1;
		return layout.getCellsSpanned();
	}

	public synchronized boolean replaceChar(String str) throws JavartException {
		return replaceChar(str, getImplicitOffset());
	}

	public synchronized boolean replaceChar(String str, int cur) throws JavartException {
		boolean wide = getLayout() != null && layout.isWideChar(str);
		int span = getCellsSpanned();
		// A non-null curChar implies a layout exists, since getImplicitCharacter returns null
		// without one, so the layout calls in the check below see a built layout.
		String curChar = getImplicitCharacter(cur);
		// With no character at cur, one char is replaced at the padded end; StringBuffer.replace
		// clamps the end to the length, so this acts as an append.
		int replace = 1;
		if (curChar != null) {
			replace = curChar.length();
		}

		// Only swapping a narrow character for a wide one in a multibyte field grows the span, so
		// only that case is checked against length.
		if (isMultibyte() &&
				wide &&
				curChar != null &&
				!layout.isWideChar(curChar) &&
				(span + 1 > getLength()) &&
				prohibitOverflow)
			return false;

		if (curChar == null) {
			String pad = isDoublebyte() ? "\u3000" : " ";
			while (implicitValue.length() < cur) {
				implicitValue.append(pad);
			}
		}

		implicitValue.replace(cur, cur + replace, str);
		implicitValueChanged();
		return true;
	}

	public boolean containsCell(int row, int col) throws JavartException {
		return getLayout().containsCell(row, col);
	}

	public synchronized Point getCellForLastImplicitCharacter() throws JavartException {
		if (getLayout() == null) return null;
		return layout.getCellForLastImplicitCharacter();
	}

	protected void updateImplicitValue() throws JavartException {
	}	// do nothing by default

	public synchronized String getImplicitCharacter(int offset) throws JavartException {
		updateImplicitValue();
		// Negative offsets and fields without a layout give null, which callers read as no
		// character.
		if (offset < 0 || getLayout() == null) {
			return null;
		}
		return layout.getImplicitCharacter(offset);
	}

	public boolean isCharacterValid(char c) throws JavartException {
		boolean wide = getLayout() != null && layout.isWideChar("" + c);

		// Protected and skip fields reject every character; numeric fields accept only digits, '.'
		// and '-', before any width test.
		if (attr.isProtect() || attr.isSkip()) {
			return false;
		} else if (attr.isNumeric()) {
			return (Character.isDigit(c) || c == '.' || c == '-');
		}

		// A wide character needs a doublebyte or multibyte field, and a narrow one is rejected in
		// a doublebyte field.
		if (wide) {// doublebyte
			if (!(isDoublebyte() || isMultibyte())) {
				return false;
			}
		} else {// singlebyte
			if (isDoublebyte()) {
				return false;
			}
		}

		// Do not take control characters
		if (Character.isISOControl(c)) {
			return false;
		}

		return true;
	}

	public synchronized boolean isLastVisualCellEmpty() throws JavartException {
		if (getLayout() == null) return true;
		return layout.isLastVisualCellEmpty();
	}

	public boolean isModified() {
		return attr.isModified();
	}

	public void setIsModified(boolean modified) {
		attr.setModified(modified);
	}

	/**
	 * Left justifies the string and then right justifies it taking out invalid
	 * characters based on justification attribute
	 */

	public void justifyContents() throws JavartException {
		TextAttributes textAttr = getTextAttributes();
		String str = getImplicitValue();
		int no_spaces;
		// Counts leading ASCII and ideographic spaces; text made only of spaces becomes empty.
		for (no_spaces = 0; no_spaces < str.length() &&
			(str.charAt(no_spaces) == ' ' || str.charAt(no_spaces) == '\u3000'); no_spaces++) ;
		if (no_spaces >= str.length()) {
			str = "";
		} else if (no_spaces > 0) {
			str = str.substring(no_spaces);
		}
		// The value is stored only when stripping shortened it, so no rebuild is forced otherwise.
		if (str.length() != getImplicitValue().length())
			setImplicitValue(str);
		if (textAttr.isJustifyLeft())
			return;

		boolean done = false;
		// While the text spans more cells than length, the leftmost char is dropped and the span
		// measured again; once it fits, padding is added once. Example: length 8 and "abc"
		// spanning 3 give diff 5, so right makes "     abc" and center adds 2 spaces.
		while (!done) {
			int span = getCellsSpanned();
			// No layout or empty text ends justification.
			if (span <= 0) return;
			int diff = getLength() - span;
			if (diff == 0) return;
			String tempvalue = getImplicitValue();

			if (diff < 0) {	// textvalue is too long, get rid of the left most character
				tempvalue = tempvalue.substring(1);
			} else {
				if (textAttr.isJustifyCenter()) {
					for (int i = 0; i < diff/2; i++) {
						tempvalue = " " + tempvalue;
					}
				} else if (textAttr.isJustifyRight()) {
					for (int i = 0; i < diff; i++) {
						tempvalue = " " + tempvalue;
					}
				}
				done = true;
			}
			setImplicitValue(tempvalue);
		}
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setTextAttributes(TextAttributes textAttr) {
		attr = textAttr;
		// Both attr and origattr take the new object.
		origattr = textAttr;
	}

	protected void splitValue(int cursor, StringBuffer left, StringBuffer right) throws JavartException {
		// Builds the layout quietly; a negative cursor or no layout leaves left and right
		// untouched.
		if (cursor < 0 || getLayout(true) == null) return;
		layout.splitValue(cursor, left, right);
	}

	public int getLastImplicitOffset() throws JavartException {
		// 0 when the field has no layout.
		if (getLayout() == null) return 0;
		return layout.getLastImplicitOffset();
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public Point getLinePosition(int i) throws JavartException {
		// Line info is refreshed on every call; an index outside 0..numlines-1 gives null here and
		// 0 from getLineLength.
		calculateLineInfo();
		if (0 <= i && i < numlines) {
			return linepositions[i];
		}
		return null;
	}

	public int getLineLength(int i) throws JavartException {
		calculateLineInfo();
		if (0 <= i && i < numlines) {
			return linelengths[i];
		}
		return 0;
	}

	/**
	 * Must set numlines, linelengths and linepositions, directly or through the setters, with
	 * arrays of at least numlines entries, since the accessors index them up to numlines-1.
	 */
	protected abstract void calculateLineInfo() throws JavartException;

	public int getNumLines() throws JavartException {
		calculateLineInfo();
		return numlines;
	}

	protected int[] getLineLengths() throws JavartException {
		calculateLineInfo();
		return linelengths;
	}

	protected Point[] getLinePositions() throws JavartException {
		calculateLineInfo();
		return linepositions;
	}

	public void setNumLines(int n) {
		numlines = n;
	}

	public void setLineLengths(int[] lineLengths) {
		linelengths = lineLengths;
	}

	public void setLinePositions(Point[] linePositions) {
		linepositions = linePositions;
	}

	public void invalidate() throws JavartException {
		emulator.invalidateField(this);
	}

	public void setProhibitOverflow(boolean prohibitOverflow) {
		this.prohibitOverflow = prohibitOverflow;
	}

	/**
	 * The name of the field, as the form declares it.
	 */
	public abstract String getName();
}
