/*
 * Gives Java access to a native curses screen: most methods are native calls, and one shared
 * instance is built by initializeCurses only when the emulator's display type is curses. Building
 * the object first runs the field initializers, which ask the native side for color counts, key
 * codes, attribute bits and the ERR code. The constructor body then sets up eight color pairs and
 * fills specialkeys. getInstance hands out the shared instance after checking the screen is large
 * enough, using rows and cols recorded right after construction. The erase overloads clear a
 * rectangle by writing spaces through mvadd_wch.
 */
package com.ibm.javart.forms.common;

import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.HashMap;

public class CursesCanvas7 {

    /**
     * Sits above every AWT key code placed in specialkeys, so it can be OR-ed onto one to mark the
     * key as shifted.
     */
    public static final int SHIFTFLAG = 0x01000000;

	/**
	 * Assigned at the start of the constructor body; it stays null unless initializeCurses ran
	 * with the curses display type, and then getInstance throws.
	 */
	private static CursesCanvas7 thecanvas = null;
    
	/**
	 * Screen size recorded by initializeCurses from getmaxy and getmaxx after construction;
	 * getInstance compares the requested minimums against these.
	 */
	private int rows, cols;

	private CursesCanvas7() throws JavartException {
	    thecanvas = this;

		// Without color support no color is remapped and no pair is defined.
		if (has_colors()) {
			start_color();
		    short COLOR_BLACK = (short) COLOR_BLACK();
		    short COLOR_BLUE = (short) COLOR_BLUE();
		    short COLOR_GREEN = (short) COLOR_GREEN();
		    short COLOR_RED = (short) COLOR_RED();
		    short COLOR_CYAN = (short) COLOR_CYAN();
		    short COLOR_YELLOW = (short) COLOR_YELLOW();
		    short COLOR_WHITE = (short) COLOR_WHITE();
		    short COLOR_MAGENTA = (short) COLOR_MAGENTA();

			// Remapping some colors
			if (can_change_color()) {
			    init_color(COLOR_MAGENTA, (short) 64, (short)  224,  (short) 208); // turquoise
			    init_color(COLOR_CYAN, (short) 255, (short) 192, (short) 203);     // pink
			}

			// Pairs 1 to 8 all use a black background, with foregrounds in the order black, blue,
			// green, magenta, red, cyan, yellow, white. When can_change_color was true, pairs 4
			// and 6 show the remapped magenta and cyan slots.
			init_pair((short) 1, COLOR_BLACK, COLOR_BLACK);
			init_pair((short) 2, COLOR_BLUE, COLOR_BLACK);
			init_pair((short) 3, COLOR_GREEN, COLOR_BLACK);
			init_pair((short) 4, COLOR_MAGENTA, COLOR_BLACK);
			init_pair((short) 5, COLOR_RED, COLOR_BLACK);
			init_pair((short) 6, COLOR_CYAN, COLOR_BLACK);
			init_pair((short) 7, COLOR_YELLOW, COLOR_BLACK);
			init_pair((short) 8, COLOR_WHITE, COLOR_BLACK);
		}

		initSpecialKeys();
	}
	
	public static CursesCanvas7 getInstance(Program program) throws JavartException 
	{
	    return getInstance(program, 0, 0);
	}

	/**
	 * Example: getInstance(program, 24, 80) on a screen of 25 rows by 80 columns returns the
	 * canvas, while on a 20-row screen it throws EGL1264E. The one-argument form passes zeros, so
	 * it only checks that the canvas exists.
	 */
	public static CursesCanvas7 getInstance(Program program, int minrows, int mincols) throws JavartException 
	{
        if (thecanvas == null) {
            throw new FatalException("EGL1263E", JavartUtil.errorMessage (program, "EGL1263E"));
        }
	    if (thecanvas.rows < minrows || thecanvas.cols < mincols) {
	        throw new FatalException("EGL1264E", JavartUtil.errorMessage (program, "EGL1264E"));
	    }
	    return thecanvas;
	}
	
	private native static void init(int rows, int cols) throws JavartException;

	public native void clear();

	public native void erase();

	/**
	 * Both corners are inclusive, and each cell gets a space with the given attribute and color.
	 * If endx is below begx or endy is below begy, nothing is written.
	 */
	public void erase(int begx, int begy, int endx, int endy, int visattr, int color) {
		for (int y = begy; y <= endy; y++)
			for (int x = begx; x <= endx; x++)
				mvadd_wch(y, x, ' ', visattr, color);
	}

	public void erase(Point origin, Dimension size) {
	    // Converts origin and size to inclusive corners. For example, origin (2,3) with size 10 by
	    // 4 clears columns 2 to 11 on rows 3 to 6, using attribute and color 0.
	    erase(origin.x, origin.y, origin.x+size.width-1, origin.y+size.height-1, 0, 0);
	}

	public void erase(Point origin, Dimension size, int visattr) {
	    erase(origin.x, origin.y, origin.x+size.width-1, origin.y+size.height-1, visattr, 0);
	}

