package egl.ui.console;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.calls.bidi.BidiConversionTable;
import com.ibm.javart.forms.common.GenericCursorPos;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.NativeConsoleWindow;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.resources.Program;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A console window: its size and place on the screen (1-based cells), its border, the lines it
 * keeps for comments, forms, messages, prompts and menus, its default display and input
 * attributes, the form shown in it and the text written in it. The text is kept as text runs,
 * so the window can be drawn again when windows above it close.
 */
public class EzeWindow extends Container {
	private static final long serialVersionUID = 70L;

	/** The last window ID given out. */
	private static int nextWindowID = 1;

	private int windowID;
	private String windowName;
	private int rows;
	private int cols;
	private int row;
	private int col;
	private boolean border;
	private boolean hasCommentLine = true;
	private int commentLine;
	private int formLine;
	private int messageLine;
	private int promptLine;
	private int menuLine;
	private PresentationAttributes displayAttributes = new PresentationAttributes();
	private PresentationAttributes inputAttributes = new PresentationAttributes();
	private String orientation = "LTR";
	private boolean bidiInput;
	private boolean symmetricSwapping;
	private boolean numericSwapping;
	private String bidiConversionTable;

	/** The form shown in this window. */
	private RtConsoleForm currentForm = null;

	/** Text written in the window, not counting the border. */
	private ArrayList backgroundtext = new ArrayList();

	/** Runs of the border; null when they must be built again. */
	private ArrayList bordersegs = null;

	/** The window of the display that shows this window, if the display has windows. */
	private transient NativeConsoleWindow nativeWindow;

	/** Cursor field and offset kept while the window is not active. */
	private transient GenericField saveCursorField = null;
	private int saveCursorOffset = 0;

	/**
	 * A window of no size yet; a window without a name gets a random one. The window takes the
	 * line positions of the console library and is registered with it, so it can be found by
	 * name.
	 */
	public EzeWindow(String name, Container parent) throws JavartException {
		super(name, parent);
		if (name == null || name.length() == 0) {
			name = "EzeWindow$" + Math.random();
		}
		windowName = name;
		synchronized (EzeWindow.class) {
			windowID = nextWindowID++;
		}
		ConsoleLib_Lib lib = Utility.getConsoleLib();
		commentLine = lib.commentLine.getValue();
		formLine = lib.formLine.getValue();
		messageLine = lib.messageLine.getValue();
		promptLine = lib.promptLine.getValue();
		menuLine = lib.menuLine.getValue();
		lib.registerWindow(this);
	}

	private ConsoleLib_Lib getConsoleLib() {
		return Utility.getConsoleLib();
	}

	private GenericEmulator getEmulator() {
		return getConsoleLib().getEmulator();
	}

	public Program getApp() {
		return Utility.getApp();
	}

	public String getWindowName() {
		return windowName;
	}

	public int getWindowID() {
		return windowID;
	}

	public int getRows() {
		return rows;
	}

