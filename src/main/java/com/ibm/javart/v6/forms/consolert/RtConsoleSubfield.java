package com.ibm.javart.v6.forms.consolert;

import java.awt.Point;

/**
 * One line segment of a console field that spans several lines: its row and column inside the
 * form (1-based) and its length in cells.
 */
class RtConsoleSubfield {

	private int row;

	private int col;

	private int size;

	/**
	 * Values are stored as given and not range-checked, so callers pass 1-based form positions and
	 * a length in cells.
	 */
	RtConsoleSubfield(int row, int col, int size) {
		this.row = row;
		this.col = col;
		this.size = size;
	}

	int getRow() {
		return row;
	}

	int getCol() {
		return col;
	}

	int getSize() {
		return size;
	}

	/**
	 * The start of the segment as a point, x the column and y the row.
	 */
	Point getPosition() {
		return new Point(col, row);
	}
}