	public void erase(Point origin, Dimension size, int visattr, int color) {
        erase(origin.x, origin.y, origin.x+size.width-1, origin.y+size.height-1, visattr, color);
	}

	public native boolean can_change_color();

	public native boolean has_colors();

	public native int start_color();

	public native int init_pair(short pair, short fore, short back) throws JavartException;

	public native int init_color(short color, short r, short g, short b) throws JavartException;

	public native int COLOR_PAIRS();

	public native int COLORS();

	public native int mvwin(int lines, int cols);

	/**
	 * Refresh the screen
	 */
	public native int refresh();

	/**
	 * Initialize the screen
	 */
	public native void initscr();

	/**
	 * End curses mode and clean up the screen
	 */
	public native void endwin();

	/**
	 * Bell out
	 */
	public native void beep();

    /**
     * Return the current X position
     */
	public native int getx();
	
	/**
	 * Return the current Y position
	 */
    public native int gety();
    
    /**
     * Return the maximum Y (row) value
     */
    public native int getmaxy();
    
    /**
     * Return the maximum X (column) value
     */
    public native int getmaxx();


    /**
     * Queried from the native side while the object is built, so the value is fixed for the life
     * of the canvas.
     */
    public final int COLOR_PAIRS = COLOR_PAIRS();

	public final int COLORS = COLORS();

	public Dimension getScreenSize() 
	{
	    return new Dimension (getmaxx(), getmaxy());
	}

	/**
	 * x is the column and y is the line, the same order that setCursor(x, y) takes.
	 */
	public Point getCursor() {
	    int x = getx();
	    int y = gety();
	    return new Point (x, y);
	}

    /**
     * Passes y as the line and x as the column to move, the order of getCursor.
     */
    public void setCursor(int x, int y) {
        move(y, x);
    }

    public void setCursor(Point cursor) {
        setCursor(cursor.x, cursor.y);
    }
	/**
	 * Move to position 
	 * @param line
	 * @param column
	 */
	public native void move(int line, int column);

	/**
	 * Add a character to the canvas
	 * 
	 * @param line
	 * @param column
	 * @param ch
	 */
	public native int addch(int line, int column, int ch);

	public native int getch();

    public native int add_wch(int line, int column, int ch);

    public native int mvadd_wch(int y, int x, char ch, int visattr, int colorId);
	
	public native int get_wch();

	/*
	 * Map special keys to AWT KeyEvent key codes
	 */
	public final HashMap specialkeys = new HashMap();

	/**
	 * Keys are boxed curses key codes and values are boxed AWT key codes. If two curses codes come
	 * back equal, the later put replaces the earlier entry.
	 */
	private void initSpecialKeys() {
		/* Function keys */
		specialkeys.put(KEY_F1, KeyEvent.VK_F1);
		specialkeys.put(KEY_F2, KeyEvent.VK_F2);
		specialkeys.put(KEY_F3, KeyEvent.VK_F3);
		specialkeys.put(KEY_F4, KeyEvent.VK_F4);
		specialkeys.put(KEY_F5, KeyEvent.VK_F5);
		specialkeys.put(KEY_F6, KeyEvent.VK_F6);
		specialkeys.put(KEY_F7, KeyEvent.VK_F7);
		specialkeys.put(KEY_F8, KeyEvent.VK_F8);
		specialkeys.put(KEY_F9, KeyEvent.VK_F9);
		specialkeys.put(KEY_F10, KeyEvent.VK_F10);
		specialkeys.put(KEY_F11, KeyEvent.VK_F11);
		specialkeys.put(KEY_F12, KeyEvent.VK_F12);
		specialkeys.put(KEY_F13, KeyEvent.VK_F13);
		specialkeys.put(KEY_F14, KeyEvent.VK_F14);
		specialkeys.put(KEY_F15, KeyEvent.VK_F15);
		specialkeys.put(KEY_F16, KeyEvent.VK_F16);
		specialkeys.put(KEY_F17, KeyEvent.VK_F17);
		specialkeys.put(KEY_F18, KeyEvent.VK_F18);
		specialkeys.put(KEY_F19, KeyEvent.VK_F19);
		specialkeys.put(KEY_F20, KeyEvent.VK_F20);
		specialkeys.put(KEY_F21, KeyEvent.VK_F21);
		specialkeys.put(KEY_F22, KeyEvent.VK_F22);
		specialkeys.put(KEY_F23, KeyEvent.VK_F23);
		specialkeys.put(KEY_F24, KeyEvent.VK_F24);
		/* Arrows */
		specialkeys.put(KEY_UP, KeyEvent.VK_UP);
		specialkeys.put(KEY_DOWN, KeyEvent.VK_DOWN);
		specialkeys.put(KEY_LEFT, KeyEvent.VK_LEFT);
		specialkeys.put(KEY_RIGHT, KeyEvent.VK_RIGHT);
		/* Others */
		specialkeys.put(KEY_DC, KeyEvent.VK_DELETE);
		specialkeys.put(KEY_IC, KeyEvent.VK_INSERT);
		specialkeys.put(KEY_HOME, KeyEvent.VK_HOME);
		specialkeys.put(KEY_END, KeyEvent.VK_END);
		// Example: VK_TAB is 9, so back-tab maps to 0x01000009, and a consumer can tell it from
		// plain tab by testing SHIFTFLAG.
		specialkeys.put(KEY_BTAB, KeyEvent.VK_TAB | SHIFTFLAG);
		specialkeys.put(KEY_NPAGE, KeyEvent.VK_PAGE_DOWN);
		specialkeys.put(KEY_PPAGE, KeyEvent.VK_PAGE_UP);
	}

