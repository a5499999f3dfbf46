/*
 * Connects a console screen array to the SWT GUI. It enables and disables each field widget row by
 * row, keeps a highlight box around the current screen row in the native window, and turns
 * row-selection and field-selection input events into array navigation. Widget and drawing work is
 * re-run on the SWT display thread through `syncExec` when it is called from another thread.
 * Handlers started on the display thread are moved to a new thread. `focus` and
 * `rowHighlightIndex` carry state between calls.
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
  /**
   * Holds the field that had focus while widgets are being disabled, so that it is disabled after
   * all the others; it is reset to null once that is done.
   */
  SwtRtConsoleField focus = null;

  private SwtRtConsoleWindow window;
  /**
   * Zero or more is the screen row last highlighted, and -1 means no highlight;
   * `highlightCurrentRow` compares the current row with it to skip needless redraws.
   */
  private int rowHighlightIndex = -1;

  public SwtRtScreenArray(RtConsoleForm form, String name,
                          List fields, DynamicArray recordArray, OpenuiOptions options) throws JavartException {
    super(form, name, fields, recordArray, options);
    // The native window is cached here because `drawRowHighlight` reads its highlight list, its
    // canvas display and its cell mapping on every call.
    window = (SwtRtConsoleWindow)form.getWindow().getNativeWindow();
  }

  /**
   * Enables/disables the widgets used in the "table", according to the other flags.
   */
  public void enableWidgets(boolean enable) {
  	enableWidgets(enable, isDisplay());
  }
  
  /**
   * When called off the display thread, the method re-invokes itself through `syncExec` and
   * returns, so every widget change runs on the SWT thread and the caller blocks until it is done.
   */
  public void enableWidgets(final boolean enable, final boolean readonly) {
  	ConsoleSwtEmulator emulator = (ConsoleSwtEmulator)getConsoleEmulator();
    if (!emulator.isDisplayThread()) {
    	emulator.getDisplay().syncExec(new Runnable() {
				public void run() {
			  	enableWidgets(enable, readonly);
				}
			});
    	return;
    }

  	// On enable, the remembered focus field is handled first; the loop then skips it because
  	// `field != focus` is false for it.
  	if (enable && focus != null) {
      focus.enableWidgets(enable, readonly);
      focus.setIsReadonly(isDisplay());
    }

    // Determine what screen rows we will allow to be enabled.
    // Rows following the last formatted row (visible and data-filled)
    // are always disabled.
    int maxrow = getRecordCount() - getFirstVisibleRow();    //# of formatted items
    // Example: with 10 records and first visible row 4, maxrow is 6, which is clamped to 4 on a
    // 5-row screen, so every row is enabled; with 2 records it would be -2, which becomes 0, so
    // only row 0 is enabled.
    if (maxrow < 0) maxrow = 0;
    if (maxrow >= getNumScreenRows()) maxrow = getNumScreenRows()-1;
    if (appendAllowed) getNumScreenRows();

    for (int i = 0; i < getNumScreenRows(); i++) {
      for (int j = 0; j < getNumScreenCols(); j++) {
        SwtRtConsoleField field = (SwtRtConsoleField)getField(i,j);
        // Keep the arrayrow/col fields up to date in all widgets
        field.setArrayRowCol(i,j);
        // On disable, the focused field is only recorded here and is disabled after the loop.
        if (!enable && field.hasFocus())
        	focus = field;
        else if (field != focus) {
        	field.enableWidgets(enable && i <= maxrow, readonly);
        	field.setIsReadonly(isDisplay());
        }
      }
    }
    
    if (!enable && focus != null) {
    	focus.enableWidgets(enable, readonly);
        focus.setIsReadonly(isDisplay());
        focus = null;
    }
    
    // Draws or clears the current-row highlight to match the new enabled state.
    drawRowHighlight(enable);
  }

  public void resizeWidgets() {
  }

  protected void createWidgets() {
  }

  public void nextRow() throws JavartException {
  	super.nextRow();
    // The highlight is moved after the superclass has changed the current row.
    highlightCurrentRow();
  }
  
  public void prevRow() throws JavartException {
  	super.prevRow();
    highlightCurrentRow();
  }
  
  /**
   * On the display thread the handler runs on a new thread, so the SWT thread keeps dispatching
   * events meanwhile and this call returns before the handler finishes.
   */
  protected synchronized void runHandler(final int handlerId, final boolean checkonly) {
    if (((ConsoleSwtEmulator)getConsoleEmulator()).isDisplayThread()) {
      new Thread() {
        public void run() {
          SwtRtScreenArray.super.runHandler(handlerId, checkonly);                    
        }
      }.start();
    }
    else {
      super.runHandler(handlerId, checkonly);
    }
  }
  
  protected void refreshCurrentField() {
  }
  
  protected void refreshPreviousField() {
  }
  
  protected void resetCurrentRowModifiedFlag() {
  }
  
  public int getColumnNumber(String name) {
  	return info.getColumnNumber(name);
  }
  
  public void highlightCurrentRow() {
    if (getCurrentScreenRow() == rowHighlightIndex)
      return;

    // Clearing removes every highlight box in the window's list, not just the old row's, before
    // the new row is recorded.
    if (rowHighlightIndex >= 0)
      drawRowHighlight(false);
    
    rowHighlightIndex = getCurrentScreenRow();
    
    if (rowHighlightIndex >= 0)
      drawRowHighlight(true);
  }
  
  private void drawRowHighlight(final boolean draw) {
    // Drawing needs `info` for the column fields; clearing does not, so clearing goes ahead even
    // when `info` is null.
    if (draw && (info == null))
      return;
    
    final List arrayFieldHighlights = window.getArrayFieldHighlights();
    Display display = window.windowcanvas.getDisplay();
    
    // The highlight list is changed only on the display thread; other threads hand the same call
    // over through `syncExec`.
    if (display.getThread() != Thread.currentThread()) {
      display.syncExec(new Runnable() {
        public void run() {
          drawRowHighlight(draw);
        }
      });
      return;
    }
    else if (draw) {
      getRowHighlightBoxes(arrayFieldHighlights);     
    }
    else {
      arrayFieldHighlights.clear();
    }
    
    // A null area is passed so the window repaints with the updated highlight list.
    window.invalidateArea(null);
  }
  
  private void getRowHighlightBoxes(List boxes) {
    // The current screen row is 1-based, as the +1 in `handleInputEvent` shows, so it is turned
    // into an index and clamped: on a 5-row screen, row 7 becomes 6 and then 4.
    int row = getCurrentScreenRow() - 1;

    if (row >= getNumScreenRows())
      row = getNumScreenRows() - 1;

    for (int i = 0; i < info.numcols; i++) {
      try {
        // Takes each column's field at this row; a column whose lookup throws a `JavartException`
        // gets no box, and the remaining columns are still added.
        ConsoleFieldRef ref = (ConsoleFieldRef)info.columnfields[i].get(row);
        Rectangle bounds = ref.checkedValue(getApp()).getCellBounds();
        // Cell bounds are relative to the form, so the form's starting line is added to place them
        // in window rows.
        bounds.y += getForm().getWindow().getFormLine() - 1;
        bounds.width++;
        // converts the bounds from top/bottom to just inside the borders
        // of adjacent cells.
        org.eclipse.swt.graphics.Rectangle rect = window.mapWindowCellsToDevice(new org.eclipse.swt.graphics.Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
        // Shifts the device rectangle one pixel up and left and adjusts its size, so the box sits
        // just inside the borders of adjacent cells.
        rect.x -= 1;
        rect.y -= 1;
        rect.width += 1;
        rect.height -= 1;
        boxes.add(rect);
      }
      catch (JavartException e) {}
    }
  }

  /**
   * Tries to handle an input event.
   *
   * @param event the event
   *
   * @return true if the event was handled, false otherwise
   */
  public boolean handleInputEvent(InputObject event) {
  	switch (event.type) {
  	  case 4:
          // row selection
          try {
            // The event's row is 0-based on screen, so `intarg + 1` matches the 1-based current
            // row; the target is an absolute row: first visible row plus `intarg`.
            if (getCurrentScreenRow() != (event.intarg + 1)) {
          	  nextRow(getFirstVisibleRow() + event.intarg);
            }
          }
          catch (JavartException e) {
        	e.printStackTrace();  
          }
  	  	 
          // The event counts as handled even when navigation throws, because the exception is only
          // printed.
          return true;
  	  case 5:
          // field selection
          try {
            // Navigation runs only when either the row or the column differs from the current
            // cell; both event coordinates are 0-based.
            if (getCurrentScreenRow() != (event.intarg + 1) || getCurrentScreenCol() != (event.intarg2 + 1)) {
              nextField(getFirstVisibleRow() + event.intarg, event.intarg2);
            }
          }
          catch (JavartException e) {
          	e.printStackTrace();
          }

          return true;
  	  default:
  		  return false;
  	}
  }
}
