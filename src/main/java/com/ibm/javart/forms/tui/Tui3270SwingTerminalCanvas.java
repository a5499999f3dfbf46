package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericSwingCanvas;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.InputRecorder;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.ReplayInputHandler;
import com.ibm.javart.forms.common.ReplayScript;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/** 
 * This is the canvas that displays forms to the user and accepts
 * user input.
 */

public class Tui3270SwingTerminalCanvas extends Tui3270SwingCanvasAdapter {
	
	private static final long serialVersionUID = 70L;

	/**
	 * Maps the clicked pixel to a cell. An exception goes to the emulator's fatal error object
	 * instead of leaving the listener.
	 */
	static class TextMouseListener extends MouseAdapter
	{
		final Tui3270SwingTerminalCanvas canvas;
		private IGenericInputHandler handler;
		
		public TextMouseListener(Tui3270SwingTerminalCanvas canvas, IGenericInputHandler handler)
		{			
			this.canvas = canvas;
			this.handler = handler;
		}
		
		public void mouseClicked(MouseEvent e) {
			Point mousept = e.getPoint();
			
			int row = canvas.mapRow(mousept.y);
			int col = canvas.mapCol(mousept.x);
				
			try {
				handler.cellClicked(row, col);
			}
			catch(JavartException x)
			{
				// setfatalerrorobject handles exiting.
				canvas.emulator.setFatalErrorObject(x);
			}
		}					
		
	}
	
	static class TextKeyListener extends KeyAdapter
	{
		final Tui3270SwingTerminalCanvas canvas;
		
		private IGenericInputHandler handler;
		
		/**
		 * Holds VK_ALT only right after a right Alt on a Hebrew keyboard. Any key other than Enter
		 * clears it.
		 */
		private int prevEvent;
		
		public TextKeyListener(Tui3270SwingTerminalCanvas canvas, IGenericInputHandler handler)
		{
			this.canvas = canvas;
			prevEvent = 0;
			this.handler = handler;
		}
		
		public void keyPressed(KeyEvent e)
		{			
			int evcode = e.getKeyCode();
			
			if (evcode != KeyEvent.VK_ENTER)
				// A pending right alt only counts if enter follows directly.
				prevEvent = 0;

			switch(e.getKeyCode())
			{
				case KeyEvent.VK_UNDEFINED:
					return;
					
				// Right alt followed by enter on a Hebrew keyboard is passed on as a typed key.
				case KeyEvent.VK_ENTER:
					if (canvas.isHebrewKeyboard() && prevEvent == KeyEvent.VK_ALT)
					{
						keyTyped(e);
						e.consume();
					}
				break;
				
				case KeyEvent.VK_SHIFT:				
				case KeyEvent.VK_CONTROL:				
				case KeyEvent.VK_ALT:
				case KeyEvent.VK_NUMPAD5:
				case KeyEvent.VK_DIVIDE:
				case KeyEvent.VK_NUM_LOCK:
				{
					// Shift alone is ignored, and is queued only with Alt down. Alt and Control
					// presses are never queued.
					if (evcode == KeyEvent.VK_SHIFT && !e.isAltDown())
						break;
					
					if (evcode == KeyEvent.VK_ALT)
					{
						if (canvas.isHebrewKeyboard() && e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT)
							prevEvent = KeyEvent.VK_ALT;
						
						break;
					}
					
					if (evcode == KeyEvent.VK_CONTROL)		
						break;
					
					KeyObject kev = KeyObject.keyObjectFromKeyPressed(e);
					if (kev == null)
						break;
					
					// The queued key records which Shift was pressed. For Divide, right means the
					// numeric keypad key.
					if (e.getKeyCode() == KeyEvent.VK_SHIFT)
						kev.setRight(e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT);
					
					if (e.getKeyCode() == KeyEvent.VK_DIVIDE)
						kev.setRight(e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD);
					
					try 
					{						
						handler.queueKeystroke(kev);
					}
					catch(JavartException x)
					{
						// setfatalerrorobject handles exiting.
						canvas.emulator.setFatalErrorObject(x);						
					}
				}
				break;
					
				case KeyEvent.VK_PAGE_UP:
				case KeyEvent.VK_PAGE_DOWN:
				case KeyEvent.VK_END:
				case KeyEvent.VK_HOME:
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_DOWN:
				// These keys are queued and then consumed, so no other listener handles them.
				case KeyEvent.VK_F1:
				case KeyEvent.VK_F2:
				case KeyEvent.VK_F3:
				case KeyEvent.VK_F4:
				case KeyEvent.VK_F5:
				case KeyEvent.VK_F6:
				case KeyEvent.VK_F7:
				case KeyEvent.VK_F8:
				case KeyEvent.VK_F9:
				case KeyEvent.VK_F10:
				case KeyEvent.VK_F11:
				case KeyEvent.VK_F12:
				case KeyEvent.VK_DELETE:
				case KeyEvent.VK_INSERT:
				{
					KeyObject kev = KeyObject.keyObjectFromKeyPressed(e);
					if (kev == null)
						break;
					
					try 
					{						
						handler.queueKeystroke(kev);
					}
					catch(JavartException x)
					{
						// setfatalerrorobject handles exiting.
						canvas.emulator.setFatalErrorObject(x);						
					}
					e.consume();
				}
				break;
			}
		
		}
		
