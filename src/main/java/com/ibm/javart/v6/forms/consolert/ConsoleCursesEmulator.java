/*
 * Drives the console emulator through a native curses canvas, with usecurses set by whether the
 * native library loads. initWindows picks the input handler (this emulator, a recorder, or a
 * replay handler). It then initializes the shared canvas, sizes rows and columns from it and
 * starts two threads. DisplayThread repaints the screen from the emulator's text runs whenever
 * content changes and forwards interrupt and quit signals from the canvas to ConsoleLib.
 * InputThread reads keys and queues them. Painting, key reads, beeping and switching curses on or
 * off are serialized on cursesMutex.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.CursesCanvas6;
import com.ibm.javart.v6.forms.common.CursesUtility;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.InputRecorder;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.ReplayInputHandler;
import com.ibm.javart.v6.forms.common.ReplayScript;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.Messages;

import java.awt.Rectangle;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class ConsoleCursesEmulator extends ConsoleEmulator
{
	/**
	 * One canvas, shared by every instance and by both worker threads; it is assigned in
	 * initWindows before those threads start.
	 */
	private static CursesCanvas6 canvas = null;
	/**
	 * A shared lock object, used only for its monitor.
	 */
	public static Integer cursesMutex = new Integer(1);
	private boolean curseson = false;
	DisplayThread displayThread = null;
	ReplayScript replayThread = null;
	InputThread inputThread = null;
	IGenericInputHandler handler = null;
	
	/**
	 * Starts true so that the first display pass paints everything even before any change has been
	 * flagged.
	 */
	protected boolean repaintAll = true;
	
	static {
		// On UnsatisfiedLinkError usecurses becomes false; on SecurityException it keeps the value
		// it already had.
		try {
			System.loadLibrary("CursesCanvas6");
			usecurses = true;
		} catch( UnsatisfiedLinkError le ) {
			usecurses = false;
		} catch( SecurityException se ) {
		}
	}

	static class DisplayThread extends Thread
	{
		public boolean running;
		private final ConsoleCursesEmulator emulator;
		
		DisplayThread(ConsoleCursesEmulator emulator)
		{
			this.emulator = emulator;
			running = true;
		}
				
		private synchronized void nap()
		{
			try { sleep(100); } catch( InterruptedException ie ) { }
		}
		
		/**
		 * Clears any stale interrupt and quit state on both ConsoleLib and the canvas before
		 * polling begins; a failure there is ignored.
		 */
		public void run()
		{
			try {
				ConsoleLib.clearInterruptRequested();
				ConsoleLib.clearQuitRequested();
				canvas.clearInterrupt();
				canvas.clearQuit();
			} catch( JavartException oops ) { }
			boolean interruptWasRequested = false;
			boolean quitWasRequested = false;
			while( running )
			{
				boolean takenap = true;
				// In line mode there is no repaint, but the interrupt and quit signals are still
				// polled below.
				if( !emulator.isLineMode() )
				{
					boolean isChanged = emulator.clearChangedFlag();
					if( isChanged || emulator.repaintAll )
					{
						synchronized( cursesMutex )
						{
							// Reset before painting, so a repaintAll request that arrives during
							// the paint leaves the flag true and brings another pass instead of
							// being lost.
							emulator.repaintAll = false;
							emulator.paintCursesRuns();
							canvas.refresh();
							// The cursor is placed after the content refresh and refreshed again,
							// so it shows at the emulator's visual cursor position.
							canvas.setCursor(emulator.getVisualCursorPos().x, 
											  emulator.getVisualCursorPos().y);
							canvas.refresh();
							// After a repaint the loop skips its nap and checks for further
							// changes at once.
							takenap = false;
						}
					}
				}
				
				try
				{
					// interrupt
					if( interruptWasRequested && !ConsoleLib.isInterruptRequested() )
					{
						canvas.clearInterrupt();
						interruptWasRequested = false;
					}
					else if( canvas.interruptPending() != 0 )
					{
						ConsoleLib.setInterruptRequested();						
						interruptWasRequested = true;
						canvas.clearInterrupt();
					}
					// quit
					if( quitWasRequested && !ConsoleLib.isQuitRequested() )
					{
						canvas.clearQuit();
						quitWasRequested = false;
					}
					else if( canvas.quitPending() != 0 )
					{
						ConsoleLib.setQuitRequested();
						quitWasRequested = true;
						canvas.clearQuit();
					}
				} catch( JavartException oops ) { }
				if( takenap )
					nap();
			}
		}
	}
	
	static class InputThread extends Thread
	{
		public boolean running;
		private final ConsoleCursesEmulator emulator;
		
		InputThread(ConsoleCursesEmulator emulator)
		{
			this.emulator = emulator;
			running = true;
		}
				
		private synchronized void nap()
		{
			try { sleep(100); } catch( InterruptedException ie ) { }
		}
		
		public void run()
		{
			// Each key is read by a new ReaderThread, started under cursesMutex and joined, so
			// this loop blocks until that reader finishes.
			while( running )
			{
				if( !emulator.isLineMode() )
				{
					CursesUtility.ReaderThread reader;
					synchronized(cursesMutex) {
						reader = new CursesUtility.ReaderThread(canvas);
						reader.start();
					}
					try { reader.join(); } catch( InterruptedException ie1 ) { }
					int ch = reader.getLastChar();
					
					try {
						// A value of -1 is skipped. Line mode is checked again because the mode
						// may have changed while the reader was waiting.
						if( !emulator.isLineMode() && ch != -1 )
							emulator.processKey(ch);
					} catch( JavartException oops ) {
						// A failure in key processing is recorded as the emulator's fatal error
						// and does not end this thread.
						emulator.setFatalErrorObject(oops);
					}
				}
				else
				{
					nap();
				}
			}
		}
	}

	public ConsoleCursesEmulator() throws JavartException { super(); }

	private static PrintWriter debugOut = null;

	/**
	 * Opens an auto-flushing log writer; on IOException debugOut stays null and DEBUG does
	 * nothing.
	 */
	public static void DEBUGINIT(String fileName) {
		try {
			debugOut = new PrintWriter(new FileWriter(fileName), true);
			DEBUG("Curses Debug Initialized");
		} catch( IOException e ) {
			debugOut = null;
		}
	}

	public static void DEBUG(String line) {
		if( debugOut != null ) {
			debugOut.println(line);
		}
	}

	public void repaintAll() {
		repaintAll = true;
	}
	
	/**
	 * Codes found in the canvas specialkeys map become virtual keys; anything else is taken as a
	 * plain character, so 97 becomes 'a'. The key is queued, then the main thread is woken to
	 * consume it.
	 */
	protected void processKey(int ch) throws JavartException {
		Integer key = new Integer(ch);
		KeyObject vkey = null;
		if( canvas.specialkeys.containsKey(key) ) {
			Integer vk = (Integer) canvas.specialkeys.get(key);
			vkey = new KeyObject(vk.intValue(), true);
		}
		else {
			vkey = new KeyObject((char) ch);
		}
		queueKeystroke(vkey);
		wakeupMainThread();
	}

	/**
	 * Clears the canvas and repaints every run cell by cell. A wide run moves two columns per
	 * cell, so a run of 3 wide cells starting at column 10 paints columns 10, 12 and 14.
	 */
	public void paintCursesRuns()
	{
		canvas.clear();
		List theruns = getRuns(null);
		for( Iterator iter = theruns.iterator(); iter.hasNext(); )
		{
			TextRun run = (TextRun) iter.next();
			int startRunRow = run.row;
			int startRunCol = run.col;
			int rowLength = run.numcells;
			int paintRow = startRunRow;
			int paintCol = startRunCol;
			for( int ii = 0; ii < rowLength; ii ++ )
			{
				String ch = run.getCharacterAtColumn(paintCol);
				paintCell(paintRow, paintCol, ch, run.getAttributes());
				paintCol += run.wide ? 2 : 1;
			}
		}    
	}

	private void paintCell(int row, int col, String ch, TextAttributes attr)
	{
		// The foreground color index is used directly as the curses color pair.
		int colorpair = attr.getFGColor();
		int attrib = canvas.A_NORMAL;
		if( attr.isMasked() ) {
			ch = Messages.getString("ConsoleCursesEmulator.STR_MASKCHAR");
		}
		// Checked after masking, so an invisible masked cell still shows a blank.
		if( attr.isInvisible() )
			ch = " ";
		if( attr.isReverse() ) 
			attrib |= canvas.A_REVERSE;
		if( attr.isBlink() ) 
			attrib |= canvas.A_BLINK;
		if( attr.isBright() ) 
			attrib |= canvas.A_BOLD;
		if( attr.isUnderline() ) 
			attrib |= canvas.A_UNDERLINE;
		canvas.mvadd_wch(col,row,ch.charAt(0),attrib,colorpair);
	}

	/**
	 * Ignores the area and asks for a full repaint on the next display pass.
	 */
	public void invalidateArea(Rectangle area)
	{
		Utility.USED(area);
		repaintAll = true;
	}

	public void bell()
	{
		synchronized( cursesMutex )
		{
			canvas.beep();
		}
	}
	
	/**
	 * curseson keeps endwin and initscr in step with each other, so a repeated call does nothing
	 * until the state flips.
	 */
	public void turnOffCurses() throws JavartException
	{
		if( useCurses() && curseson ) 
		{
			curseson = false;
			synchronized( cursesMutex )
			{
				canvas.endwin();
			}
		}      
	}

	public void turnOnCurses() throws JavartException
	{
		if( useCurses() && !curseson )
		{
			curseson = true;	
			synchronized( cursesMutex )
			{
				canvas.initscr();
			}
		}      
	}

	public void initWindows() throws JavartException
	{
		// Record mode wraps this emulator in an InputRecorder. Replay mode starts a ReplayScript
		// only while replayThread is still null.
		handler = this;
		if( GenericEmulator.isRunmodeRecord() )
			handler = new InputRecorder(this);
		else if( GenericEmulator.isRunmodeReplay() && replayThread == null ) {
			handler = new ReplayInputHandler();
			replayThread = new ReplayScript(this);
			replayThread.start();
		}
		// Canvas, size and threads are set up only on the first call. canvas is assigned before
		// the threads start because both threads use it right away.
		if( displayThread == null )
		{
			CursesCanvas6.initializeCurses();
			canvas = CursesCanvas6.getInstance();
			setRows(canvas.getmaxy());
			setCols(canvas.getmaxx());
			
			curseson = true;
			displayThread = new DisplayThread(this);
			displayThread.start();
			inputThread = new InputThread(this);
			inputThread.start();
			super.initWindows();
		}
	}
	
	public void suspendWindows() throws JavartException
	{
		turnOffCurses();
	}
	
	/**
	 * The superclass resumes first, then curses is switched back on.
	 */
	public void resumeWindows() throws JavartException 
	{
		super.resumeWindows();
		turnOnCurses();
	}

	public ConsoleCursesEmulator getCursesEmulator() { return this; }
}
