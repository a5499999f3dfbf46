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
 * Console emulator that draws through the native curses library. DisplayThread paints changed
 * cells and InputThread reads keys.
 */
public class ConsoleCursesEmulator extends ConsoleTextEmulator
{
    private static final long serialVersionUID = 70L;
    /**
     * Static, so one canvas is shared by all instances. It is set in initWindows and is needed by
     * processKey and paintCell.
     */
    private static CursesCanvas7 canvas = null;
	private boolean curseson = false;
	transient DisplayThread displayThread = null;
	transient ReplayScript replayThread = null;
	transient InputThread inputThread = null;
	transient CursesUtility.CursesThread curses;

	IGenericInputHandler handler = null;

	protected boolean repaintAll = true;

	/**
	 * Polls every 100 ms. It paints when redrawing is on and either the changed flag was set or a
	 * full repaint was asked for.
	 */
	static class DisplayThread extends Thread
	{
		public boolean running;
		final ConsoleCursesEmulator emulator;
		
		DisplayThread(ConsoleCursesEmulator target)
		{
			emulator = target;
			running = true;
		}
		private synchronized void nap()
		{
			try
			{
				sleep(100);
			}
			catch (InterruptedException e)
			{
				// An interrupt during the nap ends the loop; turnOffCurses depends on this before
				// it calls join.
				running = false;
			}
		}
		
		public void run()
		{
    		while (running)
    		{
    			boolean nap = true;
    			
    			if (!emulator.isLineMode())
    			{
    			    if (emulator.isRedrawing() && (emulator.clearChangedFlag()||emulator.repaintAll))
    		    	    {
    					emulator.paintCursesRuns();
    					// update the cursor after the cells have been painted
    					emulator.curses.setCursor(emulator.getVisualCursorPos().x,emulator.getVisualCursorPos().y);
    					emulator.curses.refresh();
    					emulator.repaintAll = false;
    					// After a paint the loop runs again without napping, so a burst of changes
    					// is painted back to back.
    					nap = false;
    				}
    			}				
    			if (nap)
    			{
    			    nap();
    			}
    		}
		}
	}
	
	static class InputThread extends Thread
	{
		public boolean running;
		final ConsoleCursesEmulator emulator;
		
		InputThread(ConsoleCursesEmulator target)
		{
			emulator = target;
			running = true;
		}
		private synchronized void nap(int wait)
		{
			try
			{
				// A timed wait on the thread's own monitor acts as a sleep while in line mode; an
				// interrupt ends the loop.
				wait(wait);
			}
			catch (InterruptedException e)
			{
				running = false;
			}
		}
		
		public void run()
		{
		    // The curses reader is started before the loop, and it is interrupted on exit unless
		    // it is already interrupted.
		    emulator.curses.start();
    		while(running)
    		{
    			int key = -1;
    			if (!emulator.isLineMode())
    			{
        			// When the program shutdowns we need to interrupt the while loop and let the curses get finish.
        			try
                {
        				key = emulator.curses.get();
                }
        			catch (
        					@SuppressWarnings("unused")
                     InterruptedException e)
                {
        				// An interrupt during the blocking get stops both this loop and the
        				// reader.
        				running = false;
        				emulator.curses.interrupt();
        				continue;
                }
        			try
    				{
        				if (!emulator.isLineMode())
        				{ // just in case it changed since we had it

        					if (key !=-1)
        					{
        					    emulator.processKey(key);
        					}
        				}
        			} 
        			catch (JavartException e)
    				{
        				// A JavartException from key handling is fatal: input stops and the error
        				// is handed to the emulator.
        				running = false;
        				emulator.curses.interrupt();

        				emulator.setFatalErrorObject(e);
                } 
    			} 
    			else
    			{
    			    nap(250);
    			}
    		}
		    if (!emulator.curses.isInterrupted()) emulator.curses.interrupt();
      }
	
	}

	
	private static PrintWriter debugOut = null;

	/**
	 * Initializes the debug system
	 * @param filename
	 */
    public static void DEBUGINIT(String filename)
	{
		try
		{
			debugOut = new PrintWriter(new FileWriter(filename),true);
			DEBUG("Curses Debug Initialized");
		}
		catch (IOException e) 
		{
			debugOut = null;
		}
	}

    /**
     * Prints a debug statement prefixed with the current time to the debug file
     * @param msg
     */
    public static void DEBUG(String msg)
	{
		if (debugOut != null)
		{
			debugOut.println(new StringBuffer(new Time(System.currentTimeMillis()).toString()).append(": ").append(msg).toString());
		}
	}

