/*
 * Draws the console emulator's text screen through a native curses library and reads keystrokes
 * from it, falling back to plain text display when the library can't be loaded. initWindows picks
 * the keystroke handler, sizes the screen from the canvas and starts two threads. The display
 * thread polls every 100 ms and, when the screen has changed, rebuilds it from the text runs,
 * compares it with the last painted copy in buffer and paints only the cells that differ. The
 * input thread reads keys from curses and queues them on the handler. turnOffCurses and
 * turnOnCurses stop and restart both threads around suspend and resume.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.CursesCanvas7;
import com.ibm.javart.forms.common.CursesUtility;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.InputRecorder;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.ReplayInputHandler;
import com.ibm.javart.forms.common.ReplayScript;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;

import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Time;
import java.util.Iterator;
import java.util.List;

/**
 * Extension of Console Text Emulator that
 * redirects all output (displays) to CURSES.
 */
public class ConsoleCursesEmulator extends ConsoleTextEmulator {
	private static final long serialVersionUID = 70L;

	static {
		// Display type 3 means curses and 1 means plain text; either a missing native library or a
		// security refusal selects plain text.
		try {
			System.loadLibrary("CursesCanvas7");
			setDisplayType(3); // curses display
			System.setProperty("java.awt.headless", "true");
		} catch( UnsatisfiedLinkError le )
		{
			setDisplayType( 1 ); // plain text display
		} catch (SecurityException se )
		{
			setDisplayType( 1 ); // plain text display
		}
	}
	/**
	 * One canvas shared by all instances, set on the first initWindows call; processKey and
	 * paintCell read it.
	 */
	private static CursesCanvas7 canvas = null;

	private boolean curseson = false;
	transient DisplayThread displayThread = null;
	transient ReplayScript replayThread = null;
	transient InputThread inputThread = null;
	transient CursesUtility.CursesThread curses;
	IGenericInputHandler handler = null;
	/**
	 * When set, the display thread repaints on its next pass even if the changed flag is clear.
	 */
	protected boolean repaintAll = true;

	/**
	 * What curses currently shows, one cell per entry, sized one larger than the screen in each
	 * direction.
	 */
	private CursesBuffer[][] buffer;

