/*
 * Wraps a native curses library behind one shared canvas: initializeCurses runs the native init,
 * builds the single instance and records the screen's rows and columns, and only then will
 * getInstance hand the canvas out. Building the canvas caches the library's key, attribute and
 * color constants in final fields through native calls. It then sets up eight color pairs on
 * black, fills the special-key map and registers a shutdown hook that calls endwin. Native drawing
 * and cursor calls take (y, x), while the Point and Dimension helpers take (x, y) and swap. The
 * static thecanvas is the shared state, and a second construction throws.
 */
package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.Messages;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;

/*
 * This class defines an interface to curses functions. These functions are implemented as JNI calls to a native
 * library.
 */
public class CursesCanvas6 {

    /**
     * Holds the single canvas; the constructor sets it and getInstance reads it, so it stays null
     * until initializeCurses has run with curses in use.
     */
    private static CursesCanvas6 thecanvas=null;
    
    /**
     * Before this body runs, Java evaluates the field initializers (COLOR_PAIRS and every KEY_, A_
     * and COLOR_ field), each a native call, so the native init must already have run;
     * initializeCurses does that first.
     */
    private CursesCanvas6() throws JavartException {
    	
    	// Only one canvas may exist; a second construction throws and leaves thecanvas pointing at
    	// the first.
    	if (thecanvas != null) {
    		throw new TerminalException(Messages.getString("CursesCanvas6.STR_MULTIPLE_CANVAS"));
    	}
    	// Set before the shutdown hook is registered; the hook calls endwin when the JVM exits, so
    	// the terminal is restored even if no other code ends curses.
    	thecanvas = this;
    	
    	// Register shutdown hook to make sure endwin is called at exit
       	Runtime.getRuntime().addShutdownHook(new Thread() { public void run() {CursesCanvas6.this.endwin();}});

    	 
    	 
    	 // Runs only when the terminal reports that it can change color definitions; otherwise
    	 // magenta and cyan keep the terminal's own values.
    	 if(can_change_color()){
    		 //Redefine magenta and cyan to be different.
    		 //Make magenta turquoise
    		 init_color((short) COLOR_MAGENTA(), (short) 0x40, (short) 0xe0,(short) 0xd0);
    		 
    		 //Make cyan pink
    		 init_color((short)COLOR_CYAN(),(short) 0xff, (short) 0xc0, (short) 0xcb);
    	}
    	 
    	// Set up the color pairs when the terminal supports colors
       if (has_colors()) {
           // Curses requires start_color before init_pair. Pairs 1 to 8 then get a black
           // background with foregrounds black, blue, green, magenta, red, cyan, yellow and white
           // in that order; pair 0 is not touched here.
           start_color();
           // Black on black, so text drawn with pair 1 does not stand out from the background.
           init_pair((short) 1, (short) COLOR_BLACK(),(short) COLOR_BLACK());
           init_pair((short) 2, (short) COLOR_BLUE(),(short) COLOR_BLACK());
           init_pair((short) 3, (short) COLOR_GREEN(),(short) COLOR_BLACK());
           init_pair((short) 4, (short) COLOR_MAGENTA(),(short) COLOR_BLACK());
           init_pair((short) 5, (short) COLOR_RED(),(short) COLOR_BLACK());
           init_pair((short) 6, (short) COLOR_CYAN(),(short) COLOR_BLACK());
           init_pair((short) 7, (short) COLOR_YELLOW(),(short) COLOR_BLACK());
           init_pair((short) 8, (short) COLOR_WHITE(),(short) COLOR_BLACK());
          }
      
        
        // Must run in the constructor body, because the map keys are the cached KEY_ fields, which
        // are only set once the field initializers have finished.
        initSpecialKeys();
    }
    
    /**
     * Get an instance of the canvas.
     * 
     * @throws TerminalException
     */
    public static CursesCanvas6 getInstance() throws TerminalException
    {
        // Passing 0 rows and 0 cols makes the size check pass for any canvas whose recorded size
        // is not negative, so in practice this only checks that the canvas exists.
        return getInstance(0,0);
    }
    
    /**
     * Return the curses interface. Will throw exceptions if the interface is
     * not created or is too small.
     * 
     * @param rows  Minimum expected rows for the window
     * @param cols  Minimum expected cols for the window
     * 
     * @return the canvas
     * @throws TerminalException
     */
    public static CursesCanvas6 getInstance(int rows, int cols) throws TerminalException
    {
        // No canvas yet: either initializeCurses has not run, or it returned early because curses
        // is not in use.
        if(null == thecanvas)
        {
            throw new TerminalException(Messages.getString("CursesCanvas6.STR_CANVAS_NOT_INITIALIZED")); //$NON-NLS-1$
        }
        // Compares against the rows and cols recorded once in initializeCurses, not the live
        // screen size; e.g. on a 24 by 80 screen getInstance(24, 80) succeeds but getInstance(25,
        // 80) throws.
        if(thecanvas.rows >= rows && thecanvas.cols >= cols)
        {
            return thecanvas;
        }
        
        throw new TerminalException(Messages.getString("CursesCanvas6.STR_CANVAS_TOO_SMALL")); //$NON-NLS-1$
    }
    
    
    /**
     * Private and called only from initializeCurses, before the canvas is built; the 0,0 arguments
     * go straight to the native side.
     */
    private static native void init(int rows, int cols) throws TerminalException;
    