    /**
     * repaint all the cells on the next window refresh
     */
    public void repaintAll()
    {
    	this.repaintAll = true;
    }
    
	/**
	 * Called from a curses thread to process a key.
	 * 
	 * @param keyCode
	 * @throws JavartException
	 */
	protected void processKey(int keyCode) throws JavartException
	{
	    KeyObject keyObject = null;
	    // if the keyCode is restorable to a special key do so
    	java.lang.Object keyCodeIn = new java.lang.Integer(keyCode);
	    if (canvas.specialkeys.containsKey(keyCodeIn))
    	{
	    	int key = ((java.lang.Integer)canvas.specialkeys.get(keyCodeIn)).intValue();
	    	// bit 0x1000000 flags a keypad key
	    	boolean keypadKey = ((key&0x1000000)!=0);
	    	// mask off the keypad key flag if it was there
	    	if (keypadKey) 
	    	{
	    		// Clears only bit 24, e.g. 0x100010A becomes 0x10A.
	    		key = key&0xfeffffff;
	    	}
	    	keyObject = new KeyObject(key,true,keypadKey,false);
	    }
	  else
	  {
	    // Codes not in the special-key map become plain characters; the cast keeps only the low 16
	    // bits.
	    keyObject = new KeyObject((char)keyCode);
	  }
	  handler.queueKeystroke(keyObject);   
	}

    /**
     * Paints the cursestext for runs.
     */
    public void paintCursesRuns()
    {
    	// create an empty buffer cells that need update will be added.
    	if (newBuffer == null) {
    		// newBuffer is sized like buffer on first use and reused after that. Every cell is
    		// reset to a blank default before the runs are laid over it.
    		newBuffer = new CursesBuffer[buffer.length][buffer[0].length];
    		for (int row=0;row<newBuffer.length;row++)
    		{
    			for (int col=0;col<newBuffer[row].length;col++)
    			{
    				newBuffer[row][col]  = new CursesBuffer(" ",defaultAttr);
    			}
    		}
    	} else {
    		for (int row=0;row<newBuffer.length;row++)
    		{
    			for (int col=0;col<newBuffer[row].length;col++)
    			{
    				newBuffer[row][col].ch = " ";
    				newBuffer[row][col].textAttr = defaultAttr;
    			}
    		}
    	}

    	// get the list of all runs
        List displayTextList = getRuns(null);
    	Iterator listit = displayTextList.iterator();
    	while (listit.hasNext())
       	{
         TextRun run = (TextRun) listit.next();
         int row = run.row;
         int col = run.col;
         int numcells = run.numcells;

         int trow = row;
         int tcol = col;
         // A wide run steps two columns per cell, e.g. 3 wide cells from column 4 fill columns 4,
         // 6 and 8.
         for (int i = 0; i < numcells; i++)
         {
        	 String ch = run.getCharacterAtColumn(tcol);
        	 newBuffer[trow][tcol].ch = ch;
        	 // The run's attributes are shared here; buffer keeps its own copy below.
        	 newBuffer[trow][tcol].textAttr = run.getAttributes();
        	 // if the character was wide increment by 2 so we don't redraw
        	 // characters twice
        	 tcol +=  (run.wide ?  2 : 1);
         }
       }

   		for (int row=0;row<newBuffer.length;row++)
		{
			for (int col=0;col<newBuffer[row].length;col++)
			{
				// if we are different from what's in the buffer then put us in the buffer and repaint
				if (!newBuffer[row][col].equals(buffer[row][col]))
				{
					// Only cells that differ from what was last sent are painted. A cell whose ch
					// or textAttr is null never compares equal, so it is always repainted.
					paintCell(row,col,newBuffer[row][col].ch,newBuffer[row][col].textAttr);
					// save curses buffer for redraw
					buffer[row][col].ch = newBuffer[row][col].ch;
					// make the curses buffer a copy so it won't change values
					buffer[row][col].textAttr = newBuffer[row][col].textAttr.copy();
				}
			}
		}
    }
    