	public int getCols() {
		return cols;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public void setRows(int rows) {
		this.rows = rows;
		bordersegs = null;
	}

	public void setCols(int cols) {
		this.cols = cols;
		bordersegs = null;
	}

	public void setRow(int row) {
		this.row = row;
		bordersegs = null;
	}

	public void setCol(int col) {
		this.col = col;
		bordersegs = null;
	}

	/**
	 * Sets the size of the window in cells; the text written in it is dropped.
	 */
	public void setSize(int rows, int cols) throws JavartException {
		setRows(rows);
		setCols(cols);
		clear();
	}

	public RtConsoleForm getCurrentForm() {
		return currentForm;
	}

	public void resetCurrentForm() {
		currentForm = null;
	}

	/**
	 * Shows a form in this window (null for none).
	 */
	public void setForm(RtConsoleForm form) {
		currentForm = form;
		if (form != null) {
			form.setWindow(this);
		}
	}

	public NativeConsoleWindow getNativeWindow() {
		return nativeWindow;
	}

	public void setNativeWindow(NativeConsoleWindow window) {
		nativeWindow = window;
	}

	/**
	 * Drops all text written in the window and has it drawn again.
	 */
	public void clear() throws JavartException {
		synchronized (backgroundtext) {
			backgroundtext.clear();
		}
		invalidate(false);
	}

	/**
	 * Draws the window again now if it is the active window.
	 */
	public void refresh() throws JavartException {
		if (getConsoleLib().getActiveWindow() == this) {
			getConsoleLib().refreshActiveWindow();
		}
	}

	/**
	 * Has the window (with its border if asked) drawn again at the next refresh.
	 */
	public void invalidate(boolean includeborder) throws JavartException {
		getConsoleLib().invalidateWindow(this, includeborder);
	}

	/**
	 * Clears the named fields of the form shown in the window, if any.
	 */
	public void clearFields(Object[] fieldNames) throws JavartException {
		if (currentForm != null) {
			currentForm.clearFields(fieldNames);
		}
	}

	/**
	 * Shows the named fields of the form shown in the window, if any.
	 */
	public void displayFields(Object[] fieldNames) throws JavartException {
		if (currentForm != null) {
			currentForm.displayFields(fieldNames);
		}
	}

	/**
	 * The cells of the window, x the column and y the row, with the border if asked.
	 */
	public Rectangle getCellBounds(boolean includeborder) {
		Rectangle ret = new Rectangle(col, row, cols, rows);
		if (includeborder && border) {
			ret.x--;
			ret.y--;
			ret.width += 2;
			ret.height += 2;
		}
		return ret;
	}

	/**
	 * Shows the form of the window with the window's display attributes and the command
	 * attributes over them.
	 */
	public void displayForm() throws JavartException {
		if (currentForm != null) {
			PresentationAttributes attr = getDisplayAttributes().applyOverridesFrom(getConsoleLib().getCommandAttributes());
			currentForm.display(attr);
		}
	}

	/**
	 * Shows a message on the message line.
	 */
	public void displayMessage(String msg) throws JavartException {
		displayStringAt(getMessageLine(), msg);
	}

	public synchronized void clearCommentLine() throws JavartException {
		if (!isCommentLineEnabled()) {
			return;
		}
		clearLines(getCommentLine(), 1, true);
	}

	public synchronized void clearPromptArea() throws JavartException {
		clearLines(getPromptLine(), 1, true);
	}

	/**
	 * Clears lines of the window, starting at a window row; the display is drawn again when
	 * invalidate is true.
	 */
	public synchronized void clearLines(int firstrow, int numrows, boolean invalidate) throws JavartException {
		int devrow = row + firstrow - 1;
		synchronized (backgroundtext) {
			TextRun.clearLines(backgroundtext, devrow, numrows);
		}
		getEmulator().clearArea(new Rectangle(col, devrow, cols, numrows), invalidate);
	}

	public boolean isErrorWindow() {
		return getConsoleLib().isErrorWindow(this);
	}

	/**
	 * Shows a string, padded or cut to the width of the window, at a window row.
	 */
	public void displayStringAt(int row, String str) throws JavartException {
		displayStringAt(row, 1, cols, str, currentAttributes());
	}

	/**
	 * Shows a string at a window position with the current display attributes.
	 */
	public void displayStringAt(int row, int col, String str) throws JavartException {
		displayStringAt(row, col, 0, str, currentAttributes());
	}

	/**
	 * Shows a string at a window position with the given attributes.
	 */
	public void displayStringAt(int row, int col, String str, PresentationAttributes attr) throws JavartException {
		displayStringAt(row, col, 0, str, attr);
	}

	/**
	 * The attribute override of the console library if there is one, else the window's display
	 * attributes with the command attributes over them.
	 */
	private PresentationAttributes currentAttributes() {
		PresentationAttributes attr = getConsoleLib().getAttributeOverride();
		if (attr == null) {
			attr = getDisplayAttributes().applyOverridesFrom(getConsoleLib().getCommandAttributes());
		}
		return attr;
	}

	/**
	 * Shows a string at a window position (both 1-based). Tabs move to the next multiple of 8
	 * cells, and each newline starts the next row at the same column; a length above 0 pads or
	 * cuts the first line to that many cells. An empty string clears the row from the column on.
	 */
	private void displayStringAt(int row, int col, int length, String str, PresentationAttributes attr) throws JavartException {
		if (row < 1 || row > rows || col < 1 || col > cols) {
			Utility.shutdown("EGL1154E", null);
		}
		int devrow = this.row + row - 1;
		int devcol = this.col + col - 1;
		int maxlength = cols - col + 1;

		if (str == null || str.length() == 0) {
			getEmulator().clearArea(new Rectangle(devcol, devrow, maxlength, 1), true);
			synchronized (backgroundtext) {
				TextRun.clearLineSegment(new Point(devcol, devrow), maxlength, backgroundtext);
			}
			return;
		}

		List pieces = breakupStringByControlCharacters(str);
		for (int index = 0; index < pieces.size(); index++) {
			String piece = (String)pieces.get(index);
			if (length <= 0 || index > 0) {
				length = getConsoleLib().getStringDisplayLength(piece);
				if (length > maxlength) {
					length = maxlength;
				}
			}
			int[] llen = { length };
			Point[] lcoord = { new Point(devcol, devrow) };
			TextAttributes tattr = new TextAttributes(getEmulator(), attr);
			// The layout measures by display width, not by characters.
			tattr.setIsMultibyte(true);
			tattr.setIsMultibyteKnown(true);
			GenericTextLayout layout = new GenericTextLayout(getApp(), piece, llen, lcoord, tattr, GenericTextLayout.WORDWRAP_NO, getEmulator());
			List runs = layout.getVisualRuns();
			addTextRuns(runs);
			getEmulator().addTextRuns(runs);
			getEmulator().invalidateTextRuns(runs);

			// Lines after the first start at the same column of the next row, or go on to the
			// right on the last row.
			if (row < rows) {
				devrow++;
				row++;
			}
			else {
				devcol += length;
				col += length;
				maxlength = cols - col + 1;
				if (maxlength < 1) {
					break;
				}
			}
		}
	}

	/**
	 * The spaces that take a string to the next tab stop (every 8 cells); an empty string gets
	 * 8.
	 */
	private String adjustForTabStops(String s) throws JavartException {
		int x = s.length() == 0 ? 8 : 8 - (getConsoleLib().getStringDisplayLength(s) % 8);
		StringBuffer returnValue = new StringBuffer();
		for (; x > 0; x--) {
			returnValue.append(' ');
		}
		return returnValue.toString();
	}

	/**
	 * Splits a string at newlines, expanding tabs; after a carriage return the text that
	 * follows overwrites the line from its start.
	 */
	private List breakupStringByControlCharacters(String s) throws JavartException {
		StringTokenizer st = new StringTokenizer(s, "\t\n\r", true);
		ArrayList al = new ArrayList();
		if (st.countTokens() == 1) {
			al.add(s);
			return al;
		}
		boolean append = true;
		StringBuffer currentString = new StringBuffer();
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (tok.equals("\t")) {
				currentString.append(adjustForTabStops(currentString.toString()));
			}
			else if (tok.equals("\n")) {
				al.add(currentString.toString());
				currentString.setLength(0);
			}
			else if (tok.equals("\r")) {
				append = false;
			}
			else if (append) {
				currentString.append(tok);
			}
			else {
				int n = Math.min(tok.length(), currentString.length());
				currentString.replace(0, n, tok);
				append = true;
			}
		}
		if (currentString.length() > 0) {
			al.add(currentString.toString());
		}
		return al;
	}

