/*
 * Drives an SWT-based screen array: it switches the per-cell field widgets on or off and paints a
 * highlight box around the current row in the owning console window. Widget and painting work is
 * forced onto the SWT display thread with syncExec, while event handlers started from the display
 * thread run on a separate thread. Row movement, whether from navigation calls or from row and
 * cell input events, ends in highlightCurrentRow, which keeps rowHighlightIndex in step with the
 * window's highlight list.
 */
package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.forms.console.InputObject;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtScreenArray;
import com.ibm.javart.ref.ConsoleFieldRef;

import egl.ui.console.OpenuiOptions;

import java.awt.Rectangle;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class SwtRtScreenArray extends RtScreenArray {

	private static final long serialVersionUID = 70L;
	private SwtRtConsoleWindow window;
	/**
	 * Field picked out during a disable pass so it is handled after all other cells; when set
	 * before an enable pass it is enabled first and skipped in the loop.
	 */
	SwtRtConsoleField focus = null;

	public SwtRtScreenArray(
		RtConsoleForm form,
		String name,
		List sortedrows,
		DynamicArray array,
		OpenuiOptions options)
		throws JavartException {
		super(form, name, sortedrows, array, options);
		// The form's native window must be an SwtRtConsoleWindow; the highlight code draws through
		// it.
		window = (SwtRtConsoleWindow)form.getWindow().getNativeWindow();
	}

	public void enableWidgets(boolean yes) {
		enableWidgets(yes, isDisplay());
	}

	/**
	 * Re-enters itself through syncExec when called off the display thread, so the caller blocks
	 * until the widgets have been updated.
	 */
	public void enableWidgets(final boolean yes, final boolean isdisplay){
		ConsoleSwtEmulator consoleEmulator = (ConsoleSwtEmulator)getConsoleEmulator();
		if(!consoleEmulator.isDisplayThread()){
			consoleEmulator.getDisplay().syncExec(new Runnable(){
				public void run() {
					enableWidgets(yes, isdisplay);
				}
			});
			return;
		}
		if (yes) {
			if (focus != null) {
				focus.enableWidgets(yes,isdisplay);
				focus.setIsReadonly(isDisplay());
			}
		}
		// Rows past the last record stay disabled: with 3 records and a first visible row of 1
		// this gives 2, so screen rows 0 to 2 are enabled, clamped to 0 and the last screen row.
		int lastenabledrow = getRecordCount() - getFirstVisibleRow();
		if (lastenabledrow < 0)
			lastenabledrow = 0;
		if (lastenabledrow >= getNumScreenRows())
			lastenabledrow = getNumScreenRows() - 1;
		int lastenabledcol = 0;
		if (appendAllowed)
			lastenabledcol = getNumScreenRows();
		for (int row = 0; row < getNumScreenRows(); row++)
			for (int col = 0; col < getNumScreenCols(); col++) {
				SwtRtConsoleField f =
					(SwtRtConsoleField) getField(row, col);
				f.setArrayRowCol(row, col);
				// While disabling, the focused cell is skipped here and disabled after the loop.
				if (!yes && f.hasFocus())
					focus = f;
				else if (f != focus) {
					f.enableWidgets(yes && row <= lastenabledrow, isdisplay);
					f.setIsReadonly(isDisplay());
				}
			}
		if (!yes) {
			if (focus != null) {
				focus.enableWidgets(yes, isdisplay);
				focus.setIsReadonly(isDisplay());
				focus = null;
			}
		}
		// Draws the row highlight when enabling and clears it when disabling.
		drawRowHighlight(yes);
	}
	
	public void resizeWidgets() {}

	protected void createWidgets() {}

	public void nextRow() throws JavartException {
		super.nextRow();
		highlightCurrentRow();
	}

	public void prevRow() throws JavartException {
		super.prevRow();
		highlightCurrentRow();
	}

	/**
	 * A handler started on the display thread runs on a new thread, so the display thread can keep
	 * processing events while it runs.
	 */
	protected synchronized void runHandler(final int handlerid, final boolean inputall){
		if(((ConsoleSwtEmulator)getConsoleEmulator()).isDisplayThread()){
			new Thread(){
				public void run() {
					SwtRtScreenArray.super.runHandler(handlerid, inputall);
				}
			}.start();
		}else{
			super.runHandler(handlerid, inputall);
		}
	}
	
	protected void refreshCurrentField() {}

	protected void refreshPreviousField() {}
	protected void resetCurrentRowModifiedFlag(){}
	public int getColumnNumber(String name) {
		return info.getColumnNumber(name);
	}

	private int rowHighlightIndex = -1;

	/**
	 * Does nothing when the row has not changed; otherwise it erases the old box before storing
	 * and drawing the new row.
	 */
	public void highlightCurrentRow() {
		if (getCurrentScreenRow() == rowHighlightIndex)
			return;
		if (rowHighlightIndex >= 0)
			drawRowHighlight(false);
		rowHighlightIndex = getCurrentScreenRow();
		if (rowHighlightIndex >= 0)
			drawRowHighlight(true);
	}

	/**
	 * Nothing is drawn without column info; clearing still proceeds.
	 */
	private void drawRowHighlight(final boolean highlight) {
		if (highlight && info == null)
			return;
		List highlightlist = window.getArrayFieldHighlights();
		Display display = window.windowcanvas.getDisplay();
		// The highlight list is read and changed only on the window's display thread.
		if (display.getThread()
			!= Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					drawRowHighlight(highlight);
				}
			});
			return;
		}
		if (highlight) {
			getRowHighlightBoxes(highlightlist);
		} else {
			highlightlist.clear();
		}
		window.invalidateArea(null);
	}

	private void getRowHighlightBoxes(List boxlist) {
		// Screen rows are counted from 1 here, so one is subtracted to index the column fields,
		// and the result is clamped to the last screen row.
		int currow = getCurrentScreenRow() - 1;
		if (currow >= getNumScreenRows())
			currow = getNumScreenRows() - 1;
		for (int col = 0; col < info.numcols; col++) {
			// A column whose field cannot be resolved raises JavartException and just gets no box.
			try {
				Rectangle cellbounds =
					((ConsoleFieldRef) info.columnfields[col].get(currow))
						.checkedValue(getApp())
						.getCellBounds();
				cellbounds.y += getForm().getWindow().getFormLine() - 1;
				cellbounds.width += 1;
				//display convert
				org.eclipse.swt.graphics.Rectangle bounds =
					window.mapWindowCellsToDevice(
						new org.eclipse.swt.graphics.Rectangle(
							cellbounds.x,
							cellbounds.y,
							cellbounds.width,
							cellbounds.height));
				// Grows the device box by one pixel to the left and top and shortens it by one
				// pixel in height.
				bounds.x -= 1;
				bounds.y -= 1;
				bounds.width += 1;
				bounds.height -= 1;
				boxlist.add(bounds);
			} catch (JavartException e) {
				//do nothing here
			}
		}
	}
	
	/**
	 * Type 4 moves to a row and type 5 to a cell, both given as 0-based offsets from the first
	 * visible row; both types report the event as handled even when the move fails.
	 */
	public boolean handleInputEvent(InputObject inputEvent) {
		switch(inputEvent.type){
			case 4: //move to row
				try {
					// The current screen row is 1-based, so a target offset of 2 matches current
					// row 3 and no move is made.
					if(getCurrentScreenRow() != inputEvent.intarg+1){
						nextRow(getFirstVisibleRow()+inputEvent.intarg);
					}
				} catch (JavartException e) {
					e.printStackTrace();
				}
				return true;
			case 5: //move to cell
				try {
				if(getCurrentScreenRow() != inputEvent.intarg+1 || getCurrentScreenCol() != inputEvent.intarg2+1){
					nextField(getFirstVisibleRow()+inputEvent.intarg, inputEvent.intarg2);
				}
				} catch (JavartException e) {
					e.printStackTrace();
				}
				return true;
		}
		return false;
	}

}