    /**
     * Paints a single character cell to curses
     * 
     * @param row
     * @param col
     * @param ch
     * @param textAttrs
     */
    private void paintCell(int row,int col,String ch, TextAttributes textAttrs)
    {
    	int clr = textAttrs.getFGColor();
    	int attribs = canvas.A_NORMAL;
    	// Invisible is checked after masked, so an invisible masked cell shows blank. Only the
    	// first char of ch is sent, and mvadd_wch takes the column before the row.
    	if (textAttrs.isMasked()) ch = "*";
    	if (textAttrs.isInvisible()) ch = " ";
    	if (textAttrs.isReverse()) attribs |= canvas.A_REVERSE;
    	if (textAttrs.isBlink()) attribs |= canvas.A_BLINK;
    	if (textAttrs.isBright()) attribs |= canvas.A_BOLD;
    	if (textAttrs.isUnderline()) attribs |= canvas.A_UNDERLINE;
       	curses.mvadd_wch(col, row, ch.charAt(0),attribs,clr);
   }

    /**
     * We will let curses do the painting.
     * 
     * @see com.ibm.javart.forms.console.ConsoleEmulator#invalidateArea(java.awt.Rectangle)
     */
    public void invalidateArea(Rectangle r)
    {
    	this.changed = true;
    	// This marks content changed but cancels any pending full repaint, so only differing cells
    	// are painted.
    	repaintAll = false;
    }

    /**
     * Play the system beep.
     * 
     * @see com.ibm.javart.forms.console.ConsoleEmulator#bell()
     */
    public void bell()
    {
    	curses.beep();
    }
    
    public void turnOffCurses()
    {
        // display type 3 is curses mode
        if (getDisplayType()==DISPLAYTYPE_CURSES && curseson)
        {
    	 	 // The flag is cleared first, so a second call (e.g. the shutdown hook after
    	 	 // suspendWindows) does nothing. Each thread is interrupted and joined before endwin,
    	 	 // so neither touches curses afterwards.
    	 	 curseson = false;
             try {
     			 displayThread.interrupt();
				 displayThread.join();
     			 displayThread = null;
     		} catch (InterruptedException e1) {
     		}
     			try {
     				inputThread.interrupt();
					inputThread.join();
					inputThread = null;
     			} catch (InterruptedException e) {
     			}
			 curses.endwin();
        }
    }
    
    public void turnOnCurses()
    {
    	// display type 3 is curses mode
    	if (getDisplayType()==DISPLAYTYPE_CURSES && !curseson)
    	{
   		 	curseson = true;
   		 	curses.initscr();
   		 	if (inputThread == null || !inputThread.running)
   		 	{
   		 	    curses = new CursesUtility.CursesThread(canvas);
   		 	    inputThread = new InputThread(this);
   		 	    inputThread.start();
   		 	}
   		 	if (displayThread == null || !displayThread.running)
   		 	{
   		 	    // this should force the buffer to be redrawn
   		 	    if (buffer != null)
   		 	    {
   		 	    	// Blanking buffer makes every non-blank cell differ, so the whole screen is
   		 	    	// repainted once curses restarts. The bounds match the allocation in
   		 	    	// initWindows.
   		 	    	for (int row=0;row<getRows() + 1;row++)
   		 	    	{
   		 	    		for (int col=0;col<getCols() + 1;col++)
   		 	    		{
   		 	    			buffer[row][col].ch = " ";
   		 	    			buffer[row][col].textAttr = defaultAttr;
   		 	    		}
   		 	    	}
   		 	    }
   		 	    // buffer is what has actually been sent to curses 
   		 	    // and newBuffer is what paintCursesRun builds up to 
   		 	    // and if the buffer doesn't match then it is sent to 
   		 	    // curses
   		 	    displayThread = new DisplayThread(this);
   		 	    displayThread.start();
   		 	}
    	}
    }
    
	/**
	 * Only if the native library loads does the runtime switch to display type 3 and headless AWT.
	 * A load or security failure falls back to display type 1.
	 */
	static
	{
		 try
		 {
	    	 // Load the Curses Interface library 
		     System.loadLibrary("CursesCanvas7");
	    	 // it loaded so now we should switch the forms runtime into character mode (display type 3)
		     setDisplayType(DISPLAYTYPE_CURSES);
	    	 // Turn off the java display UI to run in headless mode
	    	 System.setProperty("java.awt.headless", "true");
		 }
		 catch (UnsatisfiedLinkError e)
		 {
			 setDisplayType(DISPLAYTYPE_SWING);
		 }
		 catch (SecurityException e)
		 {
			 setDisplayType(DISPLAYTYPE_SWING);
		 }
	}
    
	public ConsoleCursesEmulator(Program program)
	{
		super(program);
		//Set up a hook to shutdown the display thread when Java exits.
        Runtime.getRuntime().addShutdownHook(new Thread() {public void run() {turnOffCurses();}});
		// The handler is chosen later, in initWindows.
		handler = null;
	}