    public native void   clear();
    
    
    /**
     * Erase some region to blank
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void erase(int left, int top, int right, int bottom, int attrib, int colorpair) {
        // Bounds are inclusive on all four sides, with rows in the outer loop and columns in the
        // inner loop; if right < left or bottom < top, nothing is written.
        for (int cury = top; cury <= bottom; cury++) {
            for (int curx = left; curx <= right; curx++) {
                // mvadd_wch takes (y, x), hence cury before curx; each cell gets a space drawn
                // with the given attribute and color pair.
                mvadd_wch(cury, curx, ' ',attrib,colorpair);
            }
        }

    }
    
    /**
     * Converts origin and size to inclusive corners: origin (2,3) with size 4x2 gives left 2, top
     * 3, right 5, bottom 4, blanking 8 cells with attribute 0 and color pair 0.
     */
    public void erase(Point origin, Dimension size) {
        this.erase(origin.x, origin.y, origin.x + size.width - 1, origin.y + size.height - 1, 0, 0);
    }

    /**
     * Same corner conversion, with the given attribute and color pair 0.
     */
    public void erase(Point origin, Dimension size, int attrib) {
        this.erase(origin.x, origin.y, origin.x + size.width - 1, origin.y + size.height - 1, attrib, 0);
    }

    /**
     * A zero width or height gives right < left or bottom < top, so nothing is erased.
     */
    public void erase(Point origin, Dimension size, int attrib, int colorpair) {
        this.erase(origin.x, origin.y, origin.x + size.width - 1, origin.y + size.height - 1, attrib, colorpair);
    }
    // Curses wrapper methods (in C library)
    public native boolean can_change_color(); 
    public native boolean has_colors();
    public native int     start_color();
    public native int     init_pair(short pair,short foreground,short background) throws JavartException;
    public native int     init_color(short color,short red, short green, short blue) throws JavartException;
    public native int     COLOR_PAIRS();
    public native int     COLORS();
    
    public native int     mvwin (int y, int x);   
    public native int     refresh();
    public native void    initscr();
    public native void    endwin();
    public native void    beep();
    
    /** Get the cursor and size */
    public native int     getx();
    public native int     gety();
    public native int     getmaxy();
    public native int     getmaxx();

    /**
     * Filled in textual order by asking the native library before the constructor body runs; the
     * values stay fixed for the life of the canvas.
     */
    public final int       COLOR_PAIRS = COLOR_PAIRS();
    public final int       COLORS = COLORS();
    
    
      /**
       * @return the screen size in columns and rows
       */
      public Dimension getScreenSize()
      {
          // Reads the live size on each call, with width from getmaxx and height from getmaxy,
          // unlike the rows and cols recorded at initialization.
          return new Dimension(getmaxx(), getmaxy());
      }

      /**
       * @return the current cursor position
       */
      public Point getCursor()
      {
          // Builds the point in (x, y) order from the native column and row queries.
          int x,y;
          x = getx();
          y = gety();
          return new Point(x,y);
      }
      
    /**
     * Takes (x, y) but move expects (y, x); the arguments are swapped when passed through.
     */
    public void setCursor(int x, int y) {
        // e.g. setCursor(10, 2) moves to row 2, column 10.
        this.move(y, x);
    }

    public void setCursor(Point pos) {
        this.setCursor(pos.x, pos.y);
    }

    /**
     * Native calls in this group take the row first, then the column.
     */
    public native void    move(int y,int x);
    public native int     addch(int y,int x,int ch);
    public native int     getch();
    public native int     add_wch(int y, int x, int wch);
    public native int     mvadd_wch(int y, int x, char ch, int attrib, int colorpair);
    public native int     get_wch();
    /**
     * Maps boxed curses key codes to other int codes, so lookups need an Integer key. Keys not
     * listed, such as KEY_F25 to KEY_F64, KEY_BACKSPACE and KEY_ENTER, return null. The reference
     * is final but the map stays public and mutable.
     */
    final public HashMap specialkeys=new HashMap();
    private void initSpecialKeys() {
        // F1 to F12 map to 112 to 123 in order, and F13 to F24 map to 0xf000 to 0xf00b.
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
        // Arrows map to 37 to 40 (left, up, right, down); if two curses codes were equal, the
        // later put would replace the earlier value.
        specialkeys.put(new Integer(KEY_UP), new Integer(38));
        specialkeys.put(new Integer(KEY_DOWN), new Integer(40));
        specialkeys.put(new Integer(KEY_LEFT), new Integer(37));
        specialkeys.put(new Integer(KEY_RIGHT), new Integer(39));
        // KEY_DC maps to 127 and KEY_IC to 155.
        specialkeys.put(new Integer(KEY_DC), new Integer(127));
        specialkeys.put(new Integer(KEY_IC), new Integer(155));

    }
    