	/**
	 * Adds a text run to the window and to the display.
	 */
	public void addTextRun(TextRun run) throws JavartException {
		synchronized (backgroundtext) {
			TextRun.mergeTextRun(run, backgroundtext);
		}
		getEmulator().addTextRun(run);
	}

	/**
	 * Merges text runs into the text of the window.
	 */
	public void addTextRuns(List runs) throws JavartException {
		synchronized (backgroundtext) {
			TextRun.mergeTextRuns(runs, backgroundtext);
		}
	}

	/**
	 * The runs of the border with the text of the window over them. The display's paint thread
	 * calls this, so it holds only the lock of the text, which is never held while the display
	 * is waited for.
	 */
	public List getTextRuns() throws JavartException {
		synchronized (backgroundtext) {
			if (bordersegs == null) {
				makeBorderSegments();
			}
			ArrayList textruns = new ArrayList(bordersegs);
			TextRun.mergeTextRuns(backgroundtext, textruns);
			return textruns;
		}
	}

	/**
	 * Builds the runs of the border: "+" corners, "-" edges above and below, "|" sides. A
	 * window without border has none.
	 */
	private void makeBorderSegments() throws JavartException {
		bordersegs = new ArrayList();
		if (!border) {
			return;
		}
		TextAttributes t = new TextAttributes(getEmulator(), getDisplayAttributes());
		if (t.getFGColor() == TextAttributes.COLOR_DEFAULT) {
			// the canvas draws border lines in the color the runs name: the console's default
			t.setFGColor(PresentationAttributes.COLOR_DEFAULT);
		}
		t.setBorder(TextAttributes.ATTR_TOPBORDER | TextAttributes.ATTR_LEFTBORDER);
		bordersegs.add(new TextRun(row - 1, col - 1, 1, "+", "+", t.copy()));
		t.setBorder(TextAttributes.ATTR_BOTTOMBORDER | TextAttributes.ATTR_LEFTBORDER);
		bordersegs.add(new TextRun(row + rows, col - 1, 1, "+", "+", t.copy()));
		t.setBorder(TextAttributes.ATTR_TOPBORDER | TextAttributes.ATTR_RIGHTBORDER);
		bordersegs.add(new TextRun(row - 1, col + cols, 1, "+", "+", t.copy()));
		t.setBorder(TextAttributes.ATTR_BOTTOMBORDER | TextAttributes.ATTR_RIGHTBORDER);
		bordersegs.add(new TextRun(row + rows, col + cols, 1, "+", "+", t.copy()));

		StringBuffer line = new StringBuffer();
		for (int i = 0; i < cols; i++) {
			line.append('-');
		}
		String edge = line.toString();
		t.setBorder(TextAttributes.ATTR_TOPBORDER);
		bordersegs.add(new TextRun(row - 1, col, cols, edge, edge, t.copy()));
		t.setBorder(TextAttributes.ATTR_BOTTOMBORDER);
		bordersegs.add(new TextRun(row + rows, col, cols, edge, edge, t.copy()));
		for (int r = row; r < row + rows; r++) {
			t.setBorder(TextAttributes.ATTR_LEFTBORDER);
			bordersegs.add(new TextRun(r, col - 1, 1, "|", "|", t.copy()));
			t.setBorder(TextAttributes.ATTR_RIGHTBORDER);
			bordersegs.add(new TextRun(r, col + cols, 1, "|", "|", t.copy()));
		}
	}

