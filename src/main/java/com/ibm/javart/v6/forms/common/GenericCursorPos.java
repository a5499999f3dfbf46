package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;

import java.awt.Point;

/**
 * Tracks the cursor both as a screen row and column and as an offset within the current field,
 * keeping the two in step.
 */
public abstract class GenericCursorPos {

	protected GenericEmulator emulator = null;
	protected GenericField field = null; /* current field */
	protected int implicitoffset = -1; /* position within the field, -1 if no field */
	protected int celloffset = 0; /* column offset within cell */
	protected int visualRow = 1; /* position of appearance on the screen */
	protected int visualCol = 1; /* position of appearance on the screen */
	protected boolean visualIswide = false; /* if under dbcs char */

	public GenericCursorPos(GenericEmulator emul) {
		emulator = emul;
	}

	/**
	 * Copies the values only; the emulator and field are shared with the old cursor.
	 */
	public GenericCursorPos(GenericCursorPos old) {
		this(old.emulator);
		field = old.field;
		implicitoffset = old.implicitoffset;
		celloffset = old.celloffset;
		visualCol = old.visualCol;
		visualRow = old.visualRow;
		visualIswide = old.visualIswide;
	}

	public GenericCursorPos copy() {
		return null;
	}

	public void setCurrentField(GenericField field) {
		this.field = field;
	}

	public GenericField getField() {
		return field;
	}

	public Point getVisualPosition() {
		return new Point(visualCol, visualRow);
	}

	/**
	 * Return whether the given visual row and column position is the 'instinctively expected'
	 * position of the cursor. Implicit offset doesn't enter into it.
	 */
	public boolean isVisualCursorPos(int row, int col) {
		return
		  ((row == visualRow)
		   && ((col == visualCol)
		       || ((visualIswide) && (col == visualCol +1))));
	}

	public int getImplicitOffset() {
		return implicitoffset;
	}

	public boolean isWideCursor() {
		return visualIswide;
	}

	/**
	 * Sets the new visual position of the cursor. This must also keep track
	 * of an implicit offset to the cursor (which is not a visible property, but
	 * is needed for deciding things like when advancing the cursor, etc.).
	 */
	public void setVisualPosition(int row, int col) throws JavartException {

		// The old position and width are captured before anything changes so the previous cursor
		// area can be repainted.
		Point oldcursor = getVisualPosition();
		boolean waswide = visualIswide;

		setCurrentField(emulator.getFieldAt(row, col));

		if (field != null) {

			// We compute the implicit offset the user has just
			// discovered by clicking around on the emulator.
			// Then we use that to set the cursor to the ith position
			// in the field.
			int ioffset = field.visualPositionToImplicitOffset(row, col);
			setImplicitPosition(field, ioffset);

		} else {

			visualRow = row;
			visualCol = col;

			// -1 marks that the cursor is outside any field.
			implicitoffset = -1;
			visualIswide = false;

			emulator.setCursorRectangle(oldcursor, waswide, getVisualPosition(), visualIswide);
			// A wide cursor covered two cells, so both must be repainted.
			emulator.invalidateCells(oldcursor.y, oldcursor.x, waswide? 2: 1);
			emulator.invalidateCursor();
		}
	}

	/**
	 * Moves directly to the given location in the given field.
	 */
	public void setImplicitPosition(GenericField field, int offset)
			throws JavartException {
		setCurrentField(field);
		implicitoffset = offset;
		updateVisualInfo();
	}

	public void setIsWideCursor(boolean is) {
		visualIswide = is;
	}

	/**
	 * Recomputes the visual position and width of the cursor from the
	 * current field's implicit offset, and repaints the old and new cursor.
	 */
	public void updateVisualInfo()
			throws JavartException {

		// Captured first because the fields below are overwritten; without them the old cursor
		// area would not be repainted.
		Point oldcursor = getVisualPosition();
		boolean waswide = visualIswide;

		if (field != null) {
			Point vispos = field.currentImplicitOffsetToVisualPosition();
			visualRow = vispos.y;
			visualCol = vispos.x;
			visualIswide = field.implicitIsWide();
		}

		// Runs even with no current field, so the old and new cursor cells are still repainted
		// though the position is unchanged.
		emulator.setCursorRectangle(oldcursor, waswide, getVisualPosition(), visualIswide);
		emulator.invalidateCells(oldcursor.y, oldcursor.x, waswide? 2: 1);
		emulator.invalidateCursor();
	}

