package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericCursorPos;
import com.ibm.javart.v6.forms.common.GenericField;
import com.ibm.javart.v6.forms.common.GenericTextLayout;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.consolert.RtConsoleField;
import com.ibm.javart.v6.forms.consolert.RtConsoleForm;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class EzeWindow extends FlexibleContainer {
	
    // our properties
    private static final String prop_name = "name";
    /**
     * Rows and columns share one two-element int-array property: index 0 holds rows, index 1 holds
     * columns.
     */
    private static final String prop_rows = "size";
    private static final String prop_cols = "size";
    /**
     * Row and column position share one two-element property the same way: index 0 is the row,
     * index 1 the column.
     */
    private static final String prop_row  = "position";
    private static final String prop_col  = "position";
    private static final String prop_color      = "color";
    private static final String prop_intensity  = "intensity";
    private static final String prop_border     = "hasborder";
    private static final String prop_hascomment = "hascommentline";
    private static final String prop_comment    = "commentline";
    private static final String prop_form       = "formline";
    private static final String prop_message    = "messageline";
    private static final String prop_prompt     = "promptline";
    private static final String prop_menu       = "menuline";

    // last window ID used
    private static int nextWindowID = 1;
    
    //window ID
    private int windowID = 0;
    
    // Default attributes for user input in this window
    private EzePresentationAttributes inputattr = null;
    
    // Form to be displayed in this window
    private RtConsoleForm currentForm = null;

    // Text currently rendered in this window, along with any border segments
    private ArrayList backgroundtext = null;
    /**
     * Null means the border runs must be rebuilt; getTextRuns rebuilds them lazily, and
     * setHasBorder resets this to null.
     */
    private ArrayList bordersegs = null;
    /**
     * Cursor field and offset saved when the window is deactivated, restored on reactivation.
     */
    private GenericField saveCursorField = null;
    private int        saveCursorOffset = 0;

    /**
     * Coordinates are 1-based device cells; a window built with zeros gets its real size and
     * position set later through the setters.
     */
    public EzeWindow(App app, String name, int rows, int cols, int row, int col) throws JavartException
    {
    	super(app, name, null);
    	// A null or empty name is replaced with a random one, but only after super has already
    	// received the original name.
    	if (name == null || name.length() == 0)
    		name = "EzeWindow$" + Math.random();

        // Properties must be declared before any setter below runs, since every setter writes
        // through Utility to a declared property.
        initProperties();
        setWindowName(name);

        // The lock on the class object keeps ids unique when windows are built on several threads,
        // because the counter is static.
        synchronized (getClass()) {
            windowID = nextWindowID++;
        }

        setRows(rows);
        setCols(cols);
        setRow(row);
        setCol(col);
        // Runs after setRows and setCols so the border invalidation sees the real bounds; while
        // the default is already false it returns at once.
        setHasBorder(false);

        backgroundtext = new ArrayList();
        setDisplayAttributes(new EzePresentationAttributes());

        inputattr = new EzePresentationAttributes();
        saveCursorField = null;
        saveCursorOffset = 0;

        // Line positions come from the global console options, so they need the properties
        // declared by initProperties.
        initWindow();
        ConsoleLib.registerWindow(this);
    }
    
    public EzeWindow(App app, String name) throws JavartException
    {
    	this(app, name, 0, 0, 0, 0);
    }
    // Initialize a new window
    public void initWindow() throws JavartException {
        ConsoleOptions opts = ConsoleLib.getOptions();
        setHasCommentLine(true);
        setCommentLine(opts.getCommentLine());
        setFormLine(opts.getFormLine());
        setMessageLine(opts.getMessageLine());
        setPromptLine(opts.getPromptLine());
        setMenuLine(opts.getMenuLine());
    }

    private void initProperties() throws JavartException {
        // Init string properties
        initStringProperty(prop_name);

        // Init int-array properties
        initIntArrayProperty(prop_rows, 2);
        // One call covers prop_cols and prop_col as well, because they name the same properties as
        // prop_rows and prop_row.
        initIntArrayProperty(prop_row,  2);

        // Init int properties
        initIntProperty(prop_color);
        // Highlight has its own initializer and accessor in Utility and uses no name constant
        // here.
        initHighlightProperty();
        initIntProperty(prop_intensity);

        // Init boolean properties
        initBooleanProperty(prop_border);
        initBooleanProperty(prop_hascomment);
        initIntProperty(prop_comment);
        initIntProperty(prop_form);
        initIntProperty(prop_message);
        initIntProperty(prop_prompt);
        initIntProperty(prop_menu);

        // Set defaults
        setColor("DEFAULTCOLOR");
        setIntensity("NORMALINTENSITY");
        setHighlight("NOHIGHLIGHT");
        setHasCommentLine(true);
    }

    /**
     * Return the window name
     */
    public String getWindowName() throws JavartException {
        return Utility.getStringProperty(this, prop_name);
    }

    /**
     * Set the window name
     */
    public void setWindowName(String name) throws JavartException {
        Utility.setStringProperty(this, prop_name, name);
    }

    /**
     * Return this window
     */
    public EzeWindow getWindow() {
        return this;
    }

    /**
     * Return the window ID
     */
    public int getWindowID() {
        return windowID;
    }

    /**
     * Return the number of rows in the window
     */
    public int getRows() throws JavartException {
        return Utility.getIntArrayProperty(this, prop_rows, 0);
    }

    /**
     * Return the number of columns in the window
     */
    public int getCols() throws JavartException {
        return Utility.getIntArrayProperty(this, prop_cols, 1);
    }

    /**
     * Return the window row number
     */
    public int getRow() throws JavartException {
        return Utility.getIntArrayProperty(this, prop_row, 0);
    }

    /**
     * Return the window column number
     */
    public int getCol() throws JavartException {
        return Utility.getIntArrayProperty(this, prop_col, 1);
    }


    /**
     * Set the number of rows in the window
     */
    public void setRows(int rows) throws JavartException {
        Utility.setIntArrayProperty(this, prop_rows, 0, rows);
    }

    /**
     * Set the number of columns in the window
     */
    public void setCols(int cols) throws JavartException {
        Utility.setIntArrayProperty(this, prop_cols, 1, cols);
    }

    /**
     * Set the window row number
     */
    public void setRow(int row) throws JavartException {
        Utility.setIntArrayProperty(this, prop_row, 0, row);
    }

    /**
     * Set the window column number
     */
    public void setCol(int col) throws JavartException {
        Utility.setIntArrayProperty(this, prop_col, 1, col);
    }

    /**
     * Return the current form displayed in this window
     */
    public RtConsoleForm getCurrentForm() {
        return currentForm;
    }

    /**
     * Reset the current form for this window
     */
    public void resetCurrentForm() {
        currentForm = null;
    }

    /**
     * Return the text strings (not including borders) displayed in this window
     */
    public List getBackgroundText() {
        return backgroundtext;
    }

    /**
     * Remove all background text from the window and invalidate it
     */
    public void clear() throws JavartException {
    	backgroundtext.clear();
        invalidate(false);
    }

    /**
     * Refresh the display if this is the active window
     */
    public void refresh() throws JavartException {
        // Refresh only if we are the active window
        if (ConsoleLib.getActiveWindow() == this) {
            ConsoleLib.refreshActiveWindow();
        }
    }

    /**
     * Invalidate the window display, causing it to be redrawn at the next refresh
     */
    public void invalidate(boolean includeborder) throws JavartException {
        ConsoleLib.invalidateWindow(this, includeborder);
    }

    /**
     * Clear the specified fields on the current form, if any.
     */
    public void clearFields(Object[] fieldNames) throws JavartException {
        RtConsoleForm form = getCurrentForm();
        if (form != null) {
            form.clearFields(fieldNames);
        }
    }

    /**
     * Return the rectangle occupied by this window, optionally including the border
     */
    public Rectangle getCellBounds(boolean includeborder) throws JavartException {
        // Rectangle takes x, y, width, height, so column comes before row. Example: row 5, col 10,
        // 3x20 with border gives x=9, y=4, width 22, height 5.
        Rectangle ret = new Rectangle(getCol(), getRow(), getCols(), getRows());
        if (includeborder && hasBorder()) {
            ret.x--;
            ret.y--;
            ret.width  += 2;
            ret.height += 2;
        }
        return ret;
    }

    /**
     * Set the specified form as the current form in this window
     */
    public void setForm(RtConsoleForm form) {
        currentForm = form;
        if (form != null) {
            form.setWindow(this);
        }
    }

    /**
     * Display the current form in this window
     */
    public void displayForm() throws JavartException {
        RtConsoleForm form = getCurrentForm();
        if (form != null) {
            EzePresentationAttributes attr = getDisplayAttributes();
            attr = attr.applyOverridesFrom(ConsoleLib.getCommandAttributes());
            form.display(attr);
        }
    }

    /**
     * Set the contents of the named field on the current form
     */
    public void setFieldValue(String fieldName, String value) throws JavartException {
        RtConsoleForm form = getCurrentForm();
        if (form != null) {
            form.setFieldValue(fieldName, value);
        }
    }

    /**
     * Display a message on the message line
     */
    public void displayMessage(String msg) throws JavartException {
        displayStringAt(getMessageLine(), msg);
    }

    /**
     * Return the row on the device where forms should start being displayed
     */
    public int getFormDeviceRow() throws JavartException {
        // The form line is window-relative and 1-based. Example: window row 4 with form line 3
        // starts forms on device row 6.
        return getRow() + getFormLine() - 1;
    }

    /**
     * Return the column on the device where forms should start being displayed
     */
    public int getFormDeviceCol() throws JavartException {
        return getCol();
    }


    // Clear the comment line
    public synchronized void clearCommentLine() throws JavartException {
        if (!isCommentLineEnabled()) return;
        clearLines(getCommentLine(), 1);
    }

    // Clear the message line
    public synchronized void clearMessageLine() throws JavartException {
        clearLines(getMessageLine(), 1);
    }

    // Clear one or more lines in the window
    public synchronized void clearLines(int firstrow, int numrows) throws JavartException {
        // Converts the window-relative first row into a device row before clearing both the stored
        // text and the emulator area.
        firstrow += getRow() - 1;
        TextRun.clearLines(backgroundtext, firstrow, numrows);
        ConsoleLib.getEmulator().clearArea(new Rectangle(getCol(), firstrow, getCols(), numrows));
    }

    // Clear the form area, from the form line to the bottom of the window
    public void clearFormArea() throws JavartException {
        // The count includes the form line itself. Example: 20 rows with form line 3 clears 18
        // lines, rows 3 to 20.
        clearLines(getFormLine(), getRows() - getFormLine() + 1);
    }

    // Clear the menu area
    public synchronized void clearMenuArea() throws JavartException {
        // The menu occupies two lines starting at the menu line.
        clearLines(getMenuLine(), 2);
    }

    // Clear the prompt area
    public synchronized void clearPromptArea() throws JavartException {
        clearLines(getPromptLine(), 1);
    }

    /**
     * Return true if this is the default "screen" window
     */
    public boolean isScreenWindow() throws JavartException {
        return ConsoleLib.isScreenWindow(this);
    }

    /**
     * Return true if this is the default error window
     */
    public boolean isErrorWindow() throws JavartException {
        return ConsoleLib.isErrorWindow(this);
    }

    /**
     * Display a string at the specified coordinates of this window using current
     * display attributes.  Row and column numbers start at 1.  Overflow to the
     * first column of the next row of the window.
     */
    public void displayStringAt(int row, int col, String str, EzePresentationAttributes attr) throws JavartException {
        displayStringAt(row, col, 0, str, attr);
    }

    /**
     * Display (padded as necessary) a string at the specified row of this
     * window using current display a attributes.  Row starts at number 1.
     */
    public void displayStringAt(int row, String str) throws JavartException {
        // Passes the window width as the length, so the text is padded or cut to the full row
        // starting at column 1.
        displayStringAt(row, 1, getCols(), str);
    }

    /**
     * Display a string at the specified coordinates of this window using current
     * display a attributes.  Row and column numbers start at 1.  Overflow to the
     * first column of the next row of the window.
     */
    public void displayStringAt(int row, int col, String str) throws JavartException {
        displayStringAt(row, col, 0, str);
    }

    /**
     * Display a string at the specified coordinates of this window using current
     * display a attributes.  Row and column numbers start at 1.  Overflow to the
     * first column of the next row of the window.
     */
    public void displayStringAt(int row, int col, int length, String str) throws JavartException {
        // A global attribute override, when set, takes precedence over the window defaults and the
        // command attributes.
        EzePresentationAttributes attr = ConsoleLib.getAttributeOverride();
        if (attr == null) {
            attr = getDisplayAttributes();
            attr = attr.applyOverridesFrom(ConsoleLib.getCommandAttributes());
        }
        displayStringAt(row, col, length, str, attr);
    }

    /**
     * Display a string at the specified coordinates of this window using the
     * specified display attributes.  Row and column numbers start at 1.
     * Overflow to the first column of the next row of the window.
     */
    public void displayStringAt(int row, int col, int length, String str, EzePresentationAttributes attr) throws JavartException {
        displayStringAt(row, col, length, str, attr, true);
    }
    
    /**
     * Displays each piece from breaking the string on tab, newline and carriage return. Each piece
     * is drawn as its own layout; updateEmulator false only records the runs in the window's
     * background text.
     */
    public void displayStringAt(int row, int col, int length, String str, EzePresentationAttributes attr, boolean updateEmulator) throws JavartException {
        int devrow;
        int devcol;
        int maxlength;

        // Validate coordinates
        if (row < 1 || row > getRows() || col < 1 || col > getCols()) {
            // Row and column must lie inside the window, both 1-based.
            Utility.shutdown("VGJ1154E", null);
        }

        // Compute absolute position on the device
        devrow    = getRow() + row - 1;
        devcol    = getCol() + col - 1;
        // Example: a 40-column window with text at column 31 allows at most 10 cells.
        maxlength = getCols() - col + 1;


        ArrayList newDisplayStrings=null;
        // if the string to display is null or empty clear to end of line and
        // display no text.
        if ((str==null) || (str.length()==0)) {
            // An empty or null string clears from the column to the end of the row, both on screen
            // and in the stored background text, and draws nothing.
            ConsoleLib.
                getEmulator().
                clearArea(new Rectangle(devcol, devrow, maxlength, 1));
            TextRun.clearLineSegment(new Point(devcol, devrow), maxlength, backgroundtext);
        }
        else {
            newDisplayStrings = breakupStringByControlCharacters(str);
        }
        
        // Compute the length of the (new) string
                       
        for (int index=0; (newDisplayStrings!=null) && (index < newDisplayStrings.size()); index++) {
            // A positive length passed in by the caller applies only to the first piece. Later
            // pieces are measured by display width and cut at maxlength.
            if (length>0 && index==0)
                ;
            else {
                String tempString =(String)(newDisplayStrings.get(index));
                length = ConsoleLib.getStringDisplayLength(tempString);
                //if we have a newline within the string we must calculate
                //the maxlength again because displayStringAt is used
                //below with this value
                if (index>0) {
                    maxlength = getCols() - col + 1;
                }
                if (length > maxlength) {
                    length = maxlength;
                }
                
            }
            // Create and save the new text runs
            int[]   llen = {length};
            Point[] lcoord  = {new Point(devcol, devrow)};
            TextAttributes tattr = new TextAttributes(attr);
            // Text is flagged as known multibyte so the layout measures by display width and not
            // by character count.
            tattr.setIsMultibyte(true);
            tattr.setIsMultibyteKnown(true);
            GenericTextLayout layout = new GenericTextLayout(
                   ConsoleLib.getApp(),(String) newDisplayStrings.get(index),
                   llen, lcoord, tattr,
                   2);
           List runs = layout.getVisualRuns();
           addTextRuns(runs);
           if (updateEmulator) {
               ConsoleLib.getEmulator().addTextRuns(runs);
           
               ConsoleLib.getEmulator().invalidateTextRuns(runs);
           }

           // Move to column one of the next row for overflow strings
           if (row < getRows()) {
               devrow++;
               row++;
           } else {
               devcol += length;
               col += length;
           }
        }
    }

    //adjust for tab stops if string does not already end
    //on a tab boundary
    private String adjustForTabStops(String s) throws JavartException  {
        // Pads to the next multiple of 8 display cells. An empty prefix gets a full 8 spaces.
        // Example: width 5 gives 3 spaces, and width 8 gives 8, not 0.
        int defaultTabStop=8;
        StringBuffer returnValue = new StringBuffer();
        int x;
        if (s.length() == 0) {
            x = defaultTabStop;
        }
        else {
            x = defaultTabStop - (ConsoleLib.getStringDisplayLength(s) % defaultTabStop);
        }
        for (; x>0; x--) {
            returnValue.append(" ");
        }
        return returnValue.toString();
    }

    //breakup a string into multiple strings if there are
    //control characters such as tabs and new lines present
    private ArrayList breakupStringByControlCharacters(String s) throws JavartException {
        
        // The delimiters are returned as tokens so the loop can react to each control character.
        StringTokenizer st = new StringTokenizer(s, "\t\n\r",true);
        ArrayList al = new ArrayList();
        
        // A single token means there is no control character, or only a lone delimiter, and the
        // string is kept whole.
        if (st.countTokens()==1) {
            al.add(s);
        }
        else {
            //need to handle carriage returns in this way
            //so i can both read the text once and still
            //throw away parts of the text when dealing with
            //carriage returns.  in other words i do not know 
            //of a way to go back up an input stream when reading
            // using a StringTokenizer instance 
            boolean append=true;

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
                    //append will be false now until we hit the next token
                    append=false;
                }
                else {
                    if (append) {
                        currentString.append(tok);
                    }
                    else {
                        // Replaces only as many leading characters as the new token has. A shorter
                        // token leaves the tail of the old text in place.
                        currentString.replace(0,tok.length(),tok);
                        append=true;

                    }
                    
                }
            }
            // A trailing newline adds no empty final piece.
            if (currentString.length() > 0) {
                al.add(currentString.toString());
            }
        }
        return al;

    }
    /**
     * Add the passed in text run to our internal list of background text
     */
    public void addTextRun(TextRun run) throws JavartException {
    	// Merges under the list's lock because other threads may merge runs into the same list.
    	synchronized (backgroundtext) {
    		TextRun.mergeTextRun(run, backgroundtext);
    	}
        // Unlike addTextRuns, this also pushes the run to the emulator.
        ConsoleLib.getEmulator().addTextRun(run);
    }

    /**
     * Merge the passed in text runs with the internal list of background text
     */
    public void addTextRuns(List runs) throws JavartException {
    	synchronized (backgroundtext) {
        	TextRun.mergeTextRuns(runs, backgroundtext);
    	}
    }

    /**
     * Return the background text for this window, together with any border segments
     */
    public synchronized List getTextRuns() throws JavartException {
        // Border runs come first, then the background text is merged over them; the copy leaves
        // bordersegs unchanged.
        if (bordersegs == null) materialize();
        ArrayList textruns = new ArrayList(bordersegs);
        TextRun.mergeTextRuns(backgroundtext, textruns);
        return textruns;
    }

    // Create the required border segments for this window
    private void makeBorderSegments() throws JavartException {
        int row;
        int col;
        int colnum;
        String colString;

        bordersegs = new ArrayList();
        // With no border the list stays empty but non-null, so it is not rebuilt on every call.
        if (!hasBorder()) return;

        TextAttributes t = new TextAttributes(getDisplayAttributes());
        row = getRow() - 1;        // Row above the window
        col = getCol() - 1;        // Column to the left of the window
        // The border values passed to setBorder are flags kept as given, one value per edge or
        // corner kind.
        t.setBorder(48);
        bordersegs.add(new TextRun(row, col, 1, "+", "+", t.copy()));
        
        row = getRow() + getRows();  // Row underneath the window
        col = getCol() - 1;          // Column to the left of the window
        t.setBorder(160);
        bordersegs.add(new TextRun(row, col, 1, "+", "+", t.copy()));

        row = getRow() - 1;         // Row above the window
        col = getCol() + getCols(); // Column to the right of the window
        t.setBorder(80);
        bordersegs.add(new TextRun(row, col, 1, "+", "+", t.copy()));
        
        row = getRow() + getRows(); // Row underneath the window
        col = getCol() + getCols(); // Column to the right of the window
        t.setBorder(192);
        bordersegs.add(new TextRun(row, col, 1, "+", "+", t.copy()));

        colString = "";
        for (colnum = getCol(); colnum < getCol() + getCols(); colnum++) {
            colString += "-";
        }

        row = getRow() - 1;         // Row above the window
        col = getCol();
        t.setBorder(TextAttributes.ATTR_TOPBORDER);
        bordersegs.add(new TextRun(row, col, getCols(), colString, colString, t.copy()));

        row = getRow() + getRows();
        t.setBorder(TextAttributes.ATTR_BOTTOMBORDER);
        bordersegs.add(new TextRun(row, col, getCols(), colString, colString, t.copy()));

        for (row = getRow(); row < getRow() + getRows(); row++) {
            col = getCol() - 1;
            t.setBorder(TextAttributes.ATTR_LEFTBORDER);
            bordersegs.add(new TextRun(row, col, 1, "|", "|", t.copy()));

            col = getCol() + getCols();
            t.setBorder(TextAttributes.ATTR_RIGHTBORDER);
            bordersegs.add(new TextRun(row, col, 1, "|", "|", t.copy()));
        }
    }

    /**
     * Build the border segments for this window
     */
    public void materialize() throws JavartException {
        makeBorderSegments();
    }

    /**
     * Draw a box in the window
     */
    public void drawBox(int row, int col, int height, int width, String colorName) throws JavartException {

        // The box must fit fully inside the window, in 1-based cells, with a width and height of
        // at least 1.
        if ((row < 1) || (col < 1) ||
            (row > getRows()) || (col > getCols()) ||
            (width < 1)  || (height < 1) ||
            (row + height - 1) > getRows() || (col + width - 1) > getCols()
            ) {
            Utility.shutdown("VGJ1153E", null);
            return;
        }

        // Switches to 0-based offsets so that getRow() + row gives the device row.
        row--;
        col--;

        EzePresentationAttributes pattrs = getDisplayAttributes();
        if(colorName != null) {
            // A named color changes only this box's copy of the attributes. Without one, the
            // pending command attributes are used and then cleared.
            pattrs.setAttribute(colorName);
        }
        else {
            pattrs = pattrs.applyOverridesFrom(ConsoleLib.getCommandAttributes());
            ConsoleLib.clearCommandAttributes();
        }
        TextAttributes tattrs = new TextAttributes(pattrs);

        ArrayList newruns = new ArrayList();
        // Corners are drawn only when width and height are both above 1, so the height == 1
        // branches inside never run.
        if (width >1 && height >1) {
            // Create corners
            int devrow = getRow() + row;
            int devcol = getCol() + col;
            if (height == 1)
                tattrs.setBorder(TextAttributes.ATTR_TOPBORDER);
            else
                tattrs.setBorder(48);

            newruns.add(new TextRun(devrow, devcol, 1, "+", "+", tattrs.copy()));

            devrow = getRow() + row + height - 1;
            devcol = getCol() + col;
            if (height == 1)
                tattrs.setBorder(TextAttributes.ATTR_BOTTOMBORDER);
            else
                tattrs.setBorder(160);
            newruns.add(new TextRun(devrow, devcol, 1, "+", "+", tattrs.copy()));

            devrow = getRow() + row;
            devcol = getCol() + col + width - 1;
            if (height == 1)
                tattrs.setBorder(TextAttributes.ATTR_TOPBORDER);
            else
                tattrs.setBorder(80);
            newruns.add(new TextRun(devrow, devcol, 1, "+", "+", tattrs.copy()));

            devrow = getRow() + row + height - 1;
            devcol = getCol() + col + width - 1;
            if (height == 1)
                tattrs.setBorder(TextAttributes.ATTR_BOTTOMBORDER);
            else
                tattrs.setBorder(192);
            newruns.add(new TextRun(devrow, devcol, 1, "+", "+", tattrs.copy()));
        }

        // Add (potential) multi-char top and bottom
        if (width > 1) {
            int devrow = getRow() + row;
            int devcol = getCol() + col+ 1;
            tattrs.setBorder(TextAttributes.ATTR_TOPBORDER);
            // The edges leave out the two corner cells; when width is 2 the edge length is 0.
            newruns.add(new TextRun(devrow, devcol, width - 2,"-", "-", tattrs.copy()));
            if (height > 1) {
                tattrs.setBorder(TextAttributes.ATTR_BOTTOMBORDER);
                 newruns.add(new TextRun(devrow+height -1, devcol, width - 2,"-", "-", tattrs.copy()));
            }
        }

        // Add (potential) left and right side
        if (height > 1) {
            int devcol = getCol() + col;
            int devrow = getRow() + row + 1;
            // The sides cover the inner rows only, height - 2 of them, between the top and bottom
            // edges.
            for(int ii = 0; ii < height - 2; ii++) {
                tattrs.setBorder(TextAttributes.ATTR_LEFTBORDER);
                newruns.add(new TextRun(devrow, devcol, 1, "|", "|", tattrs.copy()));
                if (width > 1) {
                    tattrs.setBorder(TextAttributes.ATTR_RIGHTBORDER);
                    newruns.add(new TextRun(devrow, devcol + width -1, 1, "|", "|", tattrs.copy()));
                }
                devrow++;
            }
        }

        // Merges without locking backgroundtext and without going through the emulator; refresh
        // redraws only when this is the active window.
        TextRun.mergeTextRuns(newruns, backgroundtext);
        refresh();
    }

    /** 
     * Erase a field from the window background.
     */
    public synchronized void clearSpace(RtConsoleField field) throws JavartException {        
        // Clears each line the field covers, so a multi-line field leaves no leftover text.
        for(int ii = 0; ii < field.getNumLines(); ii++) {
            Point linestart = field.getLinePosition(ii);
            int   linelen   = field.getLineLength(ii);
            TextRun.clearLineSegment(linestart, linelen, backgroundtext);
        }
    }

    // Return true if the comment line is enabled
    public boolean isCommentLineEnabled() throws JavartException {
        return Utility.getBooleanProperty(this, prop_hascomment);
    }

    /**
     * Specify whether the comment line should be displayed if possible
     */
    public void setHasCommentLine(boolean is) throws JavartException {
        Utility.setBooleanProperty(this, prop_hascomment, is);
    }

    /**
     * Return the window-relative location for the comment line, with 1 being the first row.
     * Non-positive values count back from the bottom row.
     */
    public int getCommentLine() throws JavartException {
        // Zero or negative values count up from the bottom row. Example: -1 in a 24-row window
        // gives row 23. Values out of range fall back to the bottom row.
        int commentLine =  adjustLine(Utility.getIntProperty(this, prop_comment));
        if (commentLine > getRows() || commentLine < 1) {
            commentLine = getRows(); // Bottom
        }
        return commentLine;
    }

    /**
     * Return the window-relative location for the form line, with 1 being the first row.
     * Non-positive values count back from the bottom row.
     */
    public int getFormLine() throws JavartException {
        int formLine =  adjustLine(Utility.getIntProperty(this, prop_form));
        if (formLine > getRows() || formLine < 1) {
            // Out-of-range form lines fall back to row 3, even in a window shorter than 3 rows.
            formLine = 3;
        }
        return formLine;
    }

    /**
     * Return the window-relative location for the menu line, with 1 being the first row.
     * Non-positive values count back from the bottom row.
     */
    public int getMenuLine() throws JavartException {
        int menuLine =  adjustLine(Utility.getIntProperty(this, prop_menu));
        if (menuLine > getRows() || menuLine < 1) {
            menuLine = 1;
        }
        return menuLine;
    }

    /**
     * Return the window-relative location for the message line, with 1 being the first row.
     * Non-positive values count back from the bottom row.
     */
    public int getMessageLine() throws JavartException {
        int messageLine =  adjustLine(Utility.getIntProperty(this, prop_message));
        if (messageLine > getRows() || messageLine < 1) {
            // Out-of-range message lines fall back to row 2.
            messageLine = 2;
        }
        return messageLine;
    }

    /**
     * Return the window-relative location for the prompt line, with 1 being the first row.
     * Non-positive values count back from the bottom row.
     */
    public int getPromptLine() throws JavartException {
        int promptLine =  adjustLine(Utility.getIntProperty(this, prop_prompt));
        if (promptLine > getRows() || promptLine < 1) {
            promptLine = 1;
        }
        return promptLine;
    }

    /**
     * Set the location of the comment line.
     */
    public void setCommentLine(int linenum) throws JavartException {
        Utility.setIntProperty(this, prop_comment, linenum);
    }

    /**
     * Set the location of the form line.
     */
    public void setFormLine(int linenum) throws JavartException {
        Utility.setIntProperty(this, prop_form, linenum);
    }

    /**
     * Set the location of the menu line.
     */
    public void setMenuLine(int linenum) throws JavartException {
        Utility.setIntProperty(this, prop_menu, linenum);
    }

    /**
     * Set the location of the message line.
     */
    public void setMessageLine(int linenum) throws JavartException {
        Utility.setIntProperty(this, prop_message, linenum);
    }

    /**
     * Set the location of the prompt line.
     */
    public void setPromptLine(int linenum) throws JavartException {
        Utility.setIntProperty(this, prop_prompt, linenum);
    }

    /**
     * Return true if the window has a border
     */
    public boolean hasBorder() throws JavartException {
        return Utility.getBooleanProperty(this, prop_border);
    }

    /**
     * Turn a border on or off for this window
     */
    public void setHasBorder(boolean yesno) throws JavartException {
        // Does nothing when the value is unchanged. Otherwise the border runs are dropped and the
        // area including the border is redrawn.
        if (hasBorder() == yesno) return;
        Utility.setBooleanProperty(this, prop_border, yesno);
        bordersegs = null;
        invalidate(true);
    }

    /**
     * Return the default color value for this window
     */
    public int getColor() throws JavartException {
        return Utility.getIntProperty(this, prop_color);
    }

    /**
     * Return the default highlight value for this window
     */
    public int getHighlight() throws JavartException {
        return Utility.getHighlightProperty(this);
    }

    /**
     * Return the default intensity value for this window
     */
    public int getIntensity() throws JavartException {
        return Utility.getIntProperty(this, prop_intensity);
    }

    /**
     * Set the default color value for this window
     */
    public void setColor(int color) throws JavartException {
        Utility.setIntProperty(this, prop_color, color);
    }

    /**
     * Set the default highlight value for this window
     */
    public void setHighlight(int hilite) throws JavartException {
        Utility.setHighlightProperty(this, hilite);
    }

    /**
     * Set the default intensity value for this window
     */
    public void setIntensity(int intens) throws JavartException {
        Utility.setIntProperty(this, prop_intensity, intens);
    }

    /**
     * Set the default color value for this window
     */
    public void setColor(String name) throws JavartException {
        int color = TextAttributes.mapColorNameToValue(name);
        if (color < 0) {
            // A name that cannot be mapped, shown as a negative value, ends the program; the
            // setter below is reached only if shutdown returns.
            Utility.shutdown("VGJ1212E", new Object[] {name});
        }
        setColor(color);
    }

    /**
     * Set the default highlight value for this window
     */
    public void setHighlight(String name) throws JavartException {
        int hilite = TextAttributes.mapHighlightNameToValue(name);
        if (hilite < 0) {
            Utility.shutdown("VGJ1212E", new Object[] {name});
        }
        setHighlight(hilite);
    }

    /**
     * Set the default intensity value for this window
     */
    public void setIntensity(String name) throws JavartException {
        int intens = TextAttributes.mapIntensityNameToValue(name);
        if (intens < 0) {
            Utility.shutdown("VGJ1212E", new Object[] {name});
        }
        setIntensity(intens);
    }

    // Adjust the specified line number
    private int adjustLine(int line) throws JavartException {
        // Positive lines are taken as given, and zero maps to the row count, the bottom row.
        if (line > 0) {
            return line;
        }
        return getRows() + line;
    }

    /**
     * Set the complete default display attributes for this window
     * given a string argument
     */
    public void setDisplayAttributes(String attrs) throws JavartException {
        setDisplayAttributes(new EzePresentationAttributes(attrs));
    }
    
    /**
     * Set the specified display attribute for this window by it's string name.
     * for example black or underline
     * @param attr Name of attribute to set
     */
    public void setDisplayAttribute(String attr) throws JavartException{
    	// Works on a fresh copy built from the properties, so the change takes effect only when
    	// written back.
    	EzePresentationAttributes dattr = getDisplayAttributes();
    	dattr.setAttribute(attr);
    	setDisplayAttributes(dattr);
    }

    /**
     * Return the complete default display attributes for this window
     */
    public EzePresentationAttributes getDisplayAttributes() throws JavartException {
        // Built new on each call from the stored properties; changing the result has no effect on
        // the window.
        return new EzePresentationAttributes(getColor(), getHighlight(), getIntensity());
    }
    /**
     * Set the complete default display attributes for this window
     * given a EzePresentationAttribute object
     */
    public void setDisplayAttributes(EzePresentationAttributes attr) throws JavartException {
        setColor(attr.getColor());
        setHighlight(attr.getHighlight());
        setIntensity(attr.getIntensity());
    }

    // Retrieve the default input attributes for this window
    public EzePresentationAttributes getInputAttributes() {
        return inputattr;
    }

    // Register the default attributes to use for user input in this window
    public void setInputAttributes(EzePresentationAttributes inputattr) {
        this.inputattr = inputattr;
    }
    /**
     * Returns the Object representing the content of this window.
     * In this case, since there is none, we return this object.
     */
    public Object getContent() throws JavartException {
        return this;
    }

    /**
     * Save or restore the state of this window in preparation for activation
     * and deactivation respectively.
     */
    public void activate(boolean yesno) throws JavartException {
        boolean isactive = ConsoleLib.getActiveWindow() == this;
        // Does nothing when the requested state equals whether this is already the active window.
        if (yesno == isactive)  {
            return;
        }
        
        // With the cursor off there is nothing to save, and any earlier saved position is dropped.
        if (ConsoleLib.getEmulator().isCursorOn() == false) {
            saveCursorField = null;
            return;
        }
        
        GenericCursorPos curspos = ConsoleLib.getEmulator().getCursorPosition();
        if (yesno) {
            if (saveCursorField != null) {
                curspos.setImplicitPosition(saveCursorField, saveCursorOffset);
            }
        }
        else {
            saveCursorField  = curspos.getField();
            saveCursorOffset = curspos.getImplicitOffset();
        }
    }

    /**
     * Sets the size of the window in characters.
     */
    public void setSize(int rows, int cols) throws JavartException {
        setRows(rows);
        setCols(cols);
        // Resizing drops all background text and invalidates the window; the border runs are
        // dropped here and rebuilt lazily.
        bordersegs = null;
        clear();
    }

    /**
     * Return true if this window overlaps with the specified one.
     */
    public boolean overlaps(EzeWindow other) throws JavartException {
        // Compares the bounds including borders, so windows whose borders touch count as
        // overlapping.
        Rectangle r1 = getBounds();
        Rectangle r2 = other.getBounds();
        return r1.intersects(r2);
    }

    /**
     * Return a rectangle that represents this window's bounds,
     * including the size of the border.
     */
    public Rectangle getBounds() throws JavartException {
        Rectangle rect = new Rectangle(new Point(getCol(), getRow()),
                                       new Dimension(getCols(), getRows()));
        if (hasBorder()) {
            rect.x -= 1;
            rect.y -= 1;
            rect.width += 2;
            rect.height += 2;
        }
        return rect;
    }

    /** {@inheritDoc} */
    public boolean invalidOnCall() {
        return true;
    }    
    
}