	/**
	 * Draws a box inside the window, at a window position (1-based) and of a size in cells,
	 * with a named color or, with none, the command attributes (which are then cleared).
	 */
	public void drawBox(int row, int col, int height, int width, String colorName) throws JavartException {
		if (row < 1 || col < 1 || row > rows || col > cols || width < 1 || height < 1
				|| row + height - 1 > rows || col + width - 1 > cols) {
			Utility.shutdown("EGL1153E", null);
			return;
		}
		PresentationAttributes pattrs = getDisplayAttributes();
		if (colorName != null) {
			pattrs = pattrs.applyOverridesFrom(new PresentationAttributes(colorName));
		}
		else {
			pattrs = pattrs.applyOverridesFrom(getConsoleLib().getCommandAttributes());
			getConsoleLib().clearCommandAttributes();
		}
		TextAttributes tattrs = new TextAttributes(getEmulator(), pattrs);
		int top = this.row + row - 1;
		int left = this.col + col - 1;
		int bottom = top + height - 1;
		int right = left + width - 1;

		ArrayList newruns = new ArrayList();
		if (width > 1 && height > 1) {
			tattrs.setBorder(TextAttributes.ATTR_TOPBORDER | TextAttributes.ATTR_LEFTBORDER);
			newruns.add(new TextRun(top, left, 1, "+", "+", tattrs.copy()));
			tattrs.setBorder(TextAttributes.ATTR_BOTTOMBORDER | TextAttributes.ATTR_LEFTBORDER);
			newruns.add(new TextRun(bottom, left, 1, "+", "+", tattrs.copy()));
			tattrs.setBorder(TextAttributes.ATTR_TOPBORDER | TextAttributes.ATTR_RIGHTBORDER);
			newruns.add(new TextRun(top, right, 1, "+", "+", tattrs.copy()));
			tattrs.setBorder(TextAttributes.ATTR_BOTTOMBORDER | TextAttributes.ATTR_RIGHTBORDER);
			newruns.add(new TextRun(bottom, right, 1, "+", "+", tattrs.copy()));
		}
		if (width > 1) {
			tattrs.setBorder(TextAttributes.ATTR_TOPBORDER);
			newruns.add(new TextRun(top, left + 1, width - 2, "-", "-", tattrs.copy()));
			if (height > 1) {
				tattrs.setBorder(TextAttributes.ATTR_BOTTOMBORDER);
				newruns.add(new TextRun(bottom, left + 1, width - 2, "-", "-", tattrs.copy()));
			}
		}
		if (height > 1) {
			for (int r = top + 1; r < bottom; r++) {
				tattrs.setBorder(TextAttributes.ATTR_LEFTBORDER);
				newruns.add(new TextRun(r, left, 1, "|", "|", tattrs.copy()));
				if (width > 1) {
					tattrs.setBorder(TextAttributes.ATTR_RIGHTBORDER);
					newruns.add(new TextRun(r, right, 1, "|", "|", tattrs.copy()));
				}
			}
		}
		synchronized (backgroundtext) {
			TextRun.mergeTextRuns(newruns, backgroundtext);
		}
		refresh();
	}