	public ConsoleCursesEmulator(Program app) {
		super(app);

		// turn curses off when the VM shuts down
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				turnOffCurses();
			}
		});
		handler = null; // until we know who is recording or replaying
	}

	private static PrintWriter debugOut = null;

	public static void DEBUGINIT( String filename )
	{
		try {
			// The second argument turns on auto-flush, so each DEBUG line is written at once; if
			// the file can't be opened, debugging stays off.
			debugOut = new PrintWriter( new FileWriter(filename), true);
			DEBUG("Curses Debug Initialized");
		} catch (IOException e) {
			debugOut = null;
		}
	}
	public static void DEBUG(String s)
	{
		if( debugOut != null )
			debugOut.println( ( new Time( System.currentTimeMillis() ).toString() ) +": "+s);
	}
	public void repaintAll()
	{
		repaintAll = true;
	}

	protected void processKey(int ch) throws JavartException
	{
		Integer key = new Integer(ch);
		KeyObject vkey = null;

		// Keys found in the canvas map become virtual keys; bit 0x01000000 marks shift and is
		// cleared, so 0x01000025 becomes key 0x25 shifted. Other codes are taken as a plain
		// character.
		if (canvas.specialkeys.containsKey(key))
		{
			int vkint = ((Integer)canvas.specialkeys.get(key)).intValue();
			boolean shifted = (vkint & 0x01000000) != 0;
			if(shifted)
				vkint = vkint & 0xfeffffff;
			vkey = new KeyObject(vkint, true, shifted, false);
		} else {
			vkey = new KeyObject((char)ch);
		}
		// The handler is this emulator, a recorder or a replay handler, as chosen in initWindows.
		handler.queueKeystroke( vkey );
	}


	public void paintCursesRuns()
	{

		// determine what has changed

		if( newBuffer == null ) {
			newBuffer = new CursesBuffer[buffer.length][buffer[0].length];
			for( int rows = 0; rows < newBuffer.length; rows++ )
				for( int cols=0; cols < newBuffer[rows].length; cols++ )
					newBuffer[rows][cols] = new CursesBuffer( " ", defaultAttr );
		} else {
			for( int rows = 0; rows < newBuffer.length; rows++ )
				for( int cols=0; cols < newBuffer[rows].length; cols++ )
					{ newBuffer[rows][cols].ch = " "; newBuffer[rows][cols].textAttr = defaultAttr; }
		}
			 

		List theruns = getRuns(null);
		Iterator iter = theruns.iterator();
		while( iter.hasNext() )
		{
			TextRun run = (TextRun)iter.next();
			int startRunRow = run.row;
			int startRunCol = run.col;
			// For a wide run starting at column 10 with numcells 3, cells 10, 12 and 14 are
			// written, since each wide character steps two columns.
			int rowLength = run.numcells; // do not skip over any/all cells
			int paintRow = startRunRow;
			int paintCol = startRunCol;

			for( int ii = 0; ii < rowLength; ii++ ) 
			{
				// grab the character at that row/column
				String ch = run.getCharacterAtColumn(paintCol);
				newBuffer[paintRow][paintCol].ch = ch;
				newBuffer[paintRow][paintCol].textAttr = run.getAttributes();
				// wide characters take up two columns
				paintCol += run.wide?2:1;				
			}
		}

		// Only cells that differ from buffer are sent to curses, and buffer is updated to match.
		for( int rows = 0; rows < newBuffer.length; rows++ )
				for( int cols=0; cols < newBuffer[rows].length; cols++ )
				{
					if( !newBuffer[rows][cols].equals( buffer[rows][cols] ) )
					{
						paintCell( rows, cols, newBuffer[rows][cols].ch, newBuffer[rows][cols].textAttr );
						buffer[rows][cols].ch = newBuffer[rows][cols].ch;			
						// buffer gets its own attribute object so later edits to newBuffer's cells
						// can't change what counts as painted.
						buffer[rows][cols].textAttr = newBuffer[rows][cols].textAttr.copy(); // make a copy, do not copy reference				
					}
				}		
	}

	private void paintCell( int row, int col, String ch, TextAttributes attr )
	{

		int colorpair = attr.getFGColor();
		int attrib = canvas.A_NORMAL;
		
		// An invisible cell is blanked even if it is also masked, since this check comes second.
		if (attr.isMasked())
			ch = "*";
		if (attr.isInvisible())
			ch = " ";

		if (attr.isReverse())
			attrib |= canvas.A_REVERSE;

		if (attr.isBlink())
			attrib |= canvas.A_BLINK;
		 
		if (attr.isBright()) 
			attrib |= canvas.A_BOLD;

		if (attr.isUnderline())
			attrib |= canvas.A_UNDERLINE;
		// Only the first character of the cell string is drawn; the column is passed before the
		// row.
		curses.mvadd_wch( col, row, ch.charAt(0), attrib, colorpair );
	}

	public void invalidateArea( Rectangle area )
	{
		// The rectangle is not consulted; the next pass rebuilds and compares the whole screen.
		changed = true;
		repaintAll = false;
	}

	public void bell()
	{
		curses.beep();
	}

	class DisplayThread extends Thread {

		public boolean running = true;

		private synchronized void nap()
		{
			try { sleep( 100L ); } catch (InterruptedException e) { running = false; }
		}

		public void run()
		{
			while( running )
			{
				boolean takenap = true;
				// Nothing is drawn in line mode or while redrawing is off.
				if( !isLineMode() && isRedrawing() )
				{
					boolean isChanged = clearChangedFlag();
					if( isChanged || repaintAll )
					{
						paintCursesRuns();
						
						// The cursor is placed after the cells are drawn and before refresh, so
						// the refresh shows both.
						curses.setCursor(getVisualCursorPos().x,getVisualCursorPos().y);

						curses.refresh();
						repaintAll = false;
						takenap = false;
					} 

				}
				// After a paint the thread loops at once, so a burst of changes is drawn without
				// the 100 ms delay; an interrupt during the nap ends the loop.
				if( takenap )
					nap();
			}
		}
	}

	class CursesBuffer implements Serializable
	{
		private static final long serialVersionUID = 70L;

		String ch;
		TextAttributes textAttr;
		public CursesBuffer( String ch, TextAttributes textAttr )
		{
			this.ch = ch;
			this.textAttr = textAttr == null ? null : textAttr.copy();
		}
		public boolean equals( String chOther, TextAttributes attrOther )
		{
			// A cell whose own character or attributes are null never counts as equal, so it is
			// repainted on every pass.
			if( ch == null || textAttr == null )
				return false;
			else
				return ch.equals(chOther) && textAttr.equals(attrOther);
		}
		public boolean equals( CursesBuffer toCompare )
		{
			return equals( toCompare.ch, toCompare.textAttr );
		}
		
		//For debugging:
		public String toString()	{
			return ch+":"+textAttr.getFGColor()+","+textAttr.getIntensity()+","+textAttr.getHighlight();
		}
	}
	private CursesBuffer[][] newBuffer = null;
	private TextAttributes defaultAttr = new TextAttributes();

	class InputThread extends Thread {

		public boolean running = true;

		private synchronized void nap(int napAmount)
		{
			try { wait(napAmount); } catch (InterruptedException e) { running = false; }
		}

		public void run()
		{
			 curses.start();

			 while( running )
			{
				int ch = -1;
				// In line mode no keys are read and the thread waits 250 ms between checks.
				if( !isLineMode() )
				{
					try {
						ch = curses.get();
					} catch (InterruptedException e1)
					{
						running = false;
						curses.interrupt();
						continue;
					}
					try {
						// Line mode is checked again because it may have been entered while
						// blocked in get; -1 means no key.
						if( !isLineMode() && ch != -1)
							processKey(ch);
					} catch (JavartException e)	{
						running = false;
						curses.interrupt();
						// A failure while handling a key stops input and is handed on as the
						// emulator's fatal error.
						setFatalErrorObject(e);
					}
				}
				else { nap( 250 ); }
			}
			// On leaving the loop the curses thread is interrupted unless it already is.
			if( !curses.isInterrupted() )
				curses.interrupt();
		}
	}
	
	public void turnOffCurses()
	{
		// Only acts when curses is both the display type and currently on, so repeated calls,
		// including the one from the shutdown hook, are harmless.
		if(getDisplayType() == 3) {
			if (curseson) {
				curseson = false;
				try {
					displayThread.interrupt();
					displayThread.join();
					displayThread = null;
				} catch (InterruptedException e) { }
				try {
					inputThread.interrupt();
					inputThread.join();
					inputThread = null;
				} catch (InterruptedException e) { }
				// Curses is ended only after both threads have been stopped and joined.
				curses.endwin();
			}
		}
	}
	public void turnOnCurses()
	{
		// reset the curses display (assumes turnOffCurses() was called first!)
		if( getDisplayType() == 3 && !curseson )
		{
			curseson = true;
			// Expects turnOffCurses to have run first; curses is reinitialised before stopped
			// threads are replaced.
			curses.initscr();
			
			if(inputThread == null || !inputThread.running)
			{
				curses = new CursesUtility.CursesThread(canvas);
				inputThread = new InputThread();
				inputThread.start();
			}

			if( displayThread == null || !displayThread.running )
			{
				// Resetting buffer to blanks makes the next diff repaint every cell that isn't
				// blank on the new screen.
				if( buffer != null )
					for(int rows=0;rows < getRows() + 1;rows++) {
						for(int cols=0;cols < getCols() + 1;cols++)
							{ buffer[rows][cols].ch = " "; buffer[rows][cols].textAttr = defaultAttr; }
					}
				displayThread = new DisplayThread();
				displayThread.start();
			}
		}
	}

	/**
	 * Initializes the object and should be called when it is created.
	 */
	public void initWindows() throws JavartException {
		if( handler == null )
		{
			// The handler is chosen only once: a recorder in record mode, a replay handler with
			// its script thread in replay or re-record mode, otherwise this emulator.
			if(GenericEmulator.isRunmodeRecord())
			{
				handler = new InputRecorder(this);
			} else if(GenericEmulator.isRunmodeReplay() || GenericEmulator.isRunmodeReRecord())
			{
				handler = new ReplayInputHandler();
				replayThread = new ReplayScript( this );
				replayThread.start();
			}
			else
				this.handler = this;
		}
		if (displayThread == null )
		{
			try
			{
				// If curses can't be set up, the program shuts down with message EGL1263E.
				CursesCanvas7.initializeCurses();
				canvas = CursesCanvas7.getInstance(Utility.getApp());
			} catch( JavartException e ) { Utility.shutdown("EGL1263E", null); }

			curses = new CursesUtility.CursesThread(canvas);
			setRows(canvas.getmaxy());
			setCols(canvas.getmaxx());
			// Rows and columns come from the canvas maximums; the extra row and column cover those
			// maximum indexes.
			buffer = new CursesBuffer[getRows()+1][getCols()+1];
			for(int rows=0;rows < getRows() + 1;rows++) {
				for(int cols=0;cols < getCols() + 1;cols++)	{
					buffer[rows][cols] = new CursesBuffer( " ", defaultAttr );
				}
			}

			curseson = true;
			
			// buffer must be filled before the display thread starts, because each pass compares
			// against it.
			displayThread = new DisplayThread();
			displayThread.start();
			
			inputThread = new InputThread();
			inputThread.start();
			
			super.initWindows();
		} else {
			// On later calls only threads that have stopped are replaced; the input thread gets a
			// new curses thread.
			if(!inputThread.running)
			{
				curses = new CursesUtility.CursesThread(canvas);
				inputThread = new InputThread();
				inputThread.start();
			}

			if(!displayThread.running)
			{
				displayThread = new DisplayThread();
				displayThread.start();
			}
		}
	}

	public void suspendWindows() {
		turnOffCurses();
	}
	
	public void resumeWindows() throws JavartException {
		// The parent resumes its windows before curses is turned back on.
		super.resumeWindows();
		turnOnCurses();
	}

}