	public native int KEY_F(int n);

	public native int KEY_NPAGE();

	public native int KEY_PPAGE();

	public native int KEY_BTAB();

	public native int KEY_HOME();

	public native int KEY_END();

	public native int KEY_DOWN();

	public native int KEY_UP();

	public native int KEY_LEFT();

	public native int KEY_RIGHT();

	public native int KEY_DC();

	public native int KEY_BACKSPACE();

	public native int KEY_ENTER();

	public native int KEY_IC();

	public native int ERR();

	public native int A_BLINK();

	public native int A_BOLD();

	public native int A_NORMAL();

	public native int A_REVERSE();

	public native int A_UNDERLINE();

	public native int COLOR_BLACK();
    public native int COLOR_RED();
    public native int COLOR_GREEN();
    public native int COLOR_YELLOW();
    public native int COLOR_BLUE();
    public native int COLOR_MAGENTA();
    public native int COLOR_CYAN();
    public native int COLOR_WHITE();
	

	/**
	 * Function keys 1 to 24 are fetched one call each. Like the other fields, they are set before
	 * the constructor body runs, which is what lets initSpecialKeys use them as map keys.
	 */
	public final int KEY_F1 = KEY_F(1);
	public final int KEY_F2 = KEY_F(2);
	public final int KEY_F3 = KEY_F(3);
	public final int KEY_F4 = KEY_F(4);
	public final int KEY_F5 = KEY_F(5);
	public final int KEY_F6 = KEY_F(6);
	public final int KEY_F7 = KEY_F(7);
	public final int KEY_F8 = KEY_F(8);
	public final int KEY_F9 = KEY_F(9);
	public final int KEY_F10 = KEY_F(10);
	public final int KEY_F11 = KEY_F(11);
	public final int KEY_F12 = KEY_F(12);
	public final int KEY_F13 = KEY_F(13);
	public final int KEY_F14 = KEY_F(14);
	public final int KEY_F15 = KEY_F(15);
	public final int KEY_F16 = KEY_F(16);
	public final int KEY_F17 = KEY_F(17);
	public final int KEY_F18 = KEY_F(18);
	public final int KEY_F19 = KEY_F(19);
	public final int KEY_F20 = KEY_F(20);
	public final int KEY_F21 = KEY_F(21);
	public final int KEY_F22 = KEY_F(22);
	public final int KEY_F23 = KEY_F(23);
	public final int KEY_F24 = KEY_F(24);
	public final int KEY_NPAGE = KEY_NPAGE();
	public final int KEY_PPAGE = KEY_PPAGE();
	public final int KEY_BTAB = KEY_BTAB();
	public final int KEY_HOME = KEY_HOME();
	public final int KEY_END = KEY_END();
	public final int KEY_DOWN = KEY_DOWN();
	public final int KEY_UP = KEY_UP();
	public final int KEY_LEFT = KEY_LEFT();
	public final int KEY_RIGHT = KEY_RIGHT();
	public final int KEY_DC = KEY_DC();
	public final int KEY_BACKSPACE = KEY_BACKSPACE();
	public final int KEY_ENTER = KEY_ENTER();
	public final int KEY_IC = KEY_IC();
	/**
	 * CursesThread treats a get_wch result equal to this as nothing read and pauses 100 ms before
	 * polling again.
	 */
	public final int ERR = ERR();
	public final int A_BLINK = A_BLINK();
	public final int A_BOLD = A_BOLD();
	public final int A_NORMAL = A_NORMAL();
	public final int A_REVERSE = A_REVERSE();
	public final int A_UNDERLINE = A_UNDERLINE();

    /**
     * Order matters here. init runs before the constructor, because its field initializers and
     * body already call native methods. rows and cols are only filled in after the constructor
     * returns. For any other display type nothing happens and thecanvas stays null.
     */
    static public void initializeCurses() throws JavartException
    {
        if (GenericEmulator.getDisplayType() == GenericEmulator.DISPLAYTYPE_CURSES) 
        {
            CursesCanvas7.init(0, 0);
            thecanvas = new CursesCanvas7();
            thecanvas.rows = thecanvas.getmaxy();
            thecanvas.cols = thecanvas.getmaxx();
        }
    }
}