    /**
     * Returns the curses code for function key num; the KEY_F1 to KEY_F64 fields below are filled
     * from it.
     */
    public native int     KEY_F(int num);
    public native int     KEY_DOWN();
    public native int     KEY_UP();
    public native int     KEY_LEFT ();
    public native int     KEY_RIGHT();
    public native int     KEY_DC();
    public native int     KEY_BACKSPACE();
    public native int     KEY_ENTER();
    public native int     KEY_IC();
    public native int     KEY_EIC();
    /**
     * Cached in the ERR field so callers can compare native return values against it.
     */
    public native int     ERR();
    
    /**
     * Each attribute query is cached in the matching A_ field when the canvas is built.
     */
    public native int     A_ALTCHARSET();
    public native int     A_BLINK();
    public native int     A_BOLD();
    public native int     A_DIM();
    public native int     A_INVIS();
    public native int     A_NORMAL();
    public native int     A_PROTECT();
    public native int     A_REVERSE();
    public native int     A_STANDOUT();
    public native int     A_UNDERLINE();
    public native int     A_ATTRIBUTES();
    public native int     A_CHARTEXT();
    public native int     A_HORIZONTAL();
    public native int     A_LEFT();
    public native int     A_LOW();
    public native int     A_RIGHT();
    public native int     A_TOP();
    public native int     A_VERTICAL();
    public native int     A_COLOR();

    /**
     * The constructor calls these methods directly for init_pair and init_color, casting the
     * results to short, rather than reading the COLOR_ fields.
     */
    public native int     COLOR_BLACK();
    public native int     COLOR_RED();
    public native int     COLOR_GREEN();
    public native int     COLOR_YELLOW();
    public native int     COLOR_BLUE();
    public native int     COLOR_MAGENTA();
    public native int     COLOR_CYAN();
    public native int     COLOR_WHITE();
    
    /**
     * 64 function-key codes, one native KEY_F call each; only F1 to F24 are put into specialkeys.
     */
    public final int       KEY_F1 = KEY_F(1);
    public final int       KEY_F2 = KEY_F(2);
    public final int       KEY_F3 = KEY_F(3);
    public final int       KEY_F4 = KEY_F(4);
    public final int       KEY_F5 = KEY_F(5);
    public final int       KEY_F6 = KEY_F(6);
    public final int       KEY_F7 = KEY_F(7);
    public final int       KEY_F8 = KEY_F(8);
    public final int       KEY_F9 = KEY_F(9);
    public final int       KEY_F10 = KEY_F(10);
    public final int       KEY_F11 = KEY_F(11);
    public final int       KEY_F12 = KEY_F(12);
    public final int       KEY_F13 = KEY_F(13);
    public final int       KEY_F14 = KEY_F(14);
    public final int       KEY_F15 = KEY_F(15);
    public final int       KEY_F16 = KEY_F(16);
    public final int       KEY_F17 = KEY_F(17);
    public final int       KEY_F18 = KEY_F(18);
    public final int       KEY_F19 = KEY_F(19);
    public final int       KEY_F20 = KEY_F(20);
    public final int       KEY_F21 = KEY_F(21);
    public final int       KEY_F22 = KEY_F(22);
    public final int       KEY_F23 = KEY_F(23);
    public final int       KEY_F24 = KEY_F(24);
    public final int       KEY_F25 = KEY_F(25);
    public final int       KEY_F26 = KEY_F(26);
    public final int       KEY_F27 = KEY_F(27);
    public final int       KEY_F28 = KEY_F(28);
    public final int       KEY_F29 = KEY_F(29);
    public final int       KEY_F30 = KEY_F(30);
    public final int       KEY_F31 = KEY_F(31);
    public final int       KEY_F32 = KEY_F(32);
    public final int       KEY_F33 = KEY_F(33);
    public final int       KEY_F34 = KEY_F(34);
    public final int       KEY_F35 = KEY_F(35);
    public final int       KEY_F36 = KEY_F(36);
    public final int       KEY_F37 = KEY_F(37);
    public final int       KEY_F38 = KEY_F(38);
    public final int       KEY_F39 = KEY_F(39);
    public final int       KEY_F40 = KEY_F(40);
    public final int       KEY_F41 = KEY_F(41);
    public final int       KEY_F42 = KEY_F(42);
    public final int       KEY_F43 = KEY_F(43);
    public final int       KEY_F44 = KEY_F(44);
    public final int       KEY_F45 = KEY_F(45);
    public final int       KEY_F46 = KEY_F(46);
    public final int       KEY_F47 = KEY_F(47);
    public final int       KEY_F48 = KEY_F(48);
    public final int       KEY_F49 = KEY_F(49);
    public final int       KEY_F50 = KEY_F(50);
    public final int       KEY_F51 = KEY_F(51);
    public final int       KEY_F52 = KEY_F(52);
    public final int       KEY_F53 = KEY_F(53);
    public final int       KEY_F54 = KEY_F(54);
    public final int       KEY_F55 = KEY_F(55);
    public final int       KEY_F56 = KEY_F(56);
    public final int       KEY_F57 = KEY_F(57);
    public final int       KEY_F58 = KEY_F(58);
    public final int       KEY_F59 = KEY_F(59);
    public final int       KEY_F60 = KEY_F(60);
    public final int       KEY_F61 = KEY_F(61);
    public final int       KEY_F62 = KEY_F(62);
    public final int       KEY_F63 = KEY_F(63);
    public final int       KEY_F64 = KEY_F(64);
    
