package com.ibm.javart.forms.common;

import com.ibm.javart.JavartException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Represents the canvas upon which the emulator's text is displayed.
 */
public abstract class GenericSwingCanvas extends JPanel {

	protected transient GenericEmulator emulator = null; 
	protected Dimension devsize = null; // user's size of emulator.
	protected Dimension formssize = null; // actual size needed to not crop text
	protected boolean repaintAll = true;

	protected Font font = null;
	protected double fontsize = 0;
	
	// Initial (or maximum) and minimum fontsize to use
	protected double initialfontsize = 16.0;
	protected double maxfontsize = 64.0;
	protected double minfontsize = 1.0;

	protected Font boldfont = null;
	
	protected int advance = 0;
	private int ascent = 0;
	private int descent = 0;
	private int leading = 0;
	protected int cellheight = 0;

	protected Color currfg = null;
	protected Color currbg = null;	
	
	protected javax.swing.JFrame frame = null; 

	protected int topborder = 50;
	protected int bottomborder = 10;
	protected int leftborder = 10;
	protected int rightborder = 10; 
	
	private boolean hascursor = false;
	private transient boolean resized = false;
	protected transient boolean forcefontsize = false;

	private transient BufferedImage displaybuffer = null;

	private boolean l2r = true;
	
	
	/**
	 * Construct the canvas.
	 * @param frame parent JFrame, packed to force refresh after resizing
	 * @param emulator parent emulator
	 * @param hascursor whether to paint a cursor
	 * Remarks: This constructor sets up a callback to handle resize events.
	 */	
	protected GenericSwingCanvas(JFrame frame, GenericEmulator emulator, boolean hascursor) {
		this.frame = frame;
		this.emulator = emulator;
		this.hascursor = hascursor;

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				devsize = getSize();
			
					// set font on next paint()
				font = null;
				super.componentResized(e);
				repaint();
				}
			});				
		}	
		
	/**
	 * Chooses an appropriate font for the display area.
	 * Attempts to use initialfontsize if it is valid (positive). If not,
	 * calls chooseFittedFont() to determine the best fontsize.
	 * Also sets font, fontsize, boldfont, ascent, descent, leading, advance,
	 *   cellheight, and formssize.
	 * @param g2 a valid context from the current component
	 *
	 */
	protected void chooseFont(Graphics2D g2) {
		if (initialfontsize > 0) choosePreferredFont(g2);
		else chooseFittedFont(g2);
		}

	/**
	 * Returns the bounds of Monospaced font of the given size
	 * as it would be used to render the current emulator.
	 * This method updates the font, advance, ascent, descent, leading, cellheight,
	 * and boldfont.
	 *
	 * @param frc the font render context
	 * @param fontsize a font size to test
	 * @return the display bounds
	 */
	protected Rectangle getTerminalBounds(FontRenderContext frc, int fontsize) {

		// get the appropriate dimensions
		Rectangle rect = new Rectangle();
		font = new Font("Monospaced", Font.PLAIN, fontsize);
		boldfont  = new Font("Monospaced", Font.BOLD, fontsize);
		// Metrics come from a single "W", the widest Latin glyph, rounded up so that every cell
		// holds a whole number of pixels.
		TextLayout tl = new TextLayout("W", font, frc);

		advance = (int) Math.ceil(tl.getAdvance());

		ascent = (int) Math.ceil(tl.getAscent());
		descent = (int) Math.ceil(tl.getDescent());	
		leading = (int) Math.ceil(tl.getLeading());
		cellheight = ascent + descent + leading;

		rect.width = advance * emulator.getCols();	
		rect.height = cellheight * emulator.getRows();
	
		return rect;
		}

	/**
	 * Chooses a font based on using initialfontsize, if possible.
	 * Remarks: If the initial font size is too large, continually decrement the font size
	 *   to a value at which the bounds fit on the screen. If the font size reaches the
	 *   minimum allowed, that size is used.
	 * @param g2 a valid context from the current component
	 */
	protected void choosePreferredFont(Graphics2D g2) {
		Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();

		int fontsize = (int) initialfontsize;
		// The preferred size is tried only once; after this, every later font choice, such as
		// after a resize, goes through chooseFittedFont.
		initialfontsize = -1; // set to -1 so that later font choices use chooseFittedFont()

		FontRenderContext frc = g2.getFontRenderContext();
		
		do {
			Rectangle rect = getTerminalBounds(frc, fontsize);

			// make a dimension for comparison
			Dimension size = new Dimension(rect.width, rect.height);
			
			// With forcefontsize the panel is resized to fit the text instead of shrinking the
			// font; font stays non-null, so the loop ends on this first pass.
			if (forcefontsize && (size.width != devsize.width || size.height != devsize.height)) {
				setPreferredSize(size);
				setSize(size);
				resized = true; // force a setSize after Swing computes its needs
				}								 
			else if (rect.width + leftborder + rightborder > bounds.width || rect.height + topborder + bottomborder > bounds.height) {
				if (fontsize > minfontsize) {
					font = null;
					fontsize--; // continually decrement font size
					}
				else break; // no valid choice--keep the minimum size
				}
			} while (font == null);

		formssize = new Dimension(advance * emulator.getCols(), cellheight * emulator.getRows());
		this.fontsize = fontsize;
		}

	/**
	 * Chooses a font based on using maxfontsize as the starting point.
	 * Remarks: If the font size is too large for the current size of the canvas, scale the
	 *   font size down by the ratio of the canvas size to the text bounds, reducing it by 1
	 *   if scaling does not change it, until the bounds fit or the minimum size is reached.
	 * @param g2 a valid context from the current component
	 */
	protected void chooseFittedFont(Graphics2D g2) {
		int fontsize = (int) maxfontsize;

		FontRenderContext frc = g2.getFontRenderContext();
		
		do {
			Rectangle rect = getTerminalBounds(frc, fontsize);

			// devsize must be set before this point, which happens through the resize listener.
			if (rect.width > devsize.width || rect.height > devsize.height) {
				if (fontsize > minfontsize) {
					font = null;

					// choose new fontsize
					float scale = Math.min((float) devsize.width / rect.width, 
						(float) devsize.height / rect.height); 

					int newsize = (int) (fontsize * scale);
					// Truncation can leave the size unchanged, such as 1 * 0.99 becoming 1;
					// stepping down by one keeps the loop moving.
					if (newsize == fontsize) newsize = fontsize - 1; // scaling made no change, reduce size
					else if (newsize < minfontsize) newsize = (int) minfontsize;
					fontsize = newsize;
					}
				}					
			} while (font == null);

		formssize = new Dimension(advance * emulator.getCols(), cellheight * emulator.getRows());
		this.fontsize = fontsize;
		}

	/**
	 * @return a Rectangle corresponding to a cell from the (row,col) passed in.
	 */
	protected Rectangle getCellRectangle(int row, int col) {
		return new Rectangle(mapx(col), mapy(row), advance, cellheight);
		}

	/** 
	 * Paints a TextRun, first setting its foreground and background colors and
	 * then rendering a string of characters.
	 * @param g graphics context
	 * @param tr pointer to a TextRun
	 * @see TextRun
	 */
	protected void paintTextRun(Graphics g, TextRun tr) {
		TextAttributes tt = tr.getTextAttributes();
		String s = emulator.getFieldRunText(tr, tt.isInvisible(), tt.isMasked());

		// For RTL the run's anchor is its last logical column, which is the leftmost on screen
		// after mirroring.
		Rectangle rect = new Rectangle(isL2R() ? tr.col : (tr.col + tr.numcells - 1), tr.row, tr.numcells, 1);

		int xpos = mapx(rect.x);
		int ypos = mapy(rect.y);

		int bottom = ypos + ascent; // for drawing text

		boolean isreverse = tt.isReverse();

		mapColor(tt, isreverse); // set fg and bg colors

		// fill background area with bg color if displaying reverse video
		if (isreverse) {
			Color c = g.getColor(); 
			g.setColor(currbg);
			g.fillRect(xpos, ypos, rect.width * advance, cellheight);
			g.setColor(c);
			}

		// wide or narrow runs with underline or reverse video are rendered
		// as a run of spaces carrying the attributes
		if (rect.width > 1 
				&& (tr.wide || tr.narrow) 
				&& (tt.isUnderline() || tt.isReverse())) {
			String t = "";
			for (int i = 0; i < rect.width; i++) {
				t += ' ';
				}
				
			AttributedString as = new AttributedString(t);
			as.addAttribute(TextAttribute.FAMILY, "Monospaced");
			as.addAttribute(TextAttribute.SIZE, new Float(fontsize));
			as.addAttribute(TextAttribute.FOREGROUND, currfg);
			as.addAttribute(TextAttribute.BACKGROUND, currbg);

			if (tt.isBright())
				as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

			if (tt.isUnderline())
				as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

			// The one-pixel offset is applied to both x and the baseline; the same offset is used
			// for the plain-text path below.
			g.drawString(as.getIterator(), xpos + 1, bottom + 1);

			return;
			}

		// draw the text if it is visible, underlined or on a non-black background
		if (s.length() > 0 && (tt.isUnderline() || s.trim().length() > 0 || currbg.getRGB() != Color.black.getRGB())) {

			AttributedString as = new AttributedString(s);
			as.addAttribute(TextAttribute.FAMILY, "Monospaced");
			as.addAttribute(TextAttribute.SIZE, new Float(fontsize));
			as.addAttribute(TextAttribute.FOREGROUND, currfg);
			as.addAttribute(TextAttribute.BACKGROUND, currbg); // Black for default

			if (tt.isBright())
				as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

			// In RTL mode the start is shifted one column left before mapping, because mapx
			// mirrors the column and the run's leftmost pixel belongs to the cell one past its
			// logical end; with 80 columns, col 5 and length 3 map to columns 4 and 7, giving 76
			// and 73 after mirroring.
			int startposition = mapx(tr.col - (isL2R() ? 0 : 1));
			int stopposition = mapx(tr.col + s.length() - (isL2R() ? 0 : 1));

			g.drawString(as.getIterator(), xpos + 1, bottom + 1);

			if (tt.isUnderline()) {
				Color c = g.getColor(); 
				g.setColor(currfg);
				// The underline is drawn by hand just above the descent, one pixel up, so it stays
				// inside the cell.
				g.drawLine(startposition, bottom + descent - 1, stopposition, bottom + descent - 1);
				g.setColor(c);
				}
			}
		}

	/**
	 * Color tables indexed by the foreground color attribute.
	 */
	protected static final int COLOR_DEFAULT_3270 = Color.green.getRGB();
	protected static final int COLOR_DEFAULT_CONSOLE = Color.white.getRGB();

	protected static final transient int[] colormap3270 = {
		COLOR_DEFAULT_3270, 
		Color.black.getRGB(), 0x8080FF, // light blue, given without alpha channel
		Color.green.getRGB(), Color.magenta.getRGB(), 
		Color.red.getRGB(), Color.cyan.getRGB(), Color.yellow.getRGB(), Color.white.getRGB()
		};

	protected static final transient int[] colormapConsole = {
		COLOR_DEFAULT_3270, 
		Color.black.getRGB(), 0x8080FF, // light blue, given without alpha channel
		Color.green.getRGB(), Color.magenta.getRGB(), 
		Color.red.getRGB(), Color.cyan.getRGB(), Color.yellow.getRGB(), Color.white.getRGB(),
		Color.white.getRGB()
		};

		
	/**
	 * Maps the current TextAttributes to an appropriate foreground and background color
	 * based on color attributes and whether the text is reversed.
	 * @param tt the TextAttributes
	 * @param isreverse whether text is rendered with swapped background colors
	 */
	protected void mapColor(TextAttributes tt, boolean isreverse)
		{
		int fgcolor = tt.getFGColor();

		if (emulator.isConsoleUserInterface()) {
			// Console: Set to default color
			if (fgcolor == 0) fgcolor = colormapConsole.length - 1;
			currfg = new Color(colormapConsole[fgcolor]);
			}
		else { // maps to mainframe or other computer terminal
			// A 3270 index of 0 (no color set) takes the default, green.
			currfg = new Color(colormap3270[fgcolor]);
			}

		// get the background color		
		if (isreverse) {
			// Reverse video swaps the colors: the text color becomes the background and black
			// becomes the text.
			currbg = currfg;
			currfg = Color.black; // standardize reverse video bg
			}
		else 
			currbg = Color.black;

		}

	protected int mapx(int col) {
		// Mirrors the 1-based column for right-to-left display: with 80 columns, col 1 becomes 80
		// and col 80 becomes 1, so column 1 sits at the right edge.
		if (!isL2R()) col = (emulator.getCols() - col + 1);
		return advance * (col - 1);
		}

	protected int mapy(int row) {
		return cellheight * (row - 1);
		}

	public int mapRow(int ypos) {
		// Rounds up so that a pixel offset inside a cell maps to its 1-based row; with cellheight
		// 20, ypos 1..20 gives row 1 and ypos 21 gives row 2, while ypos 0 gives row 0.
		return ((ypos + cellheight - 1) / cellheight);
		}

	public int mapCol(int xpos) {
		// Same rounding-up as mapRow, then mirrored in RTL mode so the result is the logical
		// column and not the visual one.
		int col = ((xpos + advance - 1) / advance);
		if (!isL2R()) col = (emulator.getCols() - col + 1);
		return col;
		}

	// Display a grid for testing.
	protected void paintGrid(Graphics g) {
		if (!emulator.showgrid) return;

		g.setColor(Color.blue.darker().darker());

		for (int row = 1; row < emulator.getRows(); row++) {
			g.drawLine(0, row * cellheight, formssize.width, row * cellheight);
			}
			
		for (int col = 1; col < emulator.getCols(); col++) {
			g.drawLine(col * advance, 0, col * advance, formssize.height);
			}

		g.setColor(Color.blue);

		// mark every tenth row and column
		for (int row = 10; row < emulator.getRows(); row += 10) {
			g.drawLine(0, row * cellheight, formssize.width, row * cellheight);
			}
			
		for (int col = 10; col < emulator.getCols(); col += 10) {
			g.drawLine(col * advance, 0, col * advance, formssize.height);
			}			

		g.setColor(currfg);
		}
	
	/*
	 * Reports whether a cell is within a Rectangle boundary
	 * @param bounds a closed Rectangle
	 * @param row row of the cell
	 * @param col col of the cell
	 * @return boolean, where true indicates the point is within bounds
	 */
	protected boolean intersects(Rectangle bounds, int row, int col) {
		return bounds.intersects(getCellRectangle(row, col));
		}

	// returns the range of cells touched by a pixel rectangle
	private Rectangle getCellBounds(Rectangle bounds) {
		// The bounds start inverted, so when no cell intersects the clip the result has zero or
		// negative width and height.
		int left = emulator.getCols(); 
		int top = emulator.getRows(); 
		int right = 1; 
		int bottom = 1;

		for (int row = 1; row <= emulator.getRows(); row++) {
			for (int col = 1; col <= emulator.getCols(); col++) {
				if (intersects(bounds, row, col)) {
					if (row < top) top = row;
					if (col < left) left = col;
					if (row > bottom) bottom = row;
					if (col > right) right = col;										
					}
				}
			}
		
		return new Rectangle(left, top, right - left + 1, bottom - top + 1);
		}		

	/**
	 * Paint the background of emulator area.
	 */	
	public abstract void paintBackground(Graphics g);
		
	public boolean rectangleIsCursor(Rectangle rectangle) {
		Rectangle cursorbounds = emulator.getCursorRectangle();
		// Only a small cell-sized cursor rectangle counts, meaning less than 5 wide and less than
		// 3 high in the emulator's units.
		if (cursorbounds != null 
			&& (cursorbounds.width < 5 && cursorbounds.height < 3)
			&& cursorbounds.contains(rectangle)) return true;
		return false;
		}

	/**
	 * Paint current text to the window.
	 * Sets a font if one does not exist.
	 * @param g a graphics context
	 */
	public void paintComponent(Graphics g) {
		if (!emulator.isRedrawing()) return;
						
		Graphics2D g2 = (Graphics2D) g;

		// The first paint after repaintAll() draws nothing and only schedules another repaint, so
		// the full canvas is painted on the following pass.
		if (repaintAll) { // repaint the full canvas on the next pass
			repaintAll = false;
			repaint();
			return;
			}
		
		if (font == null) {
			chooseFont(g2);
			// When choosePreferredFont forced a new size, this pass is dropped so Swing can lay
			// out at that size before anything is painted.
			if (resized) {
				resized = false;
				return;
				}
			}

		// the frame was resized; paint on the next pass
		if (resizeFrame()) return;

		// render off-screen when not in normal run mode
		if (!GenericEmulator.isRunmodeNormal() && displaybuffer == null) {
			// The buffer is sized to the panel at creation time; resizeFrame sets it to null so it
			// is recreated after a size change.
			displaybuffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			}

		// Only runs touching the clip are painted; the clip is converted to a range of cell
		// coordinates first.
		final Rectangle bounds = getCellBounds(g.getClipBounds());

		Graphics bufferg = g;

		emulator.clearChangedFlag();

		if (!GenericEmulator.isRunmodeNormal()) {
			// Outside normal run mode everything is drawn into displaybuffer and then copied to
			// the screen, so getDisplayImage can return the rendered image.
			bufferg = displaybuffer.getGraphics();
			bufferg.setClip(g.getClip());
			}

		paintBackground(bufferg);

		for (TextRun tr : (List<TextRun>) emulator.getRuns(bounds)) {
			paintTextRun(bufferg, tr);
			}

		paintGrid(bufferg);

		if (hascursor && emulator.isCursorOn()) {
			try {
				paintCursor(bufferg);
				} 
			catch (com.ibm.javart.JavartException jex) {
				emulator.setFatalErrorObject(jex);
				}
			} 

		if (!GenericEmulator.isRunmodeNormal()) {
			g.drawImage(displaybuffer, 0, 0, null);
			}
		}

	/**
	 * Resize the panel to meet the size of the frame.
	 */
	protected boolean resizeFrame() {
		if (frame == null) return false;
		
		// insure size of emulator
		int w = advance * emulator.getCols();
		int h = cellheight * emulator.getRows();

		// When the cell grid no longer matches devsize, the panel is forced to the grid size, the
		// frame is packed around it, and the preferred size is cleared so the user can resize
		// again.
		if (devsize != null && (w != devsize.width || h != devsize.height)) {
			devsize = new Dimension(w, h);
			setPreferredSize(devsize);
			setSize(devsize);

			frame.pack();
			setPreferredSize(null);
			displaybuffer = null; // recreated at the new size
			return true;
			}
			
		return false;
		}
		
	public void setMinFontsize(int fsize) {
		minfontsize = fsize;
		}

	public boolean isL2R() {
		return l2r;
		}

	public void setL2R(boolean b) {
		if (b != l2r) {
			l2r = b;
			repaint();
			}
		}
		
	/**
	 * Paints an appropriate cursor shape.
	 */
	protected void paintCursor(Graphics g) throws com.ibm.javart.JavartException {

		Point vcursor = emulator.getVisualCursorPos();
		boolean screenL2R = emulator.implicitIsL2R();

		char lang = emulator.getBidiLang();
		boolean isRTLarabic = (lang == 'H' || lang == '\u0639'); 
		boolean isL2Rarabic = !isRTLarabic; // just isLatin

		boolean isdoublebyte = emulator.isWideCursor();
		boolean insertmode = emulator.getInsertMode();

		GenericField field;
		
		// In non-bidi insert mode, the cursor is drawn at the previous character, with that
		// character's direction, rather than at the insert offset.
		if (!emulator.isBidiInput() && insertmode) {
			field = emulator.getCurrentField();
			if (field != null) {
				int ch = field.getPreviousImplicitOffset(field.getImplicitOffset());

				if (ch >= 0) {
					vcursor = field.implicitOffsetToVisualPosition(ch);
					screenL2R = !emulator.prevImplicitIsL2R();
					}
				}
			} 

		g.setColor(Color.black);
		// XOR against white means that painting the same cursor a second time removes it;
		// setPaintMode at the end restores normal drawing for later painting.
		g.setXORMode(Color.white);

		int cursorheight = insertmode ? 3 : 1;
		int width = isdoublebyte ? 2 * advance : advance;
		int xpos = mapx(vcursor.x);
		int ypos = mapy(vcursor.y);
		int push = 0;
		field = null;

		// Insert mode draws a 2-pixel bar. Otherwise, for non-bidi input, the block is narrowed by
		// the tick height so the small ticks fit inside the cell.
		if (insertmode) width = 2; // cursor kind of squished up
		else if (!emulator.isBidiInput()) width -= cursorheight;

		if (emulator.isBidiInput() && emulator.getCurrentField() != null) {
			field = emulator.getCurrentField();
			if (!insertmode && field.isPushParked())
				push = cellheight / 2;

			if (insertmode && field.isFieldReversed()) 
				screenL2R = !screenL2R;
			 }

		if (screenL2R) {
			g.fillRect(xpos, ypos, width, cellheight - push);
			// The small line gives the appearance of an underline
			// ...draw small line at the left for RTL, right for LTR
			if (!emulator.isBidiInput()) {
				if (isL2Rarabic) xpos += width;
				for (int i = 0; i < cursorheight; i++) {
					// i = the height (1 to 2 units if thin)
					int insertHeight = (cursorheight - i + 1) / 2;
					if (isL2Rarabic) // go to the right
						g.drawLine(xpos + i, ypos, xpos + i, ypos + insertHeight);
					else // go to the left
						g.drawLine(xpos - i - 1, ypos, xpos - i - 1, ypos + insertHeight);
					}
				}
			else if (field != null && field.isPushParked() && insertmode) {
				// push 
				xpos += width;
				for (int i = 0; i < cursorheight; i++) {
					int insertHeight = (cursorheight - i + 1) / 2;

					// paint line at top
					g.drawLine(xpos + i, ypos, xpos + i, ypos + insertHeight);
					// paint line at bottom
					g.drawLine(xpos + i, ypos + cellheight - insertHeight - 1, xpos + i, ypos + cellheight - 1);
					}
				}
			}
		else {
			g.fillRect(xpos + advance - width, ypos, width, cellheight - push);
			// Draw small line at the right for RTL, left for LTR
			if (!emulator.isBidiInput()) {
				if (!isL2Rarabic) xpos += advance - width - 1;
				else xpos += advance;

				for (int i = 0; i < cursorheight; i++) {
					// i = the height (1 to 2 units if thin)
					int insertHeight = (cursorheight - i + 1) / 2;
					if (isL2Rarabic) // go to the right
						g.drawLine(xpos + i, ypos, xpos + i, ypos + insertHeight);
					else // go to the left
						g.drawLine(xpos - i, ypos, xpos - i, ypos + insertHeight);
					}
				}
			else if (field != null && field.isPushParked() && insertmode) {
				xpos += advance - width - 1;

				for (int i = 0; i < cursorheight; i++) {
					int insertHeight = (cursorheight - i + 1) / 2;

					// paint line at top
					g.drawLine(xpos - i, ypos, xpos - i, ypos + insertHeight);
					// paint line at bottom
					g.drawLine(xpos - i, ypos + cellheight - insertHeight - 1, xpos - i, ypos + cellheight - 1);
					}				
				}
			}

		g.setPaintMode();

		}					
	
	/*
	 * Requests a repaint of the entire canvas on the next paint.
	 */
	public void repaintAll() {
		repaintAll = true;
		}

	/*
	 *	Emits a beep sound.
	 */
	public void bell() {
		getToolkit().beep();
		}
				
	/*
	 * Repaints the area covered by the given cells.
	 * @param rect the cells to repaint; if null, repaint all
	 */
	public void invalidateCells(Rectangle rect) {
		if (rect == null) {
			rect = new Rectangle(1, 1, emulator.getCols(), emulator.getRows());	 // repaint all			
			}
		else if (emulator.isRTL()) {
			// In RTL mode the cell rectangle is anchored at its last column, as in paintTextRun,
			// so that after mirroring it covers the right pixels.
			rect.x = rect.x + rect.width - 1;
			}

		repaint(getAreaRectangle(rect));
		}

	/**
	 * @return a Rectangle corresponding to a
	 *   region of (row,col) cells.
	 * @param rect the bounds to translate
	 */	
	protected Rectangle getAreaRectangle(Rectangle rect) {
		return new Rectangle(mapx(rect.x), mapy(rect.y), rect.width * advance, rect.height * cellheight);
		} 

	public void turnCursorOn() {
		setCursorThreadOnOff(true);
		}

	public void turnCursorOff() {
		setCursorThreadOnOff(false);
		}
		
	public void setCursorThreadOnOff(boolean istime) {
		}
					
	/**
	 * @return a Rectangle corresponding to a TextRun
	 */
	public Rectangle getTextRunBounds(TextRun tr) {
		return new Rectangle(mapx(isL2R() ? tr.getCol() : tr.getCol() + tr.getWidth() - 1), mapy(tr.getRow()), advance * tr.getWidth(), cellheight);
		}
		
	/**
	 * Returns the display image
	 * @return displaybuffer image, or null if not rendering off-screen
	 */
	public synchronized java.awt.image.BufferedImage getDisplayImage() {
		return displaybuffer;
		}

	}
