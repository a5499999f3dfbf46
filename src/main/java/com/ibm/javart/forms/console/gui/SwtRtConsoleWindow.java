/*
 * Renders one console window of the emulator as an SWT canvas in the emulator's main composite,
 * and links itself both ways with its EzeWindow. open creates the canvas, makes it the active
 * window and paints it at once. paintControl fills the background, draws the optional grid, the
 * recorded boxes and the highlight rectangles, then passes the text runs to paintRuns. paintRuns
 * creates or reuses one child canvas per run start cell, and that canvas's own listener draws the
 * run's text. Positions move between display cells (1-based screen), window cells (1-based inside
 * the window) and pixels, with a half-cell inset when the window has a border, and clear,
 * clearLines and invalidateArea rerun themselves through syncExec when called off the display
 * thread.
 */
package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.console.NativeConsoleWindow;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.EzeWindow;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class SwtRtConsoleWindow implements NativeConsoleWindow,
		PaintListener {
	
	/**
	 * SWT system color number used for text when the EGL window's color is 0 or 9; the constructor
	 * sets it to 2.
	 */
	private int fgcolor;

	/**
	 * Only read by getBg; getBgColor uses the widget background system color instead.
	 */
	private int bgcolor;

	/**
	 * BoxInfo entries added by drawBox; each paint redraws all of them, and clear replaces the
	 * list so they vanish on the next paint.
	 */
	private transient ArrayList displayedboxes = new ArrayList();
	
	/**
	 * Rectangles drawn as outlines in the window's foreground color on every paint; callers fill
	 * this list through getArrayFieldHighlights.
	 */
	private transient List arrayFieldHighlights = new ArrayList();

	private EzeWindow eglwindow;

	protected transient Composite parent;

	protected transient Display display;

	protected ConsoleSwtEmulator emulator;

	protected transient Canvas windowcanvas;

	/**
	 * Pixel rectangle of the window content set by resetBounds; while null, the next paintControl
	 * calls resetBounds first.
	 */
	protected transient Rectangle clientbounds;

	/**
	 * Controls that held focus in this window when another window was activated; activate hands
	 * focus back to the earliest one.
	 */
	private transient ArrayList focusstack = new ArrayList();
	
	/**
	 * Maps a run's start cell, keyed "col:row", to the CanvasInfo whose child canvas shows that
	 * run.
	 */
	private transient Map textRunControls = new Hashtable();

	/**
	 * Registers itself as the EzeWindow's native window; no widget exists until open is called.
	 */
	public SwtRtConsoleWindow(ConsoleSwtEmulator emulator, Composite parent,
			EzeWindow eglwindow) {
		this.eglwindow = eglwindow;
		eglwindow.setNativeWindow(this);
		this.emulator = emulator;
		this.display = emulator.getDisplay();
		this.parent = parent;
		this.bgcolor = 15;
		this.fgcolor = 2;
	}

	public ConsoleLib_Lib getConsoleLib() {
		return eglwindow.getApp().egl__ui__console__ConsoleLib;
	}

	public EzeWindow getEglWindow() {
		return eglwindow;
	}

	public Display getDisplay() {
		return display;
	}

	/**
	 * Unlinks both sides before disposing the canvas, and leaves the fields null so a repeated
	 * call does nothing.
	 */
	public void dispose() {
		if (eglwindow != null) {
			eglwindow.setNativeWindow(null);
			eglwindow = null;
		}
		if (windowcanvas != null) {
			windowcanvas.dispose();
			windowcanvas = null;
		}
	}

	/**
	 * The border style is taken from hasBorder when open creates the canvas, so this setting has
	 * no effect.
	 */
	public void setBorder(boolean on) {
	}

	public void clear() {
		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					clear();
				}
			});
			return;
		}
		// Drops all boxes, disposes the current form, and shrinks each run canvas to zero size
		// rather than disposing it, so paintRuns can reuse it under the same key.
		displayedboxes = new ArrayList();
		// clear any current console form
		SwtRtConsoleForm currentForm = (SwtRtConsoleForm) getEglWindow()
				.getCurrentForm();
		if (currentForm != null)
			currentForm.dispose();
		for (Iterator it = textRunControls.entrySet().iterator();it.hasNext();) {
			Map.Entry me = (Map.Entry)it.next();
			CanvasInfo ci = (CanvasInfo) me.getValue();
			ci.cv.setBounds(0,0,0,0);			
		}
	}

	
	public void clearLines(final java.awt.Rectangle r) {
		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					clearLines(r);
				}
			});
			return;
		}
		for (Iterator it = textRunControls.entrySet().iterator();it.hasNext();) {
			Map.Entry me = (Map.Entry)it.next();
			CanvasInfo ci = (CanvasInfo) me.getValue();
			// Each run covers one row of numcells cells, so a run canvas is hidden when that strip
			// meets r.
			if (r.intersects(ci.listener.textRun.col,ci.listener.textRun.row,ci.listener.textRun.numcells, 1.0)) {				
				ci.cv.setBounds(0,0,0,0);			
			}
		}				
	}

	public void open() {
		int style = 0;
		if (eglwindow.hasBorder()) {
			style |= SWT.BORDER;
		}
		// The canvas is created on the emulator's main composite, not on the parent field.
		windowcanvas = new Canvas(emulator.maincomposite, style);
		windowcanvas.setFont(emulator.thefont);
		windowcanvas.addPaintListener(this);
		windowcanvas.addFocusListener(new FocusListener() {
			// Passes focus to the canvas's parent, so the window canvas itself never keeps
			// keyboard focus.
			public void focusGained(FocusEvent fe) {
				((Control) fe.getSource()).getParent().forceFocus();
			}

			public void focusLost(FocusEvent fe) {
			}
		});
		// Activation comes first, so the new canvas is raised above the other windows before its
		// first paint.
		activate();
		GC gc = new GC(windowcanvas);
		// A null rectangle paints the whole window.
		paintControl(gc,null);
		gc.dispose();
	}

	protected Point mapCellToDevice(int row, int col) {
		// Window cells are 1-based; with 8x16 cells, row 3 col 5 gives (32,32), or (36,40) with a
		// border's half-cell inset.
		int fx = (col - 1) * emulator.cellwidth;
		int fy = (row - 1) * emulator.cellheight;
		if (eglwindow.hasBorder()) {
			fx += emulator.cellwidth / 2;
			fy += emulator.cellheight / 2;
		}
		return new Point(fx, fy);
	}

	protected Rectangle clipDisplayCellsToWindow(Rectangle cellrect) {
		return getCellbounds().intersection(cellrect);
	}

	protected Rectangle mapWindowCellsToDevice(Rectangle r) {
		Rectangle newrect = new Rectangle(0, 0, 0, 0);
		newrect.x = (r.x - 1) * emulator.cellwidth;
		newrect.y = (r.y - 1) * emulator.cellheight;
		newrect.width = r.width * emulator.cellwidth;
		newrect.height = r.height * emulator.cellheight;
		if (eglwindow.hasBorder()) {
			newrect.x += emulator.cellwidth / 2;
			newrect.y += emulator.cellheight / 2;
		}
		return newrect;
	}

	protected Rectangle mapDisplayCellsToDevice(Rectangle r) {
		Rectangle newrect = new Rectangle(0, 0, 0, 0);
		// Offsets from the window's own position: a window at col 10 row 5 with 8x16 cells maps
		// display rect (12,6,3,1) to (16,16,24,16).
		newrect.x = (r.x - eglwindow.getCol()) * emulator.cellwidth;
		newrect.y = (r.y - eglwindow.getRow()) * emulator.cellheight;
		newrect.width = r.width * emulator.cellwidth;
		newrect.height = r.height * emulator.cellheight;
		if (eglwindow.hasBorder()) {
			newrect.x += emulator.cellwidth / 2;
			newrect.y += emulator.cellheight / 2;
		}
		return newrect;
	}

	protected void mapDisplayRectangleToWindowCells(Rectangle r) {
		// Works in place and counts the last pixel inclusively; with cellwidth 8, x=10 width 10
		// ends at pixel 19, giving cells 2 to 3 (x=2, width 2).
		int lastx = r.x + r.width - 1;
		int lasty = r.y + r.height - 1;
		int lastcellx = lastx / emulator.cellwidth + 1;
		int lastcelly = lasty / emulator.cellheight + 1;
		r.x = (r.x / emulator.cellwidth) + 1;
		r.y = (r.y / emulator.cellheight) + 1;
		r.width = lastcellx - r.x + 1;
		r.height = lastcelly - r.y + 1;
	}

	protected void mapDisplayCellsToWindowCells(Rectangle r) {
		// A window at col 10 turns display col 12 into window col 3; mapWindowCellsToDisplayCells
		// undoes this.
		r.x -= eglwindow.getCol() - 1;
		r.y -= eglwindow.getRow() - 1;
	}

	protected void mapWindowCellsToDisplayCells(Rectangle r) {
		r.x += eglwindow.getCol() - 1;
		r.y += eglwindow.getRow() - 1;
	}

	protected Rectangle resetBounds() {
		this.clientbounds = emulator.mapCellsToDevice(getCellbounds());
		Rectangle nativebounds = new Rectangle(clientbounds.x, clientbounds.y,
				clientbounds.width, clientbounds.height);
		// With a border the canvas grows one cell in each direction and starts half a cell
		// earlier, and clientbounds becomes the half-cell offset inside the canvas.
		if (eglwindow.hasBorder()) {
			nativebounds.x -= emulator.cellwidth / 2;
			nativebounds.y -= emulator.cellheight / 2;
			nativebounds.width += emulator.cellwidth;
			nativebounds.height += emulator.cellheight;
			clientbounds.x = emulator.cellwidth / 2;
			clientbounds.y = emulator.cellheight / 2;
		}
		windowcanvas.setBounds(nativebounds);
		return nativebounds;
	}

	/**
	 * Notification that the receiver's contents need repainting.
	 */

	public void paintControl(PaintEvent e) {
		paintControl(e.gc, null);
	}

	public List getArrayFieldHighlights() {
		return arrayFieldHighlights;
	}

	public void paintControl(GC gc, Rectangle r) {
		// Size and font info is set up again on each paint, before any cell-size arithmetic.
		emulator.initializeSizeAndFontInfo();
		if (clientbounds == null) {
			resetBounds();
		}

		// customized gc values must be set each time.
		Color fgcolor = gc.getForeground();
		Color bgcolor = gc.getBackground();
		gc.setBackground(getBgColor()); // for clearing rectangle

		// if the arg rect includes the whole form, then null the rect
		if (r != null) {
			Rectangle outerr = getCellbounds();
			// r is in display cells; if it covers both corners of the window, the paint is treated
			// as a full repaint with no clipping.
			if (r.contains(outerr.x, outerr.y)
					&& r
							.contains(outerr.x + outerr.width - 1, outerr.y
									+ outerr.height - 1)) {
				r = null;
			}
		}
		Rectangle devicerect = null;
		if (r != null) {
			devicerect = mapDisplayCellsToDevice(r);
			gc.setClipping(devicerect);
		}

		// Canvas size placed at the origin, used for the full fill and for the grid.
		Rectangle baserect = windowcanvas.getBounds();
		baserect.y = 0;
		baserect.x = 0;
		gc.fillRectangle(devicerect != null ? devicerect : baserect);
		if (emulator.isGridShowing()) {
			drawGrid(gc, baserect);
		}
		gc.setForeground(getFgColor());
		for (Iterator it = displayedboxes.iterator(); it.hasNext();) {
			BoxInfo bi = (BoxInfo) it.next();
			paintBox(gc, bi);
		}
		for (Iterator it = arrayFieldHighlights.iterator(); it.hasNext();) {
			Rectangle highlight = (Rectangle) it.next();
			gc.drawRectangle(highlight);
		}
		gc.setFont(emulator.getFont());
		try {
			paintRuns(gc, eglwindow.getTextRuns(), r);
		} catch (JavartException e) {
			// A failure reading the text runs is printed; the GC colors are still restored below.
			e.printStackTrace();
		}
		gc.setForeground(fgcolor);
		gc.setBackground(bgcolor);
	}

	private void drawGrid(GC gc, Rectangle mediarect) {
		Color lightgridcolor = display.getSystemColor(SWT.COLOR_DARK_BLUE);
		Color darkgridcolor = display.getSystemColor(SWT.COLOR_WHITE);
		gc.setForeground(lightgridcolor);
		// Grid lines start half a cell in when bordered, matching mapCellToDevice.
		int additionalX = eglwindow.hasBorder()? (emulator.cellwidth / 2) : 0;
		int additionalY = eglwindow.hasBorder()? (emulator.cellheight / 2) : 0;
		if (eglwindow.hasBorder()) {
			mediarect.height -= emulator.cellheight / 2;
			mediarect.width -= emulator.cellwidth / 2;
		}
		// Loops 1 + cell count so both outer edges get a line; every tenth line uses the second
		// color, then the first is set again.
		for (int gy = 0; gy < 1 + getCellbounds().height; gy++) {
			if (gy % 10 == 0) {
				gc.setForeground(darkgridcolor);
			}
			int hpos = (gy * emulator.cellheight) + additionalY;
			gc.drawLine(1+additionalX, hpos, mediarect.width - 1, hpos);
			if (gy % 10 == 0) {
				gc.setForeground(lightgridcolor);
			}
		}
		for (int gx = 0; gx < 1 + getCellbounds().width; gx++) {
			if (gx % 10 == 0) {
				gc.setForeground(darkgridcolor);
			}
			int vpos = (gx * emulator.cellwidth) + additionalX;
			gc.drawLine(vpos, 1+additionalY, vpos, mediarect.height - 1);
			if (gx % 10 == 0) {
				gc.setForeground(lightgridcolor);
			}
		}
	}

	private void paintRuns(GC gc, List runs, Rectangle refreshrect) {
		// Adding these offsets turns a run's display row and column into window cells; window row
		// 5 maps run row 7 to window row 3.
		int sturow = -eglwindow.getRow() + 1;
		int stucol = -eglwindow.getCol() + 1;
		Color bgcolor = getBgColor();
		Color fgcolor = getFgColor();
		gc.setBackground(bgcolor);
		gc.setForeground(fgcolor);
		gc.setFont(emulator.thefont);
		for (Iterator it = runs.iterator(); it.hasNext();) {
			TextRun run = (TextRun) it.next();
			CanvasInfo ci = null;
			// the border of the window is the canvas's own
			if (run.getAttributes().isAnyBorder()) {
				continue;
			}
			if (refreshrect != null
					&& !refreshrect.intersects(run.col, run.row,
							run.numcells, 1)) {
				continue;
			}
			Point p = mapCellToDevice(sturow + run.row, stucol + run.col);			
			CanvasInfo cvinfo = null;
			// One canvas per start cell. A later run starting at the same cell reuses it: the
			// listener is repointed and the canvas moved and repainted. Each canvas is as wide as
			// the run's cells and baseline+1 high.
			String key = new StringBuilder(String.valueOf(run.col)).append(":").append(run.row).toString();
			if (textRunControls.containsKey(key)) {
				ci = (CanvasInfo)textRunControls.get(key);
				// The listener now paints the new run, and redraw makes the moved canvas repaint
				// with it.
				ci.listener.textRun=run;
				ci.cv.setBounds(p.x,p.y,emulator.cellwidth*run.numcells,emulator.baseline+1);
				ci.cv.redraw();
			} else {			
				// A new canvas is painted by its listener when SWT first paints it, so no explicit
				// redraw is needed here.
				final Canvas cv = new Canvas(windowcanvas, 0);
				cv.setBounds(p.x,p.y,emulator.cellwidth*run.numcells,emulator.baseline+1);
				TextRunPaintListener rrl = new TextRunPaintListener(run);
				cv.addPaintListener(rrl);
				textRunControls.put(key,new CanvasInfo(cv,rrl));
			}			
		}		
	}
	
	private void paintRun(GC gc, TextRun run) {
		// Both flags start false, so bright only switches to the bold font, and reverse is applied
		// only when the run sets it.
		boolean origbright = false;
		boolean origrev = false;
		Color bgcolor = getBgColor();
		Color fgcolor = getFgColor();
		gc.setBackground(bgcolor);
		gc.setForeground(fgcolor);
		gc.setFont(emulator.thefont);
		int windowfgnumber = getFg();
		String text = run.getText();
		if (text.length() == 0)
			return;
		TextAttributes textattrs = run.getAttributes();
		boolean bright = textattrs.isBright();
		boolean rev = textattrs.isReverse();
		if (bright != origbright) {
			gc.setFont(bright ? emulator.theboldfont : emulator.thefont);
			origbright = bright;
		}
		// Default 2 matches the default window foreground, so runs without their own color keep
		// the window's colors unless reversed.
		int textfgnumber = 2;
		// color values 0 and 9 mean the text has no color of its own
		if (textattrs.getFGColor() != 0
				&& textattrs.getFGColor() != 9) {
			textfgnumber = emulator.mapColorNumber(textattrs.getFGColor());
		}
		if (rev != origrev || windowfgnumber != textfgnumber) {
			Color textfg = (textattrs.getFGColor() == 0 ||
					textattrs.getFGColor() == 9) 
					? fgcolor
					: display.getSystemColor(textfgnumber);
			// Reverse video swaps the two colors, drawing text in the background color on a field
			// of the text color.
			gc.setForeground(rev ? bgcolor : textfg); // since reverse puts new
														// fg first
			gc.setBackground(rev ? textfg : bgcolor);
			windowfgnumber = textfgnumber;
			origrev = rev;
		}
		displayText(gc, run.getText(), textattrs);
	}

	protected int getFg() {
		int win_attrs = eglwindow.getColor();
		// Values 0 and 9 fall back to the fgcolor field; any other value goes through the
		// emulator's color mapping.
		if (win_attrs == 0
				|| win_attrs == 9) {
			return this.fgcolor;
		}
		return emulator.mapColorNumber(win_attrs);
	}

	protected Color getFgColor() {
		int win_attrs = eglwindow.getColor();
		if (win_attrs == 0
				|| win_attrs == 9) {
			return display.getSystemColor(fgcolor);
		}
		return emulator.mapColor(win_attrs);
	}

	protected int getBg() {
		return this.bgcolor;
	}

	protected Color getBgColor() {
		return display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	private SwtRtConsoleForm getCurrentForm() {
		return (SwtRtConsoleForm) eglwindow.getCurrentForm();
	}

	private SwtRtScreenArray getCurrentScreenArray() {
		return (SwtRtScreenArray) emulator.getCurrentScreenArray();
	}

	/**
	 * Provide native window size and location based on current window value
	 */
	public void adjustSizeAndPosition() {
		// Bounds are reset first so the form and the screen array resize their widgets to the new
		// canvas geometry.
		resetBounds();
		SwtRtConsoleForm currentForm = getCurrentForm();
		if (currentForm != null)
			currentForm.resizeWidgets();
		SwtRtScreenArray currentScreenArray = getCurrentScreenArray();
		if (currentScreenArray != null)
			currentScreenArray.resizeWidgets();
	}

	private void displayText(GC gc, String text, TextAttributes textattrs) {
		boolean rev = false;
		boolean underline = false;
		boolean invisible = false;
		boolean maskInfo = false;

		if (textattrs != null) {
			rev = textattrs.isReverse();
			underline = textattrs.isUnderline();
			invisible = textattrs.isInvisible();
			maskInfo = textattrs.isMasked();
		}

		// Invisible text draws nothing; masked text becomes the same number of asterisks.
		if (invisible)
			return;
		if (maskInfo) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				sb.append('*');
			}
			text = sb.toString();
		}
		// Text goes at the run canvas origin; reverse draws opaque so the background color fills
		// behind the glyphs, otherwise it is transparent.
		gc.drawText(text, 0, 0, rev ? 0 : SWT.DRAW_TRANSPARENT);
		if (underline) {
			int y = emulator.baseline;
			Point extent = gc.textExtent(text);
			gc.setLineWidth(1);
			gc.drawLine(0, y, extent.x, y);
		}
	}

	/**
	 * Checks if control is contained in the canvas of window
	 * 
	 * @return true, if one of the control's parents is the window's canvas
	 */
	private static boolean controlInWindow(Control control,
			SwtRtConsoleWindow window) {
		Composite parent;
		// Walks every ancestor, so controls nested deeper than the canvas's direct children still
		// count.
		for (parent = control.getParent(); parent != null; parent = parent
				.getParent())
			if (parent == window.windowcanvas)
				return true;
		return false;
	}

	/**
	 * makes a window active, moves it to the front of the z-order
	 */
	public void activate() {
		// Before switching, the previous window's focused control is saved on its focusstack,
		// unless it is a Canvas or lies outside that window.
		SwtRtConsoleWindow activewindow = emulator.getActiveNativeWindow();
		if (activewindow == this)
			return;
		if (activewindow != null) {
			Control activecontrol = windowcanvas.getDisplay().getFocusControl();
			if (activecontrol != null
					&& (activecontrol.getClass().getName().indexOf("Canvas") < 0)
					&& controlInWindow(activecontrol, activewindow))
				activewindow.focusstack.add(activecontrol);
		}
		// moveAbove(null) puts this canvas on top of its siblings.
		windowcanvas.moveAbove(null);
		emulator.setActiveNativeWindow(this);
		if (focusstack.size() > 0) {
			Control control = (Control) focusstack.remove(0);
			if (!control.isDisposed())
				control.forceFocus();
		}
	}

	private Rectangle getCellbounds() {
		// Display-cell rectangle: x is the window's column and y its row.
		return new Rectangle(eglwindow.getCol(), eglwindow.getRow(), eglwindow
				.getCols(), eglwindow.getRows());
	}

	public void invalidateArea(final Rectangle r) {
		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					invalidateArea(r);
				}
			});
			return;
		}
		// The canvas draws the area again in its paint event, where the toolkit keeps the text
		// widgets on it clear of the drawing.
		if (r == null) {
			windowcanvas.redraw();
		}
		else {
			// r is in display cells; redraw with false leaves child canvases alone.
			Rectangle d = mapDisplayCellsToDevice(r);
			windowcanvas.redraw(d.x, d.y, d.width, d.height, false);
		}
	}

	public void drawBox(int wr1, int wc1, int numrow, int numcol, String colorname) {
		// Arguments are window cells; a null color name uses the window's color.
		Rectangle r = new Rectangle(wc1, wr1, numcol, numrow);
		int cl = colorname == null ? eglwindow.getColor() : TextAttributes
				.mapColorNameToValue(colorname);
		displayedboxes.add(new BoxInfo(r, cl));
		Rectangle displayRect = new Rectangle(r.x, r.y, r.width, r.height);
		// The box is kept in window cells, but invalidation needs display cells, so a copy is
		// converted.
		mapWindowCellsToDisplayCells(displayRect);
		invalidateArea(displayRect);
	}

	private void paintBox(GC gc, BoxInfo bi) {
		Rectangle devicerect = mapWindowCellsToDevice(bi.r);
		// Shrinks the box half a cell on each side so its lines run through cell centres; 10
		// columns of width 8 give a 72-pixel rectangle starting 4 pixels in.
		devicerect.x += emulator.cellwidth/2;
		devicerect.y += emulator.cellheight/2;
		devicerect.width -= emulator.cellwidth;
		devicerect.height -= emulator.cellheight;
		gc.setForeground(emulator.mapColor(bi.c));
		gc.drawRectangle(devicerect);
	}

	public boolean hasFocus() {
		return windowcanvas.isFocusControl();
	}

	/**
	 * Pairs a run canvas with its listener, so paintRuns can move the canvas and swap in a new
	 * run.
	 */
	class CanvasInfo {
		 Canvas cv;
		 TextRunPaintListener listener;
		 public CanvasInfo(Canvas c, TextRunPaintListener tl) {
			cv=c;
			listener=tl;
		 }
	}
	
	private class TextRunPaintListener implements PaintListener {
		
		/**
		 * Reassigned by paintRuns when the canvas is reused for another run at the same start
		 * cell.
		 */
		TextRun textRun;

		TextRunPaintListener(TextRun textRun) {
			this.textRun = textRun;
		}

		public void paintControl(PaintEvent e) {
			GC gc = e.gc;
			paintRun(gc, textRun);
		}
	}
	
}