	/**
	 * Removes a field from the text of the window.
	 */
	public synchronized void clearSpace(RtConsoleField field) throws JavartException {
		synchronized (backgroundtext) {
			for (int ii = 0; ii < field.getNumLines(); ii++) {
				TextRun.clearLineSegment(field.getLinePosition(ii), field.getLineLength(ii), backgroundtext);
			}
		}
	}

	public boolean isCommentLineEnabled() {
		return hasCommentLine;
	}

	/**
	 * A line number of 0 or less counts back from the bottom row (0 is the bottom row).
	 */
	private int adjustLine(int line) {
		return line > 0 ? line : rows + line;
	}

	/**
	 * The window row of the comment line; a line outside the window gives the bottom row.
	 */
	public int getCommentLine() {
		int line = adjustLine(commentLine);
		return (line > rows || line < 1) ? rows : line;
	}

	/**
	 * The window row where forms start; a line outside the window gives row 3.
	 */
	public int getFormLine() {
		int line = adjustLine(formLine);
		return (line > rows || line < 1) ? 3 : line;
	}

	/**
	 * The window row of the menu; a line outside the window gives row 1.
	 */
	public int getMenuLine() {
		int line = adjustLine(menuLine);
		return (line > rows || line < 1) ? 1 : line;
	}

	/**
	 * The window row of messages; a line outside the window gives row 2.
	 */
	public int getMessageLine() {
		int line = adjustLine(messageLine);
		return (line > rows || line < 1) ? 2 : line;
	}

	/**
	 * The window row of prompts; a line outside the window gives row 1.
	 */
	public int getPromptLine() {
		int line = adjustLine(promptLine);
		return (line > rows || line < 1) ? 1 : line;
	}