	/**
	 * Updates the implicit offset within the field from the current visual
	 * position. The column is adjusted to the first column of the character
	 * under the cursor, and the width of the cursor is recomputed.
	 */
	public void updateImplicitInfo()
			throws JavartException {
		GenericField fld = emulator.getFieldAt(visualRow, visualCol);
		setCurrentField(fld);
		if (fld == null) {
			implicitoffset = -1;
			visualIswide = false;
		} else {
			// Snapping to the first column of a double-width character keeps the offset and width
			// consistent when the cursor sits on its second column.
			visualCol = fld.adjustToFirstCharColumn(visualRow, visualCol);
			implicitoffset = fld.visualPositionToImplicitOffset(visualRow, visualCol);
			// A negative offset means the position maps to no character, so the cursor stays
			// narrow.
			visualIswide = ((implicitoffset >= 0) && fld.implicitIsWide());
		}
	}

	public void moveToField(GenericField newfield)
			throws JavartException {
		setImplicitPosition(newfield, 0);
	}

	/**
	 * Called to advance one position after a keystroke in the field.
	 */
	public void advanceImplicitPosition(boolean iscursorkey)
			throws JavartException {

		// the annoying conditions...
		if (field == null) {
			return;
		} else {
			// At the end of the field the emulator may take over, such as moving to another field;
			// a true result means it did, so the offset is not advanced.
			if (atEndOfField()) {
				if (emulator.advanceAtEndOfField(field, iscursorkey)) {
					return;
				}
			}
		}

		int newoffset = field.getNextImplicitOffset(implicitoffset);
		setImplicitPosition(field, newoffset);
	}

	public void retreatImplicitPosition()
			throws JavartException {

		// the annoying conditions...
		if (field ==null || implicitoffset==0) {
			// we are at field start
			emulator.retreatAtStartOfField(field);
		} else {
			int newoffset = field.getPreviousImplicitOffset(implicitoffset);
			setImplicitPosition(field, newoffset);
		}
	}

	public void down() throws JavartException {
	}

	public void up() throws JavartException {
	}

	public void right()
			throws JavartException {
		advanceImplicitPosition(true);
	}

	public void left()
			throws JavartException {
		retreatImplicitPosition();
	}

	public boolean atEndOfField()
			throws JavartException {

		// the annoying conditions...
		if (field == null) {
			return false;
		}

		if (implicitoffset != field.getLastImplicitOffset()) {
			return false;
		}

		// now the real logic
		Point lastvcell = field.getLastCell();
		int cursorwidth = (visualIswide) ? 2 : 1;

		// see if the visual position of the emulator is one of the last
		// cells spanned by the cursor
		if (visualRow==lastvcell.y
				&& lastvcell.x - visualCol >= 0
				&& lastvcell.x - visualCol < cursorwidth) {
			return true;
		}

		// it is possible for the field last cell to be empty,
		// and for the cursor to be just AFTER the empty
		// cell. Thus we also check for that.
		return !field.isLastVisualCellEmpty();
	}

	public abstract void backspace() throws JavartException;

	/**
	 * Return whether cursor is parked
	 * base fields cannot be parked
	 */
	public boolean isParked() throws JavartException {
		return false;
	}

	/**
	 * Park cursor
	 * base cursors cannot be parked
	 */
	public void park() throws JavartException {
	}

	/**
	 * Unpark cursor
	 * base cursors cannot be parked
	 */
	public void unpark() {
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(visualRow+","+visualCol);
		buf.append(","+(visualIswide?"wide":"normal")+",");
		if (field != null) {
			buf.append(field.getName());
			buf.append(","+implicitoffset);
			buf.append(","+celloffset);
		} else {
			buf.append("null");
		}
		return buf.toString();
	}

}
