/*
 * Drives a 3270 terminal through a native curses canvas instead of a window. A static block loads
 * the native library and creates one shared canvas and curses thread. Each instance starts a
 * display thread that repaints the screen whenever the emulator changes or a full repaint is
 * requested. The converse loop reads keys from the curses thread and turns them into keystrokes
 * until one of them sets a user key. A shutdown hook stops both threads and ends curses mode.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.CursesCanvas7;
import com.ibm.javart.forms.common.CursesUtility;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;

import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

public class Tui3270CursesTerminalEmulator extends Tui3270TerminalEmulator {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Set by clear and repaintAll; read and reset to false by the display thread, which then
	 * repaints.
	 */
	protected boolean repaintAll = true;
	
	transient DisplayThread cursesDisplayThread = null;
	
	/**
	 * Shared by every instance; stays null unless the display type is curses and initialization
	 * succeeds.
	 */
	private static CursesCanvas7 canvas = null;
	
	static CursesUtility.CursesThread cursesThread;
	
	static
	{
		try
		{
			// The display type and headless property below are set only when the library loads
			// without throwing.
			System.loadLibrary("CursesCanvas7");	
			
			// 3 selects the curses display type
			setDisplayType(DISPLAYTYPE_CURSES);
			
			System.setProperty("java.awt.headless", "true");
		}
		catch( Exception e )
		{
			
		}
		
		try
		{
			// If initializeCurses or getInstance throws a JavartException, canvas and cursesThread
			// remain null.
			if( getDisplayType() == DISPLAYTYPE_CURSES )
			{
				CursesCanvas7.initializeCurses();
				
				canvas = CursesCanvas7.getInstance(Utility.getApp());
				
				cursesThread = new CursesUtility.CursesThread(canvas);
			}
		}
		catch( JavartException e )
		{
			
		}
	}
	
	public Tui3270CursesTerminalEmulator(Program program, TuiFormGroup tfg, Dimension windim, Dimension wincells)
	{
		super(program, tfg, windim, wincells );
			
		// Starts polling the screen immediately, before any converse, so painting runs separately
		// from key input.
		cursesDisplayThread = new DisplayThread(this);
		cursesDisplayThread.start();
		
		// Stops the display thread first, then the curses input thread, and ends curses mode last
		// so the terminal is restored once painting has stopped.
		Runtime.getRuntime().addShutdownHook(
				new Thread(){
					public void run()
					{
						if(cursesDisplayThread != null && cursesDisplayThread.isAlive())
						{
							cursesDisplayThread.interrupt();
							
							try 
							{
								cursesDisplayThread.join();
							} catch (InterruptedException e){
								//do nothing;
							} 
						}
						
						if(cursesThread != null && cursesThread.isAlive())
						{
							cursesThread.interrupt();
							try {
								cursesThread.join();
							} catch (InterruptedException e) {
								//do nothing;
							}
						}
						
						cursesThread.endwin();
					}
				}
		);
	}
	
	public void bell()
	{
		cursesThread.beep();
	}
	
	public void clear()
	{
		super.clear();
		cursesThread.clear();
		
		repaintAll = true;
	}
	
	public void converseLoop() throws JavartException {
		
		// Only marks a full repaint; the display thread does the painting on its next pass.
		repaintAll();
		
		Point cursorPos = getVisualCursorPos();
		cursesThread.setCursor(cursorPos.x, cursorPos.y);
		
		// A negative user key means no key has been processed yet, so the loop below runs until
		// processKey sets one.
		setUserKey(-1);
		
		while(getUserKey()<0)
		{		
			// Checked on each pass so an error stored by another thread ends the conversation
			// here.
			if( fatalerrorobject != null )
    			throw fatalerrorobject;
				
			// Started lazily on the first converse rather than in the static block.
			if(!cursesThread.isAlive())
			{
				cursesThread.running = true;
				cursesThread.start();
			}
			
			int key;
			try {
				key = cursesThread.get();
			} catch (InterruptedException e) {
				// An interrupted read is treated like ERR, so the loop just tries again.
				key = canvas.ERR;
			}
			
			
			if( key == Tui3270CursesTerminalEmulator.canvas.ERR)
				continue;
			
			processKey(key);
		}
	}

	private void processKey(int key) throws JavartException {
		int keyCode;
		KeyObject keyObj = null;
		Integer cursesKeyObj = new Integer(key);
		
		if(Tui3270CursesTerminalEmulator.canvas.specialkeys.containsKey(cursesKeyObj))
		{
			// Bit 0x01000000 marks a function key and is stripped: 0x01000070 becomes key code
			// 0x70 flagged as a function key.
			keyCode = (Integer)Tui3270CursesTerminalEmulator.canvas.specialkeys.get(cursesKeyObj);
			boolean isFunctionKey = (keyCode & 0x01000000)!=0;
			if(isFunctionKey)
			{
				keyCode=(keyCode & 0xfeffffff);
			}
			keyObj = new KeyObject(keyCode, true, isFunctionKey, false);
		}
		else
		{
			// Codes not found in the special key table are treated as ordinary characters.
			keyObj = new KeyObject((char) key);
		}
		processKeystroke(keyObj);
	}
	
	public void paintCursesRuns()
	{
		// Clears first so cells not covered by any run, and invisible cells, end up blank.
		cursesThread.clear();
		
		List<TextRun> runs = getRuns(null);
		
		for (TextRun run : runs)
		{
			int row			= run.row;
			int col			= run.col;
			int numrender	= run.numcells;
			
			int startrow	= row;
			int startcol	= col;
			
			for( int i = 0; i < numrender; i++ )
			{
				String str = run.getCharacterAtColumn(startcol);
				
				paintCell( startrow, startcol, str, run.getAttributes() );
				
				// Wide characters take two screen columns, so the column steps by 2 while the run
				// still counts one cell per character.
				startcol += run.wide ? 2 : 1;
			}
		}
		
		// One refresh after all runs so the screen updates in a single step.
		cursesThread.refresh();
	}
	private void paintCell( int row, int col, String str, TextAttributes attributes)
	{
		// Flags are ORed onto A_NORMAL; only the first character of str is drawn, and masked
		// fields show * instead of their content.
		int cursesColor = attributes.getFGColor();
		int attributeWithColor = canvas.A_NORMAL;
		if (attributes.isMasked())
			str = "*";
		
		if (attributes.isReverse())
			attributeWithColor = attributeWithColor | canvas.A_REVERSE;
		if (attributes.isBlink())
            attributeWithColor = attributeWithColor | canvas.A_BLINK;
        if (attributes.isBright())
        	attributeWithColor = attributeWithColor | canvas.A_BOLD;
        if (attributes.isUnderline())
        	attributeWithColor = attributeWithColor | canvas.A_UNDERLINE;
        
        //don't paint invisible text, we need to do this since curses is VT compliant
        //and we have to position the cursor on the cell we want to paint
        if (!attributes.isInvisible())
    		cursesThread.mvadd_wch(col, row, str.charAt(0), attributeWithColor, cursesColor);
	}
	
	public void repaintAll()
	{
		repaintAll = true;
	}

	@Override
	public void showVisualModeOperatorIndicators() {}
	
	/**
	 * The interrupt ends the display loop through nap, which sets running to false.
	 */
	@Override
	public void releaseResources() {
		cursesDisplayThread.interrupt();
	}
	
	static class DisplayThread extends Thread	
	{
		boolean running;
		final Tui3270CursesTerminalEmulator emulator;
		
		DisplayThread( Tui3270CursesTerminalEmulator emulator)
		{
			this.emulator = emulator;
			
			running = true;
		}
		
		/**
		 * Waits up to 100 ms; an interrupt, even one arriving outside the wait, makes the next
		 * wait throw and stops the loop.
		 */
		private synchronized void nap(){
			try
			{
				wait(100);
			}
			catch(InterruptedException e)
			{
				running = false;
			}
		}
		
		public void run()
		{
			
			Point oldcpos = null;
			while(running)
			{
				boolean sleep = true;
				
				// After a repaint the sleep is skipped and oldcpos is cleared, so the cursor is
				// placed again and changes are checked again at once.
				if( emulator.clearChangedFlag() || emulator.repaintAll )
				{
					emulator.repaintAll = false;
					emulator.paintCursesRuns();
					sleep = false;
					oldcpos	= null;
				}
				
				// Moves the cursor only when its position differs from the last one drawn,
				// avoiding a refresh on every pass.
				if( oldcpos == null || !oldcpos.equals( emulator.getVisualCursorPos() ) )
				{
					cursesThread.setCursor(emulator.getVisualCursorPos().x, emulator.getVisualCursorPos().y);
					cursesThread.refresh();
					oldcpos	= emulator.getVisualCursorPos();
				}
				
				if( sleep )
				{
					nap();
				}
			}
		
		}
	}

}