	public void setCommentLine(int linenum) {
		commentLine = linenum;
	}

	public void setFormLine(int linenum) {
		formLine = linenum;
	}

	public void setMenuLine(int linenum) {
		menuLine = linenum;
	}

	public void setMessageLine(int linenum) {
		messageLine = linenum;
	}

	public void setPromptLine(int linenum) {
		promptLine = linenum;
	}

	public boolean hasBorder() {
		return border;
	}

	/**
	 * Turns the border on or off and has the window drawn again with it.
	 */
	public void setHasBorder(boolean yesno) throws JavartException {
		if (border == yesno) {
			return;
		}
		border = yesno;
		bordersegs = null;
		if (getConsoleLib().getEmulator() != null) {
			invalidate(true);
		}
	}

	public int getColor() {
		return displayAttributes.getColor();
	}

	public int getHighlight() {
		return displayAttributes.getHighlight();
	}

	public int getIntensity() {
		return displayAttributes.getIntensity();
	}

	/**
	 * A copy of the default display attributes of the window.
	 */
	public PresentationAttributes getDisplayAttributes() {
		return new PresentationAttributes(displayAttributes);
	}

	public void setDisplayAttributes(PresentationAttributes attr) {
		displayAttributes = new PresentationAttributes(attr);
		bordersegs = null;
	}

	/**
	 * Sets the default display attributes from attribute names.
	 */
	public void setDisplayAttributes(String attrs) {
		setDisplayAttributes(new PresentationAttributes(attrs));
	}

	public PresentationAttributes getInputAttributes() {
		return inputAttributes;
	}

	public void setInputAttributes(PresentationAttributes attr) {
		inputAttributes = attr;
	}

	/**
	 * The orientation of the window, LTR or RTL.
	 */
	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * Turns the orientation of the window around.
	 */
	public void changeOrientation() {
		orientation = "RTL".equalsIgnoreCase(orientation) ? "LTR" : "RTL";
	}

	public boolean getBidiInput() {
		return bidiInput;
	}

	public void setBidiInput(boolean bidiInput) {
		this.bidiInput = bidiInput;
	}

	public boolean getSymmetricSwapping() {
		return symmetricSwapping;
	}

	public void setSymmetricSwapping(boolean swap) {
		symmetricSwapping = swap;
	}

	public boolean getNumericSwapping() {
		return numericSwapping;
	}

	public void setNumericSwapping(boolean swap) {
		numericSwapping = swap;
	}

	public void setBidiConversionTable(String tableName) {
		bidiConversionTable = tableName;
	}

	/**
	 * The bidi conversion table the window names, or null when it names none or the table
	 * cannot be read.
	 */
	public BidiConversionTable getBidiConversionTable() throws JavartException {
		if (bidiConversionTable == null || bidiConversionTable.length() == 0) {
			return null;
		}
		try {
			return BidiConversion.getTable(bidiConversionTable);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Keeps the cursor position when the window stops being the active window, and puts it
	 * back when the window becomes active again.
	 */
	public void activate(boolean yesno) throws JavartException {
		boolean isactive = getConsoleLib().getActiveWindow() == this;
		if (yesno == isactive) {
			return;
		}
		if (!getEmulator().isCursorOn()) {
			saveCursorField = null;
			return;
		}
		GenericCursorPos curspos = getEmulator().getCursorPosition();
		if (yesno) {
			if (saveCursorField != null) {
				curspos.setImplicitPosition(saveCursorField, saveCursorOffset);
			}
		}
		else {
			saveCursorField = curspos.getField();
			saveCursorOffset = curspos.getImplicitOffset();
		}
	}

	/**
	 * True if this window and the other one, borders included, share a cell.
	 */
	public boolean overlaps(EzeWindow other) {
		return getCellBounds(true).intersects(other.getCellBounds(true));
	}

	public String signature() {
		return "Tegl/ui/console/Window;";
	}

	public Object getContent() {
		return this;
	}
}
