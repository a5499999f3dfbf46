/*
 * Swing canvas for the console emulator. It paints the form area black, draws border runs as line
 * segments, and turns key events on the frame into KeyObjects for an input handler. The
 * constructor registers this panel with the emulator and picks the handler: the emulator itself,
 * an InputRecorder in record mode, or a ReplayInputHandler in replay mode, with a ReplayScript
 * started alongside. Characters arrive through keyTyped; navigation, function, delete and insert
 * keys arrive through keyPressed.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericSwingCanvas;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.InputRecorder;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.ReplayInputHandler;
import com.ibm.javart.v6.forms.common.ReplayScript;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

public class ConsoleSwingCanvas extends GenericSwingCanvas
{
	public ConsoleSwingCanvas(JFrame frame, ConsoleSwingEmulator emulator)
		throws JavartException
	{
			super(frame, emulator, true);
			// The emulator keeps this panel for its repaint, invalidate, bell and image calls.
			emulator.setPanel(this);
			IGenericInputHandler handler = emulator;
			if( GenericEmulator.isRunmodeRecord() )
				handler = new InputRecorder(emulator);
			else if( GenericEmulator.isRunmodeReplay() ) {
				handler = new ReplayInputHandler();
				ReplayScript replay = new ReplayScript(emulator);
				replay.start();
			}
			// Keys are listened for on the frame rather than on this panel.
			frame.addKeyListener(new ConsoleKeyListener(this,handler));
	}
	
	public void paintBackground(Graphics gc)
	{
		// Fills only the part of the form inside the clip, or the whole form when there is no
		// clip; a clip of (50,50,200,200) on a 100x100 form fills (50,50,50,50).
		Rectangle bounds = gc.getClipBounds();
		gc.setColor(Color.black);
		Rectangle formrect = new Rectangle(0, 0, formssize.width, formssize.height);
		if( bounds != null )
			formrect = bounds.intersection(formrect);            
		gc.fillRect(formrect.x, formrect.y, formrect.width, formrect.height);
	}
    
	protected void paintTextRun(Graphics gc, TextRun run)
	{
		if( run.getAttributes().isAnyBorder() )
			drawBorder(gc, run);
		else
			super.paintTextRun(gc, run);
	}
    
	/**
	 * Draws each border cell as lines through its centre. A top or bottom flag draws a horizontal
	 * line; a left or right flag makes it start or end at the centre, which forms a corner.
	 * Vertical lines work the same way with top and bottom. For a 10x20 cell at (0,0) with top and
	 * left flags, this draws (5,10)-(10,10) and (5,10)-(5,20).
	 */
	private void drawBorder( Graphics gc, TextRun textseg )
	{
		TextAttributes attr = textseg.getAttributes();
		Rectangle bounds = getTextRunBounds( textseg );
		int x0 = 0,x1 = 0,y0 = 0,y1 = 0,midy,midx;
		midy = bounds.y + bounds.height / 2;
		midx = bounds.x + bounds.width / 2;
		boolean rev = attr.isReverse();
		Color savecolor = gc.getColor();
		int color = attr.getFGColor();
		// The foreground index selects a colormapConsole entry. Reverse fills the cell in that
		// color and then draws the lines in black.
		gc.setColor(new Color(colormapConsole[color]));
		if( rev ) 
		{
			gc.fillRect(bounds.x,bounds.y,bounds.width,bounds.height);
			gc.setColor(Color.black);
		}
		if( attr.isTopBorder() || attr.isBottomBorder() )
		{
			y1 = midy;
			y0 = midy;
			x0 = ( attr.isLeftBorder() ? midx : bounds.x );
			x1 = ( attr.isRightBorder() ? midx : bounds.x + bounds.width );
			gc.drawLine(x0,y0,x1,y1);
		}
		if( attr.isLeftBorder() || attr.isRightBorder() )
		{
			x1 = midx;
			x0 = midx;
			y0 = ( attr.isTopBorder() ? midy : bounds.y );
			y1 = ( attr.isBottomBorder() ? midy : bounds.y + bounds.height );
			gc.drawLine(x0,y0,x1,y1);
		}
		gc.setColor(savecolor);
	}
    
	static class ConsoleKeyListener extends KeyAdapter
	{
		private final ConsoleSwingCanvas canvas;
		private IGenericInputHandler inputhandler = null;
		/**
		 * Last character seen by keyTyped, recorded even when no KeyObject could be made from it.
		 */
		private int lastTypedKey = 0;
		
		public ConsoleKeyListener(ConsoleSwingCanvas canvas, IGenericInputHandler inputHandler )
		{
			this.canvas = canvas;
			inputhandler = inputHandler;
		}
		
		/**
		 * Queues a KeyObject only when one can be made from the event, and consumes the event
		 * then. A handler failure is recorded as the emulator's fatal error.
		 */
		public void keyTyped(KeyEvent e)
		{
			lastTypedKey = (int) e.getKeyChar();
	    	KeyObject key = KeyObject.keyObjectFromKeyTyped(e);
			if( key != null ) {
				try
				{
					inputhandler.queueKeystroke( key );
				} catch( JavartException oops ) {
					canvas.emulator.setFatalErrorObject(oops);
				}
				e.consume();
			}
	    }
		
		public void keyPressed( KeyEvent e )
		{
			// Only the listed codes are queued here; an undefined code and every other key do
			// nothing, which leaves character input to keyTyped.
			switch( e.getKeyCode() ) {
			case KeyEvent.VK_UNDEFINED:
	    		return;
			// Only navigation, function, delete and insert keys are handled here
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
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
		    	KeyObject key = KeyObject.keyObjectFromKeyPressed( e );
				if( key != null ) {
					try {
						inputhandler.queueKeystroke( key );
					} catch( JavartException oops ) {
						canvas.emulator.setFatalErrorObject(oops);
					}
					e.consume();
				}
				break;
			}
	    	default:
	    		break;
			}
		}
		
		public int getLastTypedKey() { return lastTypedKey; }
	} 
}