		public void keyTyped(KeyEvent e) 
		{ 			
			// Ignore the club suit character.
			if (e.getKeyChar() == 9827)
				return;
			
			KeyObject kev = KeyObject.keyObjectFromKeyTyped(e);
			if (kev == null)
				return;
									
			try 
			{						
				handler.queueKeystroke(kev);				
			}
			catch(JavartException x)
			{
				// setfatalerrorobject handles exiting.
				canvas.emulator.setFatalErrorObject(x);
			}
			e.consume();
		}
	}
	
	protected transient Tui3270SwingTerminalEmulator swingemulator = null;
		
	/**  Creates the canvas and attaches the keyboard and mouse listeners. */
	public Tui3270SwingTerminalCanvas(JFrame f, Tui3270SwingTerminalEmulator e) throws JavartException 
	{
		super(f, e, true);
		swingemulator = e;
		
		swingemulator.setCursorOn(true);
		IGenericInputHandler handler = swingemulator;
		// In record mode the emulator is wrapped to record input. In replay mode a script drives
		// the emulator instead.
		if (GenericEmulator.isRunmodeRecord()) {
			handler = new InputRecorder(swingemulator);
		} else if (GenericEmulator.isRunmodeReplay()) {
			handler = new ReplayInputHandler();	
			new ReplayScript(swingemulator).start();
		}
		
		TextKeyListener keylis = new TextKeyListener(this, handler);
		
		// Listening on both frame and canvas catches keys whichever of them has focus.
		f.addKeyListener(keylis);
		
		this.addKeyListener(keylis);
		
		this.addMouseListener(new TextMouseListener(this, handler));

	}
	
	/** Canvas manages focus. */
	public boolean isManagingFocus()
	{
		return true;
	}
		
	/**
	 * Rows and columns are 1-based. Nothing is repainted while the emulator is not redrawing.
	 */
	protected void invalidateCells(int row, int col, int len)
	{	
		if (!swingemulator.isRedrawing())
			return;
		
		Point endcell = emulator.getCellAtDistance(row, col, len - 1);		
		
		int left, top, right, bottom;
		
		// If it spills over to a following row then just recursively process these rows
		// to a larger rectangle.
		if (row > endcell.y)
		{			
			invalidateCells(1, 1, emulator.getDistance(1, 1, endcell.y, endcell.x));
			
			endcell.y = emulator.getRows();
			endcell.x = emulator.getCols();			
		}
		
		// Handle the boundary case where we need to redraw the right
		// side of the first row and the left side of the last row.
		if (row == endcell.y && len <= emulator.getCols())
		{
			left = col;
			right = endcell.x;
		}
		else
		{
			left = 1;
			right = emulator.getCols();
		}
		
		top = row;
		bottom = endcell.y;
		
		// rectx holds the y coordinate and recty the x coordinate, as passed to repaint.
		int rectx = mapy(top);
		int recty = mapx(left);
		
		int rectheight = mapy(bottom - top + 1) + cellheight;  // need to account for underline.		
		int rectwidth = advance * (right - left + 1);
				
		// In right-to-left layout the rectangle is moved left by its width less one cell.
		if (!isL2R())
			recty -= (rectwidth - advance);
	
		repaint(recty, rectx, rectwidth, rectheight);			
	}
	
	public void paintComponent(Graphics g)
	{
		// The flag is cleared before the bell so each alarm rings once.
		if (swingemulator.isShowAlarm())
		{
			swingemulator.setShowAlarm(false);
			bell();
		}
		
		super.paintComponent(g);
	}
	
	public void paintBackground(Graphics g)
	{
		Rectangle b = g.getClipBounds();
		g.setColor(Color.black);
				
		// getClipBounds returns null when no clip is set, and then the whole forms area is filled.
		Rectangle h = new Rectangle(0, 0, formssize.width, formssize.height);
		if (b != null)
			h = b.intersection(h);
	
		g.fillRect(h.x, h.y, h.width, h.height);
	}
	
	/** Checks to see if it is a Hebrew keyboard.  It happens when the language locale
	 *  is one of two codes for Hebrew.
	 * 
	 * @return true if the input locale is Hebrew
	 */
	public boolean isHebrewKeyboard()
	{
		String lang = frame.getInputContext().getLocale().getLanguage();

		// Java reports Hebrew as "iw", and "he" is also accepted.
		if (lang.startsWith("iw") || lang.startsWith("he"))
			return true;
		
		return false;
	}
	
}