    /**
     * Still set before the constructor body runs, so initSpecialKeys sees these arrow, delete and
     * insert codes.
     */
    public final int       KEY_DOWN = KEY_DOWN();
    public final int       KEY_UP = KEY_UP();
    public final int       KEY_LEFT = KEY_LEFT();
    public final int       KEY_RIGHT = KEY_RIGHT();
    public final int       KEY_DC = KEY_DC();
    public final int       KEY_BACKSPACE = KEY_BACKSPACE();
    public final int       KEY_ENTER = KEY_ENTER();
    public final int       KEY_IC = KEY_IC();
    public final int       KEY_EIC = KEY_EIC();
    public final int ERR  = ERR();

    
    public final int       A_ALTCHARSET = A_ALTCHARSET();
    public final int       A_BLINK = A_BLINK();
    public final int       A_BOLD = A_BOLD();
    public final int       A_DIM = A_DIM();
    public final int       A_INVIS = A_INVIS();
    public final int       A_NORMAL = A_NORMAL();
    public final int       A_PROTECT = A_PROTECT();
    public final int       A_REVERSE = A_REVERSE();
    public final int       A_STANDOUT = A_STANDOUT();
    public final int       A_UNDERLINE = A_UNDERLINE();
    public final int       A_ATTRIBUTES = A_ATTRIBUTES();
    public final int       A_CHARTEXT = A_CHARTEXT();
    public final int       A_HORIZONTAL = A_HORIZONTAL();
    public final int       A_LEFT = A_LEFT();
    public final int       A_LOW = A_LOW();
    public final int       A_RIGHT = A_RIGHT();
    public final int       A_TOP = A_TOP();
    public final int       A_VERTICAL = A_VERTICAL();
    
    public final int       A_COLOR = A_COLOR();
    public final int       COLOR_BLACK = COLOR_BLACK();
    public final int       COLOR_RED = COLOR_RED();
    public final int       COLOR_GREEN = COLOR_GREEN();
    public final int       COLOR_YELLOW = COLOR_YELLOW();
    public final int       COLOR_BLUE = COLOR_BLUE();
    public final int       COLOR_MAGENTA = COLOR_MAGENTA();
    public final int       COLOR_CYAN = COLOR_CYAN();
    public final int       COLOR_WHITE = COLOR_WHITE();
    
    /**
     * Recorded once by initializeCurses after construction; they are zero before that and not
     * updated later, even if the terminal is resized.
     */
    private int rows, cols;
    
    /**
     * Order matters: native init first, then construction (whose field initializers call into the
     * library), then recording the size. If curses is not in use, nothing is set up and
     * getInstance will throw.
     */
    public static void initializeCurses() throws JavartException
    {
      // No need to setup canvas if not using curses.
      if( !GenericEmulator.useCurses())
      {
          return;
      }
      
      init(0,0);
      // The constructor stores itself in thecanvas, so the new object need not be kept here.
      new CursesCanvas6(); 
      // Size is read from the live screen; e.g. a terminal with 24 rows and 80 columns gives rows
      // 24 and cols 80.
      thecanvas.rows = thecanvas.getmaxy();
      thecanvas.cols = thecanvas.getmaxx();
    }

	/**
	 * Interrupt and quit handling are native with no Java-side state, and each call returns the
	 * library's int result to the caller.
	 */
	public native int deferInterrupt();

	public native int interruptPending();

	public native int clearInterrupt();

	public native int deferQuit();

	public native int quitPending();

	public native int clearQuit();
    
}
