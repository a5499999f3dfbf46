/*
 * Curses-based 3270 terminal emulator that draws forms through a native canvas and reads keys from
 * it. A background DisplayThread repaints the canvas about every 100 ms when the screen changed or
 * a full repaint was requested, then repositions the cursor. converseLoop reads one key at a time
 * on a reader thread until a user key is set, and rethrows any fatal error the display thread
 * recorded. Calls to the shared canvas are serialized through cursesMutex.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.CursesCanvas6;
import com.ibm.javart.v6.forms.common.CursesUtility;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

public class Tui3270CursesTerminalEmulator extends Tui3270TerminalEmulator {
	private static CursesCanvas6 canvas = null;
	/**
	 * Shared lock for the single static canvas, used by both the converse loop and every display
	 * thread.
	 */
	public static Integer cursesMutex = new Integer(1); 

	static {
		// Failure to load the native library is ignored and leaves usecurses as it was.
		try {
			System.loadLibrary("CursesCanvas6");
			usecurses = true;
		} catch (UnsatisfiedLinkError le) {			
		} catch (SecurityException se){		
		}
		// If initialization throws, canvas stays null.
		try {
		   CursesCanvas6.initializeCurses();
           canvas = CursesCanvas6.getInstance();			
		} catch (JavartException jex) {
			
		}
	}

	protected  boolean repaintAll;
	private DisplayThread cursesDisplayThread = null;
	
	public Tui3270CursesTerminalEmulator(ServerApp app, TuiFormGroup formgroup, 
		Dimension devsize, Dimension minfloatsize) {
		super(app, formgroup, devsize, minfloatsize);		
		// Set so that the display thread's first pass paints the whole screen.
		this.repaintAll = true;		
		// Each emulator starts its own display thread; releaseResources stops it.
		cursesDisplayThread = new DisplayThread(this);	
        cursesDisplayThread.start();
	}	
	
	public void bell() {
		synchronized(cursesMutex) {
		 canvas.beep();
		}
	}
	
	public void clear() {
		super.clear();
		synchronized(cursesMutex) {
		 canvas.clear();
		}
		this.repaintAll = true;
	}
	
	public void converseLoop() throws JavartException {		
		repaintAll();
		Point vcursor = getVisualCursorPos();
		synchronized(cursesMutex) {
			canvas.setCursor(vcursor.x, vcursor.y);
		}
		// -1 means no key yet; the loop below ends only once the user key is non-negative.
		setUserKey(-1);
		while (getUserKey() < 0) {			
			if (fatalerrorobject != null) {	
				throw fatalerrorobject;
			}
			CursesUtility.ReaderThread reader = null;
			// The reader is started inside the lock but joined outside it, so the display thread
			// can keep repainting while input is awaited.
			synchronized(cursesMutex) {
				 reader = new CursesUtility.ReaderThread(canvas);
				 reader.start();
			}
			try {
				reader.join();
			} catch(InterruptedException iex) {				
			}
			int ch = reader.getLastChar();
			// ERR means no character was read, so another reader is started.
			if (ch == canvas.ERR) {
				continue; // try again
			}
			processKey(ch);
		}
	}
	
	private void processKey(int ch) throws JavartException {
		KeyObject vgjkey = null;
		Integer key = new Integer(ch);	
		// Codes listed in specialkeys become virtual keys; any other code is treated as a typed
		// character.
		if (canvas.specialkeys.containsKey(key)) {		
			Integer vk = (Integer)canvas.specialkeys.get(key);
			vgjkey = new KeyObject(vk.intValue(), true);
		} else {
			vgjkey = new KeyObject((char)ch);
		}
		processKeystroke(vgjkey);
	}

	/**
	 * Called from the display thread while it holds cursesMutex.
	 */
	public void paintCursesRuns() throws JavartException {
		canvas.clear();			
		List theruns = getRuns(null);
		Iterator iter = theruns.iterator();								
		while (iter.hasNext()){
			TextRun run = (TextRun)iter.next();
			
			int startRunRow = run.row;
			int startRunCol = run.col;
			int rowLength = run.numcells;
			int paintRow = startRunRow;
			int paintCol = startRunCol;
			for (int ii=0; ii<rowLength; ii++) {
				String ch = run.getCharacterAtColumn(paintCol);				
				paintCell(paintRow, paintCol, ch, run.getAttributes());
				// Wide cells take two columns; a wide run at column 10 with 3 cells paints columns
				// 10, 12 and 14.
				paintCol += run.wide ? 2 : 1;
			}
		}
        canvas.refresh();
	}	
	
	private void paintCell(int row, int col, String ch, TextAttributes attr)  throws JavartException
	{
		int colorpair = attr.getFGColor();
		int attrib = canvas.A_NORMAL;		
		if (attr.isMasked())
		{
			// Masked cells show the mask character instead of their content.
			ch = Messages.getString("Tui3270CursesTerminalEmulator.STR_MASKCHAR");
		}
		if (attr.isReverse() ) {
		   attrib |= canvas.A_REVERSE;
		}
		if (attr.isBlink() ) {
		   attrib |= canvas.A_BLINK;
		}
		if (attr.isBright() ) {
		   attrib |= canvas.A_BOLD;
		}
		if (attr.isUnderline() ) {
		   attrib |= canvas.A_UNDERLINE;
		}
		// Invisible cells are skipped, so they stay blank on the cleared canvas.
		if (attr.isInvisible() == false) {
		   canvas.mvadd_wch(col,row, ch.charAt(0), attrib, colorpair);
		}
        canvas.refresh();
	}

	public void repaintAll() {
		this.repaintAll = true;
	}
	public void releaseResources() {
		// The interrupt ends the display thread's wait in nap, which stops its loop.
		cursesDisplayThread.interrupt();
	}
	static class DisplayThread extends Thread {
		private final Tui3270CursesTerminalEmulator emulator;
		private boolean running = true;

		DisplayThread(Tui3270CursesTerminalEmulator emulatorArg) {			
			emulator = emulatorArg;
		}

		/**
		 * Paces the loop at about 100 ms per pass; an interrupt sets running false.
		 */
		private synchronized void nap() {
			try {
				wait(100);
			} catch (InterruptedException ex) {		
				running = false;
			}
		}

		public void run() {
			// repaint when the screen changed, then reposition the cursor
			while (running) {
				boolean isChanged = emulator.clearChangedFlag();
				synchronized(cursesMutex) {
					if (isChanged || emulator.repaintAll) {					
						// Reset before painting, so a repaint request made during painting is not
						// lost.
						emulator.repaintAll = false;
						try {
							emulator.paintCursesRuns();							
						} catch(JavartException jex) {
							// The error is rethrown by converseLoop on its next pass.
							emulator.setFatalErrorObject(jex);						
						}					
					}
					canvas.refresh();
					// The cursor is repositioned on every pass, even when nothing was repainted.
					canvas.setCursor(emulator.getVisualCursorPos().x, emulator.getVisualCursorPos().y);					
					canvas.refresh();					
				}
				this.nap();
			}
		}
	}
}
