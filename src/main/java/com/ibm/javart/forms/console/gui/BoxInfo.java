package com.ibm.javart.forms.console.gui;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A box drawn on a console window: its cells (x the column, y the row) and its color number.
 */
class BoxInfo {
	Rectangle r;
	int c;

	/**
	 * Keeps the given rectangle itself, so later changes to it show here.
	 */
	BoxInfo(Rectangle r, int c) {
		this.r = r;
		this.c = c;
	}
}