	public void initWindows() throws JavartException
	{
		// Record mode wraps this emulator in an InputRecorder, and replay or re-record feeds keys
		// from a ReplayScript thread. Otherwise the emulator queues keys itself.
		if (handler==null)
		{
			if(GenericEmulator.isRunmodeRecord())
			{
				handler = new InputRecorder(this);
			}
			else if (GenericEmulator.isRunmodeReplay() || GenericEmulator.isRunmodeReRecord())
			{
				handler = new ReplayInputHandler();
				replayThread = new ReplayScript(this);
				replayThread.start();
			} else 
			{
				handler = this;
			}
		}
		// A null displayThread means first start; otherwise stopped threads are started again.
		if (displayThread == null)
		{
			try
			{
				CursesCanvas7.initializeCurses();
			    canvas = CursesCanvas7.getInstance(Utility.getApp());
			}
			catch (JavartException e)
			{
				// If curses cannot be initialized, the program is shut down with this message id.
				Utility.shutdown("EGL1263E",null);
			}
			curses = new CursesUtility.CursesThread(canvas);
			this.setRows(canvas.getmaxy());
			this.setCols(canvas.getmaxx());
			// Allocated with one extra row and one extra column beyond the canvas size;
			// turnOnCurses loops over the same bounds.
			buffer = new CursesBuffer[getRows()+1][getCols()+1];
			for (int row=0;row<getRows()+1;row++)
			{
				for (int col=0;col<getCols()+1;col++)
				{
					buffer[row][col] = new CursesBuffer(" ",defaultAttr);
				}
			}
			curseson = true;
			displayThread = new DisplayThread(this);
			displayThread.start();
			inputThread = new InputThread(this);
			inputThread.start();
			// Runs only after both threads have started.
			super.initWindows();		
		}
		else // if restarting then start things back up
		{
			if (!inputThread.running)
			{
			    curses = new CursesUtility.CursesThread(canvas);
			    inputThread = new InputThread(this);
			    inputThread.start();
			}
			if (!displayThread.running)
			{
				displayThread = new DisplayThread(this);
				displayThread.start();
			}
		}
		
	}

	public void suspendWindows()
	{
		turnOffCurses();
	}
	
	public void resumeWindows() throws JavartException
	{
		super.resumeWindows();
		turnOnCurses();
	}
	
	/**
	 * A single screen cell: its character and text attributes.
	 *
	 */
	class CursesBuffer implements Serializable
	{
	    private static final long serialVersionUID = 70L;
		String ch;
	    TextAttributes textAttr;
	    public CursesBuffer(String ch, TextAttributes textAttr)
	    {
	        this.ch = ch;
	        // Copies the attributes, so later changes to the caller's object do not alter this
	        // cell.
	        this.textAttr = textAttr==null?null:textAttr.copy();
	    }
	    /**
	     * This overloads Object.equals rather than overriding it. A cell with null ch or textAttr
	     * never equals anything.
	     */
	    public boolean equals(String ch, TextAttributes textAttr)
	    {
	        if (this.ch != null && this.textAttr != null)
	        {
	            if (this.ch.equals(ch)&&this.textAttr.equals(textAttr))
	            {
	                return true;
	            }
	        }
	        return false;
	    }
	    
	    public boolean equals(CursesBuffer cursesBuffer)
	    {
	        return equals(cursesBuffer.ch,cursesBuffer.textAttr);
	    }
	    public String toString()
	    {
	    	return new StringBuffer(String.valueOf(this.ch))
	    	 	.append(":")
	    	 	.append(this.textAttr.getFGColor())
	    	 	.append(",")
	    	 	.append(this.textAttr.getIntensity())
	    	 	.append(",")
	    	 	.append(this.textAttr.getHighlight())
	    	 	.toString();
	    }
	  }
	
	/**
	 * Curses Buffer index on line number and then column number
	 * Strings are character positions and textAttr
	 * are the attributes to apply to the character 
	 */
	private CursesBuffer buffer[][];
	/**
	 * Buffer to accumulate the next paint so we can
	 * avoid updating ones that haven't changed.
	 */
	private CursesBuffer newBuffer[][] = null;

	/**
	 * The instance initializer runs before the constructor body, so defaultAttr is set before
	 * initWindows fills the buffers.
	 */
	private TextAttributes defaultAttr;{defaultAttr = new com.ibm.javart.forms.common.TextAttributes();} // set default attr
}
