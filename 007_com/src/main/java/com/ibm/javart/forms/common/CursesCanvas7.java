/*
 * Wraps a native curses library as one shared screen object. initializeCurses runs the native
 * init, builds the single instance and records its row and column count; getInstance then hands
 * that instance out, failing if none exists or if it is smaller than asked. When the instance is
 * built, field initializers copy curses key codes, attributes and colors from native calls, and
 * the constructor then sets up color pairs and fills specialkeys from those key fields. Drawing,
 * cursor and input calls go straight to native methods, apart from the erase overloads and cursor
 * helpers, which turn Point and Dimension values into row and column calls.
 */
package com.ibm.javart.forms.common;

import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;

public class CursesCanvas7
{
/**
 * Sole instance, set at the start of the constructor and read by getInstance; it stays null until
 * initializeCurses has built one.
 */
private static CursesCanvas7 thecanvas = null;
/**
 * Screen height and width, stored by initializeCurses after construction; both are still zero
 * while the constructor runs.
 */
private int rows, cols;

/**
 * Java runs every field initializer below before this body, including the native key, attribute
 * and color lookups and the specialkeys map, so initSpecialKeys can read KEY_F1 and the rest even
 * though they are declared later.
 */
private CursesCanvas7() throws JavartException
{
	thecanvas = this;

	if( can_change_color() )
	{
		// When the terminal allows it, the magenta and cyan color numbers get new component
		// values, so pairs 4 and 6 below show those redefined colors.
		init_color((short)COLOR_MAGENTA(), (short)64, (short)224, (short)208);
		init_color((short)COLOR_CYAN(), (short)255, (short)192, (short)203);
	}

	if( has_colors() )
	{
		start_color();
		// Pairs 1 to 8 each put one of the eight base colors on a black background, and pair 1 is
		// black on black; these pair numbers are what callers pass as colorPair.
		init_pair((short)1, (short)COLOR_BLACK(), (short)COLOR_BLACK());
		init_pair((short)2, (short)COLOR_BLUE(), (short)COLOR_BLACK());
		init_pair((short)3, (short)COLOR_GREEN(), (short)COLOR_BLACK());
		init_pair((short)4, (short)COLOR_MAGENTA(),(short)COLOR_BLACK());
		init_pair((short)5, (short)COLOR_RED(), (short)COLOR_BLACK());
		init_pair((short)6, (short)COLOR_CYAN(), (short)COLOR_BLACK());
		init_pair((short)7, (short)COLOR_YELLOW(), (short)COLOR_BLACK());
		init_pair((short)8, (short)COLOR_WHITE(), (short)COLOR_BLACK());
	}

	initSpecialKeys();
}

public static CursesCanvas7 getInstance(Program prog)
	throws JavartException
{
	// Passes a minimum of 0 by 0, so for any non-negative screen size only the existence check can
	// fail.
	return getInstance(prog, 0, 0);
}

public static CursesCanvas7 getInstance(Program prog, int minrows, int mincols)
	throws JavartException
{
	// EGL1263E means curses was never set up and EGL1264E means the screen is too small; for
	// example, a 24 by 80 screen asked for 25 rows fails with EGL1264E.
	if( thecanvas == null )
		throw new FatalException("EGL1263E", JavartUtil.errorMessage(prog, "EGL1263E"));
	else if( thecanvas.rows < minrows || thecanvas.cols < mincols )
		throw new FatalException("EGL1264E", JavartUtil.errorMessage(prog, "EGL1264E"));
	else
		return thecanvas;
}

private static native void init(int rows, int cols) throws JavartException;
public native void clear();
public native void erase();
/**
 * Paints spaces with the given attribute and color pair over an inclusive rectangle, row by row;
 * columns come first in this signature while mvadd_wch takes the row first. An end value below its
 * start draws nothing.
 */
public void erase(int startCol, int startRow, int endCol, int endRow, int attr, int colorPair)
{
	int i, j;
	for( i = startRow; i <= endRow; i++ )
		for( j = startCol; j <= endCol; j++ )
		{
			mvadd_wch(i, j, ' ', attr, colorPair);
		}
}

public void erase(Point loc, Dimension size)
{
	// Converts size to inclusive end coordinates: loc (2,3) with size 4 by 2 covers columns 2 to 5
	// and rows 3 to 4, eight cells, while a zero width or height leaves the loop empty; attribute
	// and pair are both 0.
	erase(loc.x, loc.y, loc.x+size.width-1, loc.y+size.height-1, 0, 0);
}

public void erase(Point loc, Dimension size, int attr)
{
	erase(loc.x, loc.y, loc.x+size.width-1, loc.y+size.height-1, attr, 0);
}

public void erase(Point loc, Dimension size, int attr, int colorPair)
{
	erase(loc.x, loc.y, loc.x+size.width-1, loc.y+size.height-1, attr, colorPair);
}

public native boolean can_change_color();
public native boolean has_colors();
public native int start_color();
public native int init_pair(short pair, short f, short b) throws JavartException;
public native int init_color(short color, short r, short g, short b) throws JavartException;
public native int COLOR_PAIRS();
public native int COLORS();
public native int mvwin(int row, int col);
public native int refresh();
public native void initscr();
public native void endwin();
public native void beep();
public native int getx();
public native int gety();
public native int getmaxy();
public native int getmaxx();
/**
 * Captured once per instance from the native call of the same name, so code that reads these
 * fields gets that snapshot.
 */
public final int COLOR_PAIRS = COLOR_PAIRS();
public final int COLORS = COLORS();

public Dimension getScreenSize()
{
	// Width comes from getmaxx and height from getmaxy, so x is the column and y the row.
	return new Dimension(getmaxx(), getmaxy());
}

public Point getCursor()
{
	int x = getx();
	int y = gety();
	return new Point(x, y);
}

public void setCursor(int x, int y)
{
	// Curses move takes the row first, so x and y are swapped here.
	move(y, x);
}

public void setCursor(Point loc)
{
	setCursor(loc.x, loc.y);
}

public native void move(int y, int x);
public native int addch(int y, int x, int ch);
public native int getch();
public native int add_wch(int y, int x, int ch);
public native int mvadd_wch(int y, int x, char ch, int attr, int pair);
public native int get_wch();

private void initSpecialKeys()
{
	// Maps each curses key code, read from the fields set during construction, to the code the
	// rest of the program uses. Only F1 to F24 and the navigation and editing keys below are
	// entered, so a lookup of any other key, such as KEY_F25 and up, KEY_BACKSPACE, KEY_ENTER or
	// KEY_EIC, returns null.
	specialkeys.put(new Integer(KEY_F1), new Integer(112));
	specialkeys.put(new Integer(KEY_F2), new Integer(113));
	specialkeys.put(new Integer(KEY_F3), new Integer(114));
	specialkeys.put(new Integer(KEY_F4), new Integer(115));
	specialkeys.put(new Integer(KEY_F5), new Integer(116));
	specialkeys.put(new Integer(KEY_F6), new Integer(117));
	specialkeys.put(new Integer(KEY_F7), new Integer(118));
	specialkeys.put(new Integer(KEY_F8), new Integer(119));
	specialkeys.put(new Integer(KEY_F9), new Integer(120));
	specialkeys.put(new Integer(KEY_F10), new Integer(121));
	specialkeys.put(new Integer(KEY_F11), new Integer(122));
	specialkeys.put(new Integer(KEY_F12), new Integer(123));
	specialkeys.put(new Integer(KEY_F13), new Integer(0xf000));
	specialkeys.put(new Integer(KEY_F14), new Integer(0xf001));
	specialkeys.put(new Integer(KEY_F15), new Integer(0xf002));
	specialkeys.put(new Integer(KEY_F16), new Integer(0xf003));
	specialkeys.put(new Integer(KEY_F17), new Integer(0xf004));
	specialkeys.put(new Integer(KEY_F18), new Integer(0xf005));
	specialkeys.put(new Integer(KEY_F19), new Integer(0xf006));
	specialkeys.put(new Integer(KEY_F20), new Integer(0xf007));
	specialkeys.put(new Integer(KEY_F21), new Integer(0xf008));
	specialkeys.put(new Integer(KEY_F22), new Integer(0xf009));
	specialkeys.put(new Integer(KEY_F23), new Integer(0xf00a));
	specialkeys.put(new Integer(KEY_F24), new Integer(0xf00b));

	specialkeys.put(new Integer(KEY_UP), new Integer(38));
	specialkeys.put(new Integer(KEY_DOWN), new Integer(40));
	specialkeys.put(new Integer(KEY_LEFT), new Integer(37));
	specialkeys.put(new Integer(KEY_RIGHT), new Integer(39));
	specialkeys.put(new Integer(KEY_DC), new Integer(127));
	specialkeys.put(new Integer(KEY_IC), new Integer(0x9b));
	specialkeys.put(new Integer(KEY_HOME), new Integer(36));
	specialkeys.put(new Integer(KEY_END), new Integer(35));
	// Back-tab maps to 9 with SHIFTFLAG set, which gives 0x01000009.
	specialkeys.put(new Integer(KEY_BTAB), new Integer(SHIFTFLAG | 9));
	specialkeys.put(new Integer(KEY_NPAGE), new Integer(34));
	specialkeys.put(new Integer(KEY_PPAGE), new Integer(33));
}

public native int KEY_F(int fn);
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
public native int KEY_EIC();
public native int ERR();
public native int A_ALTCHARSET();
public native int A_BLINK();
public native int A_BOLD();
public native int A_DIM();
public native int A_INVIS();
public native int A_NORMAL();
public native int A_PROTECT();
public native int A_REVERSE();
public native int A_STANDOUT();
public native int A_UNDERLINE();
public native int A_ATTRIBUTES();
public native int A_CHARTEXT();
public native int A_HORIZONTAL();
public native int A_LEFT();
public native int A_LOW();
public native int A_RIGHT();
public native int A_TOP();
public native int A_VERTICAL();
public native int A_COLOR();
public native int COLOR_BLACK();
public native int COLOR_RED();
public native int COLOR_GREEN();
public native int COLOR_YELLOW();
public native int COLOR_BLUE();
public native int COLOR_MAGENTA();
public native int COLOR_CYAN();
public native int COLOR_WHITE();

/**
 * Bit ORed into a mapped key code; it lies above the low 24 bits that hold every other value in
 * specialkeys.
 */
public final static int SHIFTFLAG = 0x01000000;

/**
 * Raw map from Integer curses key code to Integer program key code, filled only by initSpecialKeys
 * from the constructor.
 */
public final HashMap specialkeys = new HashMap();

/**
 * Each value comes from a native KEY_F call made while the instance is built, before the
 * constructor body uses it.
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
public final int KEY_F25 = KEY_F(25);
public final int KEY_F26 = KEY_F(26);
public final int KEY_F27 = KEY_F(27);
public final int KEY_F28 = KEY_F(28);
public final int KEY_F29 = KEY_F(29);
public final int KEY_F30 = KEY_F(30);
public final int KEY_F31 = KEY_F(31);
public final int KEY_F32 = KEY_F(32);
public final int KEY_F33 = KEY_F(33);
public final int KEY_F34 = KEY_F(34);
public final int KEY_F35 = KEY_F(35);
public final int KEY_F36 = KEY_F(36);
public final int KEY_F37 = KEY_F(37);
public final int KEY_F38 = KEY_F(38);
public final int KEY_F39 = KEY_F(39);
public final int KEY_F40 = KEY_F(40);
public final int KEY_F41 = KEY_F(41);
public final int KEY_F42 = KEY_F(42);
public final int KEY_F43 = KEY_F(43);
public final int KEY_F44 = KEY_F(44);
public final int KEY_F45 = KEY_F(45);
public final int KEY_F46 = KEY_F(46);
public final int KEY_F47 = KEY_F(47);
public final int KEY_F48 = KEY_F(48);
public final int KEY_F49 = KEY_F(49);
public final int KEY_F50 = KEY_F(50);
public final int KEY_F51 = KEY_F(51);
public final int KEY_F52 = KEY_F(52);
public final int KEY_F53 = KEY_F(53);
public final int KEY_F54 = KEY_F(54);
public final int KEY_F55 = KEY_F(55);
public final int KEY_F56 = KEY_F(56);
public final int KEY_F57 = KEY_F(57);
public final int KEY_F58 = KEY_F(58);
public final int KEY_F59 = KEY_F(59);
public final int KEY_F60 = KEY_F(60);
public final int KEY_F61 = KEY_F(61);
public final int KEY_F62 = KEY_F(62);
public final int KEY_F63 = KEY_F(63);
public final int KEY_F64 = KEY_F(64);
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
public final int KEY_EIC = KEY_EIC();

/**
 * Error value reported by the native ERR call, captured in the same way as the fields above.
 */
public final int ERR = ERR();

public final int A_ALTCHARSET = A_ALTCHARSET();
public final int A_BLINK = A_BLINK();
public final int A_BOLD = A_BOLD();
public final int A_DIM = A_DIM();
public final int A_INVIS = A_INVIS();
public final int A_NORMAL = A_NORMAL();
public final int A_PROTECT = A_PROTECT();
public final int A_REVERSE = A_REVERSE();
public final int A_STANDOUT = A_STANDOUT();
public final int A_UNDERLINE = A_UNDERLINE();
public final int A_ATTRIBUTES = A_ATTRIBUTES();
public final int A_CHARTEXT = A_CHARTEXT();
public final int A_HORIZONTAL = A_HORIZONTAL();
public final int A_LEFT = A_LEFT();
public final int A_LOW = A_LOW();
public final int A_RIGHT = A_RIGHT();
public final int A_TOP = A_TOP();
public final int A_VERTICAL = A_VERTICAL();
public final int A_COLOR = A_COLOR();

public final int COLOR_BLACK = COLOR_BLACK();
public final int COLOR_RED = COLOR_RED();
public final int COLOR_GREEN = COLOR_GREEN();
public final int COLOR_YELLOW = COLOR_YELLOW();
public final int COLOR_BLUE = COLOR_BLUE();
public final int COLOR_MAGENTA = COLOR_MAGENTA();
public final int COLOR_CYAN = COLOR_CYAN();
public final int COLOR_WHITE = COLOR_WHITE();

/**
 * The order matters: native init first, then the constructor, which sets thecanvas, then the size
 * read back from the new instance. For any other display type nothing is built and getInstance
 * keeps throwing EGL1263E; each call that does run replaces any earlier instance.
 */
public static void initializeCurses() throws JavartException
{
	// only display type 3 is driven through curses
	if ( GenericEmulator.getDisplayType() == 3 )
	 {
		CursesCanvas7.init(0, 0);
		new CursesCanvas7();
		// rows and cols are set only here, after the constructor returns, so later size checks in
		// getInstance use the size reported at setup.
		thecanvas.rows = thecanvas.getmaxy();
		thecanvas.cols = thecanvas.getmaxx();
	 }
}

} //CursesCanvas7
